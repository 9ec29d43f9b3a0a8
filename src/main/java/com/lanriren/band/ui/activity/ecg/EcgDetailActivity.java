/*
 * Shows the detail screen for one ECG measurement passed in through the launching Intent, and can
 * share the screen as one tall image. initUI binds the views, and initData then reads the
 * EcgCache, fills the text rows, and picks a low, normal or high icon for each metric by comparing
 * it against fixed ranges. The same cache's systolic value selects which sample waveform the
 * horizontal RecyclerView draws. Tapping the title bar's right image captures the scroll content
 * plus a tail view into a bitmap, saves it, and hands it to ShareUtil.
 */
package com.lanriren.band.ui.activity.ecg;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lanriren.band.R;
import com.lanriren.band.cache.EcgCache;
import com.lanriren.band.mvp.presenter.SportPlusDetailsPresenter;
import com.lanriren.band.third.ShareUtil;
import com.lanriren.band.ui.activity.base.HomeBaseActivity;
import com.lanriren.band.ui.view.TitleBar;
import com.lanriren.band.utils.CommonUtils;
import com.lanriren.band.utils.DateUtils;
import com.lanriren.band.utils.DimenUtil;
import com.lanriren.band.utils.ImageUtil;
import com.lanriren.band.utils.NetworkUtil;

import java.math.BigDecimal;

public class EcgDetailActivity extends HomeBaseActivity {

    public static final String ECG_CACHE ="ecg_cache";
    public static final String ECG_INDEX ="ecg_index";

    private EcgDetailAdapter mAdapter;
    private int mIndex=0;
    private ShareUtil mShareUtil;

    /**
     * Launches without an index, so initCache reads ECG_INDEX as its default 0; the cache travels
     * as a Serializable extra and is read back with getSerializableExtra.
     */
    public static void start(Context context, EcgCache cache) {
        Intent it = new Intent(context, EcgDetailActivity.class);
        it.putExtra(ECG_CACHE, cache);
        context.startActivity(it);
    }

    public static void start(Context context, EcgCache cache,int index) {
        Intent it = new Intent(context, EcgDetailActivity.class);
        it.putExtra(ECG_CACHE, cache);
        it.putExtra(ECG_INDEX, index);
        context.startActivity(it);
    }

    @BindView(R.id.title_bar)
    TitleBar mTitleBar;

    @BindView(R.id.scroll_view)
    ScrollView mScrollView;

    @BindView(R.id.ecg_view)
    RecyclerView mEcgView;

    @BindView(R.id.start_time)
    TextView mStartTime;

    @BindView(R.id.ecg_result)
    TextView mEcgResult;

    @BindView(R.id.bp)
    TextView mBp;

    @BindView(R.id.hr)
    TextView mHr;

    @BindView(R.id.bo)
    TextView mBo;

    @BindView(R.id.fa)
    TextView mFa;

    @BindView(R.id.bmi)
    TextView mBmi;

    @BindView(R.id.sn)
    TextView mSn;

    @BindView(R.id.rm)
    TextView mRm;

    @BindView(R.id.sa)
    TextView mSa;

    @BindView(R.id.pn)
    TextView mPn;

    @BindView(R.id.bp_value)
    ImageView mBpValue;

    @BindView(R.id.hr_value)
    ImageView mHrValue;

    @BindView(R.id.bo_value)
    ImageView mBoValue;

    @BindView(R.id.fa_value)
    ImageView mFaValue;

    @BindView(R.id.bmi_value)
    ImageView mBmiValue;

    @BindView(R.id.sn_value)
    ImageView mSnValue;

    @BindView(R.id.rm_value)
    ImageView mRmValue;

    @BindView(R.id.sa_value)
    ImageView mSaValue;

    @BindView(R.id.pn_value)
    ImageView mPnValue;

    @BindView(R.id.health_suggest)
    TextView mHealthSuggest;

    private EcgCache mCache;
    /**
     * Five health-suggestion strings each for the good and normal results; initCache picks one
     * with mRateMax % 5.
     */
    private  int[] mGoodArray ={R.string.ecg_detail_health_good_1,R.string.ecg_detail_health_good_2,R.string.ecg_detail_health_good_3,
            R.string.ecg_detail_health_good_4,R.string.ecg_detail_health_good_5};

    private  int[] mNormalArray ={R.string.ecg_detail_health_normal_1,R.string.ecg_detail_health_normal_2,R.string.ecg_detail_health_normal_3,
            R.string.ecg_detail_health_normal_4,R.string.ecg_detail_health_normal_5};

    @Override
    public void initUI() {
        initSystemBarColor();
        // The layout must be set before ButterKnife.bind, which looks up every annotated view in
        // it.
        setContentView(R.layout.activity_ecg_detail);
        ButterKnife.bind(this);
    }

