/*
 * Handles a broadcast by calling UIHelper.showCameraAndPicture with the receiving context,
 * ignoring the intent's contents.
 */
package com.lanriren.band.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lanriren.band.common.UIHelper;

public class ShowCameraViewBroadcastReceiver extends BroadcastReceiver{

    @Override
    public void onReceive(Context context, Intent intent) {
        UIHelper.showCameraAndPicture(context);
    }
}
