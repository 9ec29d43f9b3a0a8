/*
 * Steps through three full-screen help images, in Chinese or English depending on the locale
 * check, moving on by one image per tap. After the last image the screen closes; when it was
 * started with flag 0, it first marks the guide as seen and opens the main screen.
 */
package com.lanriren.band.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import com.lanriren.band.R;
import com.lanriren.band.common.AppConfig;
import com.lanriren.band.common.UIHelper;

public class IntroductionActivity extends Activity implements View.OnClickListener {

    private ImageView mImageHelp;
    private int[] mHelps;
    private Context mContext;
    private int mInitTab = 0;
    private int flag = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initUI();
        initData();
        initListener();
    }

    public void initUI() {
        setContentView(R.layout.activity_introduction);
        mImageHelp = (ImageView) findViewById(R.id.iv_help);
    }

    public void initData() {
        mContext = this;
        if(AppConfig.isChinese(this)){
            mHelps = new int[]{R.mipmap.ic_help_image1, R.mipmap.ic_help_image2, R.mipmap.ic_help_image3};
        }else {
            mHelps = new int[]{R.mipmap.ic_help_en_image1, R.mipmap.ic_help_en_image2, R.mipmap.ic_help_en_image3};
        }
        mImageHelp.setImageResource(mHelps[mInitTab]);
        // A missing "flag" extra reads as 0, so a plain launch takes the first-run path at the
        // end.
        flag = getIntent().getIntExtra("flag",0);

    }

    public void initListener() {
        mImageHelp.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_help:
                // With three images, taps at indexes 0 and 1 advance to the next image, and a tap
                // at index 2 ends the guide.
                if (mInitTab < mHelps.length - 1) {
                    mInitTab++;
                    mImageHelp.setImageResource(mHelps[mInitTab]);
                } else {
                    if (flag == 0) {
                        AppConfig.setInitGuideHelp(true);
                        UIHelper.showMain(mContext);
                        finish();
                    } else {
                        finish();
                    }
                }
                break;
        }
    }
}
