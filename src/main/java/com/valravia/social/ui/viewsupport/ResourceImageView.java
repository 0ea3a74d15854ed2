package com.valravia.social.ui.viewsupport;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * An image view showing a local picture by its Uri, decoded at about the view's size (200 px
 * before it is laid out).
 */
public class ResourceImageView extends ImageView {

    public ResourceImageView(Context context) {
        super(context);
    }

    public ResourceImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageUri(Uri uri) {
        if (uri == null) {
            setImageBitmap(null);
            return;
        }
        int target = Math.max(getWidth(), 200);
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            InputStream in = getContext().getContentResolver().openInputStream(uri);
            if (in == null) return;
            BitmapFactory.decodeStream(in, null, options);
            in.close();
            int sample = 1;
            while (options.outWidth / (sample * 2) >= target) sample *= 2;
            options.inSampleSize = sample;
            options.inJustDecodeBounds = false;
            in = getContext().getContentResolver().openInputStream(uri);
            if (in == null) return;
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
            in.close();
            setImageBitmap(bitmap);
        } catch (IOException | SecurityException e) {
            setImageBitmap(null);
        }
    }
}
