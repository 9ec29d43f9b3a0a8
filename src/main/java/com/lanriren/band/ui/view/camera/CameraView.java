package com.lanriren.band.ui.view.camera;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;
import java.util.List;

/**
 * Camera preview on a SurfaceView. The camera opens when the surface is created and is released
 * when it goes away. The flash mode is kept here and applied to every camera opened, where that
 * camera supports it.
 */
public class CameraView extends SurfaceView implements SurfaceHolder.Callback {

    private static final String TAG = "CameraView";

    public enum FlashMode {
        ON(Camera.Parameters.FLASH_MODE_ON),
        OFF(Camera.Parameters.FLASH_MODE_OFF),
        AUTO(Camera.Parameters.FLASH_MODE_AUTO);

        private final String mValue;

        FlashMode(String value) {
            mValue = value;
        }
    }

    private Camera mCamera;
    private int mFacing = Camera.CameraInfo.CAMERA_FACING_BACK;
    private FlashMode mFlashMode = FlashMode.AUTO;

    public CameraView(Context context) {
        this(context, null);
    }

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        openCamera();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        releaseCamera();
    }

    /**
     * Does nothing until the camera is open. The preview stops after the picture; the picture
     * callback restarts it.
     */
    public void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback jpeg) {
        if (mCamera != null) {
            mCamera.takePicture(shutter, null, jpeg);
        }
    }

    /**
     * Moves between the back and the front camera. With a single camera nothing changes.
     */
    public void switchCamera() {
        if (Camera.getNumberOfCameras() < 2) {
            return;
        }
        mFacing = mFacing == Camera.CameraInfo.CAMERA_FACING_BACK
                ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
        releaseCamera();
        openCamera();
    }

    public void setFlashMode(FlashMode flashMode) {
        mFlashMode = flashMode;
        applyFlashMode();
    }

    private void openCamera() {
        try {
            mCamera = Camera.open(findCameraId());
            mCamera.setDisplayOrientation(90);
            mCamera.setPreviewDisplay(getHolder());
            applyFlashMode();
            mCamera.startPreview();
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "openCamera failed: " + e.getMessage());
            releaseCamera();
        }
    }

    private int findCameraId() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == mFacing) {
                return i;
            }
        }
        return 0;
    }

    private void applyFlashMode() {
        if (mCamera == null) {
            return;
        }
        Camera.Parameters parameters = mCamera.getParameters();
        // A front camera usually has no flash and lists no modes.
        List<String> modes = parameters.getSupportedFlashModes();
        if (modes != null && modes.contains(mFlashMode.mValue)) {
            parameters.setFlashMode(mFlashMode.mValue);
            mCamera.setParameters(parameters);
        }
    }

    private void releaseCamera() {
        if (mCamera != null) {
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }
}
