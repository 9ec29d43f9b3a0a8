/*
 * Runs a full-screen camera that can be triggered from the phone or from a device reached through
 * OdmHandle. A picture can be started by the shutter button, the hardware camera key, or a type-2
 * notification with action 2. Each of these paths checks and sets isPicturing and disables the
 * shutter button, and MyPictureCallback saves the JPEG, restarts the preview and clears the flag.
 * initData registers cameraNotifyResponse, sends CameraReq 4, and starts a timer that sends
 * CameraReq 5 every second. onDestroy cancels the timer, removes the listener and sends CameraReq
 * 6, and because onStop always calls finish, that cleanup follows whenever the screen leaves the
 * foreground.
 */
package com.lanriren.band.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanriren.band.R;
import com.lanriren.band.ui.activity.base.HomeBaseActivity;
import com.lanriren.band.ui.view.Rotate3dAnimation;
import com.lanriren.band.ui.view.camera.CameraView;
import com.lanriren.band.ui.view.camera.TakePictureListener;
import com.lanriren.band.utils.CommonUtils;
import com.lanriren.bandapi.IOdmOpResponse;
import com.lanriren.bandapi.OdmHandle;
import com.lanriren.bandapi.req.CameraReq;
import com.lanriren.bandapi.rsp.CameraNotifyRsp;
import com.lanriren.bandapi.rsp.SimpleStatusRsp;
import com.socks.library.KLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class CameraActivity extends HomeBaseActivity implements TakePictureListener {

    private CameraView mCameraView;
    private ImageView mCameraClick;
    private ImageView mFlashMode;
    private ImageView mBack;
    private ImageView mSwitchCamera;
    private LinearLayout ll_setting_flashMode;
    private TextView tv_flashMode_anto;
    private TextView tv_flashMode_on;
    private TextView tv_flashMode_off;
    /**
     * Tracks whether the flash-mode picker is open; every branch that shows or hides
     * ll_setting_flashMode also updates this flag so the two stay in step.
     */
    private boolean is_show = false;
    private OdmHandle odmHandle;
    /**
     * Created lazily by synCameraState and cancelled in onDestroy; it stays null until initData
     * runs.
     */
    private Timer timer;

    @Override
    public void initUI() {
        mPageName = getClass().getSimpleName();
        // 全屏显示Activity
        Window window = getWindow();
        // requestWindowFeature must come before setContentView, because Android rejects feature
        // requests once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_camera);
        mCameraView = (CameraView) findViewById(R.id.cameraView);
        mCameraClick = (ImageView) findViewById(R.id.iv_cameraView_click);
        mFlashMode = (ImageView) findViewById(R.id.iv_flashMode);
        mBack = (ImageView) findViewById(R.id.iv_back);
        mSwitchCamera = (ImageView) findViewById(R.id.iv_switchCamera);
        ll_setting_flashMode = (LinearLayout) findViewById(R.id.ll_setting_flashMode);
        tv_flashMode_anto = (TextView) findViewById(R.id.tv_flashMode_anto);
        tv_flashMode_on = (TextView) findViewById(R.id.tv_flashMode_on);
        tv_flashMode_off = (TextView) findViewById(R.id.tv_flashMode_off);
    }

    @Override
    public void initListener() {
        mCameraClick.setOnClickListener(this);
        mBack.setOnClickListener(this);
        mFlashMode.setOnClickListener(this);
        mSwitchCamera.setOnClickListener(this);
        mCameraView.setOnClickListener(this);
        tv_flashMode_anto.setOnClickListener(this);
        tv_flashMode_on.setOnClickListener(this);
        tv_flashMode_off.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // A failure to set the initial flash mode is only logged, so the screen still opens.
        try {
            mCameraView.setFlashMode(CameraView.FlashMode.AUTO);
        } catch (Exception e) {
            KLog.e(e.getMessage());
        }
        ll_setting_flashMode.setVisibility(View.GONE);
        odmHandle = OdmHandle.getInstance(this);
        // onDestroy removes this same field instance under the same notify type 2.
        odmHandle.addNotifyListener(2, cameraNotifyResponse);
        odmHandle.executeReqCmd(new CameraReq((byte) 4), new IOdmOpResponse<SimpleStatusRsp>() {
            @Override
            public void onDataResponse(final SimpleStatusRsp rsp) {
                rsp.getStatus();
            }

            @Override
            public void onActionResult(int result) {

            }
        });
        // 同步摄像头状态
        synCameraState();
    }

    @Override
    protected void processClick(View v) {
        // Clicks that CommonUtils.isFastDoubleClick judges too close to the previous one are
        // dropped before any branch runs.
        if (CommonUtils.isFastDoubleClick()) {
            return;
        }
        int id = v.getId();
        if (id == R.id.iv_cameraView_click) {
            // The guard prevents a second takePicture while one is still pending, because
            // isPicturing is cleared only in MyPictureCallback.
            if (!isPicturing) {
                isPicturing = true;
                mCameraClick.setClickable(false);
                mCameraView.takePicture(new MyShutterCallback(), new MyPictureCallback());
            }
        } else if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.iv_switchCamera) {
            // Flash is set to OFF and the flip animation starts before the camera is switched.
            mCameraView.setFlashMode(CameraView.FlashMode.OFF);
            setAnim();
            mCameraView.switchCamera();
        } else if (id == R.id.iv_flashMode) {
            // The flash icon toggles the picker open or closed.
            if (is_show) {
                is_show = false;
                ll_setting_flashMode.setVisibility(View.GONE);
            } else {
                is_show = true;
                ll_setting_flashMode.setVisibility(View.VISIBLE);
            }
        } else if (id == R.id.cameraView) {
            // A tap on the preview closes an open picker without changing the flash mode.
            if (is_show) {
                is_show = false;
                ll_setting_flashMode.setVisibility(View.GONE);
            }
        } else if (id == R.id.tv_flashMode_anto) {
            is_show = false;
            mFlashMode.setImageResource(R.drawable.camera_ic_anto);
            ll_setting_flashMode.setVisibility(View.GONE);
            mCameraView.setFlashMode(CameraView.FlashMode.AUTO);
        } else if (id == R.id.tv_flashMode_on) {
            is_show = false;
            mFlashMode.setImageResource(R.drawable.camera_ic_on);
            ll_setting_flashMode.setVisibility(View.GONE);
            mCameraView.setFlashMode(CameraView.FlashMode.ON);
        } else if (id == R.id.tv_flashMode_off) {
            is_show = false;
            mFlashMode.setImageResource(R.drawable.camera_ic_off);
            ll_setting_flashMode.setVisibility(View.GONE);
            mCameraView.setFlashMode(CameraView.FlashMode.OFF);
        }
    }

    /**
     * Shared by the button, key and notification paths; it is set before takePicture and reset in
     * MyPictureCallback, so these paths never run more than one capture at a time.
     */
    boolean isPicturing = false;

    /**
     * Reached from a device notification with action 2 and uses the same guard as the shutter
     * button, so a remote trigger is ignored while a capture is still running.
     */
    public void onStartTakingPicture() {
        if (!isPicturing) {
            isPicturing = true;
            mCameraClick.setClickable(false);
            mCameraView.takePicture(new MyShutterCallback(), new MyPictureCallback());
        }
    }

    /**
     * Reached from a device notification with action 3.
     */
    public void onFinishCamera(){
        finish();
    }

    private class MyPictureCallback implements Camera.PictureCallback {
        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            try {
                Bundle bundle = new Bundle();
                bundle.putByteArray("bytes", data);
                saveToSDCard(data);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                mCameraClick.setClickable(true);
                // The camera preview stops after a picture is taken, so it must be restarted here
                // before the next capture.
                camera.startPreview();
                isPicturing = false;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private final class MyShutterCallback implements Camera.ShutterCallback {
        @Override
        public void onShutter() {
        }
    }

    public void saveToSDCard(byte[] data) throws IOException {
        File saveDir;
        // Saves into DCIM/Camera when that folder exists, and otherwise into a Band folder at the
        // storage root, which mkdir creates if it is missing.
        final File cameraDir = new File(Environment.getExternalStorageDirectory(), "/DCIM/Camera");
        File bandDir = new File(Environment.getExternalStorageDirectory(), "Band");
        saveDir = cameraDir.exists() ? cameraDir : bandDir;
        if (!saveDir.exists()) {
            saveDir.mkdir();// 建立文件夹
        }
        // The file name is the current time in milliseconds, for example 1234567890123.jpg.
        String postImageFileName = System.currentTimeMillis() + ".jpg";
        File file = new File(saveDir, postImageFileName);
        FileOutputStream outputStream = new FileOutputStream(file); // 文件输出流
        // The finally block closes the stream even if the write throws; the exception then reaches
        // onPictureTaken, which logs it.
        try {
            outputStream.write(data); // 写入sd卡中
        } finally {
            outputStream.close(); // 关闭输出流
        }
        // Registers the image with MediaStore and then broadcasts a media scan request for the
        // written file.
        MediaStore.Images.Media.insertImage(getContentResolver(), file.getAbsolutePath(), postImageFileName, null);
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        intent.setData(Uri.fromFile(file));
        sendBroadcast(intent);
    }

    /**
     * Only the first event of a camera-key press (repeat count 0) starts a capture, and only if
     * none is running, so holding the key does not fire repeatedly.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //拍照
        if ((keyCode == KeyEvent.KEYCODE_CAMERA) && mCameraView != null && event.getRepeatCount() == 0) {
            // 拍照过程中不能拍照
            if (!isPicturing) {
                isPicturing = true;
                mCameraClick.setClickable(false);
                mCameraView.takePicture(new MyShutterCallback(), new MyPictureCallback());
            }
        }
        // The event is always passed on to the superclass, even when it started a capture.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Finishing in onStop means the screen never survives going to the background, so
        // onDestroy's cleanup follows and returning requires a new launch.
        finish();
    }

    public void setAnim() {
        // The pivot is the view's centre; for example, a 1080x1920 preview rotates around (540,
        // 960).
        float centerX = mCameraView.getWidth() / 2.0f;
        float centerY = mCameraView.getHeight() / 2.0f;
        // 构建3D旋转动画对象，旋转角度为360到270度
        Rotate3dAnimation rotation = new Rotate3dAnimation(360, 270, centerX, centerY, 310.0f, true);
        // 设置动画持续时间   
        rotation.setDuration(500);
        // 设置动画的过渡模式   
        rotation.setInterpolator(new AccelerateInterpolator());
        // 开始动画
        mCameraView.startAnimation(rotation);
    }

    /**
     * Kept in a field so that onDestroy can remove the exact instance that initData registered.
     */
    private IOdmOpResponse<CameraNotifyRsp> cameraNotifyResponse = new IOdmOpResponse<CameraNotifyRsp>() {
        @Override
        public void onDataResponse(CameraNotifyRsp rsp) {
            // Only status 0 is acted on: action 2 starts a capture, action 3 closes the screen,
            // and any other action is only logged.
            final int status = rsp.getStatus();
            if (status == 0) {
                int action = rsp.getAction();
                Log.i("CameraActivity", "onDataResponse: getAction=" + action);
                switch (action) {
                    case 2:
                        onStartTakingPicture();
                        break;
                    case 3:
                        onFinishCamera();
                        break;
                }
            }
        }

        @Override
        public void onActionResult(int result) {

        }
    };

    @Override
    public void onTakePictureEnd(Bitmap bm) {

    }

    @Override
    public void onAnimtionEnd(Bitmap bitmap, boolean isFirst) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The timer is cancelled first so that the repeating CameraReq 5 stops before CameraReq 6
        // is sent.
        if (timer != null) {
            timer.cancel();
        }
        odmHandle.removeNotifyListener(2, cameraNotifyResponse);
        odmHandle.executeReqCmd(new CameraReq((byte) 6), null);
    }

    private void synCameraState() {
        // The null check stops a second call from starting another timer. TimerTask runs on the
        // Timer's own thread, first immediately and then every 1000 ms, so these requests are made
        // off the main thread.
        if (timer == null) {
            timer = new Timer();
            timer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    odmHandle.executeReqCmd(new CameraReq((byte) 5), null);
                }
            }, 0, 1000);
        }
    }
}
