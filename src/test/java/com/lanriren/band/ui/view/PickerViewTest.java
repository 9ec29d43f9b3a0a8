/*
 * Lays out a PickerView at 200×500, loads five hour strings with "09" selected and records every
 * text passed to onSelect. drag() sends a down, four evenly spaced moves and an up. The tests
 * check the item selected after dragging up across about two items and after dragging down past
 * the first item.
 */
package com.lanriren.band.ui.view;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Dragging the picker and letting go selects the item that ends in the middle; the list stops at its ends. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PickerViewTest {

    private PickerView mPicker;
    /**
     * Collects each onSelect text, so asserting a one-element list also checks that a drag
     * selected only once.
     */
    private final List<String> mSelected = new ArrayList<>();

    @Before
    public void setUp() {
        mPicker = new PickerView(RuntimeEnvironment.getApplication());
        // 500 px tall shows five items, so one item is 100 px.
        mPicker.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY));
        mPicker.layout(0, 0, 200, 500);
        mPicker.setData(Arrays.asList("08", "09", "10", "11", "12"));
        // Starts at "09", index 1, so there is one item above to run into.
        mPicker.setSelected("09");
        mPicker.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                mSelected.add(text);
            }
        });
    }

    private void drag(float fromY, float toY) {
        long time = SystemClock.uptimeMillis();
        mPicker.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        for (int i = 1; i <= 4; i++) {
            // For drag(400, 160) the moves land at 340, 280, 220 and 160.
            float y = fromY + (toY - fromY) * i / 4;
            mPicker.dispatchTouchEvent(MotionEvent.obtain(time, time + i * 10, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        mPicker.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, 100, toY, 0));
    }

    @Test
    public void dragUpSelectsLaterItems() {
        // Two items' height up, plus a little less than half an item.
        drag(400, 160);
        // 240 px up is 2.4 items of 100 px, which settles two items on from "09" at "11".
        assertEquals(Arrays.asList("11"), mSelected);
    }

    @Test
    public void dragStopsAtTheFirstItem() {
        // 380 px down is 3.8 items, more than the single item above "09", so the list stops at
        // "08".
        drag(100, 480);
        assertEquals(Arrays.asList("08"), mSelected);
    }
}
