/*
 * Asks the user to confirm, then sends the connected band one key request (key 0x08) through
 * OdmHandle and unbinds the app from that device. Control runs processClick → showConfirmDialog →
 * confirm tap → showLoadingWindow → a Runnable posted 3000 ms later. That Runnable finishes the
 * screen, drops the BLE link, empties the saved device name and MAC address and installs a new
 * DefaultConnModel. Both popups share mDismissListener, which undoes the 0.5 dimming from
 * setWindowBackground when a popup closes.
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
 * 恢复出厂设置
 */
public class DeviceResetActivity extends DeviceBaseActivity {
    /**
     * BLE manager from initData; only the delayed cleanup in showLoadingWindow uses it.
     */
    private IBleManagerSrv iBleManagerSrv;
    /**
     * Command handle from initData; the confirm tap sends the key request through it.
     */
    private OdmHandle odmHandle;

    @Override
    public void initUI() {
        setContentView(R.layout.activity_reset);
        mPageName = getClass().getSimpleName();
    }

    @Override
    public void initListener() {
        findViewById(R.id.reset_action).setOnClickListener(this);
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
        switch (view.getId()) {
            case R.id.reset_action:{

                showConfirmDialog();

                break;
            }
            default:
                break;
        }
    }

    /**
     * Builds a focusable full-width popup from dialog_confirm_reset, dims the activity and centres
     * the popup over the decor view; the band is contacted only if confirm is tapped, while cancel
     * just dismisses.
     */
    private void showConfirmDialog() {

        View contentView = LayoutInflater.from(DeviceResetActivity.this).inflate(R.layout.dialog_confirm_reset, null);
        TextView confirm = (TextView) contentView.findViewById(R.id.btn_true);
        TextView cancel = (TextView) contentView.findViewById(R.id.btn_cancel);
        final PopupWindow popupWindow = new PopupWindow(contentView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(false);
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.dr_action_button_bg));
        popupWindow.setOnDismissListener(mDismissListener); //监听消失事件
        // Dimming comes before showing; mDismissListener brings alpha back to 1 on any dismissal,
        // so cancel needs no extra step.
        setWindowBackground(0.5f);
        popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // No response callback is passed, so the outcome is never checked and the loading
                // and cleanup sequence runs whether or not the band accepted the key.
                odmHandle.executeReqCmd(new SimpleKeyReq((byte) 0x08), null);
                // Dismiss must come before showLoadingWindow: dismissing fires mDismissListener
                // and resets alpha to 1, then showLoadingWindow dims to 0.5 again; in the reverse
                // order the loading popup would sit over an undimmed window.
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

    private void showLoadingWindow() {
        final PopupWindow mPopupWindow = getLoadingWindow(DeviceResetActivity.this);
        setWindowBackground(0.5f);
        mPopupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);

        // Runs on the UI thread 3000 ms later; no code removes this callback, so it also runs if
        // the screen was closed in the meantime.
        getWindow().getDecorView().postDelayed(new Runnable() {
            @Override
            public void run() {

                // Any exception from dismissing the loading popup is swallowed so the cleanup
                // below still runs.
                try {
                    if (mPopupWindow != null) {
                        mPopupWindow.dismiss();
                    }
                } catch (Exception e) {

                }

                DeviceResetActivity.this.finish();
                if (iBleManagerSrv.isConnected()) {
                    iBleManagerSrv.disconnect();
                }
                iBleManagerSrv.disconnect();


                //清除
                AppConfig.setDeviceName("");
				// Blanks the saved MAC address along with the name above, then gives the BLE
				// manager a fresh DefaultConnModel.
				AppConfig.setDeviceMacAddress("");
                iBleManagerSrv.setConnModel(new DefaultConnModel());
            }
        }, 3000);
    }


    /**
     * Shared by both popups so every dismissal, including by the back key, restores full window
     * opacity.
     */
    private final PopupWindow.OnDismissListener mDismissListener = new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
            setWindowBackground(1f);
        }
    };

    /**
     * Only builds the loading popup; the animation is already running on its image when the caller
     * shows it.
     */
    private PopupWindow getLoadingWindow(Context context) {
        final PopupWindow popupWindow;
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_reset_loading, null);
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
     * Alpha applies to the whole activity window: 0.5 while a popup is up, 1 to restore.
     */
    private void setWindowBackground(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }

    @Override
    public void onDisconnectBle() {
        finish();
    }

}
