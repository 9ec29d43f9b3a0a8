// Stand-in for Tinker's PatchReporter: the type Bugly's patch reporter is handed to Tinker as.
package com.tencent.tinker.lib.reporter;

public interface PatchReporter {
}
