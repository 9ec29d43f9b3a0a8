/*
 * Abstract home fragment whose subclasses must support refreshing and return shareable text.
 */
package com.lanriren.band.ui.fragment;

import com.lanriren.band.ui.activity.base.HomeBaseFragment;

public abstract class HealthBaseFragment extends HomeBaseFragment  {

    public abstract void refresh();

    public abstract String  shareData();
}
