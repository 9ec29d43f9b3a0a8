/*
 * Shows five step images for the stability guide, choosing the Chinese or English set from the
 * app's language setting. The images are fixed once in initData, and the title bar's left image
 * closes the screen.
 */
package com.lanriren.band.ui.activity.stability;

import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lanriren.band.R;
import com.lanriren.band.common.AppConfig;
import com.lanriren.band.ui.activity.base.DeviceBaseActivity;
import com.lanriren.band.ui.view.Fsgifview;
import com.lanriren.band.ui.view.TitleBar;

public class StabilityBase3Activity extends DeviceBaseActivity {

    @BindView(R.id.title_bar)
    TitleBar mTitleBar;
    @BindView(R.id.gif1)
    Fsgifview mGif1;
    @BindView(R.id.gif2)
    Fsgifview mGif2;
    @BindView(R.id.gif3)
    Fsgifview mGif3;
    @BindView(R.id.gif4)
    Fsgifview mGif4;
    @BindView(R.id.gif5)
    Fsgifview mGif5;

    @Override
    public void initUI() {
        setContentView(R.layout.activity_stability_base_3);
        ButterKnife.bind(this);
    }

    @Override
    protected void processClick(View v) {

    }
    
    @Override
    public void initData() {
        // Picks the Chinese or English image set by locale.
        boolean isChinese = AppConfig.isChinese(this);
        if (isChinese) {
            // Each branch fills all five views with the image of the matching step number, so the
            // image order follows the view order, from gif1 to gif5.
            mGif1.setImageResource(R.mipmap.stability_lock_ch_1);
            mGif2.setImageResource(R.mipmap.stability_lock_ch_2);
            mGif3.setImageResource(R.mipmap.stability_lock_ch_3);
            mGif4.setImageResource(R.mipmap.stability_lock_ch_4);
            mGif5.setImageResource(R.mipmap.stability_lock_ch_5);
        } else {
            mGif1.setImageResource(R.mipmap.stability_lock_en_1);
            mGif2.setImageResource(R.mipmap.stability_lock_en_2);
            mGif3.setImageResource(R.mipmap.stability_lock_en_3);
            mGif4.setImageResource(R.mipmap.stability_lock_en_4);
            mGif5.setImageResource(R.mipmap.stability_lock_en_5);
        }
    }

    @Override
    public void initListener() {
        // Only the left image click is handled; it finishes the activity.
        mTitleBar.setOnTitleBarClickListener(new TitleBar.SimpleTitleBarClickListener() {
            @Override
            public void onLeftImageClick() {
                finish();
            }
        });
    }

}
