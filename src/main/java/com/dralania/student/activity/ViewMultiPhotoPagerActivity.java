package com.dralania.student.activity;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;

/**
 * Pages through several photos given by URL, opened from web pages ("toViewImages"). The paging,
 * index clamping and saving are TeacherAlbumViewActivity's.
 */
public class ViewMultiPhotoPagerActivity extends TeacherAlbumViewActivity {

    public static void start(Context context, ArrayList<String> urls, int index) {
        Intent intent = new Intent(context, ViewMultiPhotoPagerActivity.class);
        intent.putStringArrayListExtra(INTENT_IN_PHOTO_URLS, urls);
        intent.putExtra(INTENT_IN_PHOTO_INDEX, index);
        context.startActivity(intent);
    }
}
