// Stand-in for the Baidu map SDK's BitmapDescriptor: the picture of a marker, from a drawable resource.
package com.baidu.mapapi.map;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapDescriptor {
    private final int mResourceId;
    private Bitmap mBitmap;

    BitmapDescriptor(int resourceId) {
        mResourceId = resourceId;
    }

    /** The decoded picture, or null when the resource is no bitmap. */
    Bitmap getBitmap(Resources resources) {
        if (mBitmap == null) {
            mBitmap = BitmapFactory.decodeResource(resources, mResourceId);
        }
        return mBitmap;
    }
}
