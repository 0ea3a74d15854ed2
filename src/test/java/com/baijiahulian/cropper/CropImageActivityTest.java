package com.baijiahulian.cropper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.dralania.student.R;
import com.dralania.student.activity.StandInScreens;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

/** CropImageActivity.crop(activity, album, square): the album is asked for a picture; backing out of it cancels the crop. */
public class CropImageActivityTest extends StandInScreens {
    public CropImageActivityTest() {
        super(true, true);
    }


    @Test
    public void asksTheAlbumForAPictureAndCancelsWhenNoneIsPicked() throws Exception {
        Activity caller = open(Activity.class);
        CropImageActivity.crop(caller, CropImageActivity.ChooseImageType.TYPE_CHOOSE_FROM_ALBUM,
                CropImageActivity.CropImageType.TYPE_CROP_IMAGE_SQUARE);
        CropImageActivity crop = open(CropImageActivity.class, started(caller));
        Intent album = started(crop);
        assertEquals(Intent.ACTION_GET_CONTENT, album.getAction());
        assertEquals("image/jpeg", album.getType());
        Shadows.shadowOf(crop).receiveResult(album, Activity.RESULT_CANCELED, null);
        assertTrue(crop.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, Shadows.shadowOf(crop).getResultCode());
    }

    /** A turn of the phone (the screen made again) keeps the album: cancel asks it again for another picture. */
    @Test
    public void cancelAfterATurnAsksTheAlbumAgain() throws Exception {
        Activity caller = open(Activity.class);
        CropImageActivity.crop(caller, CropImageActivity.ChooseImageType.TYPE_CHOOSE_FROM_ALBUM,
                CropImageActivity.CropImageType.TYPE_CROP_IMAGE_SQUARE);
        ActivityController<CropImageActivity> controller = Robolectric.buildActivity(CropImageActivity.class, started(caller)).setup();
        try {
            started(controller.get());
            CropImageActivity crop = controller.recreate().get();
            crop.findViewById(R.id.btn_cancel).performClick();
            Intent again = started(crop);
            assertEquals(Intent.ACTION_GET_CONTENT, again == null ? null : again.getAction());
        } finally {
            controller.destroy();
        }
    }
}
