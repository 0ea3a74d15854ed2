package com.dralania.student.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralania.student.R;
import com.dralania.student.model.LiveRoomInfoModel;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The live room's saved comment: date, text, stars up to its score, anonymous mark, no empty photo grid. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LiveCommentPreviewFragmentTest {

    @Test
    public void showsTheCommentWithItsScoreAndHidesEmptyPhotos() {
        LiveRoomInfoModel.LiveCommentInfo comment = new LiveRoomInfoModel.LiveCommentInfo();
        comment.content = "讲得很清楚";
        comment.createTime = "2016-05-01 10:00:00";
        comment.score = 3;
        comment.isAnonymous = true;
        comment.photoList = new ArrayList<>();
        Bundle args = new Bundle();
        args.putSerializable("model", comment);
        LiveCommentPreviewFragment fragment = new LiveCommentPreviewFragment();
        fragment.setArguments(args);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        View view = fragment.getView();
        assertEquals("讲得很清楚", ((TextView) view.findViewById(R.id.fragment_live_comment_preview_content)).getText().toString());
        assertEquals("2016-05-01 10:00:00", ((TextView) view.findViewById(R.id.fragment_live_comment_preview_date)).getText().toString());
        int[] stars = {R.id.fragment_live_comment_preview_score_star3, R.id.fragment_live_comment_preview_score_star4};
        assertEquals(R.drawable.ic_evaluation_star_orange_n, shadowOf(((ImageView) view.findViewById(stars[0])).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.ic_evaluation_star_gray_n, shadowOf(((ImageView) view.findViewById(stars[1])).getDrawable()).getCreatedFromResId());
        assertEquals(View.VISIBLE, view.findViewById(R.id.fragment_live_comment_preview_anonymous).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.fragment_live_comment_preview_image_grid).getVisibility());
    }
}
