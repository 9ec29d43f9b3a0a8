/*
 * A single-method callback that receives a SwipeMenu instance.
 */
package com.lanriren.hero.ui.view.run.swipemenulistview;

public interface SwipeMenuCreator {

    void create(SwipeMenu menu);
}
