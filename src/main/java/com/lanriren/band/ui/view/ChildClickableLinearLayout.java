/*
 * Linear layout that can stop its children from receiving touches. When child clicking is off, it
 * intercepts touch events, so gestures go to this layout's own onTouchEvent instead of the
 * children.
 */
package com.lanriren.band.ui.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.zhy.autolayout.AutoLinearLayout;

/**
 * 可以设置子布局是否接收触摸事件
 * 
 */
public class ChildClickableLinearLayout extends AutoLinearLayout {


    // 控制手指点击事件，默认是true
    private boolean childClickable = true;

    public ChildClickableLinearLayout(Context context) {
        this(context, null);
    }

    public ChildClickableLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChildClickableLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ChildClickableLinearLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While true is returned, children get no further events for the gesture, and a child
        // already handling one receives ACTION_CANCEL.
        return !childClickable;
    }

    /**
     * 设置孩子是否可以点击
     * @param clickable
     */
    public void setChildClickable(boolean clickable) {
        this.childClickable = clickable;
    }
}
