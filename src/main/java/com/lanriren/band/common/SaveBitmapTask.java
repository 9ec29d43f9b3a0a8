/*
 * Copies a list of images into the Constant.APP_PHOTO folder as reduced JPEG thumbnails on a
 * background thread, then hands the list of target paths to a SaveCallback on the main thread.
 * doInBackground builds each target name from the source file name, removes any old copy, and
 * calls saveThumbnailFile. That method decodes each image twice: once for its size only, then
 * again at the sample size from calculateInSampleSize.
 */
package com.lanriren.band.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.lanriren.common.Constant;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class SaveBitmapTask extends AsyncTask<Void, Void, List<String>> {

    private final List<String> mPaths;
    private final SaveCallback mListener;

    public SaveBitmapTask(List<String> paths,SaveCallback listener) {
        mPaths = paths;
        mListener = listener;
    }

    @Override
    protected List<String> doInBackground(Void... params) {
        File file = new File(Constant.APP_PHOTO);
        if (file != null && !file.exists()) {
            file.mkdirs();
        }
        List<String> list = new ArrayList<>();
        for (int i = 0; i < mPaths.size(); i++) {
            File sourceFile = new File(mPaths.get(i));
            // The file name is appended with no separator, so the target lands inside the folder
            // only if APP_PHOTO ends with one; two sources with the same file name map to one
            // target.
            String fileName = Constant.APP_PHOTO + sourceFile.getName();
            File targetFile = new File(fileName);
            // The old copy must go first, because saveThumbnailFile returns without writing when
            // the target already exists.
            if (targetFile.exists()) {
                targetFile.delete();
            }
            // The path is listed regardless of what the save returns, so a source that fails to
            // decode still has its path in the result.
            list.add(fileName);
            saveThumbnailFile(mPaths.get(i),fileName);
        }
        return list;

    }

    @Override
    protected void onPostExecute(List<String> list) {
        if (mListener != null) {
            mListener.onComplete(list);
        }
    }

    /**
     * Rounds each side's ratio to the bound and keeps the smaller one: height 600 and width 1000
     * against 250 give 2.4 and 4.0, so 2 and 4, result 2. Height 300 and width 100 give 1.2 and
     * 0.4, rounding to 1 and 0, so 0 is returned; BitmapFactory treats values below 1 as 1.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // 获取图片的原始宽高
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            float ratioHeight = (float) height / reqHeight;
            float ratioWidth = (float) width / reqWidth;
            int bzHeight = Math.round(ratioHeight);
            int bzWidth = Math.round(ratioWidth);
            //取高和宽中的缩放比率最小的
            inSampleSize = bzHeight < bzWidth ? bzHeight : bzWidth;
        }
        return inSampleSize;
    }

    private boolean saveThumbnailFile(String sourcePath ,String targetPath ) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(sourcePath, options);
        options.inSampleSize = calculateInSampleSize(options, 250, 250);
        options.inJustDecodeBounds = false;
        // Null means the source could not be decoded as an image, and nothing is written.
        Bitmap bitmap = BitmapFactory.decodeFile(sourcePath, options);
        if (bitmap == null) {
            return false;
        }
        Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
        FileOutputStream stream = null;

        File file=new File(targetPath);
        if(!file.getParentFile().exists()){
            file.getParentFile().mkdirs();
        }
        if(file.exists()) {
            return true;
        } else {
            try {
                stream = new FileOutputStream(targetPath);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return false;
            }
            try {
                // Compresses at JPEG quality 100 and returns its success flag; the finally block
                // closes the stream either way.
                return bitmap.compress(format, 100, stream);
            } finally {
                if (stream != null) {
                    try {
                        stream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    public interface SaveCallback {
        void onComplete(List<String> list);
    }
}
