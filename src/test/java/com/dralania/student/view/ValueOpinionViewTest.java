package com.dralania.student.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.graphics.Color;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dralania.student.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** The promises footer takes its columns and label colour from XML and shows one cell per promise. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ValueOpinionViewTest {

    @Test
    public void columnsAndColourFromXmlAndOneCellPerPromise() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ValueOpinionView view = new ValueOpinionView(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.numColumn, "2").addAttribute(R.attr.txtColor, "#FF0000").build());
        activity.setContentView(view);
        ShadowLooper.idleMainLooper();
        MyGridView grid = view.findViewById(R.id.view_value_opinion_grid);
        assertEquals(2, grid.getNumColumns());
        assertEquals(Color.RED, ((TextView) view.findViewById(R.id.view_value_opinion_txt)).getCurrentTextColor());
        view.setGridAdapter(new String[][] {{"refund", String.valueOf(R.drawable.ic_play)}, {"real", String.valueOf(R.drawable.ic_play)}});
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals("real", ((TextView) grid.getAdapter().getView(1, null, new FrameLayout(activity))
                .findViewById(R.id.item_adapter_value_opinion_txt)).getText().toString());
    }
}
