/*
 * Button that toggles between a pause state and a continue state, swapping its text and background
 * together in setStatus. A click flips the state and then reports the new value to MyListener.
 * Without a listener, clicks do nothing. The initial pause values are stored in fields, but they
 * are not shown until setStatus is first called.
 */
package com.lanriren.hero.ui.view.run;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.View;

import com.lanriren.hero.R;

public class ContinuePauseButton extends AppCompatTextView {
    private static final int continueResId = R.mipmap.ic_run_continue;
    private static final int continueStringId = R.string.run_continue_label;
    private static final int pauseResId = R.mipmap.ic_run_pause;
    private static final int pauseStringId = R.string.run_pause_label;
    /**
     * These start as the pause resources, but nothing draws them until setStatus applies them.
     */
    private int resId = pauseResId;
    private int stringId = pauseStringId;
    private boolean isPause = false;
    private MyListener mMyListener;

    public ContinuePauseButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public ContinuePauseButton(Context context) {
        super(context);
        init();
    }

    public ContinuePauseButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The state changes only when someone is listening, so the UI never toggles
                // without a receiver.
                if (mMyListener != null) {
                    setStatus(!isPause);
                    mMyListener.onStatus(isPause);
                }

            }
        });
    }

    public void setMyListener(MyListener listener) {
        mMyListener = listener;
    }

    /**
     * true means paused, so the button then offers the continue label and icon; false shows the
     * pause label and icon.
     */
    public void setStatus(boolean ispause) {
        isPause = ispause;
        if (isPause) {
            resId = continueResId;
            stringId = continueStringId;
        } else {
            resId = pauseResId;
            stringId = pauseStringId;
        }
        setText(stringId);
        setBackgroundResource(resId);
    }

    public interface MyListener {
        public void onStatus(boolean status);
    }
}
