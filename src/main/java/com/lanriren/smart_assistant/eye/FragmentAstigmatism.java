/*
 * Runs the astigmatism test: the user picks one of four option buttons and submits, and the choice
 * is reported to the listener as astigmatism present or absent. onCreateView binds the buttons
 * into mButtons and fills the first two with randomly numbered labels. select highlights at most
 * one button and records it in mSelect. Submitting with nothing picked opens a dialog activity
 * with a hint instead of reporting. reStart clears the choice and redraws the labels so the host
 * can run the test again.
 */
package com.lanriren.smart_assistant.eye;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.lanriren.smart_assistant.DialogActivity;
import com.lanriren.smart_assistant.R;

import java.util.Random;

public class FragmentAstigmatism extends Fragment {

    private static final String TAG = "Jxr35";
    @BindView(R.id.btn_01)
    TextView mBtn01;
    @BindView(R.id.btn_02)
    TextView mBtn02;
    @BindView(R.id.btn_03)
    TextView mBtn03;
    @BindView(R.id.btn_04)
    TextView mBtn04;
    private Unbinder unbinder;
    private OnFragmentInteractionListener mListener;

    private Random mRandom = new Random();
    /**
     * Index of the selected button, 0 to 3, or -1 when nothing is chosen. submit reads it.
     */
    private int mSelect = -1;
    /**
     * Filled from the bound views by initView, so select can loop over the buttons by index.
     */
    private TextView[] mButtons = new TextView[4];
    /**
     * True between onAttach and onDetach. initCells does nothing outside that window because it
     * needs getResources.
     */
    private boolean mAttach = false;

    public FragmentAstigmatism() {
    }

    /**
     * mListener is set here; an instance rebuilt with the bare constructor takes it from its host in onAttach.
     */
    public static FragmentAstigmatism newInstance(OnFragmentInteractionListener listener) {
        FragmentAstigmatism fragment = new FragmentAstigmatism();
        fragment.mListener = listener;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_astigmatism, container, false);
        unbinder = ButterKnife.bind(this, view);

        initView();
        initCells();

        return view;
    }

    private void initView() {
        mButtons[0] = mBtn01;
        mButtons[1] = mBtn02;
        mButtons[2] = mBtn03;
        mButtons[3] = mBtn04;
    }

    /**
     * Only the first two buttons get random labels; the other two keep their layout text.
     */
    private void initCells() {
        if (!mAttach)
            return;

        // index is drawn from 1 to 12.
        int index = mRandom.nextInt(12) + 1;
        // same cell will not be repeat
        int index2 = mRandom.nextInt(11) + 1;
        // A clash means index2 is at most 11, so bumping it by one keeps it within 12 and away
        // from index. For example, index 7 and index2 7 give index2 8.
        if (index2 == index) {
            index2 += 1;
        }

        mBtn01.setText(getResources().getString(R.string.eye_astigmatism_01, index));
        mBtn02.setText(getResources().getString(R.string.eye_astigmatism_01, index2));
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mAttach = true;
        // Fills the listener only when newInstance did not, so a listener passed there takes
        // precedence over the host.
        if (mListener == null && context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mAttach = false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    /**
     * The host calls this when the result page asks for a restart. It clears the selection before
     * redrawing the labels.
     */
    public void reStart() {
        select(-1);
        initCells();
    }

    /**
     * Passing -1 matches no index, so every button ends up deselected.
     */
    private void select(int which) {
        mSelect = which;

        for (int i = 0; i < 4; i++) {
            if (i == which) {
                mButtons[i].setSelected(true);
            } else {
                mButtons[i].setSelected(false);
            }
        }
    }

    private void showNoSelectDialog() {
        final String title = getString(R.string.eye_astigmatism_tip);
        // The double-brace form builds an anonymous Intent subclass whose initializer adds the
        // title and image_visible=false extras.
        startActivity(new Intent(getActivity(), DialogActivity.class) {{
            putExtra("title", title);
            putExtra("image_visible", false);
        }});
    }

    private void submit() {
        // Indices 0, 1 and 3 all report astigmatism. With nothing selected, no result is reported
        // and only the hint dialog opens.
        if (mSelect == -1) {
            showNoSelectDialog();
        } else if (mSelect == 2) { // the third one is no astigmatism
            mListener.onAstigmatismResult(false);
        } else {
            mListener.onAstigmatismResult(true);
        }
    }

    /**
     * The option buttons only change the selection. A result is reported only through the submit
     * button.
     */
    @OnClick({R.id.btn_01, R.id.btn_02, R.id.btn_03, R.id.btn_04, R.id.submit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_01:
                select(0);
                break;
            case R.id.btn_02:
                select(1);
                break;
            case R.id.btn_03:
                select(2);
                break;
            case R.id.btn_04:
                select(3);
                break;
            case R.id.submit:
                submit();
                break;
        }
    }

    public interface OnFragmentInteractionListener {
        void onAstigmatismResult(boolean isAstigmatism);
    }
}
