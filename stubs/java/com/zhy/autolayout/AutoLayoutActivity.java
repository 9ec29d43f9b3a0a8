// Stand-in for AutoLayout's AutoLayoutActivity: an AppCompatActivity whose inflated LinearLayouts become AutoLinearLayouts.
package com.zhy.autolayout;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.util.AttributeSet;
import android.view.View;

public class AutoLayoutActivity extends AppCompatActivity {

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        // Only LinearLayout is swapped here, while AutoLayout's own activity also swaps
        // FrameLayout and RelativeLayout.
        if ("LinearLayout".equals(name)) {
            return new AutoLinearLayout(context, attrs);
        }
        return super.onCreateView(name, context, attrs);
    }
}
