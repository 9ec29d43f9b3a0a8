/*
 * Shows a help screen for binding the band: two images picked by app language, plus four buttons
 * for common remedies. initUI inflates the layout and binds the views, initData chooses the
 * Chinese or English tip images, and initListener wires the back icon. Clicks on the four buttons
 * arrive through onViewClicked. It sends each one to a permission request, the app's system
 * details page, the system Bluetooth settings or an app restart.
 */
package com.lanriren.band.ui.activity.device;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lanriren.band.R;
import com.lanriren.band.common.AppConfig;
import com.lanriren.band.common.AppManager;
import com.lanriren.band.ui.activity.base.DeviceBaseActivity;
import com.lanriren.band.ui.view.Fsgifview;
import com.lanriren.band.ui.view.TitleBar;
import com.lanriren.system.SystemTools;

import java.util.ArrayList;
import java.util.List;

public class DeviceBindTipsActivity extends DeviceBaseActivity {
    @BindView(R.id.title_bar)
    TitleBar mTitleBar;
    @BindView(R.id.gif1)
    Fsgifview mGif1;
    @BindView(R.id.gif2)
    Fsgifview mGif2;
    @BindView(R.id.image)
    ImageView mImage;


    @Override
    public void initUI() {
        setContentView(R.layout.activity_device_bind_tips);
        ButterKnife.bind(this);
    }


    @Override
    public void initData() {
        // AppConfig.isChinese picks the _ch_ image pair, and any other language gets the _en_
        // pair. Both images are set in the same branch, so the two steps always match in language.
        if(AppConfig.isChinese(this)) {
            mGif1.setImageResource(R.mipmap.device_bind_tip_ch_1);
            mGif2.setImageResource(R.mipmap.device_bind_tip_ch_2);
        }else {
            mGif1.setImageResource(R.mipmap.device_bind_tip_en_1);
            mGif2.setImageResource(R.mipmap.device_bind_tip_en_2);
        }

    }

    @Override
    public void initListener() {
        mTitleBar.setOnTitleBarClickListener(new TitleBar.SimpleTitleBarClickListener() {
            @Override
            public void onLeftImageClick() {
                finish();
            }
        });
    }


    /**
     * Receives clicks from the four ids listed in the annotation. An id missing from the switch
     * falls through and is ignored.
     */
    @OnClick({R.id.request, R.id.to_settings, R.id.detach, R.id.restart})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.request://申请权限
                requestPermissions();
                break;
            case R.id.to_settings://前往系统设置
                toSettings();
                break;
            case R.id.detach://解除绑定
                detach();
                break;
            case R.id.restart://重启
                restart();
                break;
        }

    }


    @TargetApi(Build.VERSION_CODES.M)
    private void requestPermissions() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Only permissions not yet granted are collected, in this fixed order. If only CAMERA
            // and CALL_PHONE are missing, the request array is [CAMERA, CALL_PHONE].
            List<String> permissions = new ArrayList<>();
            if(checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                    PackageManager.PERMISSION_GRANTED){
                permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            if(checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) !=
                    PackageManager.PERMISSION_GRANTED){
                permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
            }
            if(checkSelfPermission(Manifest.permission.RECEIVE_SMS) !=
                    PackageManager.PERMISSION_GRANTED){
                permissions.add(Manifest.permission.RECEIVE_SMS);
            }
            if(checkCallingOrSelfPermission(Manifest.permission.CAMERA) !=
                    PackageManager.PERMISSION_GRANTED){
                permissions.add(Manifest.permission.CAMERA);
            }
            if(checkSelfPermission(Manifest.permission.CALL_PHONE) !=
                    PackageManager.PERMISSION_GRANTED){
                permissions.add(Manifest.permission.CALL_PHONE);
            }
            if(checkCallingOrSelfPermission(Manifest.permission.READ_PHONE_STATE) !=
                    PackageManager.PERMISSION_GRANTED){
                permissions.add(Manifest.permission.READ_PHONE_STATE);
            }
            if(checkCallingOrSelfPermission(Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.READ_CONTACTS );
            }
            Log.i("Jxr35", "============[申请应用权限]permissions: " + permissions);
            // Skips the system prompt when every listed permission is already granted. The
            // two-argument requestPermissions called here is the framework Activity method, not
            // this private no-argument method, and 1 is its request code.
            if(permissions.size() > 0) {
                String[] array = new String[permissions.size()];
                permissions.toArray(array);
                requestPermissions(array, 1);
            }

        }
    }


    private void toSettings() {
        // Opens the system details page for this app. The package: URI built from getPackageName
        // selects the app, and FLAG_ACTIVITY_NEW_TASK starts the page in its own task.
        Intent systemSetIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        systemSetIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        systemSetIntent.setData(Uri.fromParts("package", getPackageName(), null));
        startActivity(systemSetIntent);
    }

    private void detach() {
        // Only opens the system Bluetooth settings screen; this class sends no command to the band
        // here.
        startActivity(new Intent(Settings.ACTION_BLUETOOTH_SETTINGS));
    }

    private void restart() {
        // Passes this activity and 3000 to SystemTools.restartApp, then calls finishAllActivity on
        // the AppManager singleton.
        SystemTools.restartApp(this,3000);
        AppManager.getAppManager().finishAllActivity();
    }


    @Override
    protected void processClick(View view) {

    }
}
