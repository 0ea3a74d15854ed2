package com.dralania.student.view;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;

import com.dralania.student.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Tag spans reserve their text width plus paddings and margins, so the text around never overlaps. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SpansTest {

    @Test
    public void spansReserveTextPaddingAndMargins() {
        Paint paint = new Paint();
        MySpan span = new MySpan(RuntimeEnvironment.getApplication(), "hot", 20f, 0xFF000000, new ColorDrawable(), 5f, 4f, 4f);
        paint.setTextSize(20f);
        assertEquals((int) (paint.measureText("hot") + 5 + 5 + 4 + 4), span.getSize(new Paint(), "x", 0, 1, null));

        TagSpanView tag = new TagSpanView(RuntimeEnvironment.getApplication(), R.color.white, R.color.white, 20f, 5f, 3f, 2f);
        Paint tagPaint = new Paint();
        tagPaint.setTextSize(20f);
        int width = Math.round(tagPaint.measureText("free", 0, 4));
        assertEquals(width + 3 + 2 + 10, tag.getSize(new Paint(), "free", 0, 4, null));
    }
}
