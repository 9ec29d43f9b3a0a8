/*
 * Runs a timed colour-discrimination game. A square grid of buttons is filled with one random
 * colour, except for a single slightly darker cell. Tapping that cell adds a stage and rebuilds a
 * larger grid, while tapping any other cell ends the game. A main-thread Handler counts down once
 * per second from 60. When it reaches zero or a wrong cell is tapped, the listener passed to
 * newInstance receives the number of stages cleared. The countdown starts on a tap of the next
 * view, on a correct cell, or on reStart, and mStart keeps it from being scheduled twice.
 */
package com.lanriren.smart_assistant.eye;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.lanriren.smart_assistant.R;

import java.util.Random;

public class FragmentColorSensitivity extends Fragment implements View.OnClickListener {

    private static final String TAG = "Jxr35";
    public final int WRAP_CONTENT = ViewGroup.LayoutParams.WRAP_CONTENT;
    public final int MATCH_PARENT = ViewGroup.LayoutParams.MATCH_PARENT;
    @BindView(R.id.table)
    TableLayout mTable;
    @BindView(R.id.next)
    TextView mNext;
    @BindView(R.id.second)
    TextView mSecond;
    private OnFragmentInteractionListener mListener;
    private Unbinder unbinder;
    /**
     * mStep is the grid's side length, starting at 2 and capped at 8. mStage counts correct taps,
     * mIndex is the odd cell's row-major position, and mTime is the seconds left.
     */
    private int mStep = 2, mStage = 0, mIndex = -1, mTime = 60, mColor, mDiffColor;
    private boolean mStart = false, mAttach = false;
    private Random mRandom = new Random();

    /**
     * Each message 0 is one tick: it lowers mTime, shows it and posts the next tick a second
     * later, so a single pending message carries the countdown. At zero it stops and reports the
     * result instead. Ticks that arrive while detached do nothing and schedule nothing.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (mAttach) {
                if (mTime == 0) {
                    mStart = false;
                    mHandler.removeMessages(0);
                    mListener.onColorSensitivityResult(mStage);
                } else {
                    mTime--;
                    mSecond.setText(mTime + "s");
                    mHandler.sendEmptyMessageDelayed(0, 1000);
                }
            }
            return true;
        }
    });

    public static FragmentColorSensitivity newInstance(OnFragmentInteractionListener listener) {
        FragmentColorSensitivity fragment = new FragmentColorSensitivity();
        fragment.mListener = listener;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_color_sensitivity, container, false);
        unbinder = ButterKnife.bind(this, view);

        initView();
        initCells();

        return view;
    }

    private void initView() {

        mNext.setOnClickListener(this);
        mSecond.setText(mTime + "s");
    }

    private void initCells() {

        mTable.removeAllViews();
        TableRow.LayoutParams rowParams;
        TableLayout.LayoutParams tableParams;

        initColor();

        // Builds mStep rows of mStep buttons, each with weight 1, so every cell shares the table's
        // space equally.
        for (int i = 0; i < mStep; i++) {

            TableRow row = new TableRow(getActivity());
            for (int j = 0; j < mStep; j++) {

                rowParams = new TableRow.LayoutParams(MATCH_PARENT, MATCH_PARENT, 1);
                rowParams.leftMargin = 5;
                rowParams.topMargin = 5;
                rowParams.rightMargin = 5;
                rowParams.bottomMargin = 5;

                // The row-major position doubles as the view id so onClick can compare it with
                // mIndex; with mStep 3, row 1 column 2 gives 3*1+2 = 5.
                int index = mStep * i + j;
                Button btn = new Button(getActivity());
                btn.setOnClickListener(this);
                btn.setId(index);
                Log.i(TAG, "mIndex: " + mIndex + ", index: " + index + ", mColor: " + mColor + ", mDiffColor: " + mDiffColor);
                if (index == mIndex) {
                    btn.setBackgroundColor(mDiffColor);
                } else {
                    btn.setBackgroundColor(mColor);
                }

                row.addView(btn, rowParams);
            }

            tableParams = new TableLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT, 1);
            mTable.addView(row, tableParams);
        }
    }

    private void initColor() {

        // Math.round of a value in [0, 234) yields 0 to 234, so each channel lies in 20..254. That
        // keeps the darker copy at 5 or more, inside Color.rgb's 0..255 range.
        int r = (int)(20 + Math.round(Math.random() *234));
        int g = (int)(20 + Math.round(Math.random() *234));
        int b = (int)(20 + Math.round(Math.random() *234));

        // the odd cell is slightly darker than the others
        mColor = Color.rgb(r, g, b);
        // For example, r, g, b = 100, 180, 40 gives the odd cell 85, 165, 25.
        mDiffColor = Color.rgb(r - 15, g - 15, b - 15);

        // Picks the odd cell among all mStep² positions, which is 0 to 3 for the first 2×2 grid.
        mIndex = mRandom.nextInt(mStep * mStep);
        Log.i(TAG, "initColor.. mIndex: " + mIndex + ", r: " + r + ", g: " + g + ", b: " + b);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mAttach = true;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mAttach = false;
        // Drops the pending tick so the countdown cannot fire into a detached fragment.
        mHandler.removeMessages(0);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    private void start() {

        if (!mStart) {
            mHandler.sendEmptyMessageDelayed(0, 1000);
            mSecond.setText(mTime + "s");
            mSecond.setVisibility(View.VISIBLE);
            mNext.setVisibility(View.GONE);
            mStart = true;
        }
    }

    private void next() {

        mStage++;
        mStep++;
        // Caps the grid at 8×8 = 64 cells. From the starting 2×2, the cap is reached after six
        // correct taps, and later stages keep that size with fresh colours.
        if (mStep >= 8) {
            mStep = 8;
        }
        initCells();

        // A correct tap made before the next view was pressed also starts the countdown.
        if (!mStart) {
            mHandler.sendEmptyMessageDelayed(0, 1000);
            mSecond.setText(mTime + "s");
            mSecond.setVisibility(View.VISIBLE);
            mNext.setVisibility(View.GONE);
            mStart = true;
        }
    }

    private void error() {

        // Stops the countdown before reporting, so no later tick reports a second result.
        mStart = false;
        mHandler.removeMessages(0);
        mListener.onColorSensitivityResult(mStage);
    }

    @Override
    public void onClick(View v) {

        // The next view is checked first; every other click comes from a grid button whose id is
        // its cell index.
        if (v.getId() == R.id.next) {
            start();
        } else if (v.getId() == mIndex) {
            next();
        } else {
            error();
        }
    }

    /**
     * Resets time, score and grid size and draws a new 2×2 grid. If a countdown is still running,
     * mStart stays true and that countdown simply continues from 60.
     */
    public void reStart() {

        mTime = 60;
        mStage = 0;
        mStep = 2;
        initCells();

        if (!mStart) {
            mHandler.sendEmptyMessageDelayed(0, 1000);
            mSecond.setText(mTime + "s");
            mSecond.setVisibility(View.VISIBLE);
            mNext.setVisibility(View.GONE);
            mStart = true;
        }
    }

    public interface OnFragmentInteractionListener {

        void onColorSensitivityResult(int totalStage);
    }
}
