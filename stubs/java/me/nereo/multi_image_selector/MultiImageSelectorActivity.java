// Stand-in for multi_image_selector's MultiImageSelectorActivity: picks pictures (or takes one with the camera) and returns them as files in EXTRA_RESULT.
package me.nereo.multi_image_selector;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class MultiImageSelectorActivity extends Activity {
    /** boolean: also offer taking a picture with the camera. */
    public static final String EXTRA_SHOW_CAMERA = "show_camera";
    /** int: most pictures returned. */
    public static final String EXTRA_SELECT_COUNT = "max_select_count";
    /** int: 0 picks one picture, 1 several. */
    public static final String EXTRA_SELECT_MODE = "select_count_mode";
    /** ArrayList of String: the paths of the picked pictures. */
    public static final String EXTRA_RESULT = "select_result";

    private static final String TAG = "MultiImageSelector";
    private static final String KEY_CAMERA_URI = "camera_uri";
    private static final int REQUEST_PICK = 1;

    private Uri mCameraUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            mCameraUri = savedInstanceState.getParcelable(KEY_CAMERA_URI);
            return;
        }
        // Unlike the library, which lists the device's pictures in its own grid, this stub hands
        // the choice to the system's content picker and returns paths of copies made in the cache
        // folder, not the pictures' own paths.
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
        pick.setType("image/*");
        pick.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, getIntent().getIntExtra(EXTRA_SELECT_MODE, 1) == 1
                && getIntent().getIntExtra(EXTRA_SELECT_COUNT, 9) > 1);
        Intent chooser = Intent.createChooser(pick, null);
        if (getIntent().getBooleanExtra(EXTRA_SHOW_CAMERA, false)) {
            try {
                mCameraUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
            } catch (RuntimeException e) {
                Log.w(TAG, "no place for a camera picture", e);
            }
            if (mCameraUri != null) {
                Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, mCameraUri);
                chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Parcelable[]{camera});
            }
        }
        startActivityForResult(chooser, REQUEST_PICK);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(KEY_CAMERA_URI, mCameraUri);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        List<Uri> picked = new ArrayList<>();
        if (resultCode == RESULT_OK) {
            ClipData clip = data == null ? null : data.getClipData();
            if (clip != null) {
                for (int i = 0; i < clip.getItemCount(); i++) {
                    picked.add(clip.getItemAt(i).getUri());
                }
            } else if (data != null && data.getData() != null) {
                picked.add(data.getData());
            } else if (mCameraUri != null) {
                picked.add(mCameraUri);
            }
        }
        int max = getIntent().getIntExtra(EXTRA_SELECT_MODE, 1) == 1 ? getIntent().getIntExtra(EXTRA_SELECT_COUNT, 9) : 1;
        ArrayList<String> paths = new ArrayList<>();
        for (Uri uri : picked) {
            if (paths.size() >= max) {
                break;
            }
            String path = copy(uri, paths.size());
            if (path != null) {
                paths.add(path);
            }
        }
        if (mCameraUri != null && !picked.contains(mCameraUri)) {
            getContentResolver().delete(mCameraUri, null, null);
        }
        if (paths.isEmpty()) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK, new Intent().putStringArrayListExtra(EXTRA_RESULT, paths));
        }
        finish();
    }

    /** Copies a picked picture into a file of the cache folder and returns its path, or null. */
    private String copy(Uri uri, int index) {
        File file = new File(getCacheDir(), "selected_" + System.currentTimeMillis() + "_" + index + ".jpg");
        try (InputStream in = getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            if (in == null) {
                return null;
            }
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        } catch (IOException | SecurityException e) {
            Log.e(TAG, "cannot read " + uri, e);
            return null;
        }
        return file.length() > 0 ? file.getAbsolutePath() : null;
    }
}
