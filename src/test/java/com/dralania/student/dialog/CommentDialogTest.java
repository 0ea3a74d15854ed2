package com.dralania.student.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.Application;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.widget.TextView;

import com.dralania.student.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The after-comment share dialog enlarges each figure's strong part and shows the points won. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CommentDialogTest {

    @Test
    public void enlargesStrongFiguresShowsPointsAndCloses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CommentDialog dialog = new CommentDialog(activity, null, "已学<strong>12</strong>小时", "no tag",
                "<strong>80%</strong>", "3", "20");
        dialog.show();
        TextView hours = dialog.findViewById(R.id.dialog_comment_tv1);
        assertEquals("已学12小时", hours.getText().toString());
        Spanned text = (Spanned) hours.getText();
        AbsoluteSizeSpan[] spans = text.getSpans(0, text.length(), AbsoluteSizeSpan.class);
        assertEquals(1, spans.length);
        assertEquals(2, text.getSpanStart(spans[0]));
        assertEquals(4, text.getSpanEnd(spans[0]));
        assertEquals("no tag", ((TextView) dialog.findViewById(R.id.dialog_comment_tv2)).getText().toString());
        assertEquals("+20", ((TextView) dialog.findViewById(R.id.dialog_comment_integral)).getText().toString());
        dialog.findViewById(R.id.dialog_comment_close).performClick();
        assertFalse(dialog.isShowing());
    }
}
