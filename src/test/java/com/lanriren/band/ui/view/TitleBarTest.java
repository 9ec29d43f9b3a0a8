/*
 * Builds a TitleBar from an attribute set as layout inflation would, registers a
 * SimpleTitleBarClickListener overriding three callbacks, then checks the children's text and
 * visibility and the order in which clicks reach the listener.
 */
package com.lanriren.band.ui.view;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.lanriren.band.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** A title bar as a layout declares it: its parts show what the layout gives and their clicks reach the screen's listener. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TitleBarTest {

    @Test
    public void clicksReachTheListener() {
        // Title text, left drawable and right text are given but no right drawable, so the right
        // image starts out GONE.
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.titleText, "Schedule")
                .addAttribute(R.attr.leftDrawable, "@android:drawable/ic_delete")
                .addAttribute(R.attr.rightText, "Save")
                .build();
        // The two-argument constructor is the one layout inflation calls with the declared
        // attributes.
        TitleBar bar = new TitleBar(RuntimeEnvironment.getApplication(), attrs);
        // final so the anonymous listener can append to it.
        final List<String> clicks = new ArrayList<>();
        bar.setOnTitleBarClickListener(new TitleBar.SimpleTitleBarClickListener() {
            @Override
            public void onLeftImageClick() {
                clicks.add("left");
            }

            @Override
            public void onRightImageClick() {
                clicks.add("rightImage");
            }

            @Override
            public void onRightTextClick() {
                clicks.add("rightText");
            }
        });
        // Built in order: left image, title, right image, right text.
        View left = bar.getChildAt(0);
        TextView title = (TextView) bar.getChildAt(1);
        View rightImage = bar.getChildAt(2);
        TextView rightText = (TextView) bar.getChildAt(3);
        assertEquals("Schedule", title.getText().toString());
        assertEquals(View.VISIBLE, left.getVisibility());
        assertEquals(View.GONE, rightImage.getVisibility());
        assertEquals("Save", rightText.getText().toString());

        left.performClick();
        rightText.performClick();
        // Setting a right drawable makes the right image visible; only after that is its click
        // expected to reach the listener.
        bar.setRightDrawable(RuntimeEnvironment.getApplication().getDrawable(android.R.drawable.ic_delete));
        assertEquals(View.VISIBLE, rightImage.getVisibility());
        rightImage.performClick();
        // The listener overrides no title callback, so this click adds nothing to the list.
        title.performClick();

        // Entries follow the order of the clicks above: left, right text, then right image.
        assertEquals("[left, rightText, rightImage]", clicks.toString());
    }
}
