package com.dralania.student.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * The size of the app's cache folders (internal, and external when mounted).
 */
public class CleanCache {

    /** Their size, as StorageUtil.formatFileSizeUnit writes it. */
    public static String getTotalCacheSize(Context context) {
        long size = folderSize(context.getCacheDir());
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            size += folderSize(context.getExternalCacheDir());
        }
        return StorageUtil.formatFileSizeUnit(size);
    }

    private static long folderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += folderSize(child);
            }
        }
        return size;
    }
}
