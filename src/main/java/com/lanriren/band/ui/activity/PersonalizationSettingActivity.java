/*
 * Lets the user choose, for each of three device screens (clock face, power-on, power-off),
 * between a default, a text or a picture, and sends that choice to a connected band over BLE. A
 * picture comes back from the crop activity, is converted to RGB565 bytes behind a six-byte header
 * and sent through PersonalizationSettingHandle. Text is sent the same way behind a four-byte
 * header. Choosing a default sends a two-byte delete request instead. psOpResult drives each
 * transfer step by step and updates a percent label inside a loading dialog. A Handler-driven
 * watchdog reads that label every 30 seconds and closes the screen when it stops changing.
 */
package com.lanriren.band.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jxr202.image_crop.ImageCropActivity;
import com.lanriren.band.R;
import com.lanriren.band.cache.DeviceCache;
import com.lanriren.band.cache.VersionEntity;
import com.lanriren.band.common.AppConfig;
import com.lanriren.band.models.DeviceFeatures;
import com.lanriren.band.ui.activity.base.DeviceBaseActivity;
import com.lanriren.band.ui.view.TitleBar;
import com.lanriren.band.utils.ImageUtils;
import com.lanriren.band.utils.WeakUtils;
import com.lanriren.bandapi.IOdmOpResponse;
import com.lanriren.bandapi.OdmHandle;
import com.lanriren.bandapi.PersonalizationSettingHandle;
import com.lanriren.bandapi.req.ReadPersonalizationSettingReq;
import com.lanriren.bandapi.rsp.ReadPersonalizationSettingRsp;
import com.lanriren.nble.base.BleOperateManager;
import com.lanriren.nble.base.DataTransferUtils;

import java.nio.ByteBuffer;

public class PersonalizationSettingActivity extends DeviceBaseActivity {
    private static final String TAG = "Jxr35";

    @BindView(R.id.mTitleBar)
    TitleBar mTitleBar;

    @BindView(R.id.mLayout)
    ViewGroup mLayout;

    @BindView(R.id.clock_default)
    ImageView clockDefault;

    @BindView(R.id.clock_picture)
    ImageView clockPicture;

    @BindView(R.id.clock_word)
    ImageView clockWord;

    @BindView(R.id.power_off_default)
    ImageView powerOffDefault;

    @BindView(R.id.power_off_word)
    ImageView powerOffWord;

    @BindView(R.id.power_off_picture)
    ImageView powerOffPicture;

    @BindView(R.id.power_on_default)
    ImageView powerOnDefault;

    @BindView(R.id.power_on_word)
    ImageView powerOnWord;

    @BindView(R.id.power_on_picture)
    ImageView powerOnPicture;

    private Dialog wordSettingDialog;
    /**
     * Percent label inside the loading dialog. It shows progress to the user and is also the only
     * value the watchdog compares between checks.
     */
    private TextView mPercent;
    private ImageView mLoadingView;
    private Dialog mLoadingDialog;
    private Dialog mFailureDialog;
    private String mUpdateProgress = "";     //上次检查时的进度文本
    /**
     * Set just before the crop screen is opened, so that the onResume which follows the return
     * skips reloading the settings and keeps the highlight the user just picked.
     */
    private boolean mGetPhoto = false;
    private int mPowerStatus = 1;  // 1 表盘，  2 开机，  3 关机
    private EditText wordSettingEditText;

    /**
     * Defaults only; initData replaces both sizes with the values from DeviceFeatures before any
     * picture is requested or encoded.
     */
    private int mDeviceWidth = 80;	//设备图片的宽度
    private int mDeviceHeight = 160;	//设备图片的高度
    private boolean mNeedCompress = false;	//设备是否需要压缩
    private boolean mTransmission = false;	//是否正在传输中

    /**
     * Drives every transfer and delete. Each operation first calls start(psOpResult) so that its
     * step callbacks reach this activity.
     */
    private PersonalizationSettingHandle psHandle;

