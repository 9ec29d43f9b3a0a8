/*
 * Checks whether this app may read system notifications and guides the user to fix it. Tapping the
 * underlined settings link reads the secure setting that lists enabled notification listeners and
 * asks the app whether its notification service is running. It then shows a tip dialog whose text
 * and close behaviour depend on the result. When the dialog's permission variant is cancelled, it
 * opens the system notification listener settings and asks the application to set the notification
 * service up.
 */
package com.lanriren.band.ui.activity.stability;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lanriren.band.MyApplication;
import com.lanriren.band.R;
import com.lanriren.band.ui.activity.base.DeviceBaseActivity;
import com.lanriren.band.ui.view.TitleBar;

public class StabilityBase2Activity extends DeviceBaseActivity {

    @BindView(R.id.layout)
    ViewGroup mLayout;
    @BindView(R.id.title_bar)
    TitleBar mTitleBar;
    @BindView(R.id.to_settings)
    TextView mToSettings;

    /**
     * The dialog currently shown, if any. showNoticeDialog replaces it on each call, and the
     * dialog's OK button cancels whichever one this field holds.
     */
    private Dialog mNoticeDialog;


    @Override
    public void initUI() {
        setContentView(R.layout.activity_stability_base_2);
        ButterKnife.bind(this);
    }

    @Override
    protected void processClick(View v) {

    }

    @Override
    public void initData() {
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

    @OnClick(R.id.to_settings)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.to_settings:
                toSettings();
                break;
            default:
                break;
        }
    }

    private void toSettings() {
        // Three cases. If access is not enabled, the permission dialog is shown. If access is
        // enabled but the service is not running, the error dialog is shown. If access is enabled
        // and the service is running, the permission dialog is shown again.
        boolean enabled = isNotificationListenerEnabled();
        boolean isServiceRun = MyApplication.isNotificationServiceRunning(this);
        Log.i("Jxr35", "========[稳定性设置] enabled: " + enabled + ", isRunning: " + isServiceRun);
        if (!enabled) {
            showNoticeDialog(false);
        } else {
            if(!isServiceRun){
                showNoticeDialog(true);
            }else{
                showNoticeDialog(false);
            }
        }
    }

    /**
     * 是否开启读取系统通知类型权限
     */
    private boolean isNotificationListenerEnabled() {
        String pkgName = getPackageName();
        // The setting is a colon-separated list of flattened component names, such as
        // "a.b/.S:c.d/.T", split into one entry per component.
        final String flat = Settings.Secure.getString(getContentResolver(),
                "enabled_notification_listeners");
        if (!TextUtils.isEmpty(flat)) {
            final String[] names = flat.split(":");
            for (int i = 0; i < names.length; i++) {
                // An entry that cannot be parsed yields null and is skipped instead of failing the
                // whole check.
                final ComponentName cn = ComponentName.unflattenFromString(names[i]);
                if (cn != null) {
                    // Matches on package name only, so any listener component belonging to this
                    // package counts as enabled. An empty or missing setting falls through to
                    // false.
                    if (TextUtils.equals(pkgName, cn.getPackageName())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private void showNoticeDialog(final boolean enable) {
        Log.i("Jxr35", "showNoticeDialog.. enable: " + enable);
        // A dialog cannot be shown for an activity that is finishing or destroyed, so the call
        // returns without changing mNoticeDialog.
        if (isFinishing() || isDestroyed()) {
            return;
        }
        // The dialog is rebuilt on every call so its text and cancel behaviour follow the
        // enable value of the current call.
        if (mNoticeDialog != null) {
            mNoticeDialog.dismiss();
            mNoticeDialog = null;
        }
        // This always holds after the block above; the builder is set up inside an anonymous
        // subclass's initializer.
        if (mNoticeDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this) {
                {
                    // mLayout is passed only to supply layout parameters; false keeps the inflated
                    // view out of that parent.
                    View view = LayoutInflater.from(getApplication()).inflate(R.layout.dialog_tip,
                            mLayout, false);
                    TextView tip = (TextView) view.findViewById(R.id.tip);
                    // enable true shows the notification error text, and false shows the
                    // permission notice.
                    tip.setText(enable ? R.string.notification_error : R.string.permission_notice);
                    // OK cancels the dialog, not dismisses it, so in the false variant it also
                    // fires the cancel listener below.
                    view.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (mNoticeDialog != null) {
                                mNoticeDialog.cancel();
                            }
                        }
                    });
                    setView(view);
                    // Only the false variant gets a cancel listener. The true variant simply
                    // closes.
                    if (!enable) {
                        setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                // Inside the anonymous builder, startActivity is the activity's
                                // method. If no screen handles the notification listener settings
                                // action, the exception is only logged and the service setup below
                                // still runs.
                                try {
                                    startActivity(new Intent(
                                            Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS));
                                } catch (ActivityNotFoundException e) {
                                    Log.i("Jxr35", "通知使用权界面不存在.. e: " + e);
                                }
                                MyApplication.trySetupNotifyService(StabilityBase2Activity.this);
                            }
                        });
                    }
                }
            };
            mNoticeDialog = builder.create();
        }
        // The newly built dialog is shown.
        mNoticeDialog.show();
    }
}
