/*
 * Serializable bag of attributes for one image or video entry, all held as strings, including
 * width, height and status, so any numeric use needs parsing first.
 */
package com.dralania.student.model;

import java.io.Serializable;

/**
 * 媒体资源
 */
public class MediaModel implements Serializable {
	
	public String id;
	  public String image;
	  public String img;
	  public String status;
	  public String width;
	  public String height;
	  public String type;
	  public String video;
	  public String create_time;
	  public String name;
	  public String preface_url_prefix;
	  public String video_id;
	  public String video_unique;
	  public String virify_status;
	  public String video_begin_url;
	  public String video_end_url;
	  public String play_url;
	 
	
}
