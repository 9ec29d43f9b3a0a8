/*
 * Shows a dialog-style screen whose confirm button opens one of three system settings pages and
 * whose cancel button just closes it. The launching intent passes an integer that picks the
 * settings page. initUI inflates the layout and binds the title view. initData then reads the type
 * and an optional title from the intent, and it needs the view bound by initUI.
 */
package com.lanriren.band.ui.activity.dialog;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lanriren.band.R;
import com.lanriren.band.ui.activity.base.HomeBaseActivity;

public class CommonDialogActivity extends HomeBaseActivity {

    /**
     * Intent extra keys: the caller puts one of the TYPE_ constants under TYPE and, optionally, a
     * title string under TITLE.
     */
    public static final String TYPE = "type";
    public static final String TITLE = "title";
    public static final int TYPE_LOCATION_GPS = 1;
    public static final int TYPE_LOCATION_APP = 2;
    public static final int TYPE_BLUETOOTH = 3;


    private int mType;
    @BindView(R.id.title)
    TextView mTitle;

    @Override
    public void initUI() {
        mPageName = this.getClass().getSimpleName();
        setContentView(R.layout.activity_common_dialog);
        ButterKnife.bind(this);
    }

    @Override
    public void initData() {

        // A missing extra yields 0, which matches none of the TYPE_ constants, so confirm then
        // only closes the screen.
        mType = getIntent().getIntExtra(TYPE, 0);
        String title = getIntent().getStringExtra(TITLE);
        Log.i("Jxr35", "type: " + mType + ", title: " + title);
        // A null or empty title leaves the text set by the layout in place.
        if(!TextUtils.isEmpty(title)) {
            mTitle.setText(title);
        }

    }

    @Override
    public void initListener() {

    }

    @Override
    protected void processClick(View view) {

    }




    /**
     * Confirm starts the settings page before finishing, so the dialog is gone when the user
     * returns; other ids do nothing.
     */
    @OnClick({R.id.confirm, R.id.cancel})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.confirm:
                openSettings();
                finish();
                break;
            case R.id.cancel:
                finish();
                break;
        }
    }

    private void openSettings() {
        if(mType == TYPE_LOCATION_GPS) {
            //定位设置
            startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
        } else if (mType == TYPE_LOCATION_APP) {

            // The anonymous Intent subclass sets its data in an instance initializer; a package
            // URI naming this app makes the details page open for this app.
            startActivity(
                    new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS) {{
                        setData(Uri.fromParts("package", getPackageName(), null));
                    }}
            );
        } else if (mType == TYPE_BLUETOOTH) {
            //蓝牙
            startActivity(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE));
        }
    }
}
