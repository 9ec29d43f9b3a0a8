/*
 * Lets the user pick, for each of three targets (clock, power-on, power-off), a default, text or
 * picture resource and sends the choice to the connected BLE device through
 * PersonalizationSettingHandle. On resume the current choices come from DeviceCache or, when
 * nothing is cached, from a ReadPersonalizationSettingReq whose response feeds the three
 * update*View methods. Text goes through string2ByteArray and pictures go through the crop
 * activity, onActivityResult and getRgb565ByteArray; both end in startTransmission, while a
 * default choice calls startDeleteResource. The handle reports back through psOpResult, which
 * advances the transfer by type code and closes the loading dialog. mPowerStatus is set by the
 * click that opened the text dialog or picker, and it chooses the target when the data is sent
 * later.
 */
package com.lanriren.hero.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lanriren.bandapi.IOdmOpResponse;
import com.lanriren.bandapi.OdmHandle;
import com.lanriren.bandapi.PersonalizationSettingHandle;
import com.lanriren.bandapi.req.ReadPersonalizationSettingReq;
import com.lanriren.bandapi.rsp.ReadPersonalizationSettingRsp;
import com.lanriren.hero.R;
import com.lanriren.hero.cache.DeviceCache;
import com.lanriren.hero.common.AppConfig;
import com.lanriren.hero.ui.activity.base.DeviceBaseActivity;
import com.lanriren.hero.ui.view.TitleBar;
import com.lanriren.nble.base.BleOperateManager;
import com.lanriren.nble.base.DataTransferUtils;

import java.nio.ByteBuffer;

/**
 * Screen for picking per-target display resources. The DeviceBaseActivity hooks initUI, initData,
 * initListener, processClick and onDisconnectBle are overridden here.
 */
public class PersonalizationSettingActivity extends DeviceBaseActivity {

    private static final String TAG = "jxr";
    private PersonalizationSettingHandle psHandle;
    /**
     * Set just before the crop picker is launched so that the next onResume, which runs on return
     * from the picker, skips reloading settings and does not overwrite the row the user just
     * selected.
     */
    private boolean mGetPhoto = false;
    private int mResourceStatus = 1; //1 is picture, 2 is word
    private int mPowerStatus = 1;  //1 is clock, 2 is powerOn, 3 is powerOff
    /**
     * Target pixel size for pictures. It starts at 80x160, initData may change it, and it is used
     * for the crop request, the rescale and the width and height fields of the picture header.
     */
    private int mDeviceWidth = 80;
    private int mDeviceHeight = 160;
    private EditText wordSettingEditText;
    private Dialog wordSettingDialog, mLoadingDialog, mFailureDialog;
    private ImageView mLoadingView;

    @BindView(R.id.title_bar)
    TitleBar titleBar;
    @BindView(R.id.clock_default)
    ImageView clockDefault;
    @BindView(R.id.clock_word)
    ImageView clockWord;
    @BindView(R.id.clock_picture)
    ImageView clockPicture;
    @BindView(R.id.power_on_default)
    ImageView powerOnDefault;
    @BindView(R.id.power_on_word)
    ImageView powerOnWord;
    @BindView(R.id.power_on_picture)
    ImageView powerOnPicture;
    @BindView(R.id.power_off_default)
    ImageView powerOffDefault;
    @BindView(R.id.power_off_word)
    ImageView powerOffWord;
    @BindView(R.id.power_off_picture)
    ImageView powerOffPicture;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initUI() {
        // The handle is built on the shared BleOperateManager instance. Every transfer and delete
        // in this screen goes through this one object.
        psHandle = new PersonalizationSettingHandle(BleOperateManager.getInstance(this));
        setContentView(R.layout.activity_personalization_setting);
        findViewById(R.id.clock_default).setOnClickListener(this);
        findViewById(R.id.clock_word).setOnClickListener(this);
        findViewById(R.id.clock_picture).setOnClickListener(this);
        findViewById(R.id.power_on_default).setOnClickListener(this);
        findViewById(R.id.power_on_word).setOnClickListener(this);
        findViewById(R.id.power_on_picture).setOnClickListener(this);
        findViewById(R.id.power_off_default).setOnClickListener(this);
        findViewById(R.id.power_off_word).setOnClickListener(this);
        findViewById(R.id.power_off_picture).setOnClickListener(this);
        // Views are bound after setContentView, because binding before the layout is inflated
        // would find no views.
        ButterKnife.bind(this);
        initWordSettingsDialog();
        initTransmissionDialog();
        initTransmissionFailureDialog();
    }

