// Stand-in for Tinker's PatchListener: the type Bugly's patch listener is handed to Tinker as.
package com.tencent.tinker.lib.listener;

public interface PatchListener {
}
