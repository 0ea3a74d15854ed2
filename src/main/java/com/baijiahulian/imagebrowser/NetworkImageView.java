package com.baijiahulian.imagebrowser;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;

import com.facebook.drawee.view.SimpleDraweeView;

import java.io.File;

/**
 * A Fresco image view that shows a picture from a URL, a local file or a resource, and keeps the
 * Uri it shows.
 */
public class NetworkImageView extends SimpleDraweeView {
    private Uri uri;

    public NetworkImageView(Context context) {
        super(context);
    }

    public NetworkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageUrl(String url) {
        show(url == null ? null : Uri.parse(url));
    }

    /** A picture of the image service, by its URL. */
    public void setAliyunImageUrl(String url) {
        setImageUrl(url);
    }

    public void setImageFile(File file) {
        show(file == null ? null : Uri.fromFile(file));
    }

    public void setImageResId(int resId) {
        show(new Uri.Builder().scheme("res").path(String.valueOf(resId)).build());
    }

    private void show(Uri uri) {
        this.uri = uri;
        setImageURI(uri);
    }

    public Uri getUri() {
        return uri;
    }
}
