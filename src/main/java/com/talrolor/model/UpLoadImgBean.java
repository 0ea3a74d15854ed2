package com.talrolor.model;

/**
 * Reply of an image upload: where the stored image is (root + url gives its address).
 */
public class UpLoadImgBean {
    private ImgsBean imgs;

    public ImgsBean getImgs() {
        return imgs;
    }

    public static class ImgsBean {
        private String root;
        private String url;

        public String getRoot() {
            return root;
        }

        public String getUrl() {
            return url;
        }
    }
}
