/*
 * Builds a profile link from the user id, phone details and encoded avatar URL, and shows it as a
 * QR image. The share action then takes a snapshot and shares that link. initData must run before
 * a share, because it is the only place mCodeUrl is set.
 */
package com.lanriren.band.ui.activity;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanriren.band.R;
import com.lanriren.band.common.AppConfig;
import com.lanriren.band.third.ShareUtil;
import com.lanriren.band.ui.activity.base.HomeBaseActivity;
import com.lanriren.band.ui.view.TitleBar;
import com.lanriren.band.utils.CommonUtils;
import com.lanriren.band.utils.ImageUtil;
import com.lanriren.band.utils.NetworkUtil;
import com.lanriren.band.utils.PhoneUtil;
import com.lanriren.band.utils.QrcodeUtils;

public class MyCodeActivity extends HomeBaseActivity {

    private ImageView mCodeView;
    private String mCodeUrl = null;
    /**
     * Built with the activity as its context when the field is initialised.
     */
    private final ShareUtil mShareUtil = new ShareUtil(this);
    private TextView mShareAction;

    @Override
    public void initUI() {
        setContentView(R.layout.activity_mycode);
        mCodeView = (ImageView) findViewById(R.id.code_view);
        mShareAction = (TextView) findViewById(R.id.code_share);
    }

    @Override
    public void initData() {
        String avatar = AppConfig.getUserInfo().getAvatar();
        // A literal "null" string counts as no avatar, so head_url is sent empty.
        if ("null".equals(avatar) || TextUtils.isEmpty(avatar)) {
            avatar = "";
        }
        // Only the avatar value passes through Uri.encode. The IMEI, MAC, model and other values
        // are appended as they are, apart from the later "+" replacement.
        StringBuilder codeBuilder = new StringBuilder();
        codeBuilder
                .append("/health/care.shtml?")
                .append("uid=")
                .append(AppConfig.getUserId())
                .append("&app=heroband")
                .append("&phone_imei=")
                .append(PhoneUtil.getPhoneImei(this))
                .append("&mac_address=")
                .append(PhoneUtil.getPhoneMac(this))
                .append("&phone_model=")
                .append(PhoneUtil.getPhoneName())
                .append("&api_level=")
                .append(Build.VERSION.SDK_INT)
                .append("&head_url=")
                .append(Uri.encode(avatar));

        // If QR creation throws, the bitmap stays null and setImageBitmap(null) leaves the view
        // with no image.
        Bitmap mBitmap = null;
        String url = "";
        try {
            url = codeBuilder.toString();
            // A raw "+" would be read as a space when the query is form-decoded, so it is sent as
            // %2B. Apart from the head_url value, this is the only character escaped here.
            url = url.replace("+", "%2B");
            // The URL is assigned before the QR image is made, so a failure in createQRImage still
            // leaves a link that can be shared.
            mCodeUrl = "http://qrcode.example" + url;
            mBitmap = QrcodeUtils.createQRImage(mCodeUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }
        mCodeView.setImageBitmap(mBitmap);
    }

    @Override
    public void initListener() {
        ((TitleBar) findViewById(R.id.title_bar)).
                setOnTitleBarClickListener(new TitleBar.SimpleTitleBarClickListener() {
                    @Override
                    public void onLeftImageClick() {
                        finish();
                    }
                });
        mShareAction.setOnClickListener(this);
    }

    @Override
    protected void processClick(View v) {
        switch (v.getId()) {
            case R.id.code_share:
                // Sharing needs a network. Without one, only a toast is shown.
                if (!NetworkUtil.isNetworkConnected(this)) {
                    showToast(R.string.net_timeout_toast);
                    return;
                }
                // Rapid repeat taps are ignored. The screen snapshot is taken before the share
                // call runs.
                if (!CommonUtils.isFastDoubleClick()) {
                    ImageUtil.snapShotWithoutStatusBar(this);
                    if (mCodeUrl != null) {
                        mShareUtil.shareCode(mCodeUrl);
                    }
                }
                break;
            default:
                break;
        }
    }
}
