/*
 * Shows the heart questionnaire's total score in a sentence, with the score itself bold and
 * colored by range, and asks its listener to restart when again is clicked. The score arrives
 * through setScore, usually before the view exists. initView draws it once the fragment is
 * attached and its view is bound, and the score survives recreation through the saved state.
 */
package com.lanriren.smart_assistant.heart;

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

public class FragmentHeartResult extends Fragment {
    private static final String TAG = "Jxr35";
    /**
     * Scores below 8 count as low, 8 to 19 as middle, and 20 or more as high.
     */
    private static final int LOW_SCORE_LIMIT = 8;
    private static final int HIGH_SCORE_LIMIT = 20;
    /**
     * This is true between onAttach and onDetach; initView draws only then, because it reads
     * resources.
     */
    private boolean mAttach = false;
    private int mScore = 0;
    private OnFragmentInteractionListener mListener;
    private Unbinder unbinder;
    @BindView(R.id.result)
    TextView mResult;
    @BindView(R.id.again)
    TextView mAgain;

    public static FragmentHeartResult newInstance( OnFragmentInteractionListener listener) {
        FragmentHeartResult fragment = new FragmentHeartResult();
        fragment.mListener = listener;
        return fragment;
    }
    public void setScore(int score){
        mScore = score;
        initView();
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_heart_result, container, false);
        unbinder = ButterKnife.bind(this, view);
        // A restored score wins over the field, which a fresh instance created on recreation holds
        // at 0.
        if (savedInstanceState != null) mScore = savedInstanceState.getInt("score", mScore);
        initView();
        return view;
    }

    private void initView() {
        Log.i(TAG, "initView.. mAttach: "+mAttach);
        if (mAttach){
            String resultText = getResources().getString(R.string.heart_result, mScore);
            // The score is located in the formatted text so it can be spanned; for example, a
            // score of 12 spans 2 characters from where "12" first appears.
            int index = resultText.indexOf(String.valueOf(mScore));
            int length = String.valueOf(mScore).length();
            int color;
            // The color is picked by range: 12 is not below 8 but is below 20, so it gets the
            // middle color.
            if (mScore < LOW_SCORE_LIMIT){
                color = 0xff2cbd99;
            }else if (mScore < HIGH_SCORE_LIMIT){
                color = 0xff2b9cb5;
            }else {
                color = 0xffee5461;
            }
            Log.i(TAG, "index: "+index+", length: "+length);
            Spannable  spannable = new SpannableString(resultText);
            StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
            spannable.setSpan(styleSpan, index, index + length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(color);
            // Unlike the bold span, the color span also grows over text inserted at its end.
            spannable.setSpan(foregroundColorSpan, index, index + length, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            mResult.setText(spannable);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mAttach = true;
        if (context instanceof OnFragmentInteractionListener) mListener = (OnFragmentInteractionListener) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mAttach = false;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("score", mScore);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @OnClick(R.id.again)
    public void onViewClicked() {
        // Clicks are ignored when no listener is set.
        if (mListener != null) mListener.onHeartRestart();
    }

    public interface OnFragmentInteractionListener {
        void onHeartRestart();
    }
}
