package com.lanriren.band.ui.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * Vertical list layout for the sport record and schedule lists.
 */
public class SportLayoutManager extends LinearLayoutManager {

    public SportLayoutManager(Context context) {
        super(context, VERTICAL, false);
    }
}
