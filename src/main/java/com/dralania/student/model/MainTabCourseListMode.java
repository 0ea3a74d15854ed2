package com.dralania.student.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

/**
 * 课程列表
 */
public class MainTabCourseListMode {

    /**
     * tip的集合
     */
    public static class TimeTip {
        /**
         * text --- 文本
         * color --- 颜色
         */
        public String text;
        public String color;
    }

    /**
     * 课程tip，有多个的时候以';'分割
     */
    public static class Tip {
        /**
         * course_tip --- 课程tip（如果有多个的时候用';'分割）
         * time_tip --- time_tip的集合
         */
        @JSONField(name = "course_tip")
        public String courseTip;
        /**
         * fastjson binds by the annotation name, so this Java field can be renamed freely but the
         * key must stay time_tip.
         */
        @JSONField(name = "time_tip")
        public List<TimeTip> timeTipList;
    }

    /**
     * 右边区域信息
     */
    public static class RightArea {
        /**
         * name --- 右边区域的文字
         * url --- 右边区域的跳转链接
         * tip --- 课程tip
         * button --- 按钮
         */
        public String name;
        public String url;
        public Tip tip;
        public ButtonModel button;

    }

    /**
     * 左边区域的机构信息
     */
    public static class LeftArea {

        /**
         * name --- 机构名称
         * avatar --- 机构头像
         * url --- 机构地址
         */
        public String name;
        public String avatar;
        public String url;
    }

    /**
     * 课程列表item
     */
    public static class Course {
        /**
         * is_finish --- 是否结束：0 未结束，1 结束
         * timetable_id --- 课表ID
         * left_button --- 左边区域信息
         * right_button --- 右边区域信息
         * purchase_id --- 课程ID
         */
        @JSONField(name = "is_finish")
        public int isFinish;
        /**
         * Both ids are primitive longs, so an absent key leaves 0 rather than null.
         */
        @JSONField(name = "timetable_id")
        public long timetableId;
        /**
         * The server sends these areas under left_button and right_button; only the annotations
         * connect those keys to the area objects.
         */
        @JSONField(name = "left_button")
        public LeftArea leftArea;
        @JSONField(name = "right_button")
        public RightArea rightArea;
        @JSONField(name = "purchase_id")
        public long purchaseId;
    }

    /**
     * 分页信息
     */
    public PagerModel pager;
    /**
     * 课程列表
     */
    public List<Course> items;

}
