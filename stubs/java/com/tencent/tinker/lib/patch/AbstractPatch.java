// Stand-in for Tinker's AbstractPatch: the type Bugly hands its patch step in as (patching needs Tinker's loader, which this app does not run).
package com.tencent.tinker.lib.patch;

public abstract class AbstractPatch {
}
