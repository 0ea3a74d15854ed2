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
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, o);
        o.inSampleSize = sampleSize(o, width, height);
        o.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, o);
    }

    /** As getThumbnail(path, ...), for a content Uri. */
    public static Bitmap getThumbnail(Context context, Uri uri, int width, int height) {
        try {
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            InputStream in = context.getContentResolver().openInputStream(uri);
            if (in == null) return null;
            BitmapFactory.decodeStream(in, null, o);
            in.close();
            o.inSampleSize = sampleSize(o, width, height);
            o.inJustDecodeBounds = false;
            in = context.getContentResolver().openInputStream(uri);
            if (in == null) return null;
            Bitmap b = BitmapFactory.decodeStream(in, null, o);
            in.close();
            return b;
        } catch (IOException | SecurityException e) {
            return null;
        }
    }

    private static int sampleSize(BitmapFactory.Options o, int width, int height) {
        int sample = 1;
        while (width > 0 && o.outWidth / (sample * 2) >= width && (height <= 0 || o.outHeight / (sample * 2) >= height)) {
            sample *= 2;
        }
        return sample;
    }
}
