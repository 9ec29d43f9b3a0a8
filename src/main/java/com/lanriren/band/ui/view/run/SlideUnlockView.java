/*
 * A two-page ViewPager used as a slide-to-unlock control. Page 1 holds an arrow and a shimmering
 * hint text, page 0 is empty, and swiping to page 0 calls the unlock listener. The pager starts on
 * page 1, and resetView moves it back there so the control can be used again. The hint text is a
 * small custom view that redraws itself on a timed loop, sweeping a white highlight across dark
 * text by shifting a gradient's stops each frame.
 */
package com.lanriren.band.ui.view.run;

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

import com.lanriren.band.R;
import com.lanriren.band.utils.DimenUtil;
import com.zhy.autolayout.AutoLinearLayout;

import java.util.ArrayList;
import java.util.List;

public class SlideUnlockView extends ViewPager {
    private Context mContext = null;
    private PagerAdapter mPagerAdapter;
    private OnSildeUnlockListener mSlideUnlockListener;

    public interface OnSildeUnlockListener {
        void unlock();
    }

    public SlideUnlockView(Context context) {
        this(context, null);
    }

    public SlideUnlockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initViewPager();
        // This runs before any listener can be set, so moving to page 1 here cannot trigger
        // unlock.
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
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Only arriving on page 0 counts; settling back on page 1 is ignored.
                if (mSlideUnlockListener != null && position == 0) {
                    mSlideUnlockListener.unlock();
                }
            }
        });
    }

    private List<View> getChildViews() {
        View slideEmptyView = new View(mContext);
        ViewGroup.LayoutParams slideEmptyViewParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        slideEmptyView.setLayoutParams(slideEmptyViewParams);

        LinearLayout unlockLayout = new AutoLinearLayout(mContext);
        unlockLayout.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        unlockLayout.setOrientation(LinearLayout.HORIZONTAL);
        unlockLayout.setGravity(Gravity.CENTER_VERTICAL);
        ImageView slideArrow = new ImageView(mContext);
        LinearLayout.LayoutParams arrowLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        arrowLayoutParams.setMargins(DimenUtil.dp2px(mContext, 20), 0, 0, 0);
        slideArrow.setLayoutParams(arrowLayoutParams);
        slideArrow.setImageResource(R.mipmap.ic_run_sliding);
        SlideTextView slideText = new SlideTextView(mContext);
        LinearLayout.LayoutParams textLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        textLayoutParams.setMargins(DimenUtil.dp2px(mContext, 10), 0, 0, 0);
        slideText.setLayoutParams(textLayoutParams);

        unlockLayout.addView(slideArrow);
        unlockLayout.addView(slideText);
        List<View> views = new ArrayList<>();
        // List order is the page order: the empty view is page 0 and the unlock layout is page 1.
        views.add(slideEmptyView);
        views.add(unlockLayout);
        return views;
    }

    public void setOnSildeUnlockListener(OnSildeUnlockListener onSlideUnlockListener) {
        mSlideUnlockListener = onSlideUnlockListener;
    }

    /**
     * Keeps the same two view instances for the pager's whole life, adding each to the container
     * when shown and removing it when dropped. Each view is its own key, so isViewFromObject
     * compares identity.
     */
    private static class UnlockPagerAdapter extends PagerAdapter {
        private List<View> items = new ArrayList<>();

        public UnlockPagerAdapter(List<View> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(items.get(position));
            return items.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(items.get(position));
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    private class SlideTextView extends View {
        private String showText = getResources().getString(R.string.run_slideunlock_hint);
        private Paint paint;
        private int textWidth, textHeight;
        private int firstLineOffset = 0;
        private int extraPaddingTop = DimenUtil.dp2px(SlideUnlockView.this.mContext, 1);
        private int textSize = DimenUtil.dp2px(SlideUnlockView.this.mContext, 18);
        private int textColor = Color.WHITE;//basic text color
        private String actualText;
        private int cycleNum = 0;
        private int circulationNum = 30;//total frames for animation
        private Matrix trans;
        private float rangeArea;
        private float maxXDistance;
        private int darkColor;

        public SlideTextView(Context context) {
            this(context, null);
        }

        public SlideTextView(Context context, AttributeSet attrs) {
            this(context, attrs, 0);
        }

        public SlideTextView(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
            paint = new Paint();
            paint.setAntiAlias(true);
            paint.setColor(textColor);
            paint.setTextSize(textSize);
            paint.setTextAlign(Paint.Align.LEFT);
            Rect rect = new Rect();
            paint.getTextBounds("欧", 0, 1, rect);
            // A glyph's bounds have a negative top above the baseline, so height minus bottom
            // equals the distance from the glyph top to the baseline. Adding 1 dp gives the
            // baseline's offset below the top padding.
            firstLineOffset = (rect.height() - rect.bottom + extraPaddingTop);
            textWidth = (int) paint.measureText(showText);
            textHeight = textSize;
            rangeArea = 0.5f;
            actualText = showText;
            // The highlight band reaches rangeArea on each side of its centre, so the centre must
            // travel 1 + 2 * 0.5 = 2 units to enter from beyond the left edge and leave beyond the
            // right.
            maxXDistance = 1 + rangeArea * 2;
            darkColor = getResources().getColor(R.color.running_slideunlock_font);

            trans = new Matrix();
            // The gradient is built along the y axis from 0 to textWidth. Rotating by -90 degrees
            // maps (0, textWidth) to (textWidth, 0), so the gradient runs left to right across the
            // text.
            trans.setRotate(-90);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            updateMask();
            int curCycle = cycleNum % circulationNum + 1;
            // This is the centre of the highlight for frames 1 to 30, in fractions of textWidth:
            // -0.5 + 2 * frame / 30. For example, frame 15 puts it at 0.5, the middle of the text,
            // and frame 30 at 1.5, past the right edge.
            float maskWith = -rangeArea + maxXDistance * curCycle / circulationNum;
            // The outer stops at -1 and 2 keep the colour dark outside the band even when the
            // band's edges fall beyond 0..1.
            LinearGradient gradient = new LinearGradient(
                    0, 0, 0, textWidth,
                    new int[]{darkColor, darkColor, Color.WHITE, darkColor, darkColor},
                    new float[]{-1, maskWith - rangeArea, maskWith, maskWith + rangeArea, 2},
                    Shader.TileMode.CLAMP);
            gradient.setLocalMatrix(trans);
            paint.setShader(gradient);

            canvas.drawText(actualText,
                    getPaddingLeft(),
                    getPaddingTop() + firstLineOffset,
                    paint);
        }

        private void updateMask() {
            // Each draw schedules the next, so the animation keeps going while the view draws.
            // Frames are 40 ms apart, with a 1200 ms pause after every 30th frame before the next
            // sweep.
            ++cycleNum;
            if (cycleNum > 0 && cycleNum % circulationNum == 0) {
                postInvalidateDelayed(1200);
            } else {
                postInvalidateDelayed(40);
            }
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            // Sizes the view to the measured text plus padding, regardless of the parent's
            // constraints; the height uses the text size in pixels rather than font metrics.
            setMeasuredDimension(
                    textWidth + getPaddingLeft() + getPaddingRight(),
                    textHeight + getPaddingTop() + getPaddingBottom());
        }
    }
}
