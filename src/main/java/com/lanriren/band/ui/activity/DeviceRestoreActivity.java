/*
 * Restores the band from a confirmation popup and makes the app forget it. Confirming sends a
 * RestoreKeyReq carrying two fixed sub-data bytes without a callback, turns off four AppConfig
 * flags and shows a loading popup. After three seconds the activity finishes, the BLE link is
 * dropped, the saved device name and MAC address are blanked and a new DefaultConnModel is set.
 * Popups dim the window to half alpha, and the shared dismiss listener restores full alpha.
 */
package com.lanriren.band.ui.activity;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lanriren.band.R;
import com.lanriren.band.common.AppConfig;
import com.lanriren.band.ui.activity.base.DeviceBaseActivity;
import com.lanriren.band.ui.view.TitleBar;
import com.lanriren.bandapi.OdmHandle;
import com.lanriren.bandapi.req.SimpleKeyReq;
import com.lanriren.nble.base.BleOperateManager;
import com.lanriren.nble.base.DefaultConnModel;
import com.lanriren.nble.base.IBleManagerSrv;

public class DeviceRestoreActivity extends DeviceBaseActivity {

    private OdmHandle odmHandle;

    private IBleManagerSrv iBleManagerSrv;

    @Override
    public void initUI() {
        mPageName = getClass().getSimpleName();
        setContentView(R.layout.activity_restore);
    }

    @Override
    public void initListener() {
        findViewById(R.id.restore_action).setOnClickListener(this);
        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setOnTitleBarClickListener(new TitleBar.SimpleTitleBarClickListener() {
            @Override
            public void onLeftImageClick() {finish();}
        });
    }

    @Override
    public void initData() {

        iBleManagerSrv = BleOperateManager.getInstance(this);
        odmHandle = OdmHandle.getInstance(this);

    }

    @Override
    protected void processClick(View view) {
        switch (view.getId()) {
            case R.id.restore_action:
                showConfirmDialog();
                break;
        }
    }

    private void showConfirmDialog(){
        View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_confirm_restore, null);
        TextView confirmBtn = contentView.findViewById(R.id.btn_true);
        TextView cancelBtn = contentView.findViewById(R.id.btn_cancel);
        // The popup is focusable, and taps outside it do not close it.
        final PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(false);
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.dr_action_button_bg));
        popupWindow.setOnDismissListener(mDismissListener);
        setWindowBackground(0.5f);
        popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER,0, 0);
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // No callback is passed, so the flow does not depend on any reply from the band.
                odmHandle.executeReqCmd(new RestoreKeyReq((byte) 0xff), null);
                clearSettings();
                popupWindow.dismiss();
                showLoadingWindow();
            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });
    }

    /**
     * Turns off the same four flags as the reset screen, before any reply from the band.
     */
    private void clearSettings(){
        AppConfig.setIsIntelligent(false);
        AppConfig.setIsIntelligentNotif(false);
        AppConfig.setIsIntelligentBell(false);
        AppConfig.setIsIntelligentVibration(false);
    }

    private void showLoadingWindow() {
        final PopupWindow popupWindow = getLoadingWindow(this);
        setWindowBackground(0.5f);
        popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER,0, 0);
        // The 3000 ms delay alone decides when the restore flow ends.
        getWindow().getDecorView().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    // Failures while dismissing are swallowed, so finishing, disconnecting and
                    // clearing the stored device still happen.
                    if(popupWindow != null){
                        popupWindow.dismiss();
                    }
                }catch (Exception e){ }
                finish();
                if(iBleManagerSrv.isConnected()){
                    iBleManagerSrv.disconnect();
                }
                iBleManagerSrv.disconnect();

                // Blanking the stored name and MAC address is what sets restore apart from reset
                // here: the app no longer keeps this band's details.
                AppConfig.setDeviceName("");
                AppConfig.setDeviceMacAddress("");

                iBleManagerSrv.setConnModel(new DefaultConnModel());
            }
        }, 3000);
    }

    /**
     * Same setup as the confirmation popup, but inflated from the restore loading layout, with the
     * loading animation started on its image before it is returned.
     */
    private PopupWindow getLoadingWindow(Context context) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_restore_loading, null);
        ImageView image = contentView.findViewById(R.id.img);
        image.startAnimation(AnimationUtils.loadAnimation(context,R.anim.loading_animation));

        final PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(false);
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.dr_action_button_bg));
        popupWindow.setOnDismissListener(mDismissListener);
        return popupWindow;
    }

    /**
     * 设置添加屏幕的背景透明度
     */
    private void setWindowBackground(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // The range is 0 to 1; 0.5 dims the screen behind a popup and 1 returns it to normal.
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }

    private final PopupWindow.OnDismissListener mDismissListener = new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {

            setWindowBackground(1f);
        }
    };

    @Override
    public void onDisconnectBle() {
        finish();
    }

    /**
     * Keeps the type byte passed to SimpleKeyReq and overrides getSubData, so the request carries
     * the fixed pair of bytes below instead of what the base class supplies.
     */
    private static class RestoreKeyReq extends SimpleKeyReq {
        public RestoreKeyReq(byte type) {
            super(type);
        }

        @Override
        protected byte[] getSubData() {
            return new byte[]{0x66, 0x66};
        }
    }
}
