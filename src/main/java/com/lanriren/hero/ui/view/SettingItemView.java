/*
 * Builds a settings row from child views created in code: a left text, an optional second line
 * stacked under it, a centred middle text and a right-hand ToggleButton. The constructor copies
 * every styling value from the SettingItem styleable into fields and recycles the TypedArray. init
 * then creates layout parameters and adds the children, and initListener wires the row click and
 * the toggle's check change to optional callbacks. After construction the public setters and
 * getters work directly on the child views, so the attribute fields keep only their XML values.
 */
package com.lanriren.hero.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.lanriren.hero.R;
import com.lanriren.hero.utils.CommonUtils;

public class SettingItemView extends RelativeLayout {
    private int mLeftTextVisibility;
    private float mLeftTextSize;
    private float mMidTextSize;
    private int mMidTextColor;
    /**
     * 下方文字控件
     */
    private TextView mTvLeftBelow;
    private RelativeLayout.LayoutParams mLeftBelowParams;
    private float mLeftBelowTextSize;
    private int mLeftBelowTextColor;

    /**
     * Same values as View.VISIBLE, View.GONE and View.INVISIBLE, so integers read from the
     * visibility attributes are passed straight to setVisibility.
     */
    private static final int VISIBLE = 0x00000000;
    private static final int GONE = 0x00000008;
    private static final int INVISIBLE = 0x00000004;

    /**
     * 背景
     */
    private Drawable mBackground;
    private int mLeftTextColor;
    /**
     * 左边文字控件
     */
    private TextView mTvLeft;
    private String mLeftBelowText = "";
    private int mLeftBelowTextVisibility;
    private String mMidText = "";
    private Drawable mRightBackground;
    /**
     * 中间文字控件
     */
    private TextView mTvMid;
    /**
     * 右边切换按钮控件
     */
    private ToggleButton mTbtnRight;
    /**
     * 右边切换按钮位置参数
     */
    private RelativeLayout.LayoutParams mRightParams;
    /**
     * 设置项点击监听器
     */
    private ItemClickListener mItemClickListener = null;
    /**
     * 右边切换按钮状态监听器
     */
    private CheckChangeListener mCheckChangeListener = null;
    private Context mContext;
    private String mLeftText = "";
    /**
     * 左边文字布局参数
     */
    private RelativeLayout.LayoutParams mLeftParams;
    /**
     * 中间文字布局参数
     */
    private RelativeLayout.LayoutParams mMidParams;
    private int mMidTextVisibility;
    /**
     * 16 sp converted to pixels, used as the fallback for the left and middle text sizes.
     */
    private final int defaultTextSize;
    private int mRightId;
    private boolean mRightIsChecked;
    private int mRightVisibility;

    public SettingItemView(Context context) {
        this(context, null);
    }

    public SettingItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SettingItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
        defaultTextSize = (int) CommonUtils.sp2px(getResources(), 16);
        mTvLeft = new TextView(mContext);
        mTvLeftBelow = new TextView(mContext);
        mTvMid = new TextView(mContext);
        mTbtnRight = new ToggleButton(mContext);
        // The numeric indices below address the SettingItem styleable array by position, so they
        // must follow the attribute order of that declaration; reordering it shifts every value
        // read here.
        TypedArray typedArray = mContext.obtainStyledAttributes(attrs, R.styleable.SettingItem, defStyle, 0);
        mBackground = typedArray.getDrawable(16);

        // getString and getDrawable return null for an unset attribute, so the "" initialisers on
        // the text fields are replaced by null when the XML omits them.
        mLeftText = typedArray.getString(0);

        // getDimension yields pixels, which are converted to dip and later passed to
        // TextView.setTextSize, which reads them as sp; at density 2 the 16 sp fallback becomes 32
        // px, then 16.
        mLeftTextSize = CommonUtils.px2dip(mContext, typedArray.getDimension(1, defaultTextSize));

        mLeftTextColor = typedArray.getColor(2, 0);

        mLeftTextVisibility = typedArray.getInteger(3, VISIBLE);

