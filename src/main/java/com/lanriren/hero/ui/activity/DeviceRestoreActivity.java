/*
 * Asks for confirmation, then sends the band a RestoreKeyReq built with key 0xFF and shows an
 * animated loading popup. After 3000 ms it closes the screen, disconnects BLE, empties the saved
 * device name and MAC address and gives the BLE manager a new DefaultConnModel. Control passes
 * processClick → showConfirmDialog → confirm tap → showLoadingWindow → delayed Runnable.
 * setWindowBackground dims the window to 0.5 for each popup, and the shared mDismissListener sets
 * it back to 1. RestoreKeyReq changes only the sub-data that SimpleKeyReq carries.
 */
package com.lanriren.hero.ui.activity;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lanriren.bandapi.OdmHandle;
import com.lanriren.bandapi.req.SimpleKeyReq;
import com.lanriren.hero.R;
import com.lanriren.hero.common.AppConfig;
import com.lanriren.hero.ui.activity.base.DeviceBaseActivity;
import com.lanriren.hero.ui.view.TitleBar;
import com.lanriren.nble.base.BleOperateManager;
import com.lanriren.nble.base.DefaultConnModel;
import com.lanriren.nble.base.IBleManagerSrv;

/**
 * 恢复默认设置
 */
public class DeviceRestoreActivity extends DeviceBaseActivity {
    private IBleManagerSrv iBleManagerSrv;
    private OdmHandle odmHandle;

    @Override
    public void initUI() {

        mPageName = getClass().getSimpleName();
        setContentView(R.layout.activity_restore);
    }

    @Override
    public void initListener() {
        findViewById(R.id.restore_action).setOnClickListener(this);
        ((TitleBar) findViewById(R.id.title_bar)).setOnTitleBarClickListener(new TitleBar.SimpleTitleBarClickListener() {
			@Override
			public void onLeftImageClick() {
				finish();
			}
		});
    }

    @Override
    public void initData() {
        iBleManagerSrv = BleOperateManager.getInstance(this);
        odmHandle = OdmHandle.getInstance(this);
    }

    @Override
    protected void processClick(View view) {
        switch (view.getId()){
            // Only the restore button is handled; other ids fall through with no effect.
            case R.id.restore_action:{

                showConfirmDialog();

                break;
            }
        }
    }

    /**
     * Shows the dialog_confirm_restore popup over a dimmed window; nothing reaches the band unless
     * confirm is tapped.
     */
    private void showConfirmDialog() {

        View contentView = LayoutInflater.from(DeviceRestoreActivity.this).inflate(R.layout.dialog_confirm_restore, null);
        TextView confirm = (TextView) contentView.findViewById(R.id.btn_true);
        TextView cancel = (TextView) contentView.findViewById(R.id.btn_cancel);
        final PopupWindow popupWindow = new PopupWindow(contentView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(false);
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.dr_action_button_bg));
        popupWindow.setOnDismissListener(mDismissListener); //监听消失事件
        setWindowBackground(0.5f);
        popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sent without a response callback, so neither the loading popup nor the later
                // cleanup waits on or depends on the band's answer.
                odmHandle.executeReqCmd(new RestoreKeyReq((byte) 0xFF), null);
                // Dismissing first lets mDismissListener restore alpha 1 before showLoadingWindow
                // dims to 0.5 again; in the opposite order the loading popup would end up over a
                // fully opaque window.
                popupWindow.dismiss();
                showLoadingWindow();
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });
    }

    /**
     * Shows the loading popup and schedules the cleanup 3000 ms later through the decor view, so
     * it runs on the UI thread even if the screen was closed earlier.
     */
    private void showLoadingWindow() {
        final PopupWindow mPopupWindow = getLoadingWindow(DeviceRestoreActivity.this);
        setWindowBackground(0.5f);
        mPopupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);

        getWindow().getDecorView().postDelayed(new Runnable() {
            @Override
            public void run() {

                try {
                    // Failures while dismissing are caught and ignored so the screen still
                    // finishes and the link is still dropped.
                    if (mPopupWindow != null) {
                        mPopupWindow.dismiss();
                    }
                } catch (Exception e) {

                }

                DeviceRestoreActivity.this.finish();
                if (iBleManagerSrv.isConnected()) {
                    iBleManagerSrv.disconnect();
                }
                iBleManagerSrv.disconnect();


                //清除
                AppConfig.setDeviceName("");
				// Clears the saved MAC address alongside the name just above, then resets the BLE
				// manager's connection model.
				AppConfig.setDeviceMacAddress("");
                iBleManagerSrv.setConnModel(new DefaultConnModel());
            }
        }, 3000);
    }

    private final PopupWindow.OnDismissListener mDismissListener = new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
            setWindowBackground(1f);
        }
    };

    /**
     * Builds but does not show the popup; the spinner animation is already running on its image
     * when the caller shows it.
     */
    private PopupWindow getLoadingWindow(Context context) {
        final PopupWindow popupWindow;
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_restore_loading, null);
        ImageView spaceshipImage = (ImageView) contentView.findViewById(R.id.img);
        Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(context, R.anim.loading_animation);
        spaceshipImage.startAnimation(hyperspaceJumpAnimation);
        popupWindow = new PopupWindow(contentView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(false);
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.dr_action_button_bg));

        popupWindow.setOnDismissListener(mDismissListener); //监听消失事件
        return popupWindow;
    }

    /**
     * Alpha applies to the whole activity window, which gives the popups their dimmed backdrop.
     */
    private void setWindowBackground(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }

    /**
     * Leaves the screen as soon as the base activity reports that the BLE link is gone.
     */
    @Override
    public void onDisconnectBle() {
        finish();
    }

    /**
     * Request type used only by the confirm tap: the key goes to SimpleKeyReq unchanged, and only
     * getSubData is replaced.
     */
    private static class RestoreKeyReq extends SimpleKeyReq {

        public RestoreKeyReq(byte key) {
            super(key);
        }

        /**
         * Returns a new array holding the characters 'f' and 'f' as bytes on every call, so no
         * caller can change another's copy.
         */
        @Override
        protected byte[] getSubData() {
            return new byte[]{'f', 'f'};
        }
    }
}
