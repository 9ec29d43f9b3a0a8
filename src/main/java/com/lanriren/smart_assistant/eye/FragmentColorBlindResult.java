/*
 * Shows the colour-blindness verdict with a matching image and a sentence whose key word is bold
 * and coloured. The verdict arrives through setColorBlind and is drawn by initView, which
 * onCreateView also calls, so it is shown whether it is set before or after the view exists.
 * initView does nothing while the fragment is detached. The start button passes a restart request
 * to the listener.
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
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.lanriren.smart_assistant.R;

public class FragmentColorBlindResult extends Fragment {
    private static final String TAG = "EyeTest";


    public interface OnFragmentInteractionListener {
        void onColorBlindRestart();
    }

    private Unbinder unbinder;

    @BindView(R.id.color_image)
    ImageView mImage;
    @BindView(R.id.color_result)
    TextView mResult;

    private OnFragmentInteractionListener mListener;

    private boolean mAttach = false;
    private boolean mIsColorBlind = false;

    public static FragmentColorBlindResult newInstance(OnFragmentInteractionListener listener) {
        FragmentColorBlindResult fragment = new FragmentColorBlindResult();
        fragment.mListener = listener;
        return fragment;
    }

    /**
     * The verdict is stored before drawing, so a later onCreateView can still show it if this call
     * comes too early to draw.
     */
    public void setColorBlind(boolean isColorBlind) {
        mIsColorBlind = isColorBlind;
        initView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_color_blind_result, container, false);
        unbinder = ButterKnife.bind(this, view);
        initView();
        return view;
    }

    /**
     * Redraws both the image and the text from mIsColorBlind, so calling it again after the
     * verdict changes replaces the earlier result.
     */
    private void initView() {
        Log.i(TAG, "initView.. mAttach: " + mAttach);
        if (!mAttach) return;

        int resultResource = mIsColorBlind ? R.string.color_blind_yes : R.string.color_blind_no;
        // index and length mark the range to highlight: length 1 for the one-character word in the
        // positive text, and 2 for the two-character word in the negative text.
        int index = 1;
        int length = 1;
        String result = getResources().getString(resultResource);

        if (mIsColorBlind) {
            index = result.indexOf("有");
            mImage.setImageResource(R.mipmap.cb_img_yes);
        } else {
            index = result.indexOf("没有");
            length = 2;
            mImage.setImageResource(R.mipmap.cb_img_no);
        }

        Log.i(TAG, "index: " + index + ", length: " + length);

        // Both spans cover the same range: bold first, then the fixed colour 0xFF3B7EB4.
        SpannableString sp = new SpannableString(result);
        sp.setSpan(new StyleSpan(Typeface.BOLD),index,index+length,Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        sp.setSpan(new ForegroundColorSpan(0xFF3B7EB4),index,index+length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        mResult.setText(sp);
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

    /**
     * Only forwards to the listener; resetting the test screens is left to it.
     */
    @OnClick(R.id.start)
    public void onViewClicked() {
        mListener.onColorBlindRestart();
    }
}
