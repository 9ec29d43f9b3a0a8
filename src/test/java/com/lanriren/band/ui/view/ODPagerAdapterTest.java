/*
 * Builds a MyViewPager in a FragmentActivity, adds three PageFragments hidden in one transaction,
 * hands them to an ODPagerAdapter and lays the pager out at 480×800 so paging and touch have a
 * size. One test checks which pages are shown after jumping to the last item; the other sends a
 * synthetic left swipe with scrolling off and then on.
 */
package com.lanriren.band.ui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanriren.band.ui.adapter.ODPagerAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

/**
 * Pages set up as the screens do: fragments added hidden to the pager, then handed to an
 * ODPagerAdapter. Paging shows the pages around the current one and hides the rest; swiping is
 * ignored while setCanScroll(false).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ODPagerAdapterTest {

    /**
     * Smallest page: its view is a bare TextView; it is public static so the fragment manager can
     * instantiate it.
     */
    public static class PageFragment extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return new TextView(getContext());
        }
    }

    private MyViewPager mPager;
    /**
     * Indices here match the pager's item positions 0 to 2.
     */
    private final PageFragment[] mPages = {new PageFragment(), new PageFragment(), new PageFragment()};

    @Before
    public void setUp() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        mPager = new MyViewPager(activity);
        mPager.setId(View.generateViewId());
        activity.setContentView(mPager);
        FragmentManager manager = activity.getSupportFragmentManager();
        // commitNow adds the pages before the adapter is given them, so the adapter works on
        // fragments already in the manager.
        manager.beginTransaction()
                .add(mPager.getId(), mPages[0]).hide(mPages[0])
                .add(mPager.getId(), mPages[1]).hide(mPages[1])
                .add(mPager.getId(), mPages[2]).hide(mPages[2])
                .commitNow();
        ODPagerAdapter adapter = new ODPagerAdapter(manager);
        mPager.setAdapter(adapter);
        adapter.updateData(Arrays.<Fragment>asList(mPages));
        // Width 480 is what swipeLeft() reads from getWidth(); without layout it would be 0 and no
        // swipe could move.
        mPager.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        mPager.layout(0, 0, 480, 800);
    }

    @Test
    public void pagingShowsThePagesAroundTheCurrentOne() {
        // At item 0, pages 0 and 1 are shown and page 2, two positions away, stays hidden.
        assertFalse(mPages[0].isHidden());
        assertFalse(mPages[1].isHidden());
        assertTrue(mPages[2].isHidden());

        // false jumps without smooth scrolling, so the new item applies at once.
        mPager.setCurrentItem(2, false);

        assertEquals(2, mPager.getCurrentItem());
        assertTrue(mPages[0].isHidden());
        // Paging away hides page 0 but keeps it added to the fragment manager.
        assertTrue(mPages[0].isAdded());
        assertFalse(mPages[2].isHidden());
    }

    @Test
    public void swipePagesOnlyWhileScrollingIsOn() {
        mPager.setCanScroll(false);
        swipeLeft();
        assertEquals(0, mPager.getCurrentItem());

        mPager.setCanScroll(true);
        swipeLeft();
        assertEquals(1, mPager.getCurrentItem());
    }

    private void swipeLeft() {
        long time = SystemClock.uptimeMillis();
        float width = mPager.getWidth();
        // From 432 px (90% of 480) eight moves of 48 px each, 20 ms apart, reach 48 px; the up
        // comes at 200 ms.
        mPager.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, width * 0.9f, 400, 0));
        for (int i = 1; i <= 8; i++) {
            float x = width * (0.9f - 0.1f * i);
            mPager.dispatchTouchEvent(MotionEvent.obtain(time, time + i * 20, MotionEvent.ACTION_MOVE, x, 400, 0));
        }
        mPager.dispatchTouchEvent(MotionEvent.obtain(time, time + 200, MotionEvent.ACTION_UP, width * 0.1f, 400, 0));
    }
}
