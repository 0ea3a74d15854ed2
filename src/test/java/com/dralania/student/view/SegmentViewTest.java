package com.dralania.student.view;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.widget.TextView;

import com.dralania.student.R;
import com.dralania.student.model.AddtionalModel;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The order segments show their counts and report 1 (all) to 4 (waiting for comment) when tapped. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SegmentViewTest {

    @Test
    public void showsCountsAndReportsSegmentCodes() {
        SegmentView segments = new SegmentView(RuntimeEnvironment.getApplication());
        AddtionalModel counts = new AddtionalModel();
        counts.t2 = "1";
        counts.t3 = "3";
        counts.t4 = "0";
        segments.setTextNum(counts);
        assertEquals("(3)", ((TextView) segments.findViewById(R.id.view_order_segment_txt_unPayNum)).getText().toString());
        final List<Integer> codes = new ArrayList<>();
        segments.setNumListener(codes::add);
        segments.findViewById(R.id.view_order_segment_btn_all).performClick();
        segments.findViewById(R.id.view_order_segment_linear_waitAppoint).performClick();
        segments.findViewById(R.id.view_order_segment_linear_unPay).performClick();
        segments.findViewById(R.id.view_order_segment_linear_waitComment).performClick();
        assertEquals("[1, 2, 3, 4]", codes.toString());
    }
}
