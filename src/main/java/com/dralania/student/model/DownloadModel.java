/*
 * Mutable holder that hands a download's URL, target path, target file and resume flag to the
 * rxnetwork download code through the DownloadItem getters.
 */
package com.dralania.student.model;

import com.valravia.plugins.rxnetwork.interfac.DownloadItem;

import java.io.File;

/**
 * @ClassName: DownloadModel
 * @Package: com.dralania.student.model
 */

public class DownloadModel implements DownloadItem {
    public String url;
    public String path;
    public File file;
    public boolean isBreakPointResume;

    /**
     * The no-argument form leaves every field null or false, so callers must set the public fields
     * directly.
     */
    public DownloadModel() {
    }

    @Override
    public File getFile() {
        return file;
    }

    @Override
    public String getPath() {
        return path;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public boolean isBreakPointResume() {
        return isBreakPointResume;
    }

    public DownloadModel(String url, String path, File file, boolean isBreakPointResume) {
        this.url = url;
        this.path = path;
        this.file = file;
        this.isBreakPointResume = isBreakPointResume;
    }
}
