package com.valravia.plugins.share.platform;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import cn.sharesdk.framework.PlatformActionListener;

/** Share by e-mail: opens the mail app with the subject and text filled in. */
public class EmailShare {
    private final Context context;

    public EmailShare(Context context, PlatformActionListener listener) {
        this.context = context;
    }

    public void share(String subject, String text, String image) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (intent.resolveActivity(context.getPackageManager()) != null) context.startActivity(intent);
    }
}
