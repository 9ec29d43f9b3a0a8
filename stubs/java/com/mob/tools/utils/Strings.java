// Stand-in for Mob tools' Strings: a string resource of the app MobSDK was initialised with.
package com.mob.tools.utils;

import com.mob.MobSDK;

public class Strings {
    private Strings() {
    }

    public static String getString(int resId) {
        return MobSDK.getContext().getString(resId);
    }
}
