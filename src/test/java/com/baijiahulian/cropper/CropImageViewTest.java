package com.baijiahulian.cropper;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The crop is the centred area of the aspect ratio, or the whole picture when it is not fixed. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CropImageViewTest {

    @Test
    public void cropFollowsAspectRatioAndRotation() {
        CropImageView view = new CropImageView(RuntimeEnvironment.getApplication());
        view.setImageBitmap(Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888));
        view.setAspectRatio(1, 1);
        Bitmap square = view.getCroppedImage();
        assertEquals(100, square.getWidth());
        assertEquals(100, square.getHeight());

        view.setFixedAspectRatio(false);
        assertEquals(200, view.getCroppedImage().getWidth());

        view.rotateImage(90);
        assertEquals(200, view.getCroppedImage().getHeight());
    }
}
