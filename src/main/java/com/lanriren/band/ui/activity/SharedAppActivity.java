/*
 * Takes a phone number from the starting Intent and shows it. When the send button is tapped, it
 * hands an smsto: intent with a preset invitation text to whatever app handles it, then closes
 * itself. showSharedApp packs the number under PHONE, initData reads it into mPhone, and
 * processClick builds the message from it.
 */
package com.lanriren.band.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.lanriren.band.R;
import com.lanriren.band.ui.activity.base.HomeBaseActivity;
import com.lanriren.band.ui.view.TitleBar;

/**
 * Invites a phone number that has no account yet: the invitation goes out as a text message.
 */
public class SharedAppActivity extends HomeBaseActivity {
    private static final String PHONE = "phone";

    private String mPhone;

    public static void showSharedApp(Context context, String phone) {
        Intent intent = new Intent(context, SharedAppActivity.class);
        intent.putExtra(PHONE, phone);
        context.startActivity(intent);
    }

    @Override
    public void initUI() {
        mPageName = getClass().getSimpleName();
        setContentView(R.layout.activity_shared_app);
    }

    @Override
    public void initData() {
        mPhone = getIntent().getStringExtra(PHONE);
        ((TextView) findViewById(R.id.invite_phone)).setText(mPhone);
    }

    @Override
    public void initListener() {
        findViewById(R.id.invite_send).setOnClickListener(this);
        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setOnTitleBarClickListener(new TitleBar.SimpleTitleBarClickListener() {
            @Override
            public void onLeftImageClick() {
                finish();
            }
        });
    }

    @Override
    protected void processClick(View v) {
        if (v.getId() == R.id.invite_send) {
            // The number goes into the URI, which selects the recipient: for example 123 gives
            // smsto:123. The body travels separately in the sms_body extra.
            Intent sms = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + mPhone));
            sms.putExtra("sms_body", getString(R.string.invite_sms_body));
            startActivity(sms);
            // The screen closes right after launching, so returning from the messaging app does
            // not land back here.
            finish();
        }
    }
}
