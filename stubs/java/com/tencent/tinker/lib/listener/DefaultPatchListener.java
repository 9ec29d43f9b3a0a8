// Stand-in for Tinker's DefaultPatchListener: the base of Bugly's TinkerPatchListener.
package com.tencent.tinker.lib.listener;

import android.content.Context;

public class DefaultPatchListener implements PatchListener {
    public DefaultPatchListener(Context context) {
    }
}
