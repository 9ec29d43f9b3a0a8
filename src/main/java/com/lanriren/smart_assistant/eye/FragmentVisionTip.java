/*
 * Shows the vision test's instructions and a start view whose click is forwarded to the listener
 * given to newInstance. The "40" and the first "E" in the tip text are made bold and blue. The
 * text is formatted in onCreateView, which runs after onAttach has set mAttach. A click with no
 * listener only logs.
 */
package com.lanriren.smart_assistant.eye;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.lanriren.smart_assistant.R;

public class FragmentVisionTip extends Fragment {

    private static final String TAG = "Jxr35";
    /**
     * Set only through newInstance, and left null otherwise, which onViewClicked tolerates.
     */
    private OnFragmentInteractionListener mListerer;

    private Unbinder unbinder;
    @BindView(R.id.eye_tip)
    TextView mEyeTip;
    private boolean mAttach = false;

    public static FragmentVisionTip newInstance(OnFragmentInteractionListener listener) {

        FragmentVisionTip fragment = new FragmentVisionTip();
        fragment.mListerer = listener;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_vision_tip, container, false);
        unbinder = ButterKnife.bind(this, view);

        initView();

        return view;
    }

    private void initView() {

        Log.i(TAG, "initView.. mAttach: " + mAttach);
        if (mAttach) {

            // Always formats the left-eye tip, and the text must contain "40" and "E" for the
            // spans to be placed.
            String text = getResources().getString(R.string.eye_left_tip);
            int index1 = text.indexOf("40");
            int index2 = text.indexOf("E");
            Log.i(TAG, "index1: " + index1 + ", index2: " + index2);

            SpannableString spannableString = new SpannableString(text);
            StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
            // SPAN_EXCLUSIVE_EXCLUSIVE and SPAN_EXCLUSIVE_INCLUSIVE differ only when text is
            // inserted at a span's edges. On this fixed text both just cover the given range.
            spannableString.setSpan(styleSpan, index1, index1 + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            StyleSpan styleSpan1 = new StyleSpan(Typeface.BOLD);
            spannableString.setSpan(styleSpan1, index2, index2 + 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

            ForegroundColorSpan foregroundColorSpan1 = new ForegroundColorSpan(0xFF3B7EB4);
            spannableString.setSpan(foregroundColorSpan1, index1, index1 + 2, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            ForegroundColorSpan foregroundColorSpan2 = new ForegroundColorSpan(0xFF3B7EB4);
            spannableString.setSpan(foregroundColorSpan2, index2, index2 + 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

            mEyeTip.setText(spannableString);
        }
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
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @OnClick(R.id.start)
    public void onViewClicked() {
        Log.i(TAG, "onViewClicked.. mListerer: " + mListerer);
        if (mListerer != null) {
            mListerer.onVisionTestStart();
        }
    }

    public interface OnFragmentInteractionListener {

        void onVisionTestStart();
    }
}
