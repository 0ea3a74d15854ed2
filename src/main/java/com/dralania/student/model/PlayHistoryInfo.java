/*
 * Plain holder for one playback-progress entry read from or written to JSON. Both Gson and
 * fastjson annotations map the snake_case keys onto the camelCase fields, so either library
 * produces the same shape.
 */
package com.dralania.student.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.google.gson.annotations.SerializedName;

public class PlayHistoryInfo {

    @SerializedName("course_number")
    @JSONField(name = "course_number")
    public long courseNumber;

    @SerializedName("section_number")
    @JSONField(name = "section_number")
    public long sectionNumber;

    @SerializedName("update_time")
    @JSONField(name = "update_time")
    public long updateTime;

    /**
     * Has no annotation, so both libraries use the field name "duration" as the key.
     */
    public int duration;

    @SerializedName("play_time")
    @JSONField(name = "play_time")
    public int playTime;

    @SerializedName("course_type")
    @JSONField(name = "course_type")
    public int courseType;

}
