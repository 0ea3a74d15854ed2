package com.dralania.student.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.dralania.student.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/** The price range screen: shows the range it gets, returns the range typed in, low bound first. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ChoosePriceRangeActivityTest {

    private ChoosePriceRangeActivity open(int min, int max) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChoosePriceRangeActivity.class);
        intent.putExtra("min", min);
        intent.putExtra("max", max);
        return Robolectric.buildActivity(ChoosePriceRangeActivity.class, intent).setup().get();
    }

    @Test
    public void showsRangeAndSavesItInOrder() {
        ChoosePriceRangeActivity activity = open(100, 0);
        EditText min = (EditText) activity.findViewById(R.id.activity_choose_price_range_min);
        EditText max = (EditText) activity.findViewById(R.id.activity_choose_price_range_max);
        assertEquals("100", min.getText().toString());
        assertEquals("", max.getText().toString());

        min.setText("300");
        max.setText("100");
        activity.findViewById(R.id.activity_choose_price_range_save).performClick();

        ShadowActivity shadow = Shadows.shadowOf(activity);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals(100, shadow.getResultIntent().getIntExtra("min", -1));
        assertEquals(300, shadow.getResultIntent().getIntExtra("max", -1));
    }

    @Test
    public void backCancelsAndZeroMaxStaysUnswapped() {
        ChoosePriceRangeActivity activity = open(0, 0);
        activity.findViewById(R.id.titlebar_with_back_btn_back).performClick();
        assertEquals(Activity.RESULT_CANCELED, Shadows.shadowOf(activity).getResultCode());

        activity = open(0, 0);
        ((EditText) activity.findViewById(R.id.activity_choose_price_range_min)).setText("200");
        activity.findViewById(R.id.activity_choose_price_range_save).performClick();
        Intent result = Shadows.shadowOf(activity).getResultIntent();
        assertEquals(200, result.getIntExtra("min", -1));
        assertEquals(0, result.getIntExtra("max", -1));
    }
}
