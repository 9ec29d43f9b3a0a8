/*
 * Hosts a four-page eye-test screen: a ViewPager with four tab labels and a sliding indicator
 * above it. The pages hold the vision tip or vision test, the color-blind test, the
 * color-sensitivity test and the astigmatism test, or their result fragments. onCreate binds the
 * views, adds every test and result fragment in one transaction, hands the page list to the
 * adapter, and then gathers the tab labels. Each fragment reports back through its listener
 * interface, and the matching callback swaps the fragment in that page's slot of mFragments and
 * passes the list to the adapter again. Tab clicks and pager swipes both write mCurrentIndex,
 * which drives the tab styling, the pager position and the indicator.
 */
package com.lanriren.smart_assistant.eye;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jxr202.colorful_ui.TitleBar;
import com.lanriren.smart_assistant.R;
import com.lanriren.smart_assistant.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class ActivityEye extends BaseActivity implements
        FragmentVisionTip.OnFragmentInteractionListener,
        FragmentColorBlind.OnFragmentInteractionListener,
        FragmentColorBlindResult.OnFragmentInteractionListener,
        FragmentColorSensitivity.OnFragmentInteractionListener,
        FragmentColorSensitivityResult.OnFragmentInteractionListener,
        FragmentAstigmatism.OnFragmentInteractionListener,
        FragmentAstigmatismResult.OnFragmentInteractionListener
{
    private static final String TAG = "Jxr35";
    @BindView(R.id.title_bar)
    TitleBar mTitleBar;
    @BindView(R.id.tab_01)
    TextView mTab01;
    @BindView(R.id.tab_02)
    TextView mTab02;
    @BindView(R.id.tab_03)
    TextView mTab03;
    @BindView(R.id.tab_04)
    TextView mTab04;
    @BindView(R.id.tab_indicator)
    TabIndicator mIndicator;
    @BindView(R.id.fragment_container)
    ViewPager mViewPager;

    /**
     * Selected page, 0 to 3. Tab clicks and onPageSelected write it, and updateTabView reads it.
     */
    private int mCurrentIndex = 0;
    /**
     * Tab labels in page order, so mTabs[i] is the tab for page i. It stays null until initView
     * runs as the last step of onCreate.
     */
    private TextView[] mTabs;

    private FragmentVisionTip mFragmentVisionTip;
    private FragmentVision mFragmentVision;
    private FragmentColorBlind mFragmentColorBlind;
    private FragmentColorBlindResult mFragmentColorBlindResult;
    private FragmentColorSensitivity mFragmentColorSensitivity;
    private FragmentColorSensitivityResult mFragmentColorSensitivityResult;
    private FragmentAstigmatism mFragmentAstigmatism;
    private FragmentAstigmatismResult mFragmentAstigmatismResult;

    private ViewPagerAdapter mAdapter;
    /**
     * The four pager pages by slot: 0 vision, 1 color blind, 2 color sensitivity, 3 astigmatism.
     * Each slot holds either its test fragment or its result fragment. The result fragments and
     * mFragmentVision enter the list only through the listener callbacks below.
     */
    private List<Fragment> mFragments = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_eye);

        ButterKnife.bind(this);

        initTitleBar();
        initFragments();
        initViewPager();
        initView();
    }

    private void initTitleBar() {
        mTitleBar.setOnTitleBarClickListener(new TitleBar.SimpleTitleBarClickListener() {
            @Override
            public void onLeftImageClick() {
                ActivityEye.this.finish();
            }
        });
    }

    /**
     * Every fragment is created and added to the pager container up front, and only the vision tip
     * is shown. Later page swaps reuse these instances instead of building new ones. The test and
     * result fragments get this activity as their listener, while mFragmentVision is built without
     * one.
     */
    private void initFragments() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        mFragmentVisionTip = FragmentVisionTip.newInstance(this);
        ft.add(R.id.fragment_container, mFragmentVisionTip);
        ft.show(mFragmentVisionTip);
        mFragments.add(mFragmentVisionTip);

        // Added to the manager but not paged yet. It replaces the tip in slot 0 only when
        // onVisionTestStart runs.
        mFragmentVision = FragmentVision.newInstance();
        ft.add(R.id.fragment_container, mFragmentVision);
        ft.hide(mFragmentVision);

        mFragmentColorBlind = FragmentColorBlind.newInstance(this);
        ft.add(R.id.fragment_container, mFragmentColorBlind);
        ft.hide(mFragmentColorBlind);
        mFragments.add(mFragmentColorBlind);

        mFragmentColorBlindResult = FragmentColorBlindResult.newInstance(this);
        ft.add(R.id.fragment_container, mFragmentColorBlindResult);
        ft.hide(mFragmentColorBlindResult);

        mFragmentColorSensitivity = FragmentColorSensitivity.newInstance(this);
        ft.add(R.id.fragment_container, mFragmentColorSensitivity);
        ft.hide(mFragmentColorSensitivity);
        mFragments.add(mFragmentColorSensitivity);

        mFragmentColorSensitivityResult = FragmentColorSensitivityResult.newInstance(this);
        ft.add(R.id.fragment_container, mFragmentColorSensitivityResult);
        ft.hide(mFragmentColorSensitivityResult);

        mFragmentAstigmatism = FragmentAstigmatism.newInstance(this);
        ft.add(R.id.fragment_container, mFragmentAstigmatism);
        ft.hide(mFragmentAstigmatism);
        mFragments.add(mFragmentAstigmatism);

        mFragmentAstigmatismResult = FragmentAstigmatismResult.newInstance(this);
        ft.add(R.id.fragment_container, mFragmentAstigmatismResult);
        ft.hide(mFragmentAstigmatismResult);

        // commitAllowingStateLoss does not throw if the activity state has already been saved.
        // executePendingTransactions then runs the adds at once, so the fragments are in the
        // manager before initViewPager builds the adapter.
        ft.commitAllowingStateLoss();
        fm.executePendingTransactions();
    }

    private void initViewPager() {
        Log.i(TAG, "initViewPager..");
        mAdapter = new ViewPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
        // The adapter gets the page list after it is set on the pager. Each callback later edits
        // this same list in place and passes it again.
        mAdapter.updateData(mFragments);
        mViewPager.setCurrentItem(0);

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                Log.i(TAG, "onPageScrolled..");

                // Moves the indicator continuously while dragging. position is the page on the
                // left and positionOffset is the fraction scrolled toward the next page.
                updateIndicator(position, positionOffset);
            }

            @Override
            public void onPageSelected(int position) {
                Log.i(TAG, "onPageSelected..");

                // Keeps the tab styles in step with swipes. The setCurrentItem inside
                // updateTabView then targets the page that is already showing.
                mCurrentIndex = position;
                updateTabView();
            }

            @Override
            public void onPageScrollStateChanged(int state) { }
        });
    }

    private void initView() {
        mTabs = new TextView[]{mTab01, mTab02, mTab03, mTab04};
    }

    @Override
    public void onVisionTestStart() {
        mFragments.set(0, mFragmentVision);
        mAdapter.updateData(mFragments);
    }

    /**
     * In each restart callback the test fragment is reset first and then put back in its slot, so
     * it shows a fresh test instead of the old selection.
     */
    @Override
    public void onColorBlindRestart() {
        mFragmentColorBlind.reStart();
        mFragments.set(1, mFragmentColorBlind);
        mAdapter.updateData(mFragments);
    }

    /**
     * The outcome is handed to the result fragment before it takes the slot. For example,
     * onColorBlindResult(true) sets the flag on mFragmentColorBlindResult, and then slot 1 shows
     * that fragment.
     */
    @Override
    public void onColorBlindResult(boolean isColorBlind) {
        mFragmentColorBlindResult.setColorBlind(isColorBlind);
        mFragments.set(1, mFragmentColorBlindResult);
        mAdapter.updateData(mFragments);
    }

    @Override
    public void onColorSensitivityResult(int totalStage) {
        mFragmentColorSensitivityResult.setTotalStage(totalStage);
        mFragments.set(2, mFragmentColorSensitivityResult);
        mAdapter.updateData(mFragments);
    }

    @Override
    public void onColorSensitivityRestart() {
        mFragmentColorSensitivity.reStart();
        mFragments.set(2, mFragmentColorSensitivity);
        mAdapter.updateData(mFragments);
    }

    @Override
    public void onAstigmatismRestart() {
        mFragmentAstigmatism.reStart();
        mFragments.set(3, mFragmentAstigmatism);
        mAdapter.updateData(mFragments);
    }

    @Override
    public void onAstigmatismResult(boolean isAstigmatism) {
        mFragmentAstigmatismResult.setAstigmatism(isAstigmatism);
        mFragments.set(3, mFragmentAstigmatismResult);
        mAdapter.updateData(mFragments);
    }

    /**
     * Each tab maps to its page index. A click on the pager container leaves the index unchanged,
     * so it only re-applies the current tab style, page and indicator.
     */
    @OnClick({R.id.tab_01, R.id.tab_02, R.id.tab_03, R.id.tab_04, R.id.fragment_container})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tab_01:
                mCurrentIndex = 0;
                break;
            case R.id.tab_02:
                mCurrentIndex = 1;
                break;
            case R.id.tab_03:
                mCurrentIndex = 2;
                break;
            case R.id.tab_04:
                mCurrentIndex = 3;
                break;
            case R.id.fragment_container:
                break;
        }

        updateTabView();
        // An offset of 0 snaps the indicator to the start of the chosen tab rather than to a drag
        // position.
        updateIndicator(mCurrentIndex, 0);
    }

    /**
     * Gives the selected tab the accent color in bold and the others a fixed ARGB color at normal
     * weight, then moves the pager to the matching page.
     */
    private void updateTabView() {
        for (int i = 0; i < mTabs.length; i++) {
            if (i == mCurrentIndex) {
                mTabs[i].setTextColor(getResources().getColor(R.color.app_accent));
                mTabs[i].setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            } else {
                mTabs[i].setTextColor(0x993e6373);
                mTabs[i].setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            }
        }

        mViewPager.setCurrentItem(mCurrentIndex);
    }

    /**
     * The indicator's start x is (position + positionOffset) × tab width. For example, with a tab
     * width of 200 and page 1 scrolled halfway (offset 0.5), the result is 200 + 100 = 300.
     */
    private void updateIndicator(int position, float positionOffset) {
        int tabWidth = mIndicator.getTabWidth();
        mIndicator.setStartX((int) (position * tabWidth + positionOffset * tabWidth));
    }
}
