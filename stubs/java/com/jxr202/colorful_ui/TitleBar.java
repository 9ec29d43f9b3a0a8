// Stand-in for jxr202 colorful_ui TitleBar: a bar with a left image, a title (android:text) and a right image (android:drawableLeft/drawableRight) that reports clicks on the images.
package com.jxr202.colorful_ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TitleBar extends LinearLayout {

    /** Receives the clicks on the bar's images; override the ones needed. */
    public static class SimpleTitleBarClickListener {
        public void onLeftImageClick() {
        }

        public void onRightImageClick() {
        }
    }

    // Sorted by attribute id, as obtainStyledAttributes needs.
    private static final int[] ATTRS = {android.R.attr.text, android.R.attr.drawableLeft, android.R.attr.drawableRight};

    private final ImageView mLeftImage;
    private final ImageView mRightImage;
    private SimpleTitleBarClickListener mListener;

    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        TypedArray a = context.obtainStyledAttributes(attrs, ATTRS);
        CharSequence title = a.getText(0);
        Drawable left = a.getDrawable(1);
        Drawable right = a.getDrawable(2);
        a.recycle();

        mLeftImage = new ImageView(context);
        mLeftImage.setImageDrawable(left);
        TextView titleView = new TextView(context);
        titleView.setText(title);
        titleView.setGravity(Gravity.CENTER);
        mRightImage = new ImageView(context);
        mRightImage.setImageDrawable(right);
        addView(mLeftImage, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        addView(mRightImage, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        mLeftImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onLeftImageClick();
                }
            }
        });
        mRightImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onRightImageClick();
                }
            }
        });
    }

    public void setOnTitleBarClickListener(SimpleTitleBarClickListener listener) {
        mListener = listener;
    }
}
