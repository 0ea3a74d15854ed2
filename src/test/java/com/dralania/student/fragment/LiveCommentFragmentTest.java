package com.dralania.student.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.dralania.student.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The live room's comment form: a star sets the score; score and text are required before sending. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LiveCommentFragmentTest {

    @Test
    public void starsSetTheScoreAndEmptyFieldsAreRefused() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        LiveCommentFragment fragment = new LiveCommentFragment();
        Bundle args = new Bundle();
        args.putLong("purchase_id", 7L);
        fragment.setArguments(args);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        View view = fragment.getView();
        View submit = view.findViewById(R.id.fragment_live_comment_btn_submit);
        submit.performClick();
        assertEquals("请为本节课评分", ShadowToast.getTextOfLatestToast());
        view.findViewById(R.id.fragment_live_comment_star4).performClick();
        assertEquals(R.drawable.ic_evaluation_star_orange_n,
                shadowOf(((ImageView) view.findViewById(R.id.fragment_live_comment_star4)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.ic_evaluation_star_gray_n,
                shadowOf(((ImageView) view.findViewById(R.id.fragment_live_comment_star5)).getDrawable()).getCreatedFromResId());
        ((EditText) view.findViewById(R.id.fragment_live_comment_edit_content)).setText("   ");
        submit.performClick();
        assertEquals("请填写评价内容", ShadowToast.getTextOfLatestToast());
    }
}
