/*
 * Contract for items that expose an image URL, a source and a title as strings.
 */
package com.talrolor.model.reuslt;

public interface XXTT_ModelI {

    /**
     * 图片地址
     */
    public String getImageUrl();
    /**
     * 来源
     */
    public String getSource();

    /**
     * 标题
     */
    public String getTitle() ;
}
