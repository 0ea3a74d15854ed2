package com.baijiahulian.cropper;

import java.io.Serializable;

/**
 * A cropped picture: the JPEG file it was saved to and its size.
 */
public class CropItem implements Serializable {
    private final String path;
    private final int width;
    private final int height;

    public CropItem(String path, int width, int height) {
        this.path = path;
        this.width = width;
        this.height = height;
    }

    public String getPath() {
        return path;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