    // 每30秒检查一次进度，进度没有变化则认为传输失败
    private final Runnable mProgressWatchdog = new Runnable() {
        @Override
        public void run() {
            // The first run is posted right away from showTransmissionDialog, just after
            // mUpdateProgress was reset to empty. It therefore normally just records the starting
            // label text and schedules the next check.
            Log.i(TAG, "mUpdateProgress: "+mUpdateProgress+", mPercent: "+mPercent.getText());
            // If the label is unchanged since the last check, no onProgress or completion update
            // arrived in 30 seconds, and the transfer is treated as failed.
            if (mUpdateProgress.equals(mPercent.getText().toString().trim())) {
                mPercent.setText(R.string.personalization_tip_failure);
                showToast(R.string.personalization_tip_failure);

                // Closes the whole screen rather than only the dialog; onDestroy then removes any
                // pending watchdog run.
                finish();
            }else {
                mUpdateProgress = mPercent.getText().toString().trim();
                // Re-posts itself, so checks continue until hideTransmissionDialog or onDestroy
                // removes the callback.
                mHandler.postDelayed(mProgressWatchdog, 30000L);
            }
        }
    };

    @Override
    public void initUI() {
        // Created before the layout so that a click can never reach a null handle.
        psHandle = new PersonalizationSettingHandle(BleOperateManager.getInstance(this));
        setContentView(R.layout.activity_personalization_setting);
        // Must follow setContentView, because ButterKnife looks up the bound views in the layout
        // that was just set.
        ButterKnife.bind(this);

        // The three dialogs are inflated with mLayout as their parent, so they need the bound
        // views to exist first.
        initWordSettingsDialog();
        initTransmissionDialog();
        initTransmissionFailureDialog();
    }

