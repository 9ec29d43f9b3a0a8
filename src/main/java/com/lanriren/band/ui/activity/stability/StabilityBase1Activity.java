/*
 * Shows a settings screen for app stability with two underlined text links. The request link asks
 * for the runtime permissions the app still lacks, and before that opens the overlay permission
 * screen if drawing over other apps is not allowed. The settings link opens the system details
 * page for this app. Clicks reach onViewClicked through the ButterKnife binding, and the title
 * bar's left image closes the screen.
 */
package com.lanriren.band.ui.activity.stability;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.RequiresApi;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lanriren.band.R;
import com.lanriren.band.ui.activity.base.DeviceBaseActivity;
import com.lanriren.band.ui.view.TitleBar;

import java.util.ArrayList;
import java.util.List;

public class StabilityBase1Activity extends DeviceBaseActivity {

    @BindView(R.id.title_bar)
    TitleBar mTitleBar;
    @BindView(R.id.request)
    TextView mRequest;
    @BindView(R.id.to_settings)
    TextView mToSettings;

    @Override
    public void initUI() {
        setContentView(R.layout.activity_stability_base_1);
        ButterKnife.bind(this);
    }

    @Override
    protected void processClick(View v) {

    }


    @Override
    public void initData() {
        // Adds UNDERLINE_TEXT_FLAG to the existing paint flags, so both texts are drawn
        // underlined.
        mRequest.getPaint().setFlags(mRequest.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
        mToSettings.getPaint().setFlags(mToSettings.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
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

    @OnClick({R.id.request, R.id.to_settings})
    public void onViewClicked(View view) {
        // Both bound links share this handler and are told apart by view id; any other id does
        // nothing.
        switch (view.getId()) {
            case R.id.request:
                requestPermissions();
                break;
            case R.id.to_settings:
                toSettings();
                break;
            default:
                break;
        }
    }

    /**
     * Does nothing below API 23 (M), where runtime permissions and the overlay check do not exist.
     */
    private void requestPermissions() {
        // 申请应用权限
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The overlay settings screen is started and the code carries on at once to the
            // runtime permission request, so both can be raised by one click.
            if (!Settings.canDrawOverlays(this)) {
                requestAlertWindowPermission();
            }

            // Collects only the permissions not yet granted. For example, if only CAMERA and
            // READ_CONTACTS are missing, the list holds those two.
            List<String> permissions = new ArrayList<String>();
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            if (checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
            }
            if (checkSelfPermission(Manifest.permission.RECEIVE_SMS)
                    != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.RECEIVE_SMS);
            }
            if (checkCallingOrSelfPermission(Manifest.permission.CAMERA)
                    != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.CAMERA);
            }
            if (checkSelfPermission(Manifest.permission.CALL_PHONE)
                    != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.CALL_PHONE);
            }
            if (checkCallingOrSelfPermission(Manifest.permission.READ_PHONE_STATE)
                    != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.READ_PHONE_STATE);
            }
            if (checkCallingOrSelfPermission(Manifest.permission.READ_CONTACTS)
                    != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.READ_CONTACTS);
            }

            Log.i("Jxr35", "============[申请应用权限]permissions: " + permissions);
            // The request is made only when something is missing. An all-granted list skips the
            // call, and the whole list goes out in one request with code 1.
            if (permissions.size() > 0) {
                String[] permissionArray = new String[permissions.size()];
                permissions.toArray(permissionArray);
                requestPermissions(permissionArray, 1);
            }
        }
    }

    /**
     * 申请系统弹框权限
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    private void requestAlertWindowPermission() {
        // Points the overlay settings screen at this package through a "package:" URI so it opens
        // on this app's entry.
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
        intent.setData(Uri.parse("package:" + getPackageName()));
        startActivityForResult(intent, 1);
    }

    private void toSettings() {
        // Opens the system app details page for this package, built from the "package" scheme and
        // the package name.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // Starts the settings page in a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(Uri.fromParts("package", getPackageName(), null));
        startActivity(intent);
    }

}
