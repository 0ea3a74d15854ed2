/*
 * Decodes a drawable resource into a bitmap and writes it as a PNG, named fileName plus ".png", to
 * app-private internal storage. The bitmap is then recycled and the stream closed, whatever the
 * outcome.
 */
package com.dralania.student.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class DrawableStoreUtils {
	    public static void drawbleToFile(Context context, int drawable, String fileName) {
	        FileOutputStream fosSina = null;
	        Bitmap bm = BitmapFactory.decodeResource(context.getResources(), drawable);
	        try {
	            fosSina = context.openFileOutput(fileName + ".png", Context.MODE_PRIVATE);
	            // PNG is lossless, so the quality value 100 is ignored. If decoding failed, bm is
	            // null, and the exception here is caught below.
	            bm.compress(Bitmap.CompressFormat.PNG, 100, fosSina);
	        } catch (FileNotFoundException e) {
	            e.printStackTrace();
	        } catch (Exception e) {
	            e.printStackTrace();
	        } finally {
	            // This runs in finally, so the bitmap's memory is released whether or not the
	            // write succeeded.
	            if (bm != null && !bm.isRecycled()) {
	                bm.recycle();
	            }
	            if (fosSina != null) {
	                try {
	                    fosSina.flush();
	                    fosSina.close();
	                } catch (IOException e) {
	                }
	            }
	        }

	    }
}
