/*
 * A two-page ViewPager used as a slide-to-unlock control. Page 0 is an empty view, and page 1
 * shows an arrow image and a text view with a moving highlight. The constructor starts on page 1.
 * When the user swipes to page 0, onPageSelected calls the registered listener's unlock(), and
 * resetView() returns to page 1 so the control can be used again. The inner SlideTextView redraws
 * itself on a timer, sliding a white gradient band across dark text.
 */
package com.lanriren.hero.ui.view.run;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lanriren.hero.R;
import com.lanriren.hero.utils.DimenUtil;
import com.zhy.autolayout.AutoLinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * @description 滑动解锁
 */

public class SlideUnlockView extends ViewPager {

    private static String TAG = "SliderRelativeLayout";
    private Context mContext = null;
    private PagerAdapter mPagerAdapter;
    private OnSildeUnlockListener mSlideUnlockListener;

    public SlideUnlockView(Context context) {
        this(context, null);
    }

    public SlideUnlockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;

        initViewPager();
        // Starting on page 1 puts the blank page 0 to its left, so the content has to be dragged
        // rightward to unlock.
        resetView();
    }

    public void resetView() {
        setCurrentItem(1);
    }

    private void initViewPager() {
        mPagerAdapter = new UnlockPagerAdapter(getChildViews());
        setAdapter(mPagerAdapter);
        addOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {
                // Only reaching page 0 fires the callback. The onPageSelected(1) caused by
                // resetView is ignored, and nothing happens while no listener is set.
                if (mSlideUnlockListener != null && position == 0)
                    mSlideUnlockListener.unlock();
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

    }

    /**
     * The order of the list matters. Index 0 is the blank page and index 1 is the hint row, and
     * both onPageSelected and resetView rely on these indexes.
     */
    private List<View> getChildViews() {
        List<View> list = new ArrayList<>();
        View preView = new View(mContext);
        ViewGroup.LayoutParams preViewLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        preView.setLayoutParams(preViewLayoutParams);

        LinearLayout linearLayout = new AutoLinearLayout(mContext);
        ViewGroup.LayoutParams linearLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        linearLayout.setLayoutParams(linearLayoutParams);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.setGravity(Gravity.CENTER_VERTICAL);

        ImageView ivArrow = new ImageView(mContext);
        LinearLayout.LayoutParams arrowLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The arrow sits 20dp from the left edge, and the text below is placed 10dp after it.
        arrowLayoutParams.setMargins(DimenUtil.dp2px(mContext, 20), 0, 0, 0);
        ivArrow.setLayoutParams(arrowLayoutParams);
        ivArrow.setImageResource(R.mipmap.ic_run_sliding);

        SlideTextView slideTextView = new SlideTextView(mContext);
        LinearLayout.LayoutParams hintParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        hintParams.setMargins(DimenUtil.dp2px(mContext, 10), 0, 0, 0);
        slideTextView.setLayoutParams(hintParams);

        linearLayout.addView(ivArrow);
        linearLayout.addView(slideTextView);

        list.add(preView);
        list.add(linearLayout);

        return list;
    }


    public void setOnSildeUnlockListener(OnSildeUnlockListener slideUnlockListener) {
        mSlideUnlockListener = slideUnlockListener;
    }

    /**
     * The adapter works over a fixed list of ready-made views. Each view also serves as its own
     * key object, so isViewFromObject compares identity.
     */
    private static class UnlockPagerAdapter extends PagerAdapter {

        private List<View> items = new ArrayList<>();

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        public UnlockPagerAdapter(List<View> views) {
            items = views;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = items.get(position);
            // The same view instance is reused for its position. The removeView in destroyItem
            // must pair with this add, because adding a view that still has a parent throws
            // IllegalStateException.
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(items.get(position));
        }
    }


    public interface OnSildeUnlockListener {
        void unlock();
    }


    /**
     * Draws the hint text with a highlight band that sweeps left to right in 30 frames. onDraw
     * schedules the next frame itself.
     */
    private class SlideTextView extends View {

        private String showText = getResources().getString(R.string.run_slideunlock_hint);//显示的文本
        private int firstLineOffset = 0;//文本基线距View顶部的距离
        private int extraPaddingTop = DimenUtil.dp2px(mContext, 1);//向下偏移的上侧padding
        private int textSize = DimenUtil.dp2px(mContext, 18);//字体的大小
        private int textColor = 0xffffffff;//字体的颜色
        private int cycleNum = 0;
        private int circulationNum = 30;//流动一次需要绘制的次数
        private Paint paint = new Paint();
        private int textWidth;//显示的文本的宽度
        private int textHeight;//显示的文本的高度，即字体大小
        private float rangeArea;//高亮范围区域，值的范围为0-1,例如设置成0.2左右为高亮清晰，其余部分逐渐消失
        private String actualText;
        //高亮中心移动的最大距离
        private float maxXDistance;
        private int darkColor;//渐变颜色
        private Matrix trans;

        public SlideTextView(Context context) {
            this(context, null);
        }

        public SlideTextView(Context context, AttributeSet attrs) {
            this(context, attrs, 0);
        }


        public SlideTextView(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
            paint.setAntiAlias(true);
            paint.setColor(textColor);
            paint.setTextSize(textSize);
            paint.setTextAlign(Paint.Align.LEFT);
            Rect rect = new Rect();
            // Measures one sample glyph. rect.height() - rect.bottom equals -rect.top, so the
            // baseline is set to put the glyph's top at the view top plus 1dp.
            paint.getTextBounds("\u6b27", 0, 1, rect);
            //求出第一行文本基线距离View顶部的距离
            firstLineOffset = rect.height() - rect.bottom + extraPaddingTop;
            textWidth = (int) paint.measureText(showText);
            textHeight = textSize;
            // 设置一个范围区域，值的范围为0-1
            rangeArea = 0.5f;
            actualText = showText;
            // With rangeArea 0.5 this is 2. The band centre moves from -0.5 to 1.5 of the text
            // width, so it starts fully before the text and ends fully after it.
            maxXDistance = 1 + 2 * rangeArea;
            darkColor = getResources().getColor(R.color.running_slideunlock_font);
            //渐变使用的旋转矩阵
            trans = new Matrix();
            // Setting the rotation to -90 degrees maps a point (0, y) to (y, 0). The gradient,
            // defined vertically from 0 to textWidth, therefore runs horizontally across the text.
            trans.setRotate(-90);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            updateMask();
            // currentNum runs from 1 to 30, and centerX = -0.5 + currentNum * 2 / 30. At 15 the
            // centre is 0.5, giving stops {-1, 0, 0.5, 1, 2}: white at the middle and dark at both
            // ends.
            int currentNum = cycleNum % circulationNum + 1;
            float centerX = -rangeArea + currentNum * maxXDistance / circulationNum;
            //创建线性渲染,针对旋转90度，实际上显示时应该水平方向来进行的，加上了转置矩阵，所以实际上现在是垂直方向的
            Shader shader = new LinearGradient(0, 0, 0, textWidth, new int[]{darkColor, darkColor, Color.WHITE, darkColor, darkColor}, new float[]{-1, centerX - rangeArea,
                    centerX, centerX + rangeArea, 2}, Shader.TileMode.CLAMP);
            //转置一下
            shader.setLocalMatrix(trans);
            paint.setShader(shader);
            canvas.drawText(actualText, getPaddingLeft(), getPaddingTop() + firstLineOffset, paint);
        }


        /**
         * Called from onDraw, so every frame requests the next one. Frames are 40ms apart, and
         * after each 30th frame the pause is 1200ms, so one sweep plus its pause takes about 2.4s.
         */
        private void updateMask() {
            cycleNum++;
            if (cycleNum > 0 && cycleNum % circulationNum == 0) {
                postInvalidateDelayed(1200);
            } else {
                postInvalidateDelayed(40);
            }
        }


        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            // The size ignores the parent's specs. It is the text width plus horizontal padding,
            // by the font size plus vertical padding.
            setMeasuredDimension((int) (textWidth + getPaddingLeft() + getPaddingRight()), (int) (textHeight + getPaddingTop() + getPaddingBottom()));
        }


    }


}
