package com.dralania.student.util;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.text.DecimalFormat;

/**
 * Where downloads are saved and how much room is left there.
 */
public class StorageUtil {

    /** The app's download folder: on external storage when mounted, else in the app's files. */
    public static String getSaveDirector(Context context) {
        File dir = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            dir = context.getExternalFilesDir("download");
        }
        if (dir == null) {
            dir = new File(context.getFilesDir(), "download");
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    /** Free room, in GB, of the download folder (type is not used). */
    public static double getSurplusStorageSpace(Context context, int type) {
        return getAvailableBytes(getSaveDirector(context)) / 1024.0 / 1024.0 / 1024.0;
    }

    /** True when the folder has room for size more bytes. */
    public static boolean sufficiencyStorage(String director, long size) {
        return getAvailableBytes(director) > size;
    }

    private static long getAvailableBytes(String path) {
        File file = new File(path);
        while (file != null && !file.exists()) {
            file = file.getParentFile();
        }
        if (file == null) {
            return 0;
        }
        StatFs stat = new StatFs(file.getPath());
        return stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
    }

    /** Bytes as "B", "KB", "MB" or "GB" with two decimals. */
    public static String formatFileSizeUnit(double size) {
        DecimalFormat df = new DecimalFormat("0.00");
        if (size < 1024) {
            return df.format(size) + "B";
        } else if (size < 1024 * 1024) {
            return df.format(size / 1024) + "KB";
        } else if (size < 1024 * 1024 * 1024) {
            return df.format(size / 1024 / 1024) + "MB";
        }
        return df.format(size / 1024 / 1024 / 1024) + "GB";
    }

    public static String formatFileSizeUnit(long size) {
        return formatFileSizeUnit((double) size);
    }
}
