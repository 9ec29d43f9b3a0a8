/*
 * Lets the user choose the band's time-view background (default or a cropped photo), a masking
 * alpha and one of four display types, mirroring the choice in a TimeViewCache. Most taps
 * highlight their option, show a non-cancelable progress dialog and call CommonTimeViewPresenter;
 * the success and failure callbacks hide the dialog. While the dialog is up, a watchdog checks
 * every 30 seconds that the percent text has changed and closes the screen if it has not. On
 * resume the state comes from the cache or from a device read, except right after the crop screen
 * returns.
 */
package com.lanriren.band.ui.activity.common;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.jxr202.image_crop.ImageCropActivity;
import com.lanriren.band.R;
import com.lanriren.band.cache.DeviceCache;
import com.lanriren.band.cache.TimeViewCache;
import com.lanriren.band.models.DeviceFeatures;
import com.lanriren.band.mvp.presenter.CommonTimeViewPresenter;
import com.lanriren.band.ui.activity.base.DeviceBaseActivity;
import com.lanriren.band.ui.view.TitleBar;
import com.lanriren.band.utils.ImageUtils;
import com.lanriren.band.utils.WeakUtils;
import com.lanriren.nble.base.BleOperateManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Screen for personalizing the band's time view: background, masking alpha and display type. It
 * also sends a cropped picture as the background. State is cached under DeviceCache.sTimeView.
 */
public class CommonTimeViewActivity extends DeviceBaseActivity implements CommonTimeViewPresenter.CommonTimeView{

    @BindView(R.id.title_bar)
    TitleBar mTitleBar;

    @BindView(R.id.normal)
    ImageView mNormal;

    @BindView(R.id.picture)
    ImageView mPicture;

    @BindView(R.id.masking_none)
    ImageView mMaskingNone;
    @BindView(R.id.masking_yes)
    ImageView mMaskingYes;

    @BindView(R.id.distance)
    ImageView mDistance;

    @BindView(R.id.calorie)
    ImageView mCalorie;

    @BindView(R.id.weather)
    ImageView mWeather;

    @BindView(R.id.rate)
    ImageView mRate;

    @BindView(R.id.layout)
    ViewGroup mLayout;

    /**
     * Built anew on each masking_yes tap; the confirm and cancel buttons in its custom layout
     * refer back to this field.
     */
    private OptionsPickerView<String> mAlphaPickView;

    /**
     * Current background flag, alpha and display type. Each write sends the whole object, so
     * values chosen earlier are sent again with the new one. On resume it is replaced by the
     * cached instance when one exists.
     */
    private TimeViewCache mTimeViewCache = new TimeViewCache();

    /**
     * Position of the selected option within its group (background, masking or display type),
     * shared by the three highlight helpers.
     */
    private final static int INDEX_0 = 0;
    private final static int INDEX_1 = 1;
    private final static int INDEX_2 = 2;
    private final static int INDEX_3 = 3;
    /**
     * Alpha
     */
    private List<String> mPickViewItems = new ArrayList<>();

    private CommonTimeViewPresenter mTimePresenter;

    /**
     * True from showDialog until hideDialog; onBackPressed ignores Back while it is set.
     */
    private boolean mTransmission = false;

    /**
     * Bound to the main looper so the watchdog runs on the UI thread, where it reads and writes
     * mPercent.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    private int mDeviceWidth;
    private int mDeviceHeight;

    /**
     * Percent text seen by the previous watchdog run. showDialog resets it to empty, so the first
     * run compares against empty text.
     */
    private String mUpdateProgress = "";

    private TextView mPercent;
    private ImageView mLoadingImage;
    private Dialog mLoadingDialog;

    /**
     * Set before launching the crop screen so the onResume after its return skips the cache or
     * device reload, which would overwrite the background highlight set in onActivityResult.
     */
    private boolean mGetPhoto = false;

    @Override
    public void initUI() {
        setContentView(R.layout.activity_common_time_view);
        ButterKnife.bind(this);
        initDialog();
    }

    private void initDialog(){
        // Inflated against mLayout without attaching, so layout params resolve while the dialog,
        // not the screen, hosts the view.
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_personalization_loading, mLayout, false);
        mPercent = (TextView) view.findViewById(R.id.percent);
        mLoadingImage = (ImageView) view.findViewById(R.id.image);

        mLoadingDialog = new Dialog(this, R.style.ActionSheetDialogStyle);
        mLoadingDialog.setContentView(view);
        mLoadingDialog.setCanceledOnTouchOutside(false);
        // Neither a touch outside nor Back closes it; only hideDialog does.
        mLoadingDialog.setCancelable(false);

