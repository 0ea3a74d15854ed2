package com.dralania.student.filesystem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The app's files: whether external storage is mounted (set by the start screen) and the folder
 * of cached pictures.
 */
public class FileManager {

    private static FileManager instance;

    private boolean sdMount;
    private final DiscCacheAware imageDiscCacheAware = new DiscCacheAware("images");

    public static synchronized FileManager getInstance() {
        if (instance == null) {
            instance = new FileManager();
        }
        return instance;
    }

    public void setSdMount(boolean sdMount) {
        this.sdMount = sdMount;
    }

    public DiscCacheAware getImageDiscCacheAware() {
        return imageDiscCacheAware;
    }

    /**
     * Files of one cache folder (under StorageUtils.getCachePath()/.education), by name.
     */
    public static class DiscCacheAware {

        private final String folder;

        DiscCacheAware(String folder) {
            this.folder = folder;
        }

        private File getDirectory() {
            File dir = new File(StorageUtils.getCachePath() + File.separator + ".education" + File.separator + folder);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            return dir;
        }

        public boolean deleteFile(String name) {
            return new File(getDirectory(), name).delete();
        }

        /** Writes the bytes under the name; the file's path, or null when writing failed. */
        public String writeToFile(String name, byte[] data) {
            File file = new File(getDirectory(), name);
            FileOutputStream out = null;
            try {
                out = new FileOutputStream(file);
                out.write(data);
                return file.getAbsolutePath();
            } catch (IOException e) {
                return null;
            } finally {
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException ignored) {
                    }
                }
            }
        }
    }
}
