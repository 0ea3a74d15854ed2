// Stand-in for the image list that the news module's image browser takes (com.xuexitoutiao.my_image_browser),
// which no registry serves. The images to show, by position (the app's TtADDataSource implements it).
package com.xuexitoutiao.my_image_browser;

public interface ImageDataSource {
    int getCount();

    /** The image's address (a URL or a file path). */
    String getImageUrl(int position);
}
