/*
 * Lets the user switch the band's weather forecast and its temperature unit, and pushes forecasts
 * to the band. onResume closes the screen unless the band is connected, and otherwise restores the
 * last known DeviceDegree from the cache. initData shows the last update time, asks the presenter
 * for the band's current switch state, starts loading a forecast and then checks location. Each
 * toggle or unit tap changes mDeviceDegree, redraws, shows a progress dialog and sends the whole
 * state. The WeatherForecastView callbacks dismiss that dialog, and only the read and
 * confirmed-set callbacks write the cache.
 */
package com.lanriren.band.ui.activity.device;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lanriren.band.R;
import com.lanriren.band.cache.DeviceCache;
import com.lanriren.band.cache.DeviceDegree;
import com.lanriren.band.common.AppConfig;
import com.lanriren.band.mvp.presenter.WeatherForecastPresenter;
import com.lanriren.band.mvp.view.WeatherForecastView;
import com.lanriren.band.ui.activity.base.DeviceBaseActivity;
import com.lanriren.band.ui.view.SettingItemView;
import com.lanriren.band.ui.view.TitleBar;
import com.lanriren.band.utils.DateUtils;
import com.lanriren.bandapi.rsp.DegreeSwitchRsp;
import com.lanriren.nble.base.BleOperateManager;

/**
 * Lets the user turn the band's weather forecast on or off and pick Celsius or Fahrenheit.
 * mDeviceDegree holds that state and is mirrored in DeviceCache under sDegree.
 */