    private void initWordSettingsDialog() {
        // The parent is passed only so the layout params resolve; attachToRoot is false because
        // the view belongs to the dialog, not to mLayout.
        final View mView = LayoutInflater.from(this).inflate(R.layout.dialog_personalization_word, mLayout, false);

        // Both buttons route to processClick, which tells them apart by view id.
        mView.findViewById(R.id.cancel).setOnClickListener(this);
        mView.findViewById(R.id.confirm).setOnClickListener(this);
        wordSettingEditText = (EditText) mView.findViewById(R.id.word);

        wordSettingDialog = new Dialog(this, R.style.ActionSheetDialogStyle);
        wordSettingDialog.setContentView(mView);
        wordSettingDialog.setCanceledOnTouchOutside(false);

        Window window = wordSettingDialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
        }
    }

    private void showWordSettingsDialog() {
        if (wordSettingDialog != null) {
            wordSettingDialog.show();
        }
    }

    private void hideWordSettingsDialog() {
        if (wordSettingDialog != null) {
            wordSettingDialog.dismiss();
        }
    }

    private void initTransmissionDialog() {
        final View mView = LayoutInflater.from(this).inflate(R.layout.dialog_personalization_loading, mLayout, false);

        // These views are kept for the whole activity, so showTransmissionDialog can reset the
        // animation and text on every transfer.
        mPercent = (TextView) mView.findViewById(R.id.percent);
        mLoadingView = (ImageView) mView.findViewById(R.id.image);

        mLoadingDialog = new Dialog(this, R.style.ActionSheetDialogStyle);
        mLoadingDialog.setContentView(mView);
        mLoadingDialog.setCanceledOnTouchOutside(false);
        // With both flags off, neither a touch outside nor the back key closes the dialog; only
        // hideTransmissionDialog or onDestroy removes it.
        mLoadingDialog.setCancelable(false);

        Window window = mLoadingDialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
        }
    }

    private void showTransmissionDialog() {
        if (mLoadingDialog != null) {
            if (mLoadingView != null) {
                mLoadingView.startAnimation(AnimationUtils.loadAnimation(this, R.anim.loading_animation));
            }
            if (mPercent != null) {
                mPercent.setText(R.string.percent_0);
            }
            // The flag is raised before the dialog appears so onBackPressed blocks leaving while
            // data is in flight. The empty baseline and the immediate watchdog post restart
            // failure detection for this transfer.
            mTransmission = true;
            mLoadingDialog.show();
            mUpdateProgress = "";
            mHandler.post(mProgressWatchdog);
        }
    }

    private void hideTransmissionDialog() {
        if (mLoadingDialog != null) {
            if (mLoadingView != null) {
                mLoadingView.clearAnimation();
            }
            mTransmission = false;
            mLoadingDialog.dismiss();
            // Without this, a pending watchdog run would later compare a stale label and could
            // finish the activity after a transfer that succeeded.
            mHandler.removeCallbacks(mProgressWatchdog);
        }
    }

    private void initTransmissionFailureDialog() {
        // Reuses the reset dialog layout, replacing its tip text and image with the
        // personalization failure versions.
        final View mView = LayoutInflater.from(this).inflate(R.layout.dialog_reset_loading, mLayout, false);

        TextView mTip = (TextView) mView.findViewById(R.id.tip);
        mTip.setText(R.string.personalization_failure);
        ImageView mImg = (ImageView) mView.findViewById(R.id.img);
        mImg.setImageResource(R.drawable.device_img_failure);

        mFailureDialog = new Dialog(this, R.style.ActionSheetDialogStyle);
        mFailureDialog.setContentView(mView);
        mFailureDialog.setCanceledOnTouchOutside(false);

        Window window = mFailureDialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
        }
    }

    private void showTransmissionFailureDialog() {
        if (mFailureDialog != null) {
            mFailureDialog.show();
        }
    }

    private void hideTransmissionFailureDialog() {
        // Dismiss is wrapped so that any exception from closing the dialog is logged instead of
        // crashing the activity.
        try {
            if (mFailureDialog != null) {
                mFailureDialog.dismiss();
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void initData() {
        // Paired with WeakUtils.sleepPower in onDestroy.
        WeakUtils.weakPower(this);
        // These device-specific sizes feed the crop request, the scaling check and the image
        // header, so all three agree.
        mDeviceWidth = DeviceFeatures.getDiyPersonalizedPageWidth();
        mDeviceHeight = DeviceFeatures.getDiyPersonalizedPageHeight();
        mNeedCompress = DeviceFeatures.isFileNeedCompression();
        String deviceName = AppConfig.getDeviceName();
        Log.i(TAG, "initData.. deviceName: "+deviceName+", mDeviceWidth: "+mDeviceWidth+
                ", mDeviceHeight: "+mDeviceHeight+", mNeedCompress: "+mNeedCompress);
        // Only an empty configured name triggers the lookup of the cached hardware version; the
        // result is used for the log line only.
        if ("".equals(deviceName)) {
            VersionEntity versionEntity = (VersionEntity) DeviceCache.getInstanse().get(DeviceCache.sVersion);
            if (versionEntity != null) {
                deviceName = versionEntity.hwVersion;
            }
            Log.e(TAG, "奇怪了，Device名称为空..但是，versionEntity: "+versionEntity+", deviceName: "+deviceName);
        }
    }

    @Override
    public void initListener() {
        mTitleBar.setOnTitleBarClickListener(new TitleBar.SimpleTitleBarClickListener() {
            @Override
            public void onLeftImageClick() {
                finish();
            }
        });
    }

    @Override
    protected void processClick(View view) {
        int id = view.getId();
        // The cancel and confirm buttons belong to the word dialog created in
        // initWordSettingsDialog.
        if (id == R.id.cancel) {
            showToast(R.string.setting_cancel);
            hideWordSettingsDialog();

        } else if (id == R.id.confirm) {
            if (wordSettingEditText != null) {
                String text = wordSettingEditText.getText().toString().trim();
                // Text that is empty after trimming keeps the dialog open and only shows a prompt
                // toast; nothing is sent.
                if (text.length() > 0) {
                    // Builds the payload and starts the transfer using the mPowerStatus chosen
                    // when the dialog was opened.
                    string2ByteArray(text);

                    hideWordSettingsDialog();
                    showTransmissionDialog();
                }else {
                    Toast.makeText(this, R.string.personalization_input_word, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    @OnClick({R.id.clock_default, R.id.clock_word, R.id.clock_picture,
            R.id.power_on_picture, R.id.power_on_default, R.id.power_on_word,
            R.id.power_off_default, R.id.power_off_word, R.id.power_off_picture})
    public void onViewClicked(View view) {
        int id = view.getId();
        // The default buttons pass their screen code straight to startDeleteResource (1 clock, 2
        // power-on, 3 power-off). They do not change mPowerStatus, which only the word and picture
        // paths read.
        if (id == R.id.clock_default) {
            updateClockView(0);

            startDeleteResource(255, 1);

        } else if (id == R.id.clock_word) {
            // mPowerStatus must be set before the dialog or picker opens, because the later
            // transfer reads it, not the button.
            mPowerStatus = 1;		//表盘
            updateClockView(2);

            showWordSettingsDialog();

        } else if (id == R.id.clock_picture) {
            mPowerStatus = 1;		//表盘
            updateClockView(1);

            startToImagePicker();

        } else if (id == R.id.power_on_default) {
            startDeleteResource(255, 2);

            updatePowerOnView(0);

        } else if (id == R.id.power_on_word) {
            mPowerStatus = 2;		//开机
            updatePowerOnView(2);

            showWordSettingsDialog();

        } else if (id == R.id.power_on_picture) {
            mPowerStatus = 2;		//开机
            updatePowerOnView(1);

            startToImagePicker();

        } else if (id == R.id.power_off_default) {
            startDeleteResource(255, 3);

            updatePowerOffView(0);

        } else if (id == R.id.power_off_word) {
            mPowerStatus = 3;		//关机
            updatePowerOffView(2);

            showWordSettingsDialog();

        } else if (id == R.id.power_off_picture) {
            mPowerStatus = 3;		//关机
            updatePowerOffView(1);

            startToImagePicker();
        }
    }

    /**
     * 更新表盘界面显示
     * @param nowSetting
     */
    private void updateClockView(int nowSetting) {
        // 0 means default, 1 picture and 2 word, the same encoding the device returns in
        // ReadPersonalizationSettingRsp. Any other value leaves all three backgrounds as they are.
        if (nowSetting == 0) {
            //默认
            clockDefault.setBackgroundResource(R.drawable.dr_style_select_on);
            clockPicture.setBackgroundResource(R.drawable.dr_style_select_off);
            clockWord.setBackgroundResource(R.drawable.dr_style_select_off);

        }else if (nowSetting == 1) {
            //图片
            clockDefault.setBackgroundResource(R.drawable.dr_style_select_off);
            clockPicture.setBackgroundResource(R.drawable.dr_style_select_on);
            clockWord.setBackgroundResource(R.drawable.dr_style_select_off);

        }else if (nowSetting == 2) {
            //文字
            clockDefault.setBackgroundResource(R.drawable.dr_style_select_off);
            clockPicture.setBackgroundResource(R.drawable.dr_style_select_off);
            clockWord.setBackgroundResource(R.drawable.dr_style_select_on);

        }
    }

    /**
     * 更新开机界面显示
     * @param nowSetting
     */
    private void updatePowerOnView(int nowSetting) {
        // Same 0/1/2 encoding as updateClockView, applied to the power-on buttons.
        if (nowSetting == 0) {
            //默认
            powerOnDefault.setBackgroundResource(R.drawable.dr_style_select_on);
            powerOnPicture.setBackgroundResource(R.drawable.dr_style_select_off);
            powerOnWord.setBackgroundResource(R.drawable.dr_style_select_off);

        }else if (nowSetting == 1) {
            //图片
            powerOnDefault.setBackgroundResource(R.drawable.dr_style_select_off);
            powerOnPicture.setBackgroundResource(R.drawable.dr_style_select_on);
            powerOnWord.setBackgroundResource(R.drawable.dr_style_select_off);

        }else if (nowSetting == 2) {
            //文字
            powerOnDefault.setBackgroundResource(R.drawable.dr_style_select_off);
            powerOnPicture.setBackgroundResource(R.drawable.dr_style_select_off);
            powerOnWord.setBackgroundResource(R.drawable.dr_style_select_on);
        }
    }

    /**
     * 更新关机界面显示
     * @param nowSetting
     */
    private void updatePowerOffView(int nowSetting) {
        // Same 0/1/2 encoding as updateClockView, applied to the power-off buttons.
        if (nowSetting == 0) {
            //默认
            powerOffDefault.setBackgroundResource(R.drawable.dr_style_select_on);
            powerOffPicture.setBackgroundResource(R.drawable.dr_style_select_off);
            powerOffWord.setBackgroundResource(R.drawable.dr_style_select_off);

        }else if (nowSetting == 1) {
            //图片
            powerOffDefault.setBackgroundResource(R.drawable.dr_style_select_off);
            powerOffPicture.setBackgroundResource(R.drawable.dr_style_select_on);
            powerOffWord.setBackgroundResource(R.drawable.dr_style_select_off);

        }else if (nowSetting == 2) {
            //文字
            powerOffDefault.setBackgroundResource(R.drawable.dr_style_select_off);
            powerOffPicture.setBackgroundResource(R.drawable.dr_style_select_off);
            powerOffWord.setBackgroundResource(R.drawable.dr_style_select_on);

        }
    }

    /**
     * 进入图片裁剪界面
     */
    private void startToImagePicker() {
        mGetPhoto = true;
        Bundle bundle = new Bundle();
        // Output size and aspect ratio both equal the device size, so the crop usually comes back
        // at exactly, for example, 80 x 160 pixels and needs no scaling.
        bundle.putInt("outputX", mDeviceWidth);
        bundle.putInt("outputY", mDeviceHeight);
        bundle.putInt("aspectX", mDeviceWidth);
        bundle.putInt("aspectY", mDeviceHeight);
        Intent intent = new Intent(this, ImageCropActivity.class);
        intent.putExtra("bundle", bundle);
        // The result arrives in onActivityResult.
        startActivityForResult(intent, 111);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any returned intent that has extras is handled here; the request and result codes are
        // not checked.
        if (data != null && data.getExtras()!=null) {
            //-----选取头像返回
            Log.i(TAG, "头像选取成功");

            // A null or empty path, or a file BitmapFactory cannot decode, ends here with no
            // transfer and no dialog.
            String imagePath = data.getStringExtra("crop_image_path");
            Log.i(TAG, "imagePath: "+imagePath);
            if (!TextUtils.isEmpty(imagePath)) {
                Bitmap bm = BitmapFactory.decodeFile(imagePath);
                if (bm != null) {
                    // The transfer starts before the dialog is shown; the dialog then resets the
                    // label to the zero-percent text and starts the watchdog.
                    getRgb565ByteArray(bm);

                    showTransmissionDialog();
                }
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    private void getRgb565ByteArray(Bitmap bitmap) {
        int bmpW = bitmap.getWidth();
        int bmpH = bitmap.getHeight();
        Log.i(TAG, "图片大小 -> width: "+bmpW+", height: "+bmpH);
        // Only a size mismatch triggers scaling, so the pixel count always matches the width and
        // height written into the header.
        if (bmpW != mDeviceWidth || bmpH != mDeviceHeight) {
            bitmap = ImageUtils.scaleBitmap(bitmap, mDeviceWidth, mDeviceHeight);
        }
        // Checked after scaling, so a null returned by scaleBitmap is also caught.
        if (bitmap == null) {
            Log.i(TAG, "图片为null...");
            return;
        }

        // Size of the header written before the pixels: two bytes 1 and 0, then two bytes for the
        // width and two for the height.
        final int NOT_NEED_DATA = 6;
        ByteBuffer byteBuffer = ByteBuffer.allocate(bitmap.getByteCount());
        bitmap.copyPixelsToBuffer(byteBuffer);
        byte[] srcRgba8888 = byteBuffer.array();
        // The loop reads four source bytes per pixel and writes two. For example, 80 x 160 with
        // 51200 source bytes gives 25600 pixel bytes plus 6, so 25606 in total.
        byte[] rgb565 = new byte[srcRgba8888.length / 2 + NOT_NEED_DATA];

        int offset = 0;
        rgb565[offset++] = 1;
        rgb565[offset++] = 0;

        // Both sizes are cast to short and written as the two bytes from
        // DataTransferUtils.shortToBytes, in the order that method returns them.
        byte[] width = DataTransferUtils.shortToBytes((short) mDeviceWidth);
        rgb565[offset++] = width[0];
        rgb565[offset++] = width[1];

        byte[] height = DataTransferUtils.shortToBytes((short) mDeviceHeight);
        rgb565[offset++] = height[0];
        rgb565[offset++] = height[1];

        // Reads bytes i, i+1 and i+2 as red, green and blue, and skips the fourth. The top 5, 6
        // and 5 bits go to bits 15-11, 10-5 and 4-0.
        for (int i = 0, len = srcRgba8888.length; i < len; i = i+4) {
            int r = ((srcRgba8888[i] & 0xFF) >>> 3) << 11;
            int g = ((srcRgba8888[i+1] & 0xFF) >>> 2) << 5;
            int b = (srcRgba8888[i+2] & 0xFF) >>> 3;

            // Example: r=200, g=100, b=50 gives 25<<11 = 0xC800, 25<<5 = 0x0320 and 6, so the
            // pixel is 0xCB26.
            int pixel = r | g | b;
            // Low byte first: 0xCB26 is stored as 0x26 then 0xCB.
            rgb565[offset++] = (byte) (pixel & 0xFF);
            rgb565[offset++] = (byte) ((pixel >> 8) & 0xFF);
        }

        // Type 1 marks picture data here; string2ByteArray passes 2 for text.
        startTransmission(rgb565, 1, mPowerStatus);
    }

    private void startTransmission(byte[] data, int transmissionType, int status) {
        if (data == null || data.length == 0) {
            Log.i(TAG, "data is null , return");
            return;
        }

        // If checkInputData rejects the data, nothing is sent. The dialog the caller shows then
        // stays on the zero-percent text until the watchdog closes the screen.
        if (psHandle.checkInputData(data)) {
            // start registers the callback before init, so the first step result already reaches
            // psOpResult.
            psHandle.start(psOpResult);
            psHandle.init(transmissionType, status, mNeedCompress);
        }
    }

    private void string2ByteArray(String text) {
        // Uses the platform default charset, so the byte count, not the character count, goes into
        // the length field.
        byte[] textData = text.getBytes();

        // Example: "hi" gives 2 text bytes and a 6-byte payload: two bytes of version, two bytes
        // of length, then the text.
        byte[] data = new byte[4 + textData.length];
        byte[] textVersion = DataTransferUtils.intToBytes(0x02);		//表示文本版本
        byte[] textLength = DataTransferUtils.intToBytes(textData.length);		//文字长度,支持超过255长度

        // Only the first two bytes of each intToBytes result are kept, in whatever order that
        // method produces them.
        System.arraycopy(textVersion, 0, data, 0, 2);
        System.arraycopy(textLength, 0, data, 2, 2);

        System.arraycopy(textData, 0, data, 4, textData.length);

        startTransmission(data, 2, mPowerStatus);
    }

    private void startDeleteResource(int bmpId, int status) {
        // Shown first, so the delete runs under the same progress dialog, back-key block and
        // watchdog as a transfer.
        showTransmissionDialog();

        // Each value keeps only its low 8 bits; for example, bmpId 255 becomes 0xFF and status 3
        // becomes 0x03.
        byte[] data = new byte[2];
        data[0] = (byte) (bmpId & 0xFF);
        data[1] = (byte) (status & 0xFF);
        psHandle.start(psOpResult);
        psHandle.delete(data);
    }

    private PersonalizationSettingHandle.IOpResult psOpResult = new PersonalizationSettingHandle.IOpResult() {
        @Override
        public void onActionResult(int type, int errorCode) {
            // A successful step with a type not listed below does nothing. The transfer then
            // continues only if another callback arrives; otherwise the watchdog fires.
            if (errorCode == 0) {
                switch (type) {
                    // Each successful step triggers the next handle call, so the whole transfer is
                    // this chain of callbacks, not a loop.
                    case 33:
                        psHandle.sendPacket();
                        break;

                    case 34:
                        psHandle.check();
                        break;

                    // Both terminal cases end and release the handle before hiding the dialog.
                    // This one also sets the label to the hundred-percent text on the UI thread.
                    case 35:
                        psHandle.endAndRelease();
                        hideTransmissionDialog();
                        showToast(R.string.personalization_tip_completed);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (null != mPercent) {
                                    mPercent.setText(R.string.percent_100);
                                }
                            }
                        });
                        break;

                    case 36:
                        psHandle.endAndRelease();
                        hideTransmissionDialog();
                        showToast(R.string.personalization_tip_completed);
                        break;
                }
            }else {
                // Any non-zero error at any step aborts the chain. The dialog is closed and a
                // failure toast shown, but the screen stays open.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideTransmissionDialog();
                        showToast(R.string.personalization_tip_failure);
                    }
                });
            }
        }

        @Override
        public void onProgress(final int progress) {
            PersonalizationSettingActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (null != mPercent) {
                        // Values above 100 are clamped; for example, 130 shows "100%". Every
                        // change here is what keeps the watchdog from firing.
                        mPercent.setText(String.valueOf((progress > 100 ? 100 : progress) + "%"));
                    }
                }
            });
        }
    };

    private IOdmOpResponse<ReadPersonalizationSettingRsp> mOdmOpResponse = new IOdmOpResponse<ReadPersonalizationSettingRsp>() {
        @Override
        public void onDataResponse(ReadPersonalizationSettingRsp resultEntity) {
            // A non-zero status closes the screen, because no current settings are known to
            // highlight.
            if (resultEntity.getStatus() == 0) {
                Log.i(TAG, "resultEntity ---> "+resultEntity);

                updateClockView(resultEntity.getClockSetting());
                updatePowerOnView(resultEntity.getPowerOnSetting());
                updatePowerOffView(resultEntity.getPowerOffSetting());

            } else {
                // dismissMyDialog below still runs after finish, closing the dialog opened in
                // onResume.
                finish();
            }
            dismissMyDialog();
        }

        @Override
        public void onActionResult(int cmd) {
            // Zero is left alone, so the dialog stays until onDataResponse delivers the data.
            if (cmd != 0) dismissMyDialog();
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        Log.i(TAG, "onResume.. mGetPhoto: "+mGetPhoto+", isConnect: "+BleOperateManager.getInstance(this).isConnected());
        // Checked on every resume, including the return from the crop screen, so a link lost
        // meanwhile closes the screen.
        if (!BleOperateManager.getInstance(this).isConnected()) {
            showToast(R.string.request_connect);

            finish();

        } else {
            // Returning from the crop screen consumes the flag once; the next resume reads the
            // settings again.
            if (mGetPhoto) {
                mGetPhoto = false;
            } else {
                Object clockStyle = DeviceCache.getInstanse().get(DeviceCache.sPersonalizationClock);
                Object powerOnStyle = DeviceCache.getInstanse().get(DeviceCache.sPersonalizationPowerOn);
                Object powerOffStyle = DeviceCache.getInstanse().get(DeviceCache.sPersonalizationPowerOff);
                // The device is queried only when all three cache entries are missing. If any
                // entry is cached, only the present ones are applied and the rest keep their
                // current look.
                if (clockStyle == null && powerOnStyle == null && powerOffStyle == null) {
                    OdmHandle.getInstance(this).executeReqCmd(ReadPersonalizationSettingReq.getReadInstance(), mOdmOpResponse);
                    showMyDialog();
                }else {
                    if (clockStyle != null) {
                        // The cache is expected to hold Integer values using the same 0/1/2
                        // encoding as the update methods.
                        updateClockView((Integer) clockStyle);
                    }
                    if (powerOnStyle != null) {
                        updatePowerOnView((Integer) powerOnStyle);
                    }
                    if (powerOffStyle != null) {
                        updatePowerOffView((Integer) powerOffStyle);
                    }
                }
            }
        }
    }

    @Override
    public void onDisconnectBle() {
        showToast(R.string.ble_connect_timeout);

        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        WeakUtils.sleepPower(this);
        // Dialogs are dismissed and cleared so none stays attached to the window of a destroyed
        // activity.
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
            mLoadingDialog=null;
        }
        if (mFailureDialog != null) {
            mFailureDialog.dismiss();
            mFailureDialog = null;
        }
        if (wordSettingDialog != null) {
            wordSettingDialog.dismiss();
            wordSettingDialog = null;
        }
        // Stops any pending watchdog run, which would otherwise touch mPercent and call finish
        // after destruction.
        mHandler.removeCallbacks(mProgressWatchdog);
    }

    @Override
    public void onBackPressed() {
        // While a transfer or delete is running, the back key is ignored; mTransmission is cleared
        // only in hideTransmissionDialog.
        if (!mTransmission) {
            super.onBackPressed();
        }
    }

    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Only what == 0 has a handler, which closes the failure dialog. Returning false lets
            // the Handler go on to its own handleMessage.
            if (msg.what == 0) {
                hideTransmissionFailureDialog();
            }

            return false;
        }
    });

}
