/*
 * Callback that receives a SwipeMenu to populate through create.
 */
package com.lanriren.hero.ui.view.pullview;

public interface SwipeMenuCreator {

    void create(SwipeMenu menu);

}
