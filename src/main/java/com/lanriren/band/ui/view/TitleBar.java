package com.lanriren.band.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanriren.band.R;

/**
 * Title bar of the screens: a left image (usually back), a centred title, and on the right an
 * image and a text. The four are built here, not inflated, and take their content from the
 * TitleBar attributes of the layout. Clicks on the left image, the right image and the right text
 * go to the listener set with setOnTitleBarClickListener.
 */
public class TitleBar extends RelativeLayout {

    private ImageView mLeftImage;
    private TextView mTitleText;
    private ImageView mRightImage;
    private TextView mRightText;

    private SimpleTitleBarClickListener mListener = null;

    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.TitleBar, defStyleAttr, 0);
        String title = ta.getString(R.styleable.TitleBar_titleText);
        int titleColor = ta.getColor(R.styleable.TitleBar_titleTextColor, 0xFF333333);
        Drawable leftDrawable = ta.getDrawable(R.styleable.TitleBar_leftDrawable);
        Drawable rightDrawable = ta.getDrawable(R.styleable.TitleBar_rightDrawable);
        String rightText = ta.getString(R.styleable.TitleBar_rightText);
        // Lets a layout declare the right text but keep it hidden until the screen shows it. The
        // integer goes straight to setVisibility, so it must hold 0, 4 or 8.
        int rightTextVisibility = ta.getInteger(R.styleable.TitleBar_rightTextVisibility, VISIBLE);
        ta.recycle();

        int padding = dp2px(12);

        mLeftImage = new ImageView(context);
        mLeftImage.setPadding(padding, 0, padding, 0);
        mLeftImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        LayoutParams leftParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        leftParams.addRule(RelativeLayout.ALIGN_PARENT_START);
        leftParams.addRule(RelativeLayout.CENTER_VERTICAL);
        addView(mLeftImage, leftParams);

        mTitleText = new TextView(context);
        mTitleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        mTitleText.setTextColor(titleColor);
        mTitleText.setSingleLine(true);
        mTitleText.setGravity(Gravity.CENTER);
        LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(mTitleText, titleParams);

        mRightImage = new ImageView(context);
        mRightImage.setPadding(padding, 0, padding, 0);
        mRightImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        LayoutParams rightParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        rightParams.addRule(RelativeLayout.ALIGN_PARENT_END);
        rightParams.addRule(RelativeLayout.CENTER_VERTICAL);
        addView(mRightImage, rightParams);

        mRightText = new TextView(context);
        mRightText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        mRightText.setTextColor(titleColor);
        mRightText.setGravity(Gravity.CENTER);
        mRightText.setPadding(padding, 0, padding, 0);
        LayoutParams rightTextParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        rightTextParams.addRule(RelativeLayout.ALIGN_PARENT_END);
        rightTextParams.addRule(RelativeLayout.CENTER_VERTICAL);
        addView(mRightText, rightTextParams);

        // An image or text the layout does not give takes no space.
        mTitleText.setText(title);
        mLeftImage.setImageDrawable(leftDrawable);
        mLeftImage.setVisibility(leftDrawable == null ? GONE : VISIBLE);
        mRightImage.setImageDrawable(rightDrawable);
        mRightImage.setVisibility(rightDrawable == null ? GONE : VISIBLE);
        mRightText.setText(rightText);
        mRightText.setVisibility(rightText == null ? GONE : rightTextVisibility);

        initListener();
    }

    private void initListener() {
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
        mRightText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onRightTextClick();
                }
            }
        });
    }

    private int dp2px(float dpValue) {
        final float scale = getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public void setOnTitleBarClickListener(SimpleTitleBarClickListener listener) {
        mListener = listener;
    }

    public void setTitleText(String text) {
        mTitleText.setText(text);
    }

    /**
     * Also shows the right image, so a screen can set it even where the layout gives none.
     */
    public void setRightDrawable(Drawable drawable) {
        mRightImage.setImageDrawable(drawable);
        mRightImage.setVisibility(VISIBLE);
    }

    public void setLeftImageVisibility(int visibility) {
        mLeftImage.setVisibility(visibility);
    }

    public void setRightImageVisibility(int visibility) {
        mRightImage.setVisibility(visibility);
    }

    public void setRightTextVisibility(int visibility) {
        mRightText.setVisibility(visibility);
    }

    /**
     * Every callback does nothing by default, so a screen overrides only the ones its bar shows.
     */
    public static class SimpleTitleBarClickListener {

        public void onLeftImageClick() {
        }

        public void onRightImageClick() {
        }

        public void onRightTextClick() {
        }
    }
}
