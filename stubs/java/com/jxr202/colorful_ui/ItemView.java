// Stand-in for jxr202 colorful_ui ItemView: a clickable settings row showing an icon (android:drawableLeft) and a label (android:text).
package com.jxr202.colorful_ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ItemView extends LinearLayout {
    // Sorted by attribute id, as obtainStyledAttributes needs.
    private static final int[] ATTRS = {android.R.attr.text, android.R.attr.drawableLeft};

    public ItemView(Context context) {
        this(context, null);
    }

    public ItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setClickable(true);
        TypedArray a = context.obtainStyledAttributes(attrs, ATTRS);
        CharSequence text = a.getText(0);
        if (a.hasValue(1)) {
            ImageView icon = new ImageView(context);
            icon.setImageDrawable(a.getDrawable(1));
            addView(icon);
        }
        a.recycle();
        TextView label = new TextView(context);
        label.setText(text);
        addView(label, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        TextView arrow = new TextView(context);
        arrow.setText("\u203A");
        addView(arrow);
    }
}
