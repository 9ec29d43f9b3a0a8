/*
 * Saves downsampled JPEG copies of a list of image files into Constants.APP_PHOTO on a background
 * thread and reports the new paths on the main thread. Each source is decoded twice by
 * saveThumbnailFile, first for its bounds and then with a sample size from calculateInSampleSize.
 * onPostExecute passes the list to SaveCallback.onComplete when a listener is set.
 */
package com.lanriren.hero.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class SaveBitmapTask extends AsyncTask<Void, Void, List<String>> {

    private final List<String> mPaths;
    private final SaveCallback mListener;

    public SaveBitmapTask(List<String> paths, SaveCallback listener) {
        mPaths = paths;
        mListener = listener;
    }

    @Override
    protected List<String> doInBackground(Void... params) {
        File dir = new File(Constants.APP_PHOTO);
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }

        List<String> newPaths = new ArrayList<>();
        for (int i = 0; i < mPaths.size(); i++) {

            String newFilePath;
            File old;
            File file;

            old = new File(mPaths.get(i));
            // Only the file name is kept, so two sources with the same name in different folders
            // map to one target path, and the later one replaces the earlier.
            newFilePath = Constants.APP_PHOTO + old.getName();
            file = new File(newFilePath);
            // Deleting first matters because saveThumbnailFile writes nothing when the target
            // already exists.
            if (file.exists()) file.delete();

            // The path is added before the save is attempted, whatever saveThumbnailFile returns.
            newPaths.add(newFilePath);
            saveThumbnailFile(mPaths.get(i), newFilePath);
        }
        return newPaths;

    }

    @Override
    protected void onPostExecute(List<String> result) {
        if (mListener != null) {
            mListener.onComplete(result);
        }
    }


    /**
     * Returns the smaller of the rounded height and width ratios, or 1 when the image already
     * fits. Example: 1000 wide by 800 high against 250 by 250 gives round(3.2)=3 and round(4.0)=4,
     * so 3.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {

        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {
            final int heightRatio = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);

            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }

        return inSampleSize;
    }

    private boolean saveThumbnailFile(String filePath, String targetPath) {

        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass fills only outWidth and outHeight without pixels, so the sample size can
        // be chosen before the real decode.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        options.inSampleSize = calculateInSampleSize(options, 250, 250);
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
        if (bitmap == null) {
            return false;
        }
        Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;
        int quality = 100;
        OutputStream stream = null;

        boolean resault = true;
        File file = new File(targetPath);

        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }

        if (!file.exists()) {
            try {
                stream = new FileOutputStream(targetPath);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return false;
            }
            // The compress result at full JPEG quality becomes the return value, and the stream is
            // closed afterwards whether or not compress succeeded.
            resault = bitmap.compress(compressFormat, quality, stream);
            try {
                stream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return resault;
    }


    public interface SaveCallback {
        void onComplete(List<String> paths);
    }
}
