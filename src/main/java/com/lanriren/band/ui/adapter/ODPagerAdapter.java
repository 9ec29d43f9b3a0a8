package com.lanriren.band.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager adapter over a list of fragments that the screens usually add, hidden, to the pager's
 * container themselves. A page coming into the pager is shown (and added first if it is not in
 * the FragmentManager yet); a page leaving it is only hidden, so fragments keep their state.
 */
public class ODPagerAdapter extends PagerAdapter {

    private final FragmentManager mFragmentManager;
    private List<Fragment> mFragments = new ArrayList<>();
    private FragmentTransaction mCurTransaction = null;

    public ODPagerAdapter(FragmentManager fm) {
        mFragmentManager = fm;
    }

    /**
     * The list is copied, so a caller editing its own list changes nothing here until it calls
     * updateData again.
     */
    public void updateData(List<Fragment> fragments) {
        mFragments = new ArrayList<>(fragments);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = mFragments.get(position);
        if (mCurTransaction == null) {
            mCurTransaction = mFragmentManager.beginTransaction();
        }
        if (!fragment.isAdded()) {
            mCurTransaction.add(container.getId(), fragment);
        }
        mCurTransaction.show(fragment);
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (mCurTransaction == null) {
            mCurTransaction = mFragmentManager.beginTransaction();
        }
        mCurTransaction.hide((Fragment) object);
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        if (mCurTransaction != null) {
            mCurTransaction.commitNowAllowingStateLoss();
            mCurTransaction = null;
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return ((Fragment) object).getView() == view;
    }

    /**
     * A fragment no longer in the list is dropped from the pager; one that moved takes its new
     * place.
     */
    @Override
    public int getItemPosition(Object object) {
        int index = mFragments.indexOf(object);
        return index < 0 ? POSITION_NONE : index;
    }
}
