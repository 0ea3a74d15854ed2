package com.baijiahulian.common.cropperv2;

import android.content.Context;

import com.baijiahulian.common.cropperv2.model.PhotoInfo;

import java.util.List;

/**
 * Entry of the photo picker and cropper. The picker screens are not part of this build, so
 * opening the album reports a failure to the callback and picks nothing.
 */
public class BJCommonImageCropHelper {

    public enum PhotoCropType {
        None, Square, Free
    }

    public interface OnHandlerResultCallback {
        void onHandlerSuccess(List<PhotoInfo> resultList);

        void onHandlerFailure(String errorMsg);
    }

    public static void openImageSingleAblum(Context context, PhotoCropType cropType, ThemeConfig themeConfig, OnHandlerResultCallback callback) {
        if (callback != null) {
            callback.onHandlerFailure("相册不可用");
        }
    }

    /** Like the album: no camera screen is part of this build, so the callback gets a failure. */
    public static void openImageSingleCamera(Context context, PhotoCropType cropType, ThemeConfig themeConfig, OnHandlerResultCallback callback) {
        if (callback != null) {
            callback.onHandlerFailure("相机不可用");
        }
    }
}
