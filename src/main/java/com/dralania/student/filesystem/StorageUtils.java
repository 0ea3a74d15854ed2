package com.dralania.student.filesystem;

import android.os.Environment;

/**
 * The root the app keeps its files under: external storage.
 */
public class StorageUtils {

    public static String getCachePath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }
}
