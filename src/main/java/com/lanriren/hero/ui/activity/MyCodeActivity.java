/*
 * Shows the user's personal QR code and lets it be shared. initData builds a link from the user
 * id, device details and avatar, then renders that link as a QR bitmap. The share action reuses
 * the same stored link, so sharing depends on initData having produced it. The title bar's back
 * image closes the screen.
 */
package com.lanriren.hero.ui.activity;

import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanriren.hero.R;
import com.lanriren.hero.common.AppConfig;
import com.lanriren.hero.third.ShareUtil;
import com.lanriren.hero.ui.activity.base.HomeBaseActivity;
import com.lanriren.hero.ui.view.TitleBar;
import com.lanriren.hero.utils.CommonUtils;
import com.lanriren.hero.utils.ImageUtil;
import com.lanriren.hero.utils.NetworkUtil;
import com.lanriren.hero.utils.PhoneUtil;
import com.lanriren.hero.utils.QrcodeUtils;

public class MyCodeActivity extends HomeBaseActivity {

    private ImageView mCodeView;
    private TextView  mShareAction;
    /**
     * Stays null until initData sets it; while it is null, the share click does nothing after
     * taking the snapshot.
     */
    private String    mCodeUrl  = null;

    private final ShareUtil mShareUtil      = new ShareUtil(this);

    @Override
    public void initUI() {
        setContentView(R.layout.activity_mycode);
        mCodeView = (ImageView) findViewById(R.id.code_view);
        mShareAction = (TextView) findViewById(R.id.code_share);
    }

    @Override
    public void initData() {
        String head = AppConfig.getUserInfo().getAvatar();
        // An avatar stored as the literal text "null" is treated like an empty one, so head_url is
        // sent blank rather than as that word.
        if("null".equals(head) || TextUtils.isEmpty(head)){
            head = "";
        }
        String link =  "/health/care.shtml?uid=" + AppConfig.getUserId() + "&app=heroband" +
                "&phone_imei=" + PhoneUtil.getPhoneImei(this) +
                "&mac_address=" + PhoneUtil.getPhoneMac(this) +
                "&phone_model=" + PhoneUtil.getPhoneName()+
                "&api_level=" + Build.VERSION.SDK_INT+
                "&head_url=" + head;
        Bitmap bit = null;
        try {
            // Only '+' is escaped, so a model such as "A+B" is sent as "A%2BB" instead of being
            // read back as a space.
            mCodeUrl = "http://qr.example" + link.replace("+", "%2B");
            bit = QrcodeUtils.createQRImage(mCodeUrl);
        } catch (Exception e) {
        }
        mCodeView.setImageBitmap(bit);
    }

    @Override
    public void initListener() {
        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setOnTitleBarClickListener(new TitleBar.SimpleTitleBarClickListener() {
            @Override
            public void onLeftImageClick() {
                finish();
            }

        });

        mShareAction.setOnClickListener(this);
    }

    @Override
    protected void processClick(View v) {
        switch (v.getId()){
            case R.id.code_share:
                // The network check comes first and shows a toast when it fails.
                if (!NetworkUtil.isNetworkConnected(this)) {
                    showToast(R.string.network_not_connected);
                    return;
                }
                // A fast repeat tap is ignored; otherwise the screen is captured before shareCode
                // receives the link.
                if(!CommonUtils.isFastDoubleClick()){
                    ImageUtil.snapShotWithoutStatusBar(this);
                    if(mCodeUrl != null){
                        mShareUtil.shareCode(mCodeUrl);
                    }
                }
                break;
        }
    }
}
