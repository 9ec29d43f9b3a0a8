/*
 * An adapter base in which every row can be swiped unless a subclass overrides
 * getSwipEnableByPosition.
 */
package com.lanriren.hero.ui.view.run.swipemenulistview;

import android.widget.BaseAdapter;

public abstract class BaseSwipListAdapter extends BaseAdapter {
    public boolean getSwipEnableByPosition(int position) {
        return true;
    }
}
