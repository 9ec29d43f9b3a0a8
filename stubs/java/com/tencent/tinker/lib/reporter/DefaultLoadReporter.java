// Stand-in for Tinker's DefaultLoadReporter: the base of Bugly's TinkerLoadReporter.
package com.tencent.tinker.lib.reporter;

import android.content.Context;

public class DefaultLoadReporter implements LoadReporter {
    public DefaultLoadReporter(Context context) {
    }
}
