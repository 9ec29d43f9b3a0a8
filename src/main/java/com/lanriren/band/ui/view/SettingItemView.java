/*
 * Builds a settings row in code from XML attributes: a left label (optionally stacked above a
 * smaller second line), a centered middle label and a right toggle. The constructor reads every
 * SettingItem attribute into fields and recycles the TypedArray. init then applies those fields to
 * freshly created child views and lays them out, and initListener wires the click handlers. Row
 * clicks and toggle changes go to listeners set later through the two setters, and either may stay
 * null. After construction the public accessors act directly on the child views, so the attribute
 * fields only hold what the XML gave.
 */
package com.lanriren.band.ui.view;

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

import com.lanriren.band.R;
import com.lanriren.band.utils.CommonUtils;

/**
 * Setting Item View 
 * <br> left TextView and mMidText TextView
 * <br> and right ToggleButton
 * 
 */
public class SettingItemView extends RelativeLayout {
    
    /**
     * Same values as View.VISIBLE, INVISIBLE and GONE, so integers read from the visibility
     * attributes can be passed straight to setVisibility.
     */
    private static final int VISIBLE = 0x00000000;
    private static final int INVISIBLE = 0x00000004;
    private static final int GONE = 0x00000008;
    
    /** context */
    private Context mContext;
    
    /** left tv */
    private TextView mTvLeft;
    
    /** left below tv */
    private TextView mTvLeftBelow;
    
    /** mid tv*/
    private TextView mTvMid;
    
    /** right toggle */
    private ToggleButton mTbtnRight;
    
    /** left text*/
    private String mLeftText = "";
    
    /** left below text */
    private String mLeftBelowText = "";

    /** mid text */
    private String mMidText = "";
    
    /** default text size */
    private final int defaultTextSize;
    
    /** item click listener */
    private ItemClickListener mItemClickListener = null;
    
    /** check change listener  */
    private CheckChangeListener mCheckChangeListener = null;
    
    /** left params */
    private LayoutParams mLeftParams;
    
    /** left below params */
    private LayoutParams mLeftBelowParams;
    
    /** mid params */
    private LayoutParams mMidParams;
    
    /** right parmas */
    private LayoutParams mRightParams;
    
    // 属性配置
    /** background */
    private Drawable mBackground;
    
    /**  left text size */
    private float mLeftTextSize;
    
    /**  left text color */
    private int mLeftTextColor;
    
    /**  left text visibility flag */
    private int mLeftTextVisibility;
    
    /**  leftBelow text size */
    private float mLeftBelowTextSize;
    
    /**  leftBelow text color */
    private int mLeftBelowTextColor;
    
    /**  leftBelow text visibility flag */
    private int mLeftBelowTextVisibility;
    
    /**  mid text size */
    private float mMidTextSize;
    
    /**  mid text color */
    private int mMidTextColor;
    
    /**  mid text visibility flag */
    private int mMidTextVisibility;
    
    /**  right toggle background */
    private Drawable mRightBackground;
    
    /**  right toggle visibility flag */
    private int mRightVisibility;
    
    /**  right toggle is checked flag */
    private boolean mRightIsChecked;
    
    /**  right toggle id flag */
    private int mRightId;
    
    public SettingItemView(Context context) {
        this(context, null);
    }
    
