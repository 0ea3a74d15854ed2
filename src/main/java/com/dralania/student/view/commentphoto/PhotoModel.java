/*
 * Holds one grid photo slot: its bitmap behind a soft reference, an upload status from the four
 * constants, its local path and uri, plus storageId and imageUrl strings that GridAdapter does not
 * read.
 */
package com.dralania.student.view.commentphoto;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;

public class PhotoModel {

    /**
     * Soft, so the bitmap may be reclaimed under memory pressure, after which get() returns null.
     */
    private SoftReference<Bitmap> softBmp; // 图片数据
    /**
    * -1:上传失败
    * 
    * 0:普通状态
    * 
    * 1:上传成功
    * 
    * 2:正在上传
    */
    private int status;
    
    /**
     * GridAdapter matches status against these four values only; any other value leaves a cell
     * unbound.
     */
    public static final int STATUS_FAILED = -1;
    public static final int STATUS_NORMAL = 0;
    public static final int STATUS_SUCCESS = 1;
    public static final int STATUS_UPLOADING = 2;
    private String storageId; // storageId
    private String imageUrl; // imageUrl
    private String img_path;
    private String uri;
    
    public String getImg_path() {
        return img_path;
    }
    /**
     * Keeps the given reference as is; both constructors leave storageId and imageUrl null.
     */
    public PhotoModel(SoftReference<Bitmap> bmp, String img, String uri, int status) {
        super();
        this.softBmp = bmp;
        this.status = status;
        this.img_path = img;
        this.uri = uri;
    }
    public PhotoModel() {
        super();
    }
    public void setImg_path(String img_path) {
        this.img_path = img_path;
    }
    public String getUri() {
        return uri;
    }
    public void setUri(String uri) {
        this.uri = uri;
    }
    public SoftReference<Bitmap> getSoftBmp() {
        return softBmp;
    }

    public void setSoftBmp(SoftReference<Bitmap> softBmp) {
        this.softBmp = softBmp;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getStorageId() {
        return storageId;
    }

    public void setStorageId(String storageId) {
        this.storageId = storageId;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    @Override
    public String toString() {
        return "PhotoModel [softBmp=" + softBmp + ", status=" + status
                + ", img_path=" + img_path + ", uri=" + uri + "]";
    }
    
}
