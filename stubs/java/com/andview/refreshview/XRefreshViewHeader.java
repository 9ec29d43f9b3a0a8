// Stand-in for XRefreshView's header: the strip above the content that tells the pull-to-refresh state.
package com.andview.refreshview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

public class XRefreshViewHeader extends LinearLayout {
    private final TextView mHint;

    public XRefreshViewHeader(Context context) {
        this(context, null);
    }

    public XRefreshViewHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        mHint = new TextView(context);
        addView(mHint);
    }

    void setHint(String hint) {
        mHint.setText(hint);
    }
}
