package com.talrolor.utils;

import android.content.Context;

import java.io.File;

/**
 * The app's cache folder: its size in bytes and emptying it.
 */
public class FileCache {
    private final File dir;

    public FileCache(Context context) {
        dir = context.getCacheDir();
    }

    public long getFolderSize() {
        return size(dir);
    }

    public void clear() {
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                delete(f);
            }
        }
    }

    private static long size(File f) {
        if (f == null || !f.exists()) return 0;
        if (f.isFile()) return f.length();
        long total = 0;
        File[] files = f.listFiles();
        if (files != null) {
            for (File c : files) total += size(c);
        }
        return total;
    }

    private static void delete(File f) {
        File[] files = f.listFiles();
        if (files != null) {
            for (File c : files) delete(c);
        }
        f.delete();
    }
}
