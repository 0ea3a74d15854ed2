/*
 * Serializable playback-progress payload whose field names match the JSON keys directly. Fields
 * marked serialize = false are left out when fastjson writes it, though fastjson can still fill
 * them when reading.
 */
package com.dralania.student.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class PlayHistoryModel implements Serializable {

    public int course_type;
    @JSONField(serialize = false)
    public int is_playback_video_course;
    public String course_number;
    public String section_number;
    public String cover;
    public long update_time;
    public int play_time;
    public int duration;
    public int index;
    @JSONField(serialize = false)
    public String course_name;
    @JSONField(serialize = false)
    public int section_count;
}
