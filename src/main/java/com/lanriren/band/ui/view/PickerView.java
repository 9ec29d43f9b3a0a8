package com.lanriren.band.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical picker of strings. The selected item is drawn large in the middle with two smaller,
 * fainter items above and below. Dragging moves the list; on release it settles on the item
 * nearest the middle and reports that text to the onSelectListener.
 */
public class PickerView extends View {

    /**
     * Items shown at once: the selected one and two on each side.
     */
    private static final int VISIBLE_ITEMS = 5;

    private static final int SELECTED_COLOR = 0xFF333333;
    private static final int NORMAL_COLOR = 0xFF999999;

    private List<String> mDataList = new ArrayList<>();
    private int mCurrentSelected = 0;

    /**
     * Drag distance not yet turned into a selection change. It stays within half an item, since a
     * larger move shifts the selection by one and takes an item height off.
     */
    private float mMoveLen = 0;
    private float mLastDownY;

    private Paint mPaint;
    private onSelectListener mSelectListener;

    public PickerView(Context context) {
        this(context, null);
    }

    public PickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setOnSelectListener(onSelectListener listener) {
        mSelectListener = listener;
    }

    /**
     * The list is copied. The selected index is kept where the new list allows it, so a shorter
     * list (for example fewer days in a month) selects its last item.
     */
    public void setData(List<String> datas) {
        mDataList = new ArrayList<>(datas);
        if (mCurrentSelected >= mDataList.size()) {
            mCurrentSelected = Math.max(0, mDataList.size() - 1);
        }
        mMoveLen = 0;
        invalidate();
    }

    /**
     * An index outside the list leaves the selection as it was.
     */
    public void setSelected(int selected) {
        if (selected >= 0 && selected < mDataList.size()) {
            mCurrentSelected = selected;
            mMoveLen = 0;
            invalidate();
        }
    }

    /**
     * Selects the first item equal to the text. A text not in the list changes nothing.
     */
    public void setSelected(String mSelectItem) {
        setSelected(mDataList.indexOf(mSelectItem));
    }

    private float getItemHeight() {
        return getHeight() / (float) VISIBLE_ITEMS;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mDataList.isEmpty() || getHeight() == 0) {
            return;
        }
        float itemHeight = getItemHeight();
        float centerY = getHeight() / 2f;
        int half = VISIBLE_ITEMS / 2;
        for (int i = -half - 1; i <= half + 1; i++) {
            int index = mCurrentSelected + i;
            if (index < 0 || index >= mDataList.size()) {
                continue;
            }
            float y = centerY + i * itemHeight + mMoveLen;
            // 0 at the middle, 1 at one item away, so size and alpha fall off with the distance.
            float distance = Math.min(Math.abs(y - centerY) / itemHeight, half + 1f);
            float scale = 1f - 0.2f * distance;
            mPaint.setTextSize(itemHeight * 0.6f * scale);
            mPaint.setColor(distance < 0.5f ? SELECTED_COLOR : NORMAL_COLOR);
            mPaint.setAlpha((int) (255 * Math.max(0f, 1f - 0.3f * distance)));
            Paint.FontMetrics fm = mPaint.getFontMetrics();
            float baseline = y - (fm.ascent + fm.descent) / 2f;
            canvas.drawText(mDataList.get(index), getWidth() / 2f, baseline, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastDownY = event.getY();
                // Keeps a scrolling parent from taking over the drag.
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                mMoveLen += event.getY() - mLastDownY;
                mLastDownY = event.getY();
                moveSelection();
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Settles on the item now in the middle and reports it.
                mMoveLen = 0;
                invalidate();
                performSelect();
                break;
        }
        return true;
    }

    /**
     * Dragging down by more than half an item brings the previous item to the middle, dragging up
     * the next one. At either end the list stops.
     */
    private void moveSelection() {
        float itemHeight = getItemHeight();
        if (itemHeight <= 0) {
            return;
        }
        while (mMoveLen > itemHeight / 2 && mCurrentSelected > 0) {
            mCurrentSelected--;
            mMoveLen -= itemHeight;
        }
        while (mMoveLen < -itemHeight / 2 && mCurrentSelected < mDataList.size() - 1) {
            mCurrentSelected++;
            mMoveLen += itemHeight;
        }
        mMoveLen = Math.max(-itemHeight / 2, Math.min(itemHeight / 2, mMoveLen));
    }

    private void performSelect() {
        if (mSelectListener != null && mCurrentSelected < mDataList.size()) {
            mSelectListener.onSelect(mDataList.get(mCurrentSelected));
        }
    }

    public interface onSelectListener {
        void onSelect(String text);
    }
}
