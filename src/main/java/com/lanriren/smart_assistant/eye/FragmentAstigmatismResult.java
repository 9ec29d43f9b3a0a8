/*
 * Shows the astigmatism outcome as an image and a tip text in which a key phrase is bolded and
 * colored. The host sets the outcome with setAstigmatism, which stores it and redraws while the
 * fragment is attached. onCreateView also draws from whatever flag is stored at that moment. The
 * start button asks the listener to restart the test.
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

public class FragmentAstigmatismResult extends Fragment {

    private static final String TAG = "Jxr35";
    @BindView(R.id.image)
    ImageView mImage;
    @BindView(R.id.tip)
    TextView mTip;
    private OnFragmentInteractionListener mListener;
    private Unbinder unbinder;

    private boolean mAttach = false;
    /**
     * Outcome last set by setAstigmatism. It stays false until then, so a first draw shows the
     * no-astigmatism text and image.
     */
    private boolean mIsAstigmatism = false;

    public FragmentAstigmatismResult() {
    }

    public static FragmentAstigmatismResult newInstance(OnFragmentInteractionListener listener) {
        FragmentAstigmatismResult fragment = new FragmentAstigmatismResult();
        fragment.mListener = listener;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_astigmatism_result, container, false);
        unbinder = ButterKnife.bind(this, view);

        initView();

        return view;
    }

    public void setAstigmatism(boolean isAstigmatism) {
        mIsAstigmatism = isAstigmatism;
        initView();
    }

    private void initView() {
        Log.i(TAG, "initView.. mAttach: " + mAttach);

        // Skipped while detached, because getResources and the bound views need the host.
        // onCreateView draws again when the view is built.
        if (!mAttach)
            return;

        int textId;
        if (mIsAstigmatism) {
            textId = R.string.eye_astigmatism_yes;
        } else {
            textId = R.string.eye_astigmatism_no;
        }

        String text = getResources().getString(textId);
        int index = 0;
        int length = 0;
        // The highlight range starts where indexOf finds the phrase in the chosen string. Its
        // length is that phrase's character count, 3 or 2.
        if (mIsAstigmatism) {
            mImage.setImageResource(R.mipmap.astigmatism_img_yes);
            index = text.indexOf("可能有");
            length = 3;
        } else {
            mImage.setImageResource(R.mipmap.astigmatism_img_no);
            index = text.indexOf("没有");
            length = 2;
        }

        Log.i(TAG, "index: " + index + ", length: " + length);

        SpannableString spannableString = new SpannableString(text);
        StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
        // Both spans cover the same range. The EXCLUSIVE_INCLUSIVE flag lets text inserted right
        // after the phrase take the color, while the bold span would not grow to include it.
        spannableString.setSpan(boldSpan, index, index + length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        ForegroundColorSpan colorSpan = new ForegroundColorSpan(0xff3b7eb4);
        spannableString.setSpan(colorSpan, index, index + length, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        mTip.setText(spannableString);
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
     * Delegates the restart to the listener. In ActivityEye that resets the astigmatism test and
     * swaps it back into its page.
     */
    @OnClick(R.id.start)
    public void onViewClicked() {
        mListener.onAstigmatismRestart();
    }

    public interface OnFragmentInteractionListener {
        void onAstigmatismRestart();
    }
}