    /**
     * Drives a transfer as a chain of steps: each successful result type starts the next handle
     * call. Type 33 triggers sendPacket, 34 triggers check, and 35 or 36 release the handle and
     * report completion. Any non-zero errCode ends the flow, and the failure UI is posted to the
     * main thread.
     */
    private PersonalizationSettingHandle.IOpResult psOpResult = new PersonalizationSettingHandle.IOpResult() {

        @Override
        public void onActionResult(int type, int errCode) {
            if (errCode == 0) {
                switch (type) {
                    case 33:
                        psHandle.sendPacket();
                        break;
                    case 34:
                        psHandle.check();
                        break;
                    case 35:
                        psHandle.endAndRelease();
                        hideTransmissionDialog();
                        showToast(R.string.personalization_tip_completed);
                        break;
                    case 36:
                        psHandle.endAndRelease();
                        hideTransmissionDialog();
                        showToast(R.string.personalization_tip_completed);
                        break;
                    default:
                        break;
                }
            } else {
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
        public void onProgress(int progress) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                }
            });
        }
    };

    /**
     * Callback for the settings read started in onResume. Status 0 refreshes all three rows; any
     * other status closes the screen. The progress dialog from showMyDialog is dismissed in both
     * cases.
     */
    private IOdmOpResponse<ReadPersonalizationSettingRsp> mOdmOpResponse = new IOdmOpResponse<ReadPersonalizationSettingRsp>() {
        @Override
        public void onDataResponse(ReadPersonalizationSettingRsp resultEntity) {
            if (resultEntity.getStatus() == 0) {
                Log.i(TAG, "resultEntity ---> " + resultEntity);
                updateClockView(resultEntity.getClockSetting());
                updatePowerOnView(resultEntity.getPowerOnSetting());
                updatePowerOffView(resultEntity.getPowerOffSetting());
            } else {
                finish();
            }
            dismissMyDialog();
        }

        @Override
        public void onActionResult(int resultCode) {
            // A failed request never reaches onDataResponse, so the progress dialog must be
            // dismissed here or it would stay open.
            if (resultCode != 0) {
                dismissMyDialog();
            }
        }
    };

    /**
     * Highlights one of the clock options: 0 is default, 1 is picture, 2 is word. Any other value
     * leaves all three backgrounds unchanged. The two power update methods below follow the same
     * mapping.
     */
    private void updateClockView(int witch) {
        if (witch == 0) {
            clockDefault.setBackgroundResource(R.drawable.dr_style_select_on);
            clockPicture.setBackgroundResource(R.drawable.dr_style_select_off);
            clockWord.setBackgroundResource(R.drawable.dr_style_select_off);
        } else if (witch == 1) {
            clockDefault.setBackgroundResource(R.drawable.dr_style_select_off);
            clockPicture.setBackgroundResource(R.drawable.dr_style_select_on);
            clockWord.setBackgroundResource(R.drawable.dr_style_select_off);
        } else if (witch == 2) {
            clockDefault.setBackgroundResource(R.drawable.dr_style_select_off);
            clockPicture.setBackgroundResource(R.drawable.dr_style_select_off);
            clockWord.setBackgroundResource(R.drawable.dr_style_select_on);
        }
    }

    private void updatePowerOnView(int witch) {
        if (witch == 0) {
            powerOnDefault.setBackgroundResource(R.drawable.dr_style_select_on);
            powerOnPicture.setBackgroundResource(R.drawable.dr_style_select_off);
            powerOnWord.setBackgroundResource(R.drawable.dr_style_select_off);
        } else if (witch == 1) {
            powerOnDefault.setBackgroundResource(R.drawable.dr_style_select_off);
            powerOnPicture.setBackgroundResource(R.drawable.dr_style_select_on);
            powerOnWord.setBackgroundResource(R.drawable.dr_style_select_off);
        } else if (witch == 2) {
            powerOnDefault.setBackgroundResource(R.drawable.dr_style_select_off);
            powerOnPicture.setBackgroundResource(R.drawable.dr_style_select_off);
            powerOnWord.setBackgroundResource(R.drawable.dr_style_select_on);
        }
    }

    private void updatePowerOffView(int witch) {
        if (witch == 0) {
            powerOffDefault.setBackgroundResource(R.drawable.dr_style_select_on);
            powerOffPicture.setBackgroundResource(R.drawable.dr_style_select_off);
            powerOffWord.setBackgroundResource(R.drawable.dr_style_select_off);
        } else if (witch == 1) {
            powerOffDefault.setBackgroundResource(R.drawable.dr_style_select_off);
            powerOffPicture.setBackgroundResource(R.drawable.dr_style_select_on);
            powerOffWord.setBackgroundResource(R.drawable.dr_style_select_off);
        } else if (witch == 2) {
            powerOffDefault.setBackgroundResource(R.drawable.dr_style_select_off);
            powerOffPicture.setBackgroundResource(R.drawable.dr_style_select_off);
            powerOffWord.setBackgroundResource(R.drawable.dr_style_select_on);
        }
    }

    /**
     * Builds the text-entry dialog once. Its OK and cancel buttons reuse this activity as the
     * click listener, so processClick handles them.
     */
    private void initWordSettingsDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_personalization_word, null);
        view.findViewById(R.id.word_cancel).setOnClickListener(this);
        view.findViewById(R.id.word_ok).setOnClickListener(this);
        wordSettingEditText = (EditText) view.findViewById(R.id.word);
        wordSettingDialog = new Dialog(this, R.style.ActionSheetDialogStyle);
        wordSettingDialog.setContentView(view);
        Window dialogWindow = wordSettingDialog.getWindow();
        if (dialogWindow != null) {
            dialogWindow.setGravity(Gravity.CENTER);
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
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_reset_loading, null);
        TextView tip = (TextView) view.findViewById(R.id.tip);
        tip.setText(R.string.personalization_tip);
        mLoadingView = (ImageView) view.findViewById(R.id.img);
        mLoadingDialog = new Dialog(this, R.style.ActionSheetDialogStyle);
        mLoadingDialog.setContentView(view);
        Window dialogWindow = mLoadingDialog.getWindow();
        if (dialogWindow != null) {
            dialogWindow.setGravity(Gravity.CENTER);
        }
    }

    /**
     * Starts the spinner animation before showing the dialog; hideTransmissionDialog clears it
     * again so it does not keep running while hidden.
     */
    private void showTransmissionDialog() {
        if (mLoadingDialog != null) {
            if (mLoadingView != null) {
                mLoadingView.startAnimation(AnimationUtils.loadAnimation(this, R.anim.loading_animation));
            }
            mLoadingDialog.show();
        }
    }

    private void hideTransmissionDialog() {
        if (mLoadingDialog != null) {
            if (mLoadingView != null) {
                mLoadingView.clearAnimation();
            }
            mLoadingDialog.dismiss();
        }
    }

    /**
     * Reuses the loading layout with a failure image and message. mHandler closes this dialog
     * automatically after a delay.
     */
    private void initTransmissionFailureDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_reset_loading, null);
        TextView tip = (TextView) view.findViewById(R.id.tip);
        tip.setText(R.string.personalization_failure);
        ImageView failure = (ImageView) view.findViewById(R.id.img);
        failure.setImageResource(R.drawable.device_img_failure);
        mFailureDialog = new Dialog(this, R.style.ActionSheetDialogStyle);
        mFailureDialog.setContentView(view);
        Window dialogWindow = mFailureDialog.getWindow();
        if (dialogWindow != null) {
            dialogWindow.setGravity(Gravity.CENTER);
        }
    }

    private void showTransmissionFailureDialog() {
        if (mFailureDialog != null) {
            mFailureDialog.show();
        }
    }

    private void hideTransmissionFailureDialog() {
        if (mFailureDialog != null) {
            mFailureDialog.dismiss();
        }
    }

    @Override
    public void initData() {
        String deviceName = AppConfig.getDeviceName();
        Log.i(TAG, "initData.. deviceName: " + deviceName);
        // Names starting with "C80" use a 96x64 picture; every other device keeps the default
        // 80x160.
        if (deviceName.startsWith("C80")) {
            mDeviceWidth = 96;
            mDeviceHeight = 64;
        }
    }

    @Override
    public void initListener() {
        titleBar.setOnTitleBarClickListener(new TitleBar.SimpleTitleBarClickListener() {
            @Override
            public void onLeftImageClick() {
                finish();
            }

            @Override
            public void onRightTextClick() {
                finish();
            }
        });
    }

    @Override
    protected void processClick(View view) {
        switch (view.getId()) {
            case R.id.clock_default:
                updateClockView(0);
                // 255 with target 1 asks the device to delete the clock resource. The power-on and
                // power-off defaults below send the same value with targets 2 and 3.
                startDeleteResource(255, 1);
                break;
            case R.id.clock_word:
                mPowerStatus = 1;
                mResourceStatus = 2;
                updateClockView(2);
                showWordSettingsDialog();
                break;
            case R.id.clock_picture:
                mPowerStatus = 1;
                mResourceStatus = 1;
                updateClockView(1);
                startToImagePicker();
                break;
            case R.id.power_on_default:
                startDeleteResource(255, 2);
                updatePowerOnView(0);
                break;
            case R.id.power_on_word:
                mPowerStatus = 2;
                mResourceStatus = 2;
                updatePowerOnView(2);
                showWordSettingsDialog();
                break;
            case R.id.power_on_picture:
                mPowerStatus = 2;
                mResourceStatus = 1;
                updatePowerOnView(1);
                startToImagePicker();
                break;
            case R.id.power_off_default:
                startDeleteResource(255, 3);
                updatePowerOffView(0);
                break;
            case R.id.power_off_word:
                mPowerStatus = 3;
                mResourceStatus = 2;
                updatePowerOffView(2);
                showWordSettingsDialog();
                break;
            case R.id.power_off_picture:
                mPowerStatus = 3;
                mResourceStatus = 1;
                updatePowerOffView(1);
                startToImagePicker();
                break;
            case R.id.word_cancel:
                showToast(R.string.setting_cancel);
                hideWordSettingsDialog();
                break;
            case R.id.word_ok:
                if (wordSettingEditText != null) {
                    String text = wordSettingEditText.getText().toString().trim();
                    // Input is trimmed, so text made only of spaces counts as empty and nothing is
                    // sent.
                    if (text.length() > 0) {
                        string2ByteArray(text);
                        hideWordSettingsDialog();
                        showTransmissionDialog();
                    } else {
                        Toast.makeText(this, "请输入内容", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Sends the crop activity an output size and an aspect ratio both equal to the device size, so
     * a cropped image normally already matches and needs no rescale.
     */
    private void startToImagePicker() {
        mGetPhoto = true;
        Bundle bundle = new Bundle();
        bundle.putInt("outputX", mDeviceWidth);
        bundle.putInt("outputY", mDeviceHeight);
        bundle.putInt("aspectX", mDeviceWidth);
        bundle.putInt("aspectY", mDeviceHeight);
        Intent intent = new Intent("android.intent.action.ImageCrop");
        intent.putExtra("bundle", bundle);
        startActivityForResult(intent, 111);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The request code is not checked. A null result, for example when the picker is
        // cancelled, shows the failure dialog and queues message 0 to hide it after 2.5 seconds. A
        // result without a "data" bitmap shows nothing.
        if (data != null) {
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                Bitmap bitmap = bundle.getParcelable("data");
                if (bitmap != null) {
                    getRgb565ByteArray(bitmap);
                    showTransmissionDialog();
                }
            }
        } else {
            showTransmissionFailureDialog();
            mHandler.sendEmptyMessageDelayed(0, 2500);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Turns the bitmap into the picture payload: a 6-byte header followed by 2 bytes per pixel.
     * For an 80x160 image, getByteCount is 80*160*4 = 51200, so the payload is 51200/2 + 6 = 25606
     * bytes. The pixel loop assumes 4 bytes per pixel.
     */
    private void getRgb565ByteArray(Bitmap bitmap) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        Log.i(TAG, "图片大小 -> width: " + w + ", height: " + h);
        // Rescales only when the size differs from the device size, so the header size and the
        // pixel count agree.
        if (w != mDeviceWidth || h != mDeviceHeight) {
            bitmap = scaleBitmap(bitmap, mDeviceWidth, mDeviceHeight);
        }
        if (bitmap == null) {
            Log.i(TAG, "图片为null...");
        } else {
            ByteBuffer buf = ByteBuffer.allocate(bitmap.getByteCount());
            bitmap.copyPixelsToBuffer(buf);
            byte[] bytes = buf.array();
            int pixelDepth = 1;
            // 6-byte header (format, reserved, width, height) followed by 2 bytes per pixel
            byte[] arrays = new byte[bytes.length / 2 + 6];
            arrays[0] = (byte) pixelDepth;
            arrays[1] = (byte) 0x00;
            byte[] wByte = DataTransferUtils.shortToBytes((short) mDeviceWidth);
            arrays[2] = wByte[0];
            arrays[3] = wByte[1];
            byte[] hByte = DataTransferUtils.shortToBytes((short) mDeviceHeight);
            arrays[4] = hByte[0];
            arrays[5] = hByte[1];
            int index = 6;
            int red, green, blue, rgb, rgbHeight, rgbLow;
            // pack each 4-byte RGBA pixel into little-endian RGB565
            for (int i = 0, length = bytes.length; i < length; i += 4) {
                red = bytes[i] & 0xFF;
                green = bytes[i + 1] & 0xFF;
                blue = bytes[i + 2] & 0xFF;
                // Worked example: red 255, green 128, blue 0 become 31, 32 and 0. Then rgb =
                // 31<<11 | 32<<5 = 0xFC00, which is written as 0x00 followed by 0xFC.
                red = red >>> 3;
                green = green >>> 2;
                blue = blue >>> 3;
                rgb = (red << 11 | green << 5 | blue);
                rgbLow = (rgb) & 0xFF;
                rgbHeight = (rgb >> 8) & 0xFF;
                arrays[index++] = (byte) rgbLow;
                arrays[index++] = (byte) rgbHeight;
            }
            // printLog is used because the hex dump of a full picture is far longer than one
            // logcat line.
            printLog("arrays: " + DataTransferUtils.getHexString(arrays));
            startTransmission(arrays, 1, mPowerStatus);
        }
    }

    /**
     * Scales each axis on its own, so the aspect ratio may change. For example, 100x200 scaled to
     * 80x160 uses 0.8 on both axes, while 100x100 uses 0.8 and 1.6. Returns null only for a null
     * source.
     */
    private Bitmap scaleBitmap(Bitmap srcBitmap, int newWidth, int newHeight) {
        Bitmap resizeBmp = null;
        if (srcBitmap != null) {
            int w = srcBitmap.getWidth();
            int h = srcBitmap.getHeight();
            float wScale = ((float) newWidth) / w;
            float hScale = ((float) newHeight) / h;
            Matrix matrix = new Matrix();
            matrix.postScale(wScale, hScale);
            resizeBmp = Bitmap.createBitmap(srcBitmap, 0, 0, w, h, matrix, true);
            Log.i(TAG, "放大后图片大小-> width: " + resizeBmp.getWidth() + ", height: " + resizeBmp.getHeight());
        }
        return resizeBmp;
    }

    /**
     * Nothing is sent when data is empty or checkInputData rejects it. start registers psOpResult
     * before init, so the first result of init already has a listener.
     */
    private void startTransmission(byte[] data, int picturesOrWords, int powerOnOrOff) {
        if (data == null || data.length == 0) {
            Log.i(TAG, "data is null , return");
            return;
        }
        if (psHandle.checkInputData(data)) {
            psHandle.start(psOpResult);
            psHandle.init(picturesOrWords, powerOnOrOff);
        }
    }

    /**
     * Text payload: two bytes taken from intToBytes(2), two bytes from intToBytes(length), then
     * the string bytes in the platform default charset. For example, "hello" gives 5 bytes and a
     * 9-byte array.
     */
    private void string2ByteArray(String str) {
        byte[] bytes = str.getBytes();
        byte[] arrays = new byte[bytes.length + 4];
        System.arraycopy(DataTransferUtils.intToBytes(2), 0, arrays, 0, 2);
        System.arraycopy(DataTransferUtils.intToBytes(bytes.length), 0, arrays, 2, 2);
        System.arraycopy(bytes, 0, arrays, 4, bytes.length);
        startTransmission(arrays, 2, mPowerStatus);
    }

    /**
     * Sends a two-byte delete command, the resource value followed by the target (1 clock, 2
     * power-on, 3 power-off). It uses the same psOpResult chain, which closes the dialog opened
     * here.
     */
    private void startDeleteResource(int resourceStatus, int powerStatus) {
        showTransmissionDialog();
        byte[] arrays = new byte[2];
        arrays[0] = (byte) resourceStatus;
        arrays[1] = (byte) powerStatus;
        psHandle.start(psOpResult);
        psHandle.delete(arrays);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.i(TAG, "onResume.. mGetPhoto: " + mGetPhoto);
        // Without a connection the screen closes at once, before any cache read or request.
        if (!BleOperateManager.getInstance(this).isConnected()) {
            showToast(R.string.request_connect);
            finish();
            return;
        }
        if (mGetPhoto) {
            mGetPhoto = false;
        } else {
            // Keys 23, 24 and 25 hold the cached clock, power-on and power-off choices. The device
            // is asked only when all three are missing; otherwise each non-null value is applied
            // on its own, and a missing one leaves its row as it was.
            Object clock = DeviceCache.getInstanse().get(23);
            Object powerOn = DeviceCache.getInstanse().get(24);
            Object powerOff = DeviceCache.getInstanse().get(25);
            if (clock == null && powerOn == null && powerOff == null) {
                OdmHandle.getInstance(this).executeReqCmd(ReadPersonalizationSettingReq.getReadInstance(), mOdmOpResponse);
                showMyDialog();
            } else {
                if (clock != null) {
                    updateClockView((int) clock);
                }
                if (powerOn != null) {
                    updatePowerOnView((int) powerOn);
                }
                if (powerOff != null) {
                    updatePowerOffView((int) powerOff);
                }
            }
        }
    }

    /**
     * Logs msg in chunks of at most 4000 characters. For example, 9000 characters are logged as
     * 0–4000, 4000–8000 and 8000–9000. An empty string logs nothing.
     */
    private void printLog(String msg) {
        int maxLength = 4000;
        String sub;
        int msgLength = msg.length();
        for (int i = 0; i < msgLength; i += maxLength) {
            if (msgLength <= maxLength) {
                sub = msg;
            } else {
                sub = msg.substring(i, i + maxLength > msgLength ? msgLength : i + maxLength);
            }
            Log.i("jxr", sub);
        }
    }

    @Override
    public void onDisconnectBle() {
        showToast(R.string.ble_connect_timeout);
        finish();
    }

    /**
     * Main-thread handler whose only job is to close the failure dialog when message 0 arrives. It
     * returns false, so the message is not marked as handled.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            if (message.what == 0) {
                hideTransmissionFailureDialog();
            }
            return false;
        }
    });

}
