/*
 * Replay video list item parsed by fastjson, where @JSONField maps the snake_case keys onto
 * differently named fields. For example, expire_date fills validityTime and schedule_time fills
 * liveTime.
 */
package com.dralania.student.model;

import com.alibaba.fastjson.annotation.JSONField;

public class ReplayVideoItem {
    public String description;

    @JSONField(name = "expire_date")
    public String validityTime;

    @JSONField(name = "schedule_time")
    public String liveTime;

    @JSONField(name = "video_index")
    public String videoIndex;

    @JSONField(name = "media_id")
    public String mediaId;

}
