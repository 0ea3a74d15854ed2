/*
 * Describes one teacher video through identifiers, a name, thumbnails, several URLs and status
 * strings; toString prints every field.
 */
package com.dralania.student.model;

import java.io.Serializable;

public class TeacherInfoVideosModel implements Serializable {
    /**
     * video_unique, id and video_id are three separate identifiers that the class does not relate,
     * so use whichever one the consuming call expects.
     */
    public String video_unique;
    public String name; //视频名称
    public String img; //视频缩略图
    public String video;//视频地址
    public String id; //视频唯一id
    public String video_id; //视频免费试听报名接口视频id
    public String preface_url_prefix; //视频报名接口提交地址前缀
    /**
     * status and virify_status are kept side by side, and toString prints both.
     */
    public String status;
    public String virify_status; //视频状态
    public String video_begin_url; //视频开头
    public String play_url; //视频播放链接
    public String video_end_url; //视频结尾
    public String type; //视频类型 1.视频课程
    public String image; //视频缩略图(type为1时显示）

    @Override
    public String toString() {
        return "TeacherInfoVideosModel [video_unique=" + video_unique
                + ", name=" + name + ", img=" + img + ", video=" + video
                + ", id=" + id + ", video_id=" + video_id
                + ", preface_url_prefix=" + preface_url_prefix + ", status="
                + status + ", virify_status=" + virify_status
                + ", video_begin_url=" + video_begin_url + ", play_url="
                + play_url + ", video_end_url=" + video_end_url + ", type="
                + type + ", image=" + image + "]";
    }
}
