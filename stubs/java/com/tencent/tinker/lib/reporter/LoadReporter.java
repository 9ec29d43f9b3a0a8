// Stand-in for Tinker's LoadReporter: the type Bugly's load reporter is handed to Tinker as.
package com.tencent.tinker.lib.reporter;

public interface LoadReporter {
}
