// Stand-in for Tinker's DefaultPatchReporter: the base of Bugly's TinkerPatchReporter.
package com.tencent.tinker.lib.reporter;

import android.content.Context;

public class DefaultPatchReporter implements PatchReporter {
    public DefaultPatchReporter(Context context) {
    }
}
