package com.bigkoo.pickerview.view;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.view.View;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

/** The options picker stand-in hands the rows its linked columns stand on to the select listener. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OptionsPickerViewTest {

    @Test
    public void returnsThePickedRows() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final int[] picked = {-1, -1, -1};
        OptionsPickerView<String> picker = new OptionsPickerBuilder(activity, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                picked[0] = options1;
                picked[1] = options2;
                picked[2] = options3;
            }
        }).setContentTextSize(25).setSelectOptions(1).build();
        List<List<String>> second = Arrays.asList(Arrays.asList("-"), Arrays.asList("1 km", "2 km"),
                Arrays.asList("5 min", "10 min", "15 min"));
        picker.setPicker(Arrays.asList("none", "distance", "time"), second);
        picker.show();
        assertTrue(picker.isShowing());

        // The builder's first-column row is what the picker opens on.
        picker.returnData();
        assertArrayEquals(new int[]{1, 0, 0}, picked);

        picker.setSelectOptions(2, 2);
        picker.returnData();
        assertArrayEquals(new int[]{2, 2, 0}, picked);

        // The second column holds the first column's own list, so a row past its end is clamped.
        picker.setSelectOptions(1, 2);
        picker.returnData();
        assertArrayEquals(new int[]{1, 1, 0}, picked);

        picker.dismiss();
        assertFalse(picker.isShowing());
    }
}
