package com.baijiahulian.commonutils.filemanager;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Files of the app under one root: the app's external files directory when there is one, its
 * internal files directory otherwise. Paths given are relative to the root.
 */
public class BJFileManager {
    private static BJFileManager sInstance;

    private final File root;

    private BJFileManager(Context context) {
        File dir = context.getExternalFilesDir(null);
        root = dir != null ? dir : context.getFilesDir();
    }

    public static synchronized BJFileManager getInstance(Context context) {
        if (sInstance == null) sInstance = new BJFileManager(context.getApplicationContext() != null
                ? context.getApplicationContext() : context);
        return sInstance;
    }

    /** The file at path, its directory made; the file itself is not created. */
    public File getFile(String path) throws IOException {
        return getFile(path, true);
    }

    /** The file at path; with makeDirs its parent directory is made (IOException when it cannot be). */
    public File getFile(String path, boolean makeDirs) throws IOException {
        File file = new File(root, path);
        if (makeDirs) {
            File parent = file.getParentFile();
            if (parent != null && !parent.exists() && !parent.mkdirs()) throw new IOException("cannot make " + parent);
        }
        return file;
    }

    /** Creates an empty file at path (and its directory); an existing file is kept. */
    public File createNewFile(String path) throws IOException {
        File file = getFile(path, true);
        file.createNewFile();
        return file;
    }

    /** The directory for photos taken by the camera. */
    public File getOutputMediaFile() throws IOException {
        File dir = new File(root, "camera");
        if (!dir.exists() && !dir.mkdirs()) throw new IOException("cannot make " + dir);
        return dir;
    }

    /**
     * Copies the file at srcPath to dir/name under the root and returns the copy's path, or null
     * when it cannot be copied.
     */
    public String copyFile(String srcPath, String name, String dir) {
        InputStream in = null;
        OutputStream out = null;
        try {
            File target = getFile(dir + name, true);
            in = new FileInputStream(srcPath);
            out = new FileOutputStream(target);
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) out.write(buf, 0, n);
            return target.getAbsolutePath();
        } catch (IOException e) {
            return null;
        } finally {
            try {
                if (in != null) in.close();
                if (out != null) out.close();
            } catch (IOException ignored) {
            }
        }
    }
}
