// Stand-in for libzxing's CaptureActivity: with no camera to scan through, reads the QR or bar code in a picked picture (ZXing) and returns its text in "result".
package com.xys.libzxing.zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import java.io.IOException;
import java.io.InputStream;

public class CaptureActivity extends Activity {
    private static final String TAG = "CaptureActivity";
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
        String text = null;
        if (requestCode == REQUEST_PICK && resultCode == RESULT_OK && data != null && data.getData() != null) {
            try (InputStream in = getContentResolver().openInputStream(data.getData())) {
                Bitmap picture = BitmapFactory.decodeStream(in);
                if (picture != null) {
                    text = decode(picture);
                }
            } catch (IOException | SecurityException e) {
                Log.e(TAG, "cannot read the picked picture", e);
            }
            if (text == null) {
                Toast.makeText(this, "No code found", Toast.LENGTH_SHORT).show();
            }
        }
        if (text != null) {
            setResult(RESULT_OK, new Intent().putExtra("result", text));
        } else {
            // A cancelled pick, an unreadable picture or a picture with no code ends the activity
            // here with RESULT_CANCELED, whereas libzxing's scanner keeps scanning camera frames
            // until it finds a code.
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    private static String decode(Bitmap picture) {
        int width = picture.getWidth();
        int height = picture.getHeight();
        int[] pixels = new int[width * height];
        picture.getPixels(pixels, 0, width, 0, 0, width, height);
        BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
        try {
            return new MultiFormatReader().decode(bitmap).getText();
        } catch (NotFoundException e) {
            return null;
        }
    }
}
