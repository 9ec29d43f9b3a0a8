/*
 * Runs a full-screen camera that takes photos from its own shutter button, from the hardware
 * camera key, or from a type 2 notification the band delivers through OdmHandle. initData
 * registers that listener, sends CameraReq 0x04, then starts a timer that sends CameraReq 0x05
 * every second. onDestroy cancels the timer, removes the listener and sends CameraReq 0x06. All
 * three shutter paths share the isPicturing flag, which blocks a new capture until
 * MyPictureCallback has saved the image and restarted the preview.
 */
package com.lanriren.hero.ui.activity;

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

import com.lanriren.bandapi.IOdmOpResponse;
import com.lanriren.bandapi.OdmHandle;
import com.lanriren.bandapi.req.CameraReq;
import com.lanriren.bandapi.rsp.CameraNotifyRsp;
import com.lanriren.bandapi.rsp.SimpleStatusRsp;
import com.lanriren.hero.R;
import com.lanriren.hero.ui.activity.base.HomeBaseActivity;
import com.lanriren.hero.ui.view.Rotate3dAnimation;
import com.lanriren.hero.ui.view.camera.CameraView;
import com.lanriren.hero.ui.view.camera.TakePictureListener;
import com.lanriren.hero.utils.CommonUtils;
import com.socks.library.KLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class CameraActivity extends HomeBaseActivity implements
        TakePictureListener {

    private CameraView mCameraView;
    private ImageView mCameraClick, mFlashMode, mBack, mSwitchCamera;

    private LinearLayout ll_setting_flashMode;
    private TextView tv_flashMode_anto, tv_flashMode_on, tv_flashMode_off;
    /**
     * True while the flash-mode menu is visible. Every branch that shows or hides the menu updates
     * it, so the flash button toggles correctly.
     */
    private boolean is_show = false;

    /**
     * Obtained in initData and used again in onDestroy to remove the listener and send the exit
     * request.
     */
    private OdmHandle odmHandle;
    /**
     * Created once by synCameraState and null until then, which onDestroy checks before
     * cancelling.
     */
    private Timer timer;


    /**
     * Set before each takePicture call and cleared only in onPictureTaken, so taps, key presses or
     * band notifications that arrive during a capture are dropped.
     */
    boolean isPicturing = false;

    @Override
    public void initUI() {
        mPageName = CameraActivity.this.getClass()
                .getSimpleName();
        Window window = getWindow();
        // requestWindowFeature must come before setContentView; Android rejects the request once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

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
        try {
            // A failure setting the initial flash mode is only logged, so the listener
            // registration and band requests below still run.
            mCameraView.setFlashMode(CameraView.FlashMode.AUTO);
        } catch (Exception e) {
            KLog.e(e.getMessage());
        }
        ll_setting_flashMode.setVisibility(View.GONE);

        //打开OdmHandle
        odmHandle = OdmHandle.getInstance(this);

        //监听Camera事件
        odmHandle.addNotifyListener(2, cameraNotifyRspIOdmOpResponse);


        // synCameraState is called right after this request is sent, without waiting for its
        // response.
        odmHandle.executeReqCmd(new CameraReq((byte) 0x04), new IOdmOpResponse<SimpleStatusRsp>() {
            @Override
            public void onDataResponse(SimpleStatusRsp resultEntity) {
                if (resultEntity.getStatus() == 0) {
                    //进入Camera
                }
            }

            @Override
            public void onActionResult(int result) {

            }
        });
        synCameraState();
    }

    private IOdmOpResponse<CameraNotifyRsp> cameraNotifyRspIOdmOpResponse = new IOdmOpResponse<CameraNotifyRsp>() {
        @Override
        public void onDataResponse(CameraNotifyRsp resultEntity) {
            // Notifications with a non-zero status are ignored. With status 0, action 2 triggers
            // the same guarded capture as the shutter button, action 3 closes the screen, and any
            // other action does nothing.
            if (resultEntity.getStatus() == 0) {
                Log.i("CameraActivity", "onDataResponse: getAction=" + resultEntity.getAction());
                switch (resultEntity.getAction()) {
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
    protected void processClick(View v) {
        // Every click is dropped while CommonUtils.isFastDoubleClick reports a rapid repeat,
        // including taps on back and on the flash menu.
        if (!CommonUtils.isFastDoubleClick()) {
            switch (v.getId()) {
                case R.id.cameraView:
                    // Tapping the preview only closes an open flash menu; it never opens it.
                    if (is_show) {
                        is_show = false;
                        ll_setting_flashMode.setVisibility(View.GONE);
                    }
                    break;
                case R.id.iv_flashMode:
                    if (is_show) {
                        is_show = false;
                        ll_setting_flashMode.setVisibility(View.GONE);
                    } else {
                        is_show = true;
                        ll_setting_flashMode.setVisibility(View.VISIBLE);
                    }
                    break;
                case R.id.iv_switchCamera:
                    // Flash is forced off before the cameras are switched, and the view rotates
                    // while switchCamera runs.
                    mCameraView.setFlashMode(CameraView.FlashMode.OFF);
                    setAnaim();
                    mCameraView.switchCamera();
                    break;
                case R.id.iv_cameraView_click:
                    if (!isPicturing) {
                        isPicturing = true;
                        // The button is made unclickable as well as flagged, and onPictureTaken
                        // undoes both together.
                        mCameraClick.setClickable(false);
                        mCameraView.takePicture(new MyShutterCallback(), new MyPictureCallback());
                    }
                    break;
                case R.id.iv_back:
                    finish();
                    break;
                case R.id.tv_flashMode_anto:
                    is_show = false;
                    // Each flash option sets the matching icon, closes the menu, clears is_show
                    // and applies the mode to the camera view.
                    mFlashMode.setImageResource(R.drawable.camera_ic_anto);
                    ll_setting_flashMode.setVisibility(View.GONE);
                    mCameraView.setFlashMode(CameraView.FlashMode.AUTO);
                    break;
                case R.id.tv_flashMode_on:
                    is_show = false;
                    mFlashMode.setImageResource(R.drawable.camera_ic_on);
                    ll_setting_flashMode.setVisibility(View.GONE);
                    mCameraView.setFlashMode(CameraView.FlashMode.ON);
                    break;
                case R.id.tv_flashMode_off:
                    is_show = false;
                    mFlashMode.setImageResource(R.drawable.camera_ic_off);
                    ll_setting_flashMode.setVisibility(View.GONE);
                    mCameraView.setFlashMode(CameraView.FlashMode.OFF);
                    break;
                default:
                    break;
            }
        }

    }


    /**
     * 启动照相
     */
    public void onStartTakingPicture() {
        // This uses the same guard as the shutter button, so a band notification that arrives
        // mid-capture is ignored.
        if (!isPicturing) {
            isPicturing = true;
            mCameraClick.setClickable(false);
            mCameraView.takePicture(new MyShutterCallback(),
                    new MyPictureCallback());
        }
    }

    /**
     * 结束Camera
     */
    public void onFinishCamera() {
        finish();
    }


    private final class MyShutterCallback implements Camera.ShutterCallback {

        @Override
        public void onShutter() {

        }
    }

    private class MyPictureCallback implements Camera.PictureCallback {

        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            try {
                Bundle bundle = new Bundle();
                bundle.putByteArray("bytes", data);
                // Saving has its own catch, so a failed write still re-enables the button,
                // restarts the preview and clears isPicturing.
                try {
                    saveToSDCard(data); // 保存图片到sd卡中
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mCameraClick.setClickable(true);
                // The preview is restarted here because the camera does not resume preview by
                // itself after takePicture.
                camera.startPreview();
                isPicturing = false;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    public void saveToSDCard(byte[] data) throws IOException {
        File DefaultDir = new File(Environment.getExternalStorageDirectory(),
                "/DCIM/Camera");
        File appDir = new File(Environment.getExternalStorageDirectory(), "Band");

        // The system camera folder is used when it exists. Otherwise the Band folder is used and
        // created with mkdir, which makes only that one directory level.
        if (DefaultDir.exists()) {
            appDir = DefaultDir;
        }

        if (!appDir.exists()) {
            appDir.mkdir();
        }

        // Names come from the current time in milliseconds, so a capture at 1234567 ms is saved as
        // 1234567.jpg.
        String fileName = System.currentTimeMillis() + ".jpg";
        File file = new File(appDir, fileName);
        FileOutputStream outputStream = new FileOutputStream(file);
        try {
            outputStream.write(data);
        } finally {
            outputStream.close();
        }

        // 通知图库更新
        MediaStore.Images.Media.insertImage(getContentResolver(),
                file.getAbsolutePath(), fileName, null);

        // The scan broadcast for the saved file's Uri follows the media store insert, so the file
        // itself is indexed too.
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri uri = Uri.fromFile(file);
        intent.setData(uri);
        sendBroadcast(intent);

    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_CAMERA:
                // Only the first key-down event counts, so holding the camera key gives one
                // capture rather than one per repeat.
                if (mCameraView != null && event.getRepeatCount() == 0) {
                    if (!isPicturing) {
                        isPicturing = true;
                        mCameraClick.setClickable(false);
                        mCameraView.takePicture(new MyShutterCallback(),
                                new MyPictureCallback());
                    }
                }
                break;

            default:
                break;
        }

        // The key is always passed on to the superclass, so its default handling still runs after
        // a capture starts.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onAnimtionEnd(Bitmap bm, boolean isVideo) {

    }

    @Override
    public void onTakePictureEnd(Bitmap mbitmap) {

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Finishing in onStop means leaving the screen ends it, which leads to onDestroy and its
        // cleanup of the timer, the listener and the band.
        finish();
    }


    public void setAnaim() {
        // The pivot is the view's centre; a 1080x1920 view rotates about (540, 960).
        float centerX = mCameraView.getWidth() / 2f;
        float centerY = mCameraView.getHeight() / 2f;

        Rotate3dAnimation rotation = new Rotate3dAnimation(360, 270, centerX,
                centerY, 310.0f, true);
        // The rotation lasts 500 ms and speeds up over that time through AccelerateInterpolator.
        rotation.setDuration(500);
        rotation.setInterpolator(new AccelerateInterpolator());

        mCameraView.startAnimation(rotation);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The timer is null if synCameraState never ran. Cancelling it stops the once-per-second
        // requests before the exit request is sent.
        if (timer != null) {
            timer.cancel();
        }
        //移除拍照的监听
        odmHandle.removeNotifyListener(2, cameraNotifyRspIOdmOpResponse);
        //告诉手环，退出Camera场景
        odmHandle.executeReqCmd(new CameraReq((byte) 0x06), null);
    }

    private void synCameraState() {
        // The null check keeps repeat calls from starting a second timer.
        if (timer == null) {
            timer = new Timer();
            // The first run is immediate (delay 0) and then repeats every 1000 ms on the Timer's
            // own background thread, not the UI thread.
            timer.scheduleAtFixedRate(new TimerTask() {

                @Override
                public void run() {
                    odmHandle.executeReqCmd(new CameraReq((byte) 0x05), null);
                }
            }, 0, 1000);
        }
    }
}
