/*
 * Shows a QR code image loaded by WeChatSportPresenter and lets the user save it. initData creates
 * the presenter, starts it and asks for storage permission. onLoadQrCodeSuccess and
 * onLoadQrCodeFailure are the entry points for the load result. A success stores the device id,
 * ticket and bitmap on the UI thread and shows the image, and the save button only calls the
 * presenter's saveQrCode once a bitmap is stored.
 */
package com.lanriren.band.ui.activity.device;

import android.animation.ObjectAnimator;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lanriren.band.R;
import com.lanriren.band.mvp.presenter.WeChatSportPresenter;
import com.lanriren.band.ui.activity.base.DeviceBaseActivity;
import com.lanriren.band.ui.view.TitleBar;
import com.tencent.mm.sdk.modelbiz.JumpToBizProfile;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WeChatSportActivity extends DeviceBaseActivity {

    private static final String TAG = "Jxr35";

    @BindView(R.id.title_bar)
    TitleBar mTitleBar;
    @BindView(R.id.qr_code)
    ImageView mQrCode;
    @BindView(R.id.save_code)
    Button mSaveCode;

    private WeChatSportPresenter mPresenter;
    /**
     * These three fields are set together in onLoadQrCodeSuccess. mQrCodeBitmap stays null until a
     * load succeeds, and onViewClicked checks exactly that.
     */
    private String mDeviceId;
    private String mQrTicket;
    private Bitmap mQrCodeBitmap;

    @Override
    public void initUI() {
        Log.i(TAG, "initUI.. Thread: " + Thread.currentThread());
        // The layout must be set before ButterKnife.bind, because bind looks the views up in it.
        setContentView(R.layout.activity_we_chat_sport);
        ButterKnife.bind(this);
    }

    @Override
    protected void processClick(View view) {

    }

    @Override
    public void initData() {
        mPresenter = new WeChatSportPresenter(this);
        mPresenter.start();
        mPresenter.verifyStoragePermissions();
    }

    @Override
    public void initListener() {
        // Uses mTitleBar, so initUI must have bound the views before this runs.
        mTitleBar.setOnTitleBarClickListener(new TitleBar.SimpleTitleBarClickListener() {
            @Override
            public void onLeftImageClick() {
                finish();
            }
        });
    }

    @OnClick(R.id.save_code)
    public void onViewClicked() {
        // A null bitmap means no code has loaded yet or the load failed, so the same error toast
        // is shown as for a failed save.
        if (mQrCodeBitmap != null) {
            if (mPresenter.saveQrCode()) {
                Toast.makeText(this, R.string.we_chat_sport_save_success, Toast.LENGTH_SHORT).show();
                mSaveCode.setText(R.string.we_chat_sport_save_success);
                // After one successful save the button is relabeled and disabled, so the code
                // cannot be saved again from this screen. A failed save leaves it enabled for
                // another try.
                mSaveCode.setClickable(false);
                mSaveCode.setEnabled(false);
            } else {
                Toast.makeText(this, R.string.we_chat_sport_code_error, Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, R.string.we_chat_sport_code_error, Toast.LENGTH_SHORT).show();
        }
    }

    public void onLoadQrCodeSuccess(final String deviceId, final String qrTicket, final Bitmap qrCode) {
        Log.i(TAG, "onLoadQrCodeSuccess.. deviceId: " + deviceId + ", qrTicket: " + qrTicket + ", Thread: " + Thread.currentThread());
        // Fields and the ImageView are updated inside runOnUiThread, so this may be called from
        // any thread. Because onViewClicked also runs on the UI thread, a tap sees either no
        // bitmap or all three fields already set.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mDeviceId = deviceId;
                mQrTicket = qrTicket;
                mQrCodeBitmap = qrCode;
                mQrCode.setImageBitmap(qrCode);
            }
        });
    }

    /**
     * Failure is only logged and no fields change, so a tap on save keeps showing the error toast.
     */
    public void onLoadQrCodeFailure() {
        Log.i(TAG, "onLoadQrCodeFailure..");
    }

    private void playing() {
        int startWidth = mQrCode.getWidth();
        int startHeight = mQrCode.getHeight();

        ObjectAnimator animator = ObjectAnimator.ofInt(mSaveCode, "width", startWidth, startHeight);
        animator.setDuration(3000);
        animator.start();
    }

    private void jumpToWeixin() {
        try {
            Log.i(TAG, "jumpToWeixin.. mDeviceId: " + mDeviceId + ", mQrTicket: " + mQrTicket);

            String AppId = "WECHAT_SPORT_APP_ID_PLACEHOLDER";
            IWXAPI api = WXAPIFactory.createWXAPI(this, "WECHAT_APP_ID_PLACEHOLDER", false);

            if (api.isWXAppInstalled()) {
                api.registerApp(AppId);
            }

            JumpToBizProfile.Req req = new JumpToBizProfile.Req();
            req.toUserName = "WECHAT_SPORT_ACCOUNT_PLACEHOLDER";
            req.extMsg = mQrTicket;
            req.profileType = 1;
            api.sendReq(req);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
