package com.dralania.student.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.dralania.student.R;
import com.dralania.student.chat.NewChatActivity;

import org.junit.Test;
import org.robolectric.Shadows;

/** A call to a teacher through the platform (teacher list, my teacher, IM): no line connects, a message is left instead. */
public class ThirdCallActivityTest extends StandInScreens {
    @Test
    public void uncallableTeacherIsOfferedAMessageInTheChat() throws Exception {
        ThirdCallActivity activity = open(ThirdCallActivity.class, intent(ThirdCallActivity.class)
                .putExtra("teacher_number", "200001").putExtra("avatar", "").putExtra("teacher_name", "王建国"));
        await(() -> "无法呼叫".equals(text(activity, R.id.activity_third_call_txt_status)));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.activity_third_call_rl_onFail).getVisibility());
        activity.findViewById(R.id.activity_third_call_rl_onFail_img_leaveMess).performClick();
        Intent chat = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(NewChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(200001L, chat.getLongExtra("USER_ID", 0));
        assertTrue(activity.isFinishing());
    }
}
