// Stand-in for jxr202 image_crop ImageCropActivity: lets the user pick a picture, centre-crops it to the aspect and size in the "bundle" extra and returns the saved file in "crop_image_path".
package com.jxr202.image_crop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ImageCropActivity extends Activity {
    private static final String TAG = "ImageCrop";
    private static final int REQUEST_PICK = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
            pick.setType("image/*");
            startActivityForResult(pick, REQUEST_PICK);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String path = null;
        if (requestCode == REQUEST_PICK && resultCode == RESULT_OK && data != null && data.getData() != null) {
            try (InputStream in = getContentResolver().openInputStream(data.getData())) {
                Bitmap picture = BitmapFactory.decodeStream(in);
                if (picture != null) {
                    path = save(crop(picture, getIntent().getBundleExtra("bundle")));
                }
            } catch (IOException | SecurityException e) {
                Log.e(TAG, "cannot crop the picked picture", e);
            }
        }
        if (path != null) {
            setResult(RESULT_OK, new Intent().putExtra("crop_image_path", path));
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    /** The largest centred part with the aspect aspectX:aspectY, scaled to outputX x outputY. */
    private static Bitmap crop(Bitmap picture, Bundle options) {
        int outputX = options == null ? 0 : options.getInt("outputX");
        int outputY = options == null ? 0 : options.getInt("outputY");
        int aspectX = options == null ? 0 : options.getInt("aspectX", outputX);
        int aspectY = options == null ? 0 : options.getInt("aspectY", outputY);
        int width = picture.getWidth();
        int height = picture.getHeight();
        if (aspectX > 0 && aspectY > 0) {
            if ((long) width * aspectY > (long) height * aspectX) {
                width = Math.max(1, (int) ((long) height * aspectX / aspectY));
            } else {
                height = Math.max(1, (int) ((long) width * aspectY / aspectX));
            }
        }
        Bitmap cropped = Bitmap.createBitmap(picture, (picture.getWidth() - width) / 2,
                (picture.getHeight() - height) / 2, width, height);
        if (outputX > 0 && outputY > 0) {
            return Bitmap.createScaledBitmap(cropped, outputX, outputY, true);
        }
        return cropped;
    }

    private String save(Bitmap bitmap) throws IOException {
        File file = new File(getCacheDir(), "crop_" + System.currentTimeMillis() + ".png");
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }
}