public class WeatherForecastActivity extends DeviceBaseActivity implements SettingItemView.CheckChangeListener,
        WeatherForecastView {

    @BindView(R.id.title_bar)
    TitleBar mTitleBar;
    @BindView(R.id.forecast_state)
    SettingItemView mForecastState;
    @BindView(R.id.update)
    TextView mUpdate;
    @BindView(R.id.degree_c)
    ImageView mDegreeC;
    @BindView(R.id.degree_f)
    ImageView mDegreeF;
    @BindView(R.id.degree_c_layout)
    RelativeLayout mDegreeCLayout;
    @BindView(R.id.degree_f_layout)
    RelativeLayout mDegreeFLayout;

    private WeatherForecastPresenter mPresenter;
    /**
     * Starts as a fresh DeviceDegree. It is replaced by the cached object in onResume, or
     * overwritten from the band in onGetDegreeSwitchSuccessful.
     */
    private DeviceDegree mDeviceDegree = new DeviceDegree();

    @Override
    protected void processClick(View view) {

    }

    @Override
    public void initUI() {
        setContentView(R.layout.activity_weather_forecast);
        ButterKnife.bind(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Without a connection nothing can be read or sent, so the screen shows a toast and closes
        // instead of showing stale state.
        if (BleOperateManager.getInstance(WeatherForecastActivity.this).isConnected()) {
            Object object = DeviceCache.getInstanse().get(DeviceCache.sDegree);
            // Only an object of type DeviceDegree is taken from the cache; anything else leaves
            // the current state and views as they are.
            if (object != null && object instanceof DeviceDegree) {
                mDeviceDegree = (DeviceDegree) object;
                updateCheckView();
                updateSelectedView();
            }
        } else {
            showToast(R.string.request_connect);
            finish();
        }
    }

    @Override
    public void initData() {
        mUpdate.setText(getString(R.string.weather_update_time, DateUtils.getRateFormatTime(AppConfig.getWeatherForecastTime())));
        mPresenter = new WeatherForecastPresenter(this);
        // The switch state is requested before the forecast load, and the location check comes
        // last, after both presenter calls.
        mPresenter.obtainWeatherSwitchInfo();
        mPresenter.loadWeatherForecast();
        requestPermission();
    }

    private void requestPermission() {
        // The dialog appears if either check fails; for example, GPS on with the fine location
        // permission denied still shows it. It shows at most once per initData call.
        if (!isGPSEnable() || !isPermissionOpen()) {
            showGpsDialog();
        }
    }

    /**
     * 判断GPS是否已经打开
     */
    private boolean isGPSEnable() {
        LocationManager locationManager = ((LocationManager) getSystemService(Context.LOCATION_SERVICE));

        // A missing location service counts as GPS off.
        if (locationManager != null) {
            return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        }
        return false;
    }

    /**
     * 判断权限是否开启
     *
     * @return 已授予时为 true
     */
    private boolean isPermissionOpen() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 提示打开定位
     */
    public void showGpsDialog() {
        final Dialog dialog = new Dialog(WeatherForecastActivity.this, R.style.TransparenceTheme);
        dialog.setContentView(R.layout.dialog_gps);
        dialog.show();
        dialog.findViewById(R.id.btn_loginout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                // Request code 99 is the one onActivityResult looks for when the user comes back
                // from the location settings.
                startActivityForResult(intent, 99);
                dialog.dismiss();
            }
        });

        dialog.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // The result code is not used. GPS and permission are checked again, and the forecast is
        // reloaded only if both now pass.
        if (requestCode == 99 && isGPSEnable() && isPermissionOpen()) {
            // 定位已开启，重新加载天气预报
            mPresenter.loadWeatherForecast();
        }
    }

    @Override
    public void initListener() {
        mForecastState.setOnCheckChangeListener(this);
        mTitleBar.setOnTitleBarClickListener(new TitleBar.SimpleTitleBarClickListener() {
            @Override
            public void onLeftImageClick() {
                finish();
            }
        });
    }

    @OnClick({R.id.degree_c_layout, R.id.degree_f_layout})
    public void onViewClicked(View view) {
        // Any other id leaves mIsCelsius unchanged, yet the state is still redrawn and sent.
        switch (view.getId()) {
            case R.id.degree_c_layout:
                Log.i("Jxr35", "onViewClicked.. degree_c_layout click" + view.getId());
                mDeviceDegree.mIsCelsius = true;
                break;
            case R.id.degree_f_layout:
                Log.i("Jxr35", "onViewClicked.. degree_f_layout click" + view.getId());
                mDeviceDegree.mIsCelsius = false;
                break;
        }
        // The view changes before the band answers. The progress dialog stays up until one of the
        // degree switch callbacks dismisses it.
        updateSelectedView();
        showMyDialog();
        mPresenter.sendWeatherSwitchInfo(mDeviceDegree);
    }

    @Override
    public void onToggleCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        Log.i("Jxr35", "onToggleCheckedChanged.. isChecked: " + isChecked);
        // The whole DeviceDegree, including the current unit, is sent, not just the toggle.
        mDeviceDegree.mEnable = isChecked;
        updateCheckView();
        showMyDialog();
        mPresenter.sendWeatherSwitchInfo(mDeviceDegree);
    }

    private void updateSelectedView() {
        Log.i("Jxr35", "updateSelectedView.. mIsCelsius: " + mDeviceDegree.mIsCelsius);
        if (mDeviceDegree.mIsCelsius) {
            mDegreeC.setVisibility(View.VISIBLE);
            mDegreeF.setVisibility(View.GONE);
        } else {
            mDegreeC.setVisibility(View.GONE);
            mDegreeF.setVisibility(View.VISIBLE);
        }
    }

    private void updateCheckView() {
        // The listener is removed while the toggle is set from code, so that setToggleChecked
        // cannot call onToggleCheckedChanged and send the same state back to the band. It is put
        // back at the end.
        mForecastState.setOnCheckChangeListener(null);
        mForecastState.setToggleChecked(mDeviceDegree.mEnable);
        Log.i("Jxr35", "updateCheckView.. mEnable: " + mDeviceDegree.mEnable);

        // Unit rows are hidden while the forecast is off, so a unit can only be picked with the
        // forecast on.
        if (mDeviceDegree.mEnable) {
            mDegreeCLayout.setVisibility(View.VISIBLE);
            mDegreeFLayout.setVisibility(View.VISIBLE);
        } else {
            mDegreeCLayout.setVisibility(View.GONE);
            mDegreeFLayout.setVisibility(View.GONE);
        }
        mForecastState.setOnCheckChangeListener(this);
    }

    @Override
    public void onGetDegreeSwitchSuccessful(DegreeSwitchRsp resultEntity) {
        Log.i("Jxr35", "onGetDegreeSwitchSuccessful.. resultEntity: " + resultEntity);
        dismissMyDialog();
        // The band's values replace the local state and are cached, so the next onResume starts
        // from them.
        mDeviceDegree.mEnable = resultEntity.isEnable();
        mDeviceDegree.mIsCelsius = resultEntity.isCelsius();
        DeviceCache.getInstanse().put(DeviceCache.sDegree, mDeviceDegree);
        updateCheckView();
        updateSelectedView();
    }

    @Override
    public void onSetDegreeSwitchSuccessful() {
        Log.i("Jxr35", "onSetDegreeSwitchSuccessful.. mDeviceDegree: " + mDeviceDegree);
        // The cache is written only once the band confirms a set. The change itself was already
        // applied to mDeviceDegree in the click or toggle handler.
        DeviceCache.getInstanse().put(DeviceCache.sDegree, mDeviceDegree);
        dismissMyDialog();
    }


    @Override
    public void onDegreeSwitchOther() {
        // Here only the dialog closes: the cache is not written, and the views keep the user's
        // choice.
        Log.i("Jxr35", "onDegreeSwitchOther.. ");
        dismissMyDialog();
    }

    @Override
    public void syncWeatherForecastSuccessful() {
        // Success and failure both send a forecast to the band; only success refreshes the
        // update-time label.
        mPresenter.sendWeatherForecast();
        mUpdate.setText(getString(R.string.weather_update_time, DateUtils.getRateFormatTime(AppConfig.getWeatherForecastTime())));
    }

    @Override
    public void syncWeatherForecastFailure() {
        mPresenter.sendWeatherForecast();
    }

    @Override
    public Context getContext() {
        return this;
    }
}