    /**
     * @param attrs AttributeSet
     */
    public SettingItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    
    /**
     * @param context context
     * @param attrs AttributeSet
     * @param defStyleAttr  defStyle
     */
    public SettingItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        //sp
        defaultTextSize = (int) CommonUtils.sp2px(getResources(), 16f);
        //创建item项
        mTvLeft = new TextView(mContext);
        mTvLeftBelow = new TextView(mContext);
        mTvMid = new TextView(mContext);
        mTbtnRight = new ToggleButton(mContext);
        //获取属性配置
        TypedArray ta = mContext.obtainStyledAttributes(
                attrs, R.styleable.SettingItem, defStyleAttr, 0);
        //背景
        mBackground = ta.getDrawable(R.styleable.SettingItem_itemBackground1);
        //左
        mLeftText = ta.getString(R.styleable.SettingItem_leftText);
        // getDimension returns pixels, and its fallback is 16sp already converted to pixels. The
        // value goes through CommonUtils.px2dip and later into TextView.setTextSize, which reads
        // its argument in scaled-pixel units.
        mLeftTextSize = CommonUtils.px2dip(mContext,
                ta.getDimension(R.styleable.SettingItem_leftTextSize, defaultTextSize));
        // An absent color attribute gives 0, which is a fully transparent color, so the text is
        // not seen unless a color is set.
        mLeftTextColor = ta.getColor(R.styleable.SettingItem_leftTextColor, 0);
        // An absent visibility attribute shows the left label; the integer is expected to be 0, 4
        // or 8, as in the constants above.
        mLeftTextVisibility = ta.getInteger(R.styleable.SettingItem_leftTextVisibility, VISIBLE);
        //左 below
        mLeftBelowText = ta.getString(R.styleable.SettingItem_leftBelowText);
        // The fallback here is 10 raw pixels, not a scaled size like the other labels.
        mLeftBelowTextSize = CommonUtils.px2dip(mContext,
                ta.getDimension(R.styleable.SettingItem_leftBelowTextSize, 10f));
        mLeftBelowTextColor = ta.getColor(R.styleable.SettingItem_leftBelowTextColor, 0);
        // Defaults to GONE, which also makes init choose the single-line layout.
        mLeftBelowTextVisibility = ta.getInteger(R.styleable.SettingItem_leftBelowTextVisibility, GONE);
        //中间
        mMidText = ta.getString(R.styleable.SettingItem_midText);
        mMidTextSize = CommonUtils.px2dip(mContext,
                ta.getDimension(R.styleable.SettingItem_midTextSize, defaultTextSize));
        mMidTextColor = ta.getColor(R.styleable.SettingItem_midTextColor, 0);
        // The middle label is hidden unless the attribute turns it on.
        mMidTextVisibility = ta.getInteger(R.styleable.SettingItem_midTextVisibility, GONE);
        //右
        mRightBackground = ta.getDrawable(R.styleable.SettingItem_rightToggleBackground);
        mRightVisibility = ta.getInteger(R.styleable.SettingItem_rightToggleVisibility, VISIBLE);
        mRightIsChecked = ta.getBoolean(R.styleable.SettingItem_rightToggleIsChecked, false);
        // -1 marks a missing id; in that case init leaves the toggle's id untouched.
        mRightId = ta.getResourceId(R.styleable.SettingItem_rightToggleId, -1);
        //释放资源
        ta.recycle();
        // Runs only after every attribute is read and ta is recycled, because init consumes the
        // fields filled above.
        init();
        initListener();
    }
    
    private void init() {
        //设置Item背景
        setBackground(mBackground);
        //左
        mTvLeft.setId(R.id.tv_setting_item_left);
        // mLeftText is null when the attribute is absent, since TypedArray.getString returns null
        // and replaced the "" initializer.
        mTvLeft.setText(mLeftText);
        mTvLeft.setTextColor(mLeftTextColor);
        mTvLeft.setTextSize(mLeftTextSize);
        mTvLeft.setVisibility(mLeftTextVisibility);
        //左Below
        mTvLeftBelow.setText(mLeftBelowText);
        mTvLeftBelow.setTextColor(mLeftBelowTextColor);
        mTvLeftBelow.setTextSize(mLeftBelowTextSize);
        mTvLeftBelow.setVisibility(mLeftBelowTextVisibility);
        //中
        mTvMid.setText(mMidText);
        mTvMid.setTextColor(mMidTextColor);
        mTvMid.setTextSize(mMidTextSize);
        mTvMid.setVisibility(mMidTextVisibility);
        //右
        mTbtnRight.setTextOff("");
        mTbtnRight.setTextOn("");
        mTbtnRight.setBackground(mRightBackground);
        // Set before initListener registers the checked-change listener, so the initial state from
        // XML never reaches mCheckChangeListener.
        mTbtnRight.setChecked(mRightIsChecked);
        mTbtnRight.setVisibility(mRightVisibility);
        if (mRightId != -1) {
            mTbtnRight.setId(mRightId);
        }

        //设置layoutParams
        //左
        mLeftParams = new LayoutParams(dp2px(145),
                LayoutParams.WRAP_CONTENT);
        //左below
        mLeftBelowParams = new LayoutParams(dp2px(145),
                LayoutParams.WRAP_CONTENT);

        // Both VISIBLE and INVISIBLE keep the second line in the layout, so the left side becomes
        // a vertical column. Any other value, including GONE, takes the else branch and never adds
        // the below label to the view tree, so setLeftBelowText then has no visible effect.
        if(mLeftBelowTextVisibility == VISIBLE
                || mLeftBelowTextVisibility == INVISIBLE) {
            //二级标题，分成两行
            LinearLayout llLeftColumn = new LinearLayout(mContext);
            LayoutParams llParams = new LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            llLeftColumn.setOrientation(LinearLayout.VERTICAL);

            llParams.addRule(RelativeLayout.ALIGN_PARENT_START);
            // 18dp above the title, 4dp between the two lines and 18dp below the subtitle give the
            // row its height in the two-line form.
            mLeftParams.setMargins(0, (int)CommonUtils.dp2px(getResources(), 18), 0, 0);
            mLeftBelowParams.setMargins(0, (int)CommonUtils.dp2px(getResources(), 4), 0,
                    (int)CommonUtils.dp2px(getResources(), 18));
            mTvLeftBelow.setGravity(Gravity.CENTER_VERTICAL);
            mTvLeft.setGravity(Gravity.CENTER_VERTICAL);

            llLeftColumn.addView(mTvLeft, mLeftParams);
            llLeftColumn.addView(mTvLeftBelow, mLeftBelowParams);
            // The column as a whole is pinned to the start edge, and the left params set above
            // apply inside it.
            addView(llLeftColumn, llParams);
        } else {
            // Single-line form: the label is vertically centered at the start and keeps 50dp clear
            // on its right.
            mLeftParams.setMargins(0, 0, (int) CommonUtils.dp2px(getResources(), 50), 0);
            mLeftParams.addRule(RelativeLayout.CENTER_VERTICAL);
            mLeftParams.addRule(RelativeLayout.ALIGN_PARENT_START);
            addView(mTvLeft, mLeftParams);
        }
        //中
        mMidParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The middle label is centered on both axes of the row, independent of the left side.
        mMidParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        //右
        mRightParams = new LayoutParams((int)getResources().getDimension(R.dimen.width_110px),
                (int)getResources().getDimension(R.dimen.height_60px));
        // The toggle size comes from the width_110px and height_60px dimension resources; it sits
        // at the end edge, vertically centered.
        mRightParams.addRule(RelativeLayout.CENTER_VERTICAL);
        mRightParams.addRule(RelativeLayout.ALIGN_PARENT_END);
        //添加到layout
        addView(mTvMid, mMidParams);
        // Added last, so the toggle is drawn above the labels where they overlap.
        addView(mTbtnRight, mRightParams);
    }

    /**
     * Converts dp to whole pixels with round-half-up. At density 2.0, 145dp gives (int)(290 + 0.5)
     * = 290; at 1.5 it gives (int)(217.5 + 0.5) = 218.
     */
    public int dp2px(float dpValue) {
        final float scale = mContext.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    private void initListener() {
        //点击事件
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so it can be set after construction; with
                // none set, the click does nothing further. v is this row itself.
                if (mItemClickListener != null) {
                    mItemClickListener.onItemClick(v);
                }
            }
        });
        //右开关事件
        mTbtnRight.setOnCheckedChangeListener(new CompoundButton
                .OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton toggleButton,
                    boolean isChecked) {
                // CompoundButton also fires this when setToggleChecked actually changes the state,
                // not only when the user taps.
                if (mCheckChangeListener != null) {
                    mCheckChangeListener.onToggleCheckedChanged(toggleButton,
                            isChecked);
                }
            }

        });
    }
    
    @Override
    public boolean onInterceptTouchEvent(MotionEvent motionEvt) {
        
        final int x = (int) motionEvt.getX();
        final int y = (int) motionEvt.getY();
        
        final int ecx = (int)mTbtnRight.getX();
        final int ecy = (int)mTbtnRight.getY();
        final int ecWidth = mTbtnRight.getWidth();
        final int ecHeight = mTbtnRight.getHeight();

        switch(motionEvt.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_UP:
                if (x > ecx && x < (ecx + ecWidth) && y > ecy && y < (ecy + ecHeight)) {
                }
                break;
            default:
                break;
        }
        
        return super.onInterceptTouchEvent(motionEvt);
    }
    
    public void setOnItemClickListener(ItemClickListener itemClickListener) {
        this.mItemClickListener = itemClickListener;
    }
    
    public void setOnCheckChangeListener(CheckChangeListener checkChangeListener) {
        this.mCheckChangeListener = checkChangeListener;
    }

    /**
     * @param text Set the mLeftText
     */
    public void setLeftText(CharSequence text) {
        // These setters and getters work directly on the child views; the text and color fields
        // read in the constructor are not updated.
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

    /**
     * @param text Set the mMidText
     */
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
     * @param checked Set the mRightIsChecked
     */
    public void setToggleChecked(boolean checked) {
        // Fires the check-change listener if the state changes.
        mTbtnRight.setChecked(checked);
    }
    
    public boolean isToggleChecked() {
        return mTbtnRight.isChecked();
    }

    public boolean isToggleCheckable() {
        // Checkable is mapped to clickability: when false, taps do not flip the toggle, but
        // setToggleChecked still changes it.
        return mTbtnRight.isClickable();
    }

    public void setToggleCheckable(boolean checkable) {
        mTbtnRight.setClickable(checkable);
    }

    /**
     * Item Click Listener 
     */
    public interface ItemClickListener {
        /**
         * Receives the row view itself.
         */
        void onItemClick(View view);
    }
    
    /**
     * CheckChange Listener 
     */
    public interface CheckChangeListener {
        /**
         * Receives the toggle and its new checked state.
         */
        void onToggleCheckedChanged(CompoundButton button, boolean isChecked);
    }
}
