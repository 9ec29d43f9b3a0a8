/*
 * A text view that flips between a running look and a paused look on each click. It swaps its
 * background image to match and reports the new state to a registered listener. Clicks do nothing
 * until a listener is set. setStatus can also be called directly to sync the look without
 * notifying anyone.
 */
package com.lanriren.band.ui.view.run;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.View;

import com.lanriren.band.R;

public class ContinuePauseButton extends AppCompatTextView{

    private static final int pauseResId = R.mipmap.band_step_run_pause;
    private static final int continueResId = R.mipmap.band_step_run_start;
    private static final int continueStringId = R.string.run_continue_label;
    private static final int pauseStringId = R.string.run_pause_label;
    private int resId = pauseResId;
    private int stringId = pauseStringId;
    /**
     * false means running, so the pause image is shown; true means paused, so the continue image
     * is shown.
     */
    private boolean isPause = false;
    private MyListener mMyListener;

    public ContinuePauseButton(Context context) {
        super(context);
        init();
    }

    public ContinuePauseButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ContinuePauseButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mMyListener != null) {
                    // The state is flipped before the callback so the listener receives the state
                    // just entered, e.g. running (false) becomes paused (true) and onStatus(true)
                    // fires.
                    setStatus(!isPause);
                    mMyListener.onStatus(isPause);
                }
            }
        });
    }

    public void setMyListener(MyListener listener) {
        this.mMyListener = listener;
    }

    /**
     * Only updates the fields and the background; the listener is not called from here.
     */
    public void setStatus(boolean pause) {
        isPause = pause;
        if(isPause){
            resId = continueResId;
            stringId = continueStringId;
        }
        else{
            resId = pauseResId;
            stringId = pauseStringId;
        }
        setBackgroundResource(resId);
    }

    public interface MyListener {
        void onStatus(boolean isPause);
    }
}
