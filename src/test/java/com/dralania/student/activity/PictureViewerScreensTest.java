package com.dralania.student.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import android.support.v4.view.ViewPager;

import com.dralania.student.R;
import com.dralania.student.common.Constants;
import com.dralania.student.model.CommentV1PhotoModel;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.Serializable;
import java.nio.file.Files;
import java.util.ArrayList;

/** The full-screen pictures: a teacher's avatar, a comment's photos, a question's picture. */
public class PictureViewerScreensTest extends StandInScreens {
    private static CommentV1PhotoModel photo(String url) {
        CommentV1PhotoModel p = new CommentV1PhotoModel();
        p.url = url;
        return p;
    }

    /** The teacher page's avatar, at a URL the server has no picture at: the screen says so and closes. */
    @Test
    public void avatarThatCannotBeLoadedClosesTheViewer() throws Exception {
        ViewAvatarActivity activity = open(ViewAvatarActivity.class, "URL", Constants.BASE_URL + "m/avatar/200001.jpg");
        await(activity::isFinishing);
        assertEquals("查看大图失败,请检查网络", toast());
    }

    /** A comment's photos (comment list): the pager opens on the tapped one; a tap on it closes. */
    @Test
    public void commentPhotosOpenOnTheTappedOne() throws Exception {
        ArrayList<CommentV1PhotoModel> photos = new ArrayList<>();
        photos.add(photo("http://127.0.0.1/p/1.jpg"));
        photos.add(photo("http://127.0.0.1/p/2.jpg"));
        ViewPhotoV1Activity activity = open(ViewPhotoV1Activity.class, intent(ViewPhotoV1Activity.class)
                .putExtra("INTENT_IN_PHOTO_COMMENTS", (Serializable) photos).putExtra(ViewPhotoV1Activity.INTENT_IN_PHOTO_INDEX, 1));
        ViewPager pager = (ViewPager) activity.findViewById(R.id.activity_view_photo_ll_view_pager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        for (int i = 0; i < pager.getChildCount(); i++) {
            pager.getChildAt(i).findViewById(R.id.item_view_photo_iv).performClick();
        }
        assertTrue(activity.isFinishing());
    }

    /** The picture of a question being asked: removing it tells the question screen so. */
    @Test
    public void questionPictureRemovedIsReportedDeleted() throws Exception {
        File picture = File.createTempFile("question", ".jpg");
        Files.write(picture.toPath(), new byte[]{(byte) 0xff, (byte) 0xd8, 1, 2, 3});
        ViewQuestionPicActivity activity = open(ViewQuestionPicActivity.class, "img_path", picture.getPath());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.activity_view_question_pic_delete_container).getVisibility());
        activity.findViewById(R.id.activity_view_question_pic_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_resend_btn_confirm).performClick();
        await(activity::isFinishing);
        ShadowActivity shadow = Shadows.shadowOf(activity);
        assertEquals(ViewQuestionPicActivity.TYPE_DELETED, shadow.getResultCode());
        assertEquals("", shadow.getResultIntent().getStringExtra("img_path"));
        picture.delete();
    }
}
