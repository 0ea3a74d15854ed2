/*
 * Builds image URLs by appending a processing suffix that carries the requested width and height
 * to a source URL. The three methods differ only in their fixed parameter string and its quality
 * digits. A null source gives null.
 */
package com.baijiahulian.utils;

public class ImageUtil {

    public static String handleImageUrl(String cover, int width, int height) {
        if (cover != null) {
            StringBuffer resultUrl = new StringBuffer(cover);
            if (cover.endsWith("jpg")) {
                return resultUrl.append("@1e_" + width + "w_" + height + "h_1c_0i_1o_60Q_1x.jpg").toString();
            } else if (cover.endsWith("jpeg")) {
                return resultUrl.append("@1e_" + width + "w_" + height + "h_1c_0i_1o_60Q_1x.jpeg").toString();
            } else {
                return resultUrl.append("@1e_" + width + "w_" + height + "h_1c_0i_1o_60Q_1x.png").toString();
            }
        } else {
            return null;
        }
    }

    /**
     * Uses the same extension rule as handleImageUrl, but with 90Q instead of 60Q in the suffix.
     */
    public static String handleTeacherPhotoImageUrl(String cover, int width, int height) {
        if (cover != null) {
            StringBuffer resultUrl = new StringBuffer(cover);
            if (cover.endsWith("jpg")) {
                return resultUrl.append("@1e_" + width + "w_" + height + "h_1c_0i_1o_90Q_1x.jpg").toString();
            } else if (cover.endsWith("jpeg")) {
                return resultUrl.append("@1e_" + width + "w_" + height + "h_1c_0i_1o_90Q_1x.jpeg").toString();
            } else {
                return resultUrl.append("@1e_" + width + "w_" + height + "h_1c_0i_1o_90Q_1x.png").toString();
            }
        } else {
            return null;
        }
    }

    /**
     * Always appends a .jpg suffix with a different parameter order, whatever the extension of the
     * source.
     */
    public static String handleArticleImageUrl(String cover, int width, int height) {
        if (cover != null) {
            StringBuffer resultUrl = new StringBuffer(cover);
            return resultUrl.append("@1e_" + width + "w_" + height + "h_2x_70Q_0i_1e_1c_1wh_1pr.jpg").toString();
        } else {
            return null;
        }
    }

}
