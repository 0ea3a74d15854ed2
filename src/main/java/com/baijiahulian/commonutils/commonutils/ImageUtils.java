package com.baijiahulian.commonutils.commonutils;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.IOException;
import java.io.InputStream;

/**
 * Picture helpers: where a content Uri's file is, and pictures decoded at about the size needed.
 */
public class ImageUtils {

    /** The file path of a file:// Uri or of a media store item, or null. */
    public static String getRealPathFromURI(Context context, Uri uri) {
        if (uri == null) return null;
        if ("file".equals(uri.getScheme())) return uri.getPath();
        Cursor c = null;
        try {
            c = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (c != null && c.moveToFirst()) return c.getString(0);
        } catch (RuntimeException e) {
            return null;
        } finally {
            if (c != null) c.close();
        }
        return null;
    }

    /**
     * The picture at path, scaled down by a power of two while it stays at least width (and
     * height, when not 0) pixels; null when it cannot be decoded.
     */
    public static Bitmap getThumbnail(String path, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = sampleSize(options, width, height);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    /** As getThumbnail(path, ...), for a content Uri. */
    public static Bitmap getThumbnail(Context context, Uri uri, int width, int height) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            InputStream in = context.getContentResolver().openInputStream(uri);
            if (in == null) return null;
            BitmapFactory.decodeStream(in, null, options);
            in.close();
            options.inSampleSize = sampleSize(options, width, height);
            options.inJustDecodeBounds = false;
            in = context.getContentResolver().openInputStream(uri);
            if (in == null) return null;
            Bitmap b = BitmapFactory.decodeStream(in, null, options);
            in.close();
            return b;
        } catch (IOException | SecurityException e) {
            return null;
        }
    }

    private static int sampleSize(BitmapFactory.Options options, int width, int height) {
        int sample = 1;
        while (width > 0 && options.outWidth / (sample * 2) >= width && (height <= 0 || options.outHeight / (sample * 2) >= height)) {
            sample *= 2;
        }
        return sample;
    }
}
