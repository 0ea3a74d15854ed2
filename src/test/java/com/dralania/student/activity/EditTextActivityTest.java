package com.dralania.student.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.dralania.student.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** The edit box of the profile fields (EditTextActivity). */
@RunWith(RobolectricTestRunner.class)
public class EditTextActivityTest {
    @Rule
    public final StandInScreenRule screens = new StandInScreenRule();

    @Test
    public void theRealNameBoxRefusesAnEmptyNameAndReturnsTheNewOne() throws Exception {
        // As PersonnalInfoActivity opens it for the real name.
        EditTextActivity activity = screens.open(EditTextActivity.class, "title", "真实姓名", "value", "林小雨");
        assertEquals("真实姓名", ((TextView) activity.findViewById(R.id.activity_edittext_txtlable)).getText().toString());
        EditText edit = (EditText) activity.findViewById(R.id.activity_edittext_edit);
        assertEquals("林小雨", edit.getText().toString());
        edit.setText("  ");
        activity.findViewById(R.id.activity_edittext_btn_confirm).performClick();
        assertFalse(activity.isFinishing());
        edit.setText("林雨 Lin");
        activity.findViewById(R.id.activity_edittext_btn_confirm).performClick();
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(activity).getResultCode());
        assertEquals("林雨 Lin", Shadows.shadowOf(activity).getResultIntent().getStringExtra("value"));
    }
}
