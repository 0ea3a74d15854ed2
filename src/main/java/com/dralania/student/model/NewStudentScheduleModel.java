package com.dralania.student.model;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable schedule for one date: the date string plus a list of detail entries, one per
 * lesson or placeholder slot. Each entry carries lesson data alongside three display fields
 * (day_info, isEmpty, isToday), which the three-argument constructor sets to build filler rows.
 * Every entry can also hold a teacher user and buttons, both declared as nested types.
 */
public class NewStudentScheduleModel implements Serializable {

    public String date;
    /**
     * Left null unless assigned, so callers check for null before iterating.
     */
    public List<NewStudentScheduleDetailModel> schdules;

    public static class NewStudentScheduleDetailModel implements Serializable {
        public String course_name;
        public String schedule_rank;
        public String max_hours;
        public String lesson_way;
        public String lesson_way_name;
        public String start_time;
        public String serial_number;
        public String update_reserve_times;
        public String status;
        public String room_no;
        public String live_url;
        public String use_plat_ensure;
        public String end_time;
        public String schedule_progress;
        public String purchase_id;

        public String course_type;
        public String detail_url;
        public String is_mobile_live;
        public String course_type_tag;
        public String tips;

        public int lesson_status; // 点评 直播课是否正常预约的状态:0:正常预约，1:系统禁止预约,2: 无权限预约点评
        public String is_class; // 点评 直播课是否正常预约的状态:0:正常预约，1:系统禁止预约
        public String live_status; // 直播状态，1:未开播,2:回放生成中,3:直播生成回放中,4:生产回放完成
        public String native_live_status; // native直播按钮状态的字段：0，不展示，1：直播按钮，2：听课按钮
        public boolean disabled; // 时间段是否可点
        public String class_start_time; // 时间段的开始时间
        public String class_type; // 课时 10070点评，直播课

        /**
         * 具体课时日期
         */
        public String day_info;
        /**
         * 是否为空
         */
        public boolean isEmpty;
        /**
         * 是否为today
         */
        public boolean isToday;

        /**
         * Field-by-field construction: day_info stays null and both display flags stay false.
         */
        public NewStudentScheduleDetailModel() {
        }

        /**
         * Builds a placeholder row in which only the three display fields are set and every lesson
         * field stays null or zero. For example, arguments ("Mon", true, false) yield an empty day
         * that is not today.
         */
        public NewStudentScheduleDetailModel(String day_info, boolean isEmpty,
                                             boolean isToday) {
            super();
            this.day_info = day_info;
            this.isEmpty = isEmpty;
            this.isToday = isToday;
        }

        // 右下角按钮
        public ButtonModel button;
        /**
         * Both button and buttons resolve to the nested ButtonModel declared below, not the
         * package-level ButtonModel, because the member class shadows it inside this class.
         */
        public List<ButtonModel> buttons;

        // 左下角老师头像信息
        public UserModel user;

        public static class UserModel implements Serializable {

            public String avatar_url;
            public String name;
            public String realname;
            public String number;
            public String sex;
            public String detail_url;
            public String vip;
            public String chat_url; // 老师聊天路径
        }

        public static class ButtonModel implements Serializable {
            public String text;
            public String color;
            public String url;
            public String url2;
            public String url3;
            public boolean is_appeal; // 是离申诉按钮，区别样式
        }

        /**
         * 日程dialog extra_info: { extraType: 0, accept_lecture: 是否接收听课 0(默认可以) 1(已经设置不可以听课)
         * accept_notes: 是否接收笔记 0(默认可以) 1(已经设置不可以听课) can_appeal: 是否可以申诉 {“1” / “0”} };
         *
         * class_status 字符串对应 0预约成功老师已确认 1未签到 2已签到 3已结课 4预约失败 5已取消 6老师请假待确认
         * 7请假成功 8请假失败 9老师缺席 10课耗中未结课
         */

    }
}
