// Stand-in for Tinker's UpgradePatch: the patch step Bugly installs Tinker with.
package com.tencent.tinker.lib.patch;

public class UpgradePatch extends AbstractPatch {
}
