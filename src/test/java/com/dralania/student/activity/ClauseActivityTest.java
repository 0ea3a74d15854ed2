package com.dralania.student.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.TextView;

import com.dralania.student.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The user agreement opened from the register screen: titled with the app's name, back closes it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ClauseActivityTest {

    @Test
    public void showsAgreementAndBackCloses() {
        ClauseActivity activity = Robolectric.buildActivity(ClauseActivity.class).setup().get();
        TextView title = (TextView) activity.findViewById(R.id.titlebar_with_back_txt_title);
        assertEquals(activity.getString(R.string.app_name) + "用户协议", title.getText().toString());
        activity.findViewById(R.id.titlebar_with_back_btn_back).performClick();
        assertTrue(activity.isFinishing());
    }
}
