/*
 * Drives the WeChat Sport binding screen by fetching a device id and QR ticket over HTTP, drawing
 * the ticket as a QR bitmap and handing all three to the activity, or reporting failure. The two
 * saveQrCode variants write an image under one fixed file name, either from a screen snapshot or
 * by drawing a given view, and both then call notifyGallery so the gallery picks it up.
 * verifyStoragePermissions only asks for storage access when write access is missing and does not
 * wait for the user's answer.
 */
package com.lanriren.band.mvp.presenter;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.View;

import com.lanriren.band.http.OkHttpUtils;
import com.lanriren.band.mvp.base.BasePresenter;
import com.lanriren.band.ui.activity.device.WeChatSportActivity;
import com.lanriren.band.utils.CommonUtils;
import com.lanriren.band.utils.ImageUtil;
import com.lanriren.band.utils.QrcodeUtils;
import com.lanriren.common.Constant;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

import java.io.IOException;

import org.json.JSONObject;

/**
 *  微信运动二维码绑定的主界面控制
 *
 */
public class WeChatSportPresenter implements BasePresenter {
    /**
     * Log tag used by every message from this presenter.
     */
    private static final String TAG = "Jxr35";

    /**
     * Bare file name shared by both save methods; notifyGallery prepends Constant.APP_SHARE to
     * build the full path.
     */
    private static final String QR_CODE_PATH = "wechat_sport_qr_code.jpg";
    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Serves as the callback target and also as the Context for resources, the content resolver,
     * broadcasts and permission checks.
     */
    private WeChatSportActivity mView;

    public WeChatSportPresenter(WeChatSportActivity view) {
        this.mView = view;
    }

    @Override
    public void start() {
        //获取微信运动二维码
        OkHttpUtils.getWeChatSportQrCode(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                Log.i(TAG, "获取微信运动二维码失败! e: " + e.getMessage());
                // Network failure reaches the view directly; no body is read.
                mView.onLoadQrCodeFailure();
            }

            @Override
            public void onResponse(Response response) throws IOException {
                // Declared outside the try so the finally block can close it.
                ResponseBody responseBody = null;
                try {
                    responseBody = response.body();
                    // A null body ends the callback with neither onLoadQrCodeSuccess nor
                    // onLoadQrCodeFailure being called.
                    if (responseBody != null) {
                        // The body can be read only once. A missing "wxdeviceid" or "qrticket" key
                        // throws, and the catch below reports it to the view as a load failure.
                        String result = responseBody.string();
                        Log.i(TAG, "获取微信运动二维码成功! body: " + result);
                        JSONObject jsonObject = new JSONObject(result);
                        String wxDeviceId = jsonObject.getString("wxdeviceid");
                        String qrTicket = jsonObject.getString("qrticket");
                        // The QR edge length is 180 dp, converted to pixels by CommonUtils.dp2px
                        // and truncated to an int.
                        Bitmap qrCode = QrcodeUtils.createQRImage(qrTicket, (int) CommonUtils.dp2px(mView.getResources(), 180.0F));
                        //获取到WxDeviceId、QrTicket、QrCode，回到主界面展示二维码
                        mView.onLoadQrCodeSuccess(wxDeviceId, qrTicket, qrCode);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any JSON, key or QR-generation error ends here as a load failure.
                    mView.onLoadQrCodeFailure();
                } finally {
                    if (responseBody != null) {
                        // Closing in finally releases the body even when parsing throws.
                        responseBody.close();
                    }
                }
            }
        });
    }

    /**
     *  保存二维码到本地Gallery图库
     */
    public boolean saveQrCode() {
        // Success is judged only by whether a non-null bitmap came back.
        Bitmap snapShotWithoutStatusBar = ImageUtil.snapShotWithoutStatusBar(mView, QR_CODE_PATH);
        // The gallery is notified whether or not the snapshot succeeded.
        notifyGallery();
        Log.i(TAG, "saveQrCode.. bitmap: " + snapShotWithoutStatusBar);
        return snapShotWithoutStatusBar != null;
    }

    /**
     *  保存二维码到本地Gallery图库
     */
    public boolean saveQrCode(View view) {
        // The bitmap takes the view's current laid-out size; a view with zero width or height
        // makes createBitmap throw before the try, so that exception reaches the caller.
        Bitmap bmp = Bitmap.createBitmap( view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        view.draw(canvas);
        boolean saveSuccess = false;
        try {
            Log.i(TAG, "saveQrCode.. bitmap: " + bmp);
            // The result of this save, not the bitmap, decides the return value.
            saveSuccess = ImageUtil.saveMyBitmap(bmp, QR_CODE_PATH);
            notifyGallery();
            Log.i(TAG, "saveQrCode.. success: " + saveSuccess);
        } catch (Exception e) {
            e.printStackTrace();
            // The finally block still recycles the bitmap on this early return.
            return false;
        } finally {
            // The bitmap is freed on every path once saving has finished.
            bmp.recycle();
        }
        return saveSuccess;
    }

    /**
     *  通知图库更新
     */
    private void notifyGallery() {
        try {
            // The full path is APP_SHARE joined directly to the file name, with no separator
            // added.
            String absolutePath = Constant.APP_SHARE + QR_CODE_PATH;
            // Inserts the file into MediaStore with the file name as title, then broadcasts a
            // media-scan request for the same path.
            MediaStore.Images.Media.insertImage(mView.getContentResolver(), absolutePath, QR_CODE_PATH, "wechat sport");
            // 通知图库更新
            mView.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE
                    , Uri.parse("file://" + absolutePath)));
        } catch (Exception e) {
            // A failure in either gallery step is only logged and never affects the save result.
            e.printStackTrace();
        }
    }

    /**
     * 验证是否有SD卡存储权限
     */
    public void verifyStoragePermissions() {
        // Check if we have write permission
        try {
            int permission = ActivityCompat.checkSelfPermission(mView, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            Log.i(TAG, "verifyStoragePermissions.. permission: " + permission);
            // Request code 1 identifies this request in the activity's permission-result callback;
            // read and write are requested together.
            if (permission != PackageManager.PERMISSION_GRANTED) {
                // We don't have permission so prompt the user
                ActivityCompat.requestPermissions(mView, PERMISSIONS_STORAGE, 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
