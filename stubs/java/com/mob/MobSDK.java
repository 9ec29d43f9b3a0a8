// Stand-in for Mob's MobSDK: keeps the app context the share stand-ins use.
package com.mob;

import android.content.Context;

public class MobSDK {
    private static Context sContext;

    private MobSDK() {
    }

    public static void init(Context context) {
        sContext = context.getApplicationContext();
    }

    public static Context getContext() {
        return sContext;
    }
}
