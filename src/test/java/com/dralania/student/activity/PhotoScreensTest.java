package com.dralania.student.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v4.view.ViewPager;

import com.dralania.student.R;
import com.dralania.student.activity.QuestionScreensTest.Screens;
import com.dralania.student.view.commentphoto.NoBitPhotoModel;
import com.dralania.student.view.image.RectangleImageActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

/** Pictures: choosing one to upload, a teacher's album, the photos picked for a comment. */
@RunWith(RobolectricTestRunner.class)
public class PhotoScreensTest {
    @Rule
    public final Screens screens = new Screens(false);

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void takePhotoCropsTheAlbumPictureAndHandsTheCroppedFileBack() throws Exception {
        TakePhotoActivity activity = screens.open(TakePhotoActivity.class,
                screens.intent(TakePhotoActivity.class).putExtra("crop_type", 1));
        activity.findViewById(R.id.activity_take_photo_album).performClick();
        Intent crop = Screens.started(activity);
        RectangleImageActivity cropper = screens.open(RectangleImageActivity.class, crop);
        // the album answers with a 300x200 picture
        File picture = new File(screens.context.getCacheDir(), "album.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Shadows.shadowOf(cropper).receiveResult(Screens.started(cropper), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        cropper.findViewById(R.id.view310).performClick();
        Screens.await(cropper::isFinishing);
        String cropped = Screens.result(cropper).getStringExtra("img_path");
        Bitmap square = BitmapFactory.decodeFile(cropped);
        assertEquals(200, square.getWidth());
        assertEquals(200, square.getHeight());
        Shadows.shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, Screens.result(cropper));
        assertEquals(cropped, Screens.result(activity).getStringExtra("img_path"));
    }

    /** Turned after the album answered, the crop screen still holds the picture and 使用 stays on. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void cropScreenTurnedKeepsTheAlbumPicture() throws Exception {
        TakePhotoActivity activity = screens.open(TakePhotoActivity.class, screens.intent(TakePhotoActivity.class));
        activity.findViewById(R.id.activity_take_photo_album).performClick();
        ActivityController<RectangleImageActivity> cropper = Robolectric.buildActivity(RectangleImageActivity.class, Screens.started(activity)).setup();
        File picture = new File(screens.context.getCacheDir(), "album.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Shadows.shadowOf(cropper.get()).receiveResult(Screens.started(cropper.get()), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        assertTrue(cropper.recreate().get().findViewById(R.id.view310).isEnabled());
        cropper.destroy();
    }

    @Test
    public void teacherAlbumOpensAtTheTappedPhoto() {
        ArrayList<String> photos = new ArrayList<String>(Arrays.asList("http://127.0.0.1/p/1.jpg", "http://127.0.0.1/p/2.jpg", "http://127.0.0.1/p/3.jpg"));
        Intent intent = screens.intent(TeacherAlbumViewActivity.class).putStringArrayListExtra("photo_urls", photos).putExtra("photo_index", 1);
        TeacherAlbumViewActivity activity = screens.open(TeacherAlbumViewActivity.class, intent);
        ViewPager pager = (ViewPager) activity.findViewById(R.id.activity_view_photo_ll_view_pager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void commentPhotoCountsThePickedPhotosAndDeletesTheOneShown() {
        ArrayList<NoBitPhotoModel> picked = new ArrayList<NoBitPhotoModel>(Arrays.asList(new NoBitPhotoModel(null, "content://media/1", 1),
                new NoBitPhotoModel(null, "content://media/2", 1), new NoBitPhotoModel(null, null, 0)));
        Intent intent = screens.intent(ShowCommentPhotoActivity.class, "title", "2/2").putExtra("position", 1).putExtra("PHOTO_ARRAY", picked);
        ShowCommentPhotoActivity activity = screens.open(ShowCommentPhotoActivity.class, intent);
        ViewPager pager = (ViewPager) activity.findViewById(R.id.view_pager);
        assertEquals(2, pager.getAdapter().getCount());
        pager.setCurrentItem(0);
        assertEquals("1/2", Screens.text(activity, R.id.activity_show_comment_photo_txt_title));
        activity.findViewById(R.id.activity_show_comment_photo_btn_delete).performClick();
        assertEquals(0, Screens.result(activity).getIntExtra("position", -1));
    }
}