        mLeftBelowText = typedArray.getString(4);

        // The fallback here is 10 pixels rather than a scaled size, so at density 2 it becomes 5.
        mLeftBelowTextSize = CommonUtils.px2dip(mContext, typedArray.getDimension(5, 10));

        mLeftBelowTextColor = typedArray.getColor(6, 0);

        // The second line stays hidden unless the XML sets its visibility, and this value also
        // decides which layout init builds.
        mLeftBelowTextVisibility = typedArray.getInteger(7, GONE);

        mMidText = typedArray.getString(8);

        mMidTextSize = CommonUtils.px2dip(mContext, typedArray.getDimension(9, defaultTextSize));

        mMidTextColor = typedArray.getColor(10, 0);
        mMidTextVisibility = typedArray.getInteger(11, GONE);
        mRightBackground = typedArray.getDrawable(13);
        mRightVisibility = typedArray.getInteger(15, VISIBLE);
        mRightIsChecked = typedArray.getBoolean(14, false);
        // -1 marks a missing id, and init then keeps the toggle's own id.
        mRightId = typedArray.getResourceId(12, -1);

        // Recycled before init, which reads only the copied fields.
        typedArray.recycle();
        init();
        initListener();
    }

    /**
     * 初始化布局,参数..
     */
    private void init() {
        // An unset background attribute gives null here, which leaves the row with no background
        // drawable.
        setBackground(mBackground);

        mTvLeft.setId(R.id.tv_setting_item_left);
        mTvLeft.setText(mLeftText);
        mTvLeft.setTextColor(mLeftTextColor);
        mTvLeft.setTextSize(mLeftTextSize);
        mTvLeft.setVisibility(mLeftTextVisibility);

        mTvLeftBelow.setText(mLeftBelowText);
        mTvLeftBelow.setTextColor(mLeftBelowTextColor);
        mTvLeftBelow.setTextSize(mLeftBelowTextSize);
        mTvLeftBelow.setVisibility(mLeftBelowTextVisibility);

        mTvMid.setText(mMidText);
        mTvMid.setTextColor(mMidTextColor);
        mTvMid.setTextSize(mMidTextSize);
        mTvMid.setVisibility(mMidTextVisibility);

        // Empty on and off texts leave only the background drawable visible on the toggle.
        mTbtnRight.setTextOff("");
        mTbtnRight.setTextOn("");
        mTbtnRight.setBackground(mRightBackground);
        // Set before initListener runs, so the initial state does not reach mCheckChangeListener.
        mTbtnRight.setChecked(mRightIsChecked);
        mTbtnRight.setVisibility(mRightVisibility);
        if (mRightId != -1)
            mTbtnRight.setId(mRightId);
        mLeftParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        mLeftBelowParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // With the second line VISIBLE or INVISIBLE, both texts go into a vertical LinearLayout
        // centred in the row, with 18 dp above the left text, a 4 dp gap and 18 dp below the
        // second line, so INVISIBLE still reserves its space. Any other value adds the left text
        // alone, centred vertically at the left edge.
        if (mLeftBelowTextVisibility == VISIBLE || mLeftBelowTextVisibility == INVISIBLE) {
            LinearLayout llLeft = new LinearLayout(mContext);
            RelativeLayout.LayoutParams leftLParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            llLeft.setOrientation(LinearLayout.VERTICAL);
            leftLParams.addRule(RelativeLayout.CENTER_VERTICAL);
            mLeftParams.setMargins(0, (int) CommonUtils.dp2px(getResources(), 18), 0, 0);
            mLeftBelowParams.setMargins(0, (int) CommonUtils.dp2px(getResources(), 4), 0, (int) CommonUtils.dp2px(getResources(), 18));
            mTvLeftBelow.setGravity(Gravity.CENTER_VERTICAL);
            mTvLeft.setGravity(Gravity.CENTER_VERTICAL);
            llLeft.addView(mTvLeft, mLeftParams);
            llLeft.addView(mTvLeftBelow, mLeftBelowParams);
            addView(llLeft, leftLParams);
        } else {
            mLeftParams.addRule(RelativeLayout.CENTER_VERTICAL);
            mLeftParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            addView(mTvLeft, mLeftParams);
        }

        // The middle text is centred in the whole row, not in the space between the left text and
        // the toggle.
        mMidParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        mMidParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        // The toggle's size comes from dimension resources, and it is added last, so it draws
        // above the middle text if they overlap.
        mRightParams = new RelativeLayout.LayoutParams((int) getResources().getDimension(R.dimen.width_110px), (int) getResources().getDimension(R.dimen.height_60px));
        mRightParams.addRule(RelativeLayout.CENTER_VERTICAL);
        mRightParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        addView(mTvMid, mMidParams);
        addView(mTbtnRight, mRightParams);
    }

    /**
     * 初始化响应事件
     */
    private void initListener() {
        // Setting a click listener makes the row clickable. The callback is looked up at click
        // time, so setOnItemClickListener can be called any time after construction, and the view
        // passed on is this row.
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mItemClickListener != null)
                    mItemClickListener.onItemClick(view);
            }
        });
        // Only actual state changes reach this listener, including those made through
        // setToggleChecked.
        mTbtnRight.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                if (mCheckChangeListener != null) {
                    mCheckChangeListener.onToggleCheckedChanged(compoundButton, checked);
                }
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int x = (int) ev.getX();
        int y = (int) ev.getY();
        int tbtnX = (int) mTbtnRight.getX();
        int tbtnY = (int) mTbtnRight.getY();
        int btnWidth = mTbtnRight.getWidth();
        int btnHeight = mTbtnRight.getHeight();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_MOVE:
                break;
            case MotionEvent.ACTION_UP:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * Passing null removes the callback, since the click handler checks for null before each call.
     */
    public void setOnItemClickListener(ItemClickListener itemClickListener) {
        mItemClickListener = itemClickListener;
    }

    public void setOnCheckChangeListener(CheckChangeListener checkChangeListener) {
        mCheckChangeListener = checkChangeListener;
    }

    public interface ItemClickListener {
        abstract void onItemClick(View view);
    }

    public interface CheckChangeListener {
        abstract void onToggleCheckedChanged(CompoundButton compoundButton, boolean checked);
    }

    /**
     * These accessors read and write the child views; the fields filled from attributes are not
     * updated.
     */
    public void setLeftText(CharSequence text) {
        mTvLeft.setText(text);
    }

    public CharSequence getLeftText() {
        return mTvLeft.getText();
    }

    public void setLeftTextColor(int color) {
        mTvLeft.setTextColor(color);
    }

    public int getLeftTextColor() {
        return mTvLeft.getCurrentTextColor();
    }

    public void setLeftBelowText(CharSequence text) {
        mTvLeftBelow.setText(text);
    }

    public CharSequence getLeftBelowText() {
        return mTvLeftBelow.getText();
    }

    public void setLeftBelowTextColor(int color) {
        mTvLeftBelow.setTextColor(color);
    }

    public int getLeftBelowTextColor() {
        return mTvLeftBelow.getCurrentTextColor();
    }

    public void setMiddleText(CharSequence text) {
        mTvMid.setText(text);
    }

    public CharSequence getMiddleText() {
        return mTvMid.getText();
    }

    public void setMiddleTextColor(int color) {
        mTvMid.setTextColor(color);
    }

    public int getMiddleTextColor() {
        return mTvMid.getCurrentTextColor();
    }

    /**
     * Fires mCheckChangeListener when the state actually changes, even while the toggle is not
     * clickable.
     */
    public void setToggleChecked(boolean checked) {
        mTbtnRight.setChecked(checked);
    }

    public boolean isToggleChecked() {
        return mTbtnRight.isChecked();
    }

    public boolean isToggleCheckable() {
        return mTbtnRight.isClickable();
    }

    /**
     * Turning clickability off stops taps from toggling the button; isToggleCheckable reports the
     * same flag.
     */
    public void setToggleCheckable(boolean enable) {
        mTbtnRight.setClickable(enable);
    }
}