        Window dialogWindow = mLoadingDialog.getWindow();
        if (dialogWindow != null) {
            dialogWindow.setGravity(Gravity.CENTER);
        }
    }

    private void showDialog(){
        if(mLoadingDialog != null){
            if(mLoadingImage != null){
                Animation operatingAnim = AnimationUtils.loadAnimation(this, R.anim.loading_animation);
                mLoadingImage.startAnimation(operatingAnim);
            }
            if(mPercent != null){
                mPercent.setText(R.string.percent_0);
            }
            mTransmission = true;
            mLoadingDialog.show();
            mUpdateProgress = "";
            // Starts the watchdog at once; it then re-posts itself every 30 seconds until
            // hideDialog removes it.
            mHandler.post(mProgressWatchdog);
        }
    }

    private void hideDialog(){
        if(mLoadingDialog != null){
            if(mLoadingImage != null){
                mLoadingImage.clearAnimation();
            }
            mTransmission = false;
            mLoadingDialog.dismiss();
            // Removing the watchdog here keeps it from finishing the screen after the transfer has
            // ended.
            mHandler.removeCallbacks(mProgressWatchdog);
        }
    }

    @Override
    public void initData() {
        // Paired with WeakUtils.sleepPower in onDestroy.
        WeakUtils.weakPower(this);
        mTimePresenter = new CommonTimeViewPresenter(this);
        // Alpha choices "10 %" (i = 1) to "90 %" (i = 9); picker position p maps to alpha (p + 1)
        // * 10.
        for(int i = 1; i <= 9; i++){
            mPickViewItems.add(String.valueOf(i * 10 + " %"));
        }
        // Page size of a custom background, used both for the crop request and for the RGB565
        // conversion so the two match.
        mDeviceWidth = DeviceFeatures.getDiyPersonalizedPageWidth();
        mDeviceHeight = DeviceFeatures.getDiyPersonalizedPageHeight();
    }

    @Override
    public void initListener() {
        mTitleBar.setOnTitleBarClickListener(new TitleBar.SimpleTitleBarClickListener(){
            @Override
            public void onLeftImageClick() {
                finish();
            }
        });
    }

    /**
     * One handler for all eight option views. Each write path highlights first and then sends, so
     * the screen shows the choice while the device confirms.
     */
    @OnClick({R.id.normal, R.id.picture, R.id.masking_none, R.id.masking_yes
            , R.id.weather, R.id.calorie, R.id.distance, R.id.rate})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.normal:
                showDialog();
                updateBackgroundView(INDEX_0);
                // Completion arrives in deleteTimeViewSuccess, which closes the dialog.
                mTimePresenter.deleteTimeView();
                break;
            case R.id.picture:
                // The highlight is set and the picture is sent from onActivityResult.
                startToImagePicker();
                break;
            case R.id.masking_none:
                showDialog();
                updateMaskingView(INDEX_0);
                // Alpha 0 means no masking; updateView maps 0 to the "none" highlight and any
                // other value to "yes".
                mTimeViewCache.mAlpha = 0;
                mTimePresenter.writeTimeView(mTimeViewCache);
                break;
            case R.id.masking_yes:
                showPickView();
                break;
            case R.id.distance:
                showDialog();
                updateSelectView(INDEX_0);
                // Display types run from 1 to 4 (distance, calorie, weather, rate), one above
                // their highlight index; updateView relies on that offset through mDisplayType -
                // 1.
                mTimeViewCache.mDisplayType = 1;
                mTimePresenter.writeTimeView(mTimeViewCache);
                break;
            case R.id.calorie:
                showDialog();
                updateSelectView(INDEX_1);
                mTimeViewCache.mDisplayType = 2;
                mTimePresenter.writeTimeView(mTimeViewCache);
                break;
            case R.id.weather:
                showDialog();
                updateSelectView(INDEX_2);
                mTimeViewCache.mDisplayType = 3;
                mTimePresenter.writeTimeView(mTimeViewCache);
                break;
            case R.id.rate:
                showDialog();
                updateSelectView(INDEX_3);
                mTimeViewCache.mDisplayType = 4;
                mTimePresenter.writeTimeView(mTimeViewCache);
                break;
            default:
                break;
        }
    }

    private void startToImagePicker(){
        mGetPhoto = true;
        Bundle bundle = new Bundle();
        // The requested output size and aspect ratio are both the device page size.
        bundle.putInt("outputX", mDeviceWidth);
        bundle.putInt("outputY", mDeviceHeight);
        bundle.putInt("aspectX", mDeviceWidth);
        bundle.putInt("aspectY", mDeviceHeight);

        Intent intent = new Intent(this, ImageCropActivity.class);
        intent.putExtra("bundle", bundle);
        startActivityForResult(intent, 111);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request and result codes are not checked: any returned intent with extras and a
        // non-empty crop_image_path is decoded and sent.
        if (data != null && data.getExtras() != null) {
            Log.i("BandLog", "");
            String imagePath = data.getStringExtra("crop_image_path");
            Log.i("BandLog", "选取图片成功.. imagePath: "+ imagePath);
            if(!TextUtils.isEmpty(imagePath)){
                // A file that fails to decode gives null, and then nothing is highlighted or sent.
                Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
                if(bitmap != null){
                    /*将 bitmap 转换为设备尺寸的 RGB565 字节数组*/
                    byte[] rgb565Bytes = ImageUtils.getRgb565ByteArray(bitmap, mDeviceWidth, mDeviceHeight);
                    // Only the highlight changes here; mTimeViewCache.mIsCustom is left as it was.
                    updateBackgroundView(INDEX_1);
                    showDialog();
                    // Progress arrives in writeBackgroundProgress, which changes the percent text
                    // that the watchdog compares.
                    mTimePresenter.writeBackgroundFile(rgb565Bytes);
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void showPickView(){
        mAlphaPickView = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                Log.i("BandLog", "====onOptionsSelect.. options1: "+ options1 +", options2: "+ options2 +", options3: "+ options3);
                // Picker positions start at 0, so position 2 ("30 %") becomes index 3 and alpha
                // 30.
                onPickViewSelect(options1 + 1);
            }
        })
                .setContentTextSize(30)
                .setSelectOptions(mTimeViewCache.mAlpha / 10 - 1)
                .setLayoutRes(R.layout.dialog_options_picker_view, new CustomListener(){
                    @Override
                    public void customLayout(View v) {
                        ImageView sure = (ImageView) v.findViewById(R.id.iv_finish);
                        ImageView cancel = (ImageView) v.findViewById(R.id.iv_cancel);
                        TextView title = (TextView) v.findViewById(R.id.title);
                        title.setText(R.string.time_view_alpha);

                        sure.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // returnData hands the chosen position to the
                                // OnOptionsSelectListener above before the picker closes; cancel
                                // only closes it.
                                mAlphaPickView.returnData();
                                mAlphaPickView.dismiss();
                            }
                        });
                        cancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mAlphaPickView.dismiss();
                            }
                        });
                    }
                }).build();

        mAlphaPickView.setPicker(mPickViewItems);
        mAlphaPickView.show();
    }

    /**
     * index runs from 1 to 9, giving alpha 10 to 90. This path sends the write without calling
     * showDialog.
     */
    private void onPickViewSelect(int index){
        updateMaskingView(INDEX_1);
        mTimeViewCache.mAlpha = index * 10;
        mTimePresenter.writeTimeView(mTimeViewCache);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(BleOperateManager.getInstance(this).isConnected()){
            // Returning from the crop screen: the reload is skipped once so the state set in
            // onActivityResult stays on screen.
            if(mGetPhoto){
                mGetPhoto = false;
            }else {
                // Only a TimeViewCache under sTimeView counts as cached state. Anything else
                // triggers a device read with the dialog shown.
                Object cached = DeviceCache.getInstanse().get(DeviceCache.sTimeView);
                Log.i("BandLog", "CommonTimeViewActivity.. cached: "+ cached);
                if(cached != null && cached instanceof TimeViewCache) {
                    mTimeViewCache = (TimeViewCache) cached;
                    updateView();
                }else {
                    mTimePresenter.readTimeView();
                    showDialog();
                }
            }
        }else {
            showToast(R.string.ble_connect_timeout);
            finish();
        }
    }

    /**
     * 画面
     */
    private void updateView(){
        if(mTimeViewCache != null){
            // mIsCustom picks the photo highlight, alpha 0 picks no masking, and types 1 to 4 pick
            // display highlights 0 to 3.
            updateBackgroundView(mTimeViewCache.mIsCustom ? INDEX_1 : INDEX_0);
            updateMaskingView(mTimeViewCache.mAlpha == 0 ? INDEX_0 : INDEX_1);
            updateSelectView(mTimeViewCache.mDisplayType - 1);
        }
    }

    /**
     * Each highlight helper turns one option of its group on and the rest off; an index outside
     * the group changes nothing.
     */
    private void updateBackgroundView(int index){
        if(index == INDEX_0){
            mNormal.setBackgroundResource(R.drawable.dr_style_select_on);
            mPicture.setBackgroundResource(R.drawable.dr_style_select_off);
        }else if(index == INDEX_1){
            mNormal.setBackgroundResource(R.drawable.dr_style_select_off);
            mPicture.setBackgroundResource(R.drawable.dr_style_select_on);
        }
    }

    private void updateMaskingView(int index){
        if(index == INDEX_0){
            mMaskingNone.setBackgroundResource(R.drawable.dr_style_select_on);
            mMaskingYes.setBackgroundResource(R.drawable.dr_style_select_off);
        }else if(index == INDEX_1){
            mMaskingNone.setBackgroundResource(R.drawable.dr_style_select_off);
            mMaskingYes.setBackgroundResource(R.drawable.dr_style_select_on);
        }
    }

    private void updateSelectView(int index){
        if(index == INDEX_0){
            mDistance.setBackgroundResource(R.drawable.dr_style_select_on);
            mCalorie.setBackgroundResource(R.drawable.dr_style_select_off);
            mWeather.setBackgroundResource(R.drawable.dr_style_select_off);
            mRate.setBackgroundResource(R.drawable.dr_style_select_off);
        }else if(index == INDEX_1){
            mDistance.setBackgroundResource(R.drawable.dr_style_select_off);
            mCalorie.setBackgroundResource(R.drawable.dr_style_select_on);
            mWeather.setBackgroundResource(R.drawable.dr_style_select_off);
            mRate.setBackgroundResource(R.drawable.dr_style_select_off);
        }else if(index == INDEX_2){
            mDistance.setBackgroundResource(R.drawable.dr_style_select_off);
            mCalorie.setBackgroundResource(R.drawable.dr_style_select_off);
            mWeather.setBackgroundResource(R.drawable.dr_style_select_on);
            mRate.setBackgroundResource(R.drawable.dr_style_select_off);
        }else if(index == INDEX_3){
            mDistance.setBackgroundResource(R.drawable.dr_style_select_off);
            mCalorie.setBackgroundResource(R.drawable.dr_style_select_off);
            mWeather.setBackgroundResource(R.drawable.dr_style_select_off);
            mRate.setBackgroundResource(R.drawable.dr_style_select_on);
        }
    }

    @Override
    public void onDisconnectBle() {
        showToast(R.string.ble_connect_timeout);
        finish();
    }

    @Override
    protected void onDestroy() {
        // Dismisses the dialog and removes any pending watchdog run before the activity goes away,
        // so the watchdog cannot call finish after destruction.
        hideDialog();
        super.onDestroy();
        WeakUtils.sleepPower(this);
        if(mTimePresenter != null){
            mTimePresenter.clear();
        }
    }

    @Override
    public void onBackPressed() {
        // Back does nothing while mTransmission is set.
        if(!mTransmission){
            super.onBackPressed();
        }
    }

    @Override
    public void readTimeViewSuccess(boolean isCustom, int alpha, int type) {
        Log.i("BandLog", "readTimeViewSuccess.. isCustom: "+ isCustom +", alpha: "+ alpha +", type: "+ type);
        // Copies the device state into mTimeViewCache and refreshes all three highlight groups
        // before closing the dialog.
        mTimeViewCache.mIsCustom = isCustom;
        mTimeViewCache.mAlpha = alpha;
        mTimeViewCache.mDisplayType = type;
        updateView();
        hideDialog();
    }

    @Override
    public void writeTimeViewSuccess() {
        Log.i("BandLog", "writeTimeViewSuccess..");
        hideDialog();
    }

    @Override
    public void deleteTimeViewSuccess() {
        Log.i("BandLog", "deleteTimeViewSuccess..");
        hideDialog();
    }

    @Override
    public void writeBackgroundProgress(int progress) {
        if(mPercent != null){
            // Shows the raw value followed by "%"; any change to this text gives the transfer
            // another 30-second window in the watchdog.
            mPercent.setText(String.valueOf(progress + "%"));
        }
    }

    @Override
    public void writeBackgroundSuccess() {
        Log.i("BandLog", "writeBackgroundSuccess..");
        hideDialog();
    }

    @Override
    public void onExecuteCmdFailure(int status) {
        Log.i("BandLog", "onExecuteCmdFailure.. code: "+ status);
        // A failed command only closes the dialog; the highlight already changed by the tap stays
        // as it is.
        hideDialog();
    }

    @Override
    protected void processClick(View v) {
    }

    @Override
    public Context getContext() {
        return this;
    }

    /**
     * Runs every 30 seconds while the dialog is up. If the percent text equals the text seen on
     * the previous run, the transfer counts as stalled: the failure text and a toast are shown and
     * the screen finishes. Otherwise the current text is stored and the check is scheduled again.
     */
    private final Runnable mProgressWatchdog = new Runnable() {
        @Override
        public void run() {
            Log.i("BandLog", "mUpdateProgress: "+ mUpdateProgress +", mPercent: "+ mPercent.getText());
            // Example: "40%" at one run and still "40%" thirty seconds later ends the screen,
            // while "40%" followed by "55%" schedules another check.
            if (mUpdateProgress.equals(mPercent.getText().toString().trim())) {
                mPercent.setText(R.string.personalization_tip_failure);
                showToast(R.string.personalization_tip_failure);
                finish();
            } else {
                mUpdateProgress = mPercent.getText().toString().trim();
                mHandler.postDelayed(mProgressWatchdog, 30000);
            }
        }
    };
}
