/*
 * Resets the band from a confirmation popup. Confirming sends one command without a callback,
 * turns off four AppConfig flags and swaps the confirmation for a loading popup. Three seconds
 * later the loading popup closes, the activity finishes, and the BLE link is dropped and given a
 * new DefaultConnModel. Each popup dims the activity window to half alpha while shown, and the
 * shared dismiss listener brings it back to full alpha.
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

import com.lanriren.band.R;
import com.lanriren.band.common.AppConfig;
import com.lanriren.band.ui.activity.base.DeviceBaseActivity;
import com.lanriren.band.ui.view.TitleBar;
import com.lanriren.bandapi.OdmHandle;
import com.lanriren.bandapi.req.SimpleKeyReq;
import com.lanriren.nble.base.BleOperateManager;
import com.lanriren.nble.base.DefaultConnModel;
import com.lanriren.nble.base.IBleManagerSrv;

public class DeviceResetActivity extends DeviceBaseActivity {

    private OdmHandle odmHandle;

    private IBleManagerSrv iBleManagerSrv;

    @Override
    public void initUI() {
        setContentView(R.layout.activity_reset);
        mPageName = getClass().getSimpleName();
    }

    @Override
    public void initListener() {
        findViewById(R.id.reset_action).setOnClickListener(this);
        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setOnTitleBarClickListener(new TitleBar.SimpleTitleBarClickListener() {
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
        switch (view.getId()) {
            case R.id.reset_action:
                showConfirmDialog();
                break;
        }
    }

    private void showConfirmDialog(){
        View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_confirm_reset, null);
        ImageView confirmBtn = contentView.findViewById(R.id.confirm);
        ImageView cancelBtn = contentView.findViewById(R.id.cancel);
        // The last argument makes the popup focusable so it takes input first. With outside
        // touches off, taps outside it do not close it.
        final PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(false);
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.dr_action_button_bg));
        // Restores full alpha whenever this popup closes, whether through confirm, cancel or
        // otherwise.
        popupWindow.setOnDismissListener(mDismissListener);
        setWindowBackground(0.5f);
        popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER,0, 0);
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sent without a callback, so the reset flow goes on whether or not the band
                // accepts the command.
                odmHandle.executeReqCmd(new SimpleKeyReq((byte) 0x08), null);
                // App-side flags are cleared at once, without waiting for the band.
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

    private void clearSettings() {
        AppConfig.setIsIntelligent(false);
        AppConfig.setIsIntelligentNotif(false);
        AppConfig.setIsIntelligentBell(false);
        AppConfig.setIsIntelligentVibration(false);
    }

    private void showLoadingWindow() {
        final PopupWindow popupWindow = getLoadingWindow(this);
        setWindowBackground(0.5f);
        popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER,0, 0);
        // Posted on the decor view with a 3000 ms delay. The band's reply is never awaited; the
        // wait alone ends the flow.
        getWindow().getDecorView().postDelayed(new Runnable() {
            @Override
            public void run() {

                // Dismiss can throw if the window is already gone. The catch keeps finish and the
                // disconnect running.
                try {
                    popupWindow.dismiss();
                }catch (Exception e){
                    e.printStackTrace();
                }
                finish();
                if(iBleManagerSrv.isConnected()){
                    iBleManagerSrv.disconnect();
                }
                iBleManagerSrv.disconnect();
                // Once the link is down, a new DefaultConnModel replaces the previous connection
                // model.
                iBleManagerSrv.setConnModel(new DefaultConnModel());
            }
        }, 3000);
    }

    /**
     * Builds the loading popup but does not show it. The popup holds an image running the loading
     * animation, is set up like the confirmation popup and shares its dismiss listener.
     */
    private PopupWindow getLoadingWindow(Context context) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_reset_loading, null);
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
        // Alpha runs from 0 (transparent) to 1 (opaque). This class uses 0.5 while a popup is open
        // and 1 otherwise.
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
}
