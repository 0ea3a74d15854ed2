/*
 * Serializable playback description with per-definition URLs, play history and cover;
 * bj_cloud_params reuses this same type for a nested set of parameters.
 */
package com.dralania.student.model;

import java.io.Serializable;

/**
 * model that contain playBack info
 */
public class PlayBackInfoModel implements Serializable {
	public String fid;
	public String expire_time;
	public String token;
	public String title;
	public PlayBackInfoUrlsModel[] urls;
    public String course_cover_url;
	public String room_no;

	// 云参数
	public PlayBackInfoModel bj_cloud_params;
	public String course_name;
	public PlayHistoryInfo video_play_history;
	public String cover;

}
