package com.talrolor.xxtt.vollyload;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches a picture with a plain HTTP request (the retry when the image loader failed) and shows
 * it in the image view; a failure leaves the view as it is.
 */
public class NormalLoadPictrue {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public void getPicture(final String url, final ImageView imageView) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    InputStream in = null;
                    final Bitmap bitmap;
                    try {
                        conn.setConnectTimeout(10000);
                        conn.setReadTimeout(20000);
                        in = conn.getInputStream();
                        bitmap = BitmapFactory.decodeStream(in);
                    } finally {
                        try {
                            if (in != null) {
                                in.close();
                            }
                        } finally {
                            conn.disconnect();
                        }
                    }
                    if (bitmap != null) {
                        MAIN.post(new Runnable() {
                            @Override
                            public void run() {
                                imageView.setImageBitmap(bitmap);
                            }
                        });
                    }
                } catch (Exception ignored) {
                }
            }
        }).start();
    }
}
