package com.lanriren.band.ui.view.camera;

import android.graphics.Bitmap;

/**
 * Callbacks of a camera screen for a finished picture and for the end of its preview animation.
 */
public interface TakePictureListener {

    void onTakePictureEnd(Bitmap bm);

    void onAnimtionEnd(Bitmap bitmap, boolean isFirst);
}
