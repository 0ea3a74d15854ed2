package com.baijiahulian.common.image;

/** How ImageLoader shows one image: the picture for an empty address and the size to load at. */
public class ImageOptions {

    public static class ImageSize {
        public final int width;
        public final int height;

        public ImageSize(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

    public static class Builder {
        private int imageOnEmpty;
        private ImageSize imageSize;

        public Builder setImageOnEmpty(int resId) {
            imageOnEmpty = resId;
            return this;
        }

        public Builder setImageSize(ImageSize size) {
            imageSize = size;
            return this;
        }

        public ImageOptions build() {
            return new ImageOptions(imageOnEmpty, imageSize);
        }
    }

    private final int imageOnEmpty;
    private final ImageSize imageSize;

    private ImageOptions(int imageOnEmpty, ImageSize imageSize) {
        this.imageOnEmpty = imageOnEmpty;
        this.imageSize = imageSize;
    }

    public int getImageOnEmpty() {
        return imageOnEmpty;
    }

    public ImageSize getImageSize() {
        return imageSize;
    }
}
