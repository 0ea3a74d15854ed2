package com.dralania.student.adapter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.FrameLayout;

import com.dralania.student.activity.ViewPhotoActivity;
import com.dralania.student.model.CommentsPhotoModel;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A comment's photo strip: tapping a photo opens the viewer on it with all the comment's photos. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CommentHoriListAdapterTest {

    @Test
    public void tapOpensThePhotoViewerAtThatPhoto() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(activity));
        CommentsPhotoModel first = new CommentsPhotoModel();
        first.url = "http://img/1.jpg";
        CommentsPhotoModel second = new CommentsPhotoModel();
        second.url = "http://img/2.jpg";
        CommentHoriListAdapter adapter = new CommentHoriListAdapter(activity, Arrays.asList(first, second));
        assertEquals(2, adapter.getCount());
        adapter.getView(1, null, new FrameLayout(activity)).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ViewPhotoActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(1, intent.getIntExtra(ViewPhotoActivity.INTENT_IN_PHOTO_INDEX, -1));
        assertEquals("http://img/2.jpg", ((List<CommentsPhotoModel>) intent.getSerializableExtra("INTENT_IN_PHOTO_COMMENTS")).get(1).url);
    }
}
