/*
 * Maps one recommended course from JSON with fastjson, binding snake_case keys to camelCase fields
 * through @JSONField, including name to courseName and tags to labels. The nested Comment and
 * Teacher classes hold review counts and teacher details. Unlike most models here, counts, totals
 * and the teacher number are ints, so those keys are expected to hold numbers.
 */
package com.dralania.student.model;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 课程推荐 Model
 */
public class CourseRecommendModel {

    public static class Comment {
        //好评 个数
        public int facetype1;
        //中 个数
        public int facetype2;
        //差评 个数
        public int facetype3;
    }

    public static class Teacher {
        public String avatar;
        public int    number;
        @JSONField(name = "display_name")
        public String displayName;

        /**
         * Review count and invited review count are separate ints set independently.
         */
        @JSONField(name = "comment_count")
        public int commentCount;
        @JSONField(name = "invite_comment_count")
        public int inviteCommentCount;

        public int score;

        @JSONField(name = "school_age")
        public int schoolAge;
    }


    @JSONField(name = "detail_url")
    public String detailUrl;
    @JSONField(name = "photo_url")
    public String photoUrl;

    /**
     * 保留两位小数
     */
    public String price;
    public String address;

    @JSONField(name = "begin_time")
    public String beginTime;
    @JSONField(name = "end_time")
    public String endTime;

    public String distance;
    @JSONField(name = "name")
    public String courseName;
    @JSONField(name = "section_count")
    public int sectionCount;
    /**
     * An int while price is a string, so the two values are not in the same form.
     */
    @JSONField(name = "total_pay")
    public int totalPay;

    @JSONField(name = "tags")
    public String[] labels;
    @JSONField(name = "course_type")
    public int      courseType;
    @JSONField(name = "max_student")
    public int      maxStudent;

    //评论
    public Comment comment;
    //老师
    public Teacher teacher;
}
