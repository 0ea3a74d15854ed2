/*
 * Serializable image record with id, storage id, title, url and integer pixel size; width and
 * height stay 0 when unset.
 */
package com.dralania.student.model;

import java.io.Serializable;

/**
 * 图片
 */
public class PhotoModel implements Serializable {
	
	/**
	 * id storage_id title url
	 */
	public String id;
    public String storage_id;
    public String title;
	public String url;
	

	public int height;
	public int width;
    //创建时间
    public String create_time;

}