    private void initSystemBarColor() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            // Clear the translucent status bar flag
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // Set the color of the status bar
            window.setStatusBarColor(-5838851);
        }
    }

    /**
     * Needs the views bound in initUI, because initCache writes to them immediately.
     */
    @Override
    public void initData() {
       initCache();
       mShareUtil = new  ShareUtil(this);
        mAdapter = new EcgDetailAdapter(this);
        // Picks a waveform asset from the systolic value: 120 % 8 = 0 selects ecg1.array. A
        // negative mSbp gives a negative remainder, which EcgItem.setIndex replaces with 0. This
        // must happen before setAdapter, since the adapter passes the index to holders only when
        // it creates them.
        mAdapter.setIndex(mCache.mSbp%8);
        mEcgView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL,false));
        mEcgView.setItemAnimator(new DefaultItemAnimator());
        mEcgView.setAdapter(mAdapter);
    }

    /**
     * Any exception while reading or filling the views is only printed, so the rows after the
     * failing step keep their layout defaults; a null cache leaves every row unfilled.
     */
    private void initCache(){
        try {
            mIndex =   getIntent().getIntExtra(ECG_INDEX,0);
            mCache = (EcgCache) getIntent().getSerializableExtra(ECG_CACHE);
            if(mCache!=null) {
                mStartTime.setText(getString(R.string.ecg_detail_time ) + DateUtils.getTimeString(mCache.mStartTime));
                // A type of 0 shows the normal label; any other value shows the good label.
                mEcgResult.setText(mCache.mType == 0 ? R.string.ecg_normal : R.string.ecg_good);

                mBp.setText(getString(R.string.ecg_detail_bp) + ":" + mCache.mSbp + "/" + mCache.mDbp + " mmHg");

                // The text shows the maximum and minimum rates, but the icon below is chosen from
                // mRateAvg.
                mHr.setText(getString(R.string.ecg_detail_hr) + ":" + mCache.mRateMax + "/" + mCache.mRateMin + " bpm");
                mBo.setText(getString(R.string.ecg_detail_bo) + ":" + mCache.mOxygen + "%");
                mFa.setText(getString(R.string.ecg_detail_fa));
                mSn.setText("SDNN");
                mRm.setText("RMSSD");
                mSa.setText("SDANN");
                mPn.setText("PNN50");

                // Rounds half-up to one decimal before both display and comparison, so 23.96
                // becomes 24.0 and shows the high icon, while 18.46 becomes 18.5 and counts as
                // normal.
                double bmi =  new BigDecimal(mCache.mBmi).setScale(1,BigDecimal.ROUND_HALF_UP).doubleValue();
                mBmi.setText("BMI=" + bmi);
                if (bmi < 18.5) {
                    mBmiValue.setBackgroundResource(R.mipmap.band_ecg_detail_low);
                } else if (bmi > 23.9) {
                    mBmiValue.setBackgroundResource(R.mipmap.band_ecg_detail_high);
                } else {
                    mBmiValue.setBackgroundResource(R.mipmap.band_ecg_detail_normal);
                }
//Diastolic range: 60-90.

                //Systolic Pressure range: 90-140.
                if (mCache.mSbp <= 140 && mCache.mDbp <= 90) {
                    // Both values are inside their upper limits here, so a single value below its
                    // lower limit is enough for low: 100/55 is low. Either value above its upper
                    // limit gives high: 150/80 is high.
                    if (mCache.mSbp >= 90 && mCache.mDbp >= 60) {
                        mBpValue.setBackgroundResource(R.mipmap.band_ecg_detail_normal);
                    } else {
                        mBpValue.setBackgroundResource(R.mipmap.band_ecg_detail_low);
                    }
                } else {
                    mBpValue.setBackgroundResource(R.mipmap.band_ecg_detail_high);
                }

//Heart rate range: 60-100.
                if (mCache.mRateAvg < 60) {
                    mHrValue.setBackgroundResource(R.mipmap.band_ecg_detail_low);
                } else if (mCache.mRateAvg > 100) {
                    mHrValue.setBackgroundResource(R.mipmap.band_ecg_detail_high);
                } else {
                    mHrValue.setBackgroundResource(R.mipmap.band_ecg_detail_normal);
                }
                // Oxygen always shows the normal icon, whatever mOxygen holds.
                mBoValue.setBackgroundResource(R.mipmap.band_ecg_detail_normal);

                // A lower fatigue value gets the level3 icon: below 30 is level3, 30 to 69 is
                // level2, and 70 or more is level1.
                if (mCache.mFatigue < 30) {
                    mFaValue.setBackgroundResource(R.mipmap.ic_fatigue_level3);
                } else if(mCache.mFatigue < 70){
                    mFaValue.setBackgroundResource(R.mipmap.ic_fatigue_level2);
                }else {
                    mFaValue.setBackgroundResource(R.mipmap.ic_fatigue_level1);
                }



                //SDNN range: 100-180

                if (mCache.mSdnn < 100) {
                    mSnValue.setBackgroundResource(R.mipmap.band_ecg_detail_low);
                } else if (mCache.mSdnn > 180) {
                    mSnValue.setBackgroundResource(R.mipmap.band_ecg_detail_high);
                } else {
                    mSnValue.setBackgroundResource(R.mipmap.band_ecg_detail_normal);
                }

                //RMSSD range: 25-55

                if (mCache.mRmssd < 25) {
                    mRmValue.setBackgroundResource(R.mipmap.band_ecg_detail_low);
                } else if (mCache.mRmssd > 55) {
                    mRmValue.setBackgroundResource(R.mipmap.band_ecg_detail_high);
                } else {
                    mRmValue.setBackgroundResource(R.mipmap.band_ecg_detail_normal);
                }

                //SDANN range: 100-160
                if (mCache.mSdann < 100) {
                    mSaValue.setBackgroundResource(R.mipmap.band_ecg_detail_low);
                } else if (mCache.mSdann > 160) {
                    mSaValue.setBackgroundResource(R.mipmap.band_ecg_detail_high);
                } else {
                    mSaValue.setBackgroundResource(R.mipmap.band_ecg_detail_normal);
                }


                //PNN50: range: 5-30
                if (mCache.mPnn50 < 5) {
                    mPnValue.setBackgroundResource(R.mipmap.band_ecg_detail_low);
                } else if (mCache.mPnn50 > 30) {
                    mPnValue.setBackgroundResource(R.mipmap.band_ecg_detail_high);
                } else {
                    mPnValue.setBackgroundResource(R.mipmap.band_ecg_detail_normal);
                }


                // The label and the suggestion share mType; for example mRateMax 132 gives 132 % 5
                // = 2, the third string of the chosen array.
                mHealthSuggest.setText(mCache.mType  == 0 ? mNormalArray[mCache.mRateMax%5]  : mGoodArray[mCache.mRateMax%5]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void initListener() {
        mTitleBar.setOnTitleBarClickListener(new TitleBar.SimpleTitleBarClickListener() {
            @Override
            public void onLeftImageClick() {
                finish();
            }

            @Override
            public void onRightImageClick() {
                // Ignores rapid repeat taps, and shares only when a network connection is present;
                // otherwise it shows the timeout toast.
                if (!CommonUtils.isFastDoubleClick()) {
                    if (NetworkUtil.isNetworkConnected(EcgDetailActivity.this)) {
                       share();
                    } else {
                        showToast(R.string.net_timeout_toast);
                    }
                }
            }
        });
    }

    /**
     * Must run after layout, because it uses measured widths and heights; before layout they are
     * 0.
     */
    private  void  share(){
        Paint paint = new Paint();
        int width = mScrollView.getWidth();
        int height = 0;
        // Adds up the children's measured heights to get the full scrollable content height rather
        // than the visible viewport height.
        for (int i = 0; i < mScrollView.getChildCount(); i++) {
            height += mScrollView.getChildAt(i).getHeight();
        }
        int tail_height = DimenUtil.dp2px(this, 100);
        int bottomHeight = DimenUtil.dp2px(this, 106);

        /**
         * 1.计算好尾部高度
         */
        View tailView = LayoutInflater.from(this).inflate(R.layout.tail_running_snapshot, mScrollView, false);
        // Renders the inflated tail layout into a bitmap of the full width and 100dp height,
        // because it is never attached to the window.
        Bitmap tailBitmap = ImageUtil.getBitmapFromView(tailView, width, tail_height);

        /**
         * 2.抓取当前是View生成一张图
         */
        Bitmap shootBitmap = SportPlusDetailsPresenter.shootBitmapByScrollView(mScrollView, -5838851);

        /**
         * 3.生成长图
         */
        Bitmap resultBitmap = Bitmap.createBitmap(width, bottomHeight + height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(resultBitmap);
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(shootBitmap, 0, 0, paint);
        // Placing the tail at y = height puts it directly under the captured content.
        canvas.drawBitmap(tailBitmap, 0, height, paint);
        canvas.save(Canvas.ALL_SAVE_FLAG);
        // ShareUtil.shareRun is called right after the image is saved under this file name.
        ImageUtil.saveMyBitmap(resultBitmap, "lanriren_run_share.jpg");
        mShareUtil.shareRun();
    }

    @Override
    protected void processClick(View view) {

    }
}
