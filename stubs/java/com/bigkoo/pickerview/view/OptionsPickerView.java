// Stand-in for Android-PickerView 4.x OptionsPickerView: a dialog of one or two linked wheel columns that returns the picked rows.
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;

import java.util.List;

public class OptionsPickerView<T> {
    private final OnOptionsSelectListener mListener;
    private final Dialog mDialog;
    private final NumberPicker mWheel1;
    private final NumberPicker mWheel2;
    private List<T> mOptions1;
    private List<List<T>> mOptions2;
    private int mOption1;

    public OptionsPickerView(Context context, OnOptionsSelectListener listener, int layoutRes,
                             CustomListener customListener, int textSizeSp, int option1) {
        mListener = listener;
        mOption1 = option1;
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        // Without a layout no header is shown, so nothing on screen confirms a pick; the library's
        // picker then shows its own cancel and submit bar.
        if (layoutRes != 0) {
            View header = LayoutInflater.from(context).inflate(layoutRes, root, false);
            root.addView(header);
            if (customListener != null) {
                customListener.customLayout(header);
            }
        }
        LinearLayout wheels = new LinearLayout(context);
        wheels.setOrientation(LinearLayout.HORIZONTAL);
        wheels.setGravity(Gravity.CENTER);
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSizeSp,
                context.getResources().getDisplayMetrics());
        mWheel1 = newWheel(context, textSize);
        mWheel2 = newWheel(context, textSize);
        mWheel2.setVisibility(View.GONE);
        wheels.addView(mWheel1, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        wheels.addView(mWheel2, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        root.addView(wheels);
        // Turning the first wheel shows the second column that belongs to its row.
        mWheel1.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                fillSecondWheel(newVal, mWheel2.getValue());
            }
        });

        // A Dialog at the bottom holds the picker here; the library by default adds its view to
        // the activity's window instead.
        mDialog = new Dialog(context);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(root);
        Window window = mDialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    private static NumberPicker newWheel(Context context, float textSize) {
        NumberPicker wheel = new NumberPicker(context);
        wheel.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        wheel.setWrapSelectorWheel(false);
        wheel.setTextSize(textSize);
        return wheel;
    }

    /** One column of rows. */
    public void setPicker(List<T> options1) {
        setPicker(options1, null);
    }

    /** Two columns: the second shows options2.get(row of the first). */
    public void setPicker(List<T> options1, List<List<T>> options2) {
        // Two columns at most; the library also takes a third list.
        mOptions1 = options1;
        mOptions2 = options2;
        fill(mWheel1, options1, mOption1);
        mWheel2.setVisibility(options2 == null ? View.GONE : View.VISIBLE);
        fillSecondWheel(mWheel1.getValue(), 0);
    }

    public void setSelectOptions(int option1) {
        setSelectOptions(option1, 0);
    }

    public void setSelectOptions(int option1, int option2) {
        mOption1 = option1;
        if (mOptions1 != null) {
            fill(mWheel1, mOptions1, option1);
            fillSecondWheel(mWheel1.getValue(), option2);
        }
    }

    private void fillSecondWheel(int row1, int select) {
        if (mOptions2 != null && row1 < mOptions2.size()) {
            fill(mWheel2, mOptions2.get(row1), select);
        }
    }

    private static <T> void fill(NumberPicker wheel, List<T> items, int select) {
        String[] labels = new String[Math.max(items.size(), 1)];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = i < items.size() ? String.valueOf(items.get(i)) : "";
        }
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(labels.length - 1);
        wheel.setDisplayedValues(labels);
        wheel.setValue(Math.max(0, Math.min(select, labels.length - 1)));
    }

    public void show() {
        mDialog.show();
    }

    public void dismiss() {
        mDialog.dismiss();
    }

    public boolean isShowing() {
        return mDialog.isShowing();
    }

    /** Hands the rows the wheels stand on to the select listener. */
    public void returnData() {
        if (mListener != null) {
            int option2 = mWheel2.getVisibility() == View.VISIBLE ? mWheel2.getValue() : 0;
            // The third row is always 0 and the view null; the library passes its third wheel's
            // row and the clicked view.
            mListener.onOptionsSelect(mWheel1.getValue(), option2, 0, null);
        }
    }
}
