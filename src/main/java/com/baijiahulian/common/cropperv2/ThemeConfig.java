package com.baijiahulian.common.cropperv2;

/**
 * Look of the photo picker: the title bar's right button text and the main colour.
 */
public class ThemeConfig {
    private final int titlebarRightButtonText;
    private final int mainElementsColor;

    private ThemeConfig(Builder builder) {
        this.titlebarRightButtonText = builder.titlebarRightButtonText;
        this.mainElementsColor = builder.mainElementsColor;
    }

    public int getTitlebarRightButtonText() {
        return titlebarRightButtonText;
    }

    public int getMainElementsColor() {
        return mainElementsColor;
    }

    public static class Builder {
        private int titlebarRightButtonText;
        private int mainElementsColor;

        public Builder setTitlebarRightButtonText(int resId) {
            this.titlebarRightButtonText = resId;
            return this;
        }

        public Builder setMainElementsColor(int color) {
            this.mainElementsColor = color;
            return this;
        }

        public ThemeConfig build() {
            return new ThemeConfig(this);
        }
    }
}
