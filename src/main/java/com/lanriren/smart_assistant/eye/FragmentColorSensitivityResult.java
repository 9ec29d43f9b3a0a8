/*
 * Displays how many stages the player cleared in the colour test, with a start view that asks the
 * listener to restart. The count arrives through setTotalStage after creation, which formats it
 * into a string resource and makes the number bold and coloured. The listener comes from
 * newInstance or, failing that, from the host the fragment attaches to.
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

public class FragmentColorSensitivityResult extends Fragment {

    private static final String TAG = "Jxr35";
    @BindView(R.id.stage)
    TextView mStage;
    @BindView(R.id.start)
    TextView start;
    private Unbinder unbinder;
    private OnFragmentInteractionListener mListener;
    private boolean mAttach = false;
    private int mTotalStage = 0;

    public static FragmentColorSensitivityResult newInstance(OnFragmentInteractionListener listener) {

        FragmentColorSensitivityResult fragment = new FragmentColorSensitivityResult();
        fragment.mListener = listener;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_color_sensitivity_result, container, false);
        unbinder = ButterKnife.bind(this, view);

        return view;
    }

    /**
     * Stores the count and redraws the label. The text only changes while attached, since
     * getResources needs an attached fragment.
     */
    public void setTotalStage(int totalStage) {

        mTotalStage = totalStage;
        initView();
    }

    private void initView() {

        Log.i(TAG, "initView.. mAttach: " + mAttach);
        if (mAttach) {

            String text = getResources().getString(R.string.color_sensitivity_stage, mTotalStage);
            // Finds the first occurrence of the number in the formatted text; for 12 this finds
            // "12" with length 2, so both spans cover those two characters.
            int index = text.indexOf(String.valueOf(mTotalStage));
            int length = String.valueOf(mTotalStage).length();
            Log.i(TAG, "index: " + index + ", length: " + length);

            SpannableString spannableString = new SpannableString(text);
            StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
            spannableString.setSpan(styleSpan, index, index + length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            // 0xFF3B7EB4 is an opaque ARGB colour applied over the same range as the bold span.
            ForegroundColorSpan foregroundColorSpan1 = new ForegroundColorSpan(0xFF3B7EB4);
            spannableString.setSpan(foregroundColorSpan1, index, index + length, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

            mStage.setText(spannableString);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mAttach = true;
        // A listener passed to newInstance takes precedence. The host is used only when none was
        // given and it implements the interface.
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

    @OnClick(R.id.start)
    public void onViewClicked() {

        // mListener is set through newInstance or taken from the host when attached.
        mListener.onColorSensitivityRestart();
    }

    public interface OnFragmentInteractionListener {

        void onColorSensitivityRestart();
    }
}
