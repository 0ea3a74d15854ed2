package com.dralania.student.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * The size of the app's cache folders (internal, and external when mounted), and their clearing.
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

    /** Deletes what the internal and external cache folders hold; the folders themselves stay. */
    public static void clearCacheFolders(Context context) {
        deleteContents(context.getCacheDir());
        deleteContents(context.getExternalCacheDir());
    }

    private static void deleteContents(File dir) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                deleteContents(child);
            }
            child.delete();
        }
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
