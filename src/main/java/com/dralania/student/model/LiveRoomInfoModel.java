/*
 * Serializable live room description read with fastjson, where JSONField binds snake_case keys
 * such as purchase_id to camelCase fields. Live connection parameters, course, teacher, settings,
 * comment and trial data each sit in a nested static Serializable class, and share data sits in a
 * ShareInfoModel. The top-level fields hold one instance of each, so reading the room fills the
 * whole tree in one pass.
 */
package com.dralania.student.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.ArrayList;

public class LiveRoomInfoModel implements Serializable {

    @JSONField(name = "purchase_id")
    public long purchaseId;

    @JSONField(name = "live_params")
    public LiveParam liveParam;

    @JSONField(name = "pay_url")
    public String payUrl;

    /**
     * course, teacher, setting and comment have no JSONField, so they bind to keys with the same
     * names as the fields.
     */
    public LiveCourse course;

    public LiveTeacher teacher;

    public Setting setting;

    public LiveCommentInfo comment;

    @JSONField(name = "share_info")
    public ShareInfoModel shareInfo;

    @JSONField(name = "trial_info")
    public LiveTrialInfo trialInfo;

    public static class Url implements Serializable{
        public String url;
    }

    public static class Setting implements Serializable {
        /**
         * Each flag comes from its annotated key, and a key missing from the input leaves the flag
         * false.
         */
        @JSONField(name = "comment_show")
        public boolean isShowComment;

        @JSONField(name = "gift_show")
        public boolean isShowGift;

        @JSONField(name = "share_show")
        public boolean isShowShare;

        @JSONField(name = "hand_active")
        public boolean isAutoRaiseHand;
    }

    public static class LiveCommentInfo implements Serializable {
        public long id;
        public String content;//评价内容
        @JSONField(name = "create_time")
        public String createTime;//评价时间
        @JSONField(name = "is_anonymous")
        public boolean isAnonymous;//是否匿名
        public int score;//评分,1:2:3:4:5共5星

        /**
         * Declared as ArrayList rather than List. Each entry is a Url with a single url string,
         * and the field stays null when photo_list is absent.
         */
        @JSONField(name = "photo_list")
        public ArrayList<Url> photoList;

    }

    public static class LiveCourse implements Serializable {
        public String name;
        public int type;
        @JSONField(name = "im_course_adviser")
        public String adviserId;
        @JSONField(name = "detail_url")
        public String detailUrl;
        @JSONField(name = "chat_schema")
        public String chatSchema;
        @JSONField(name = "is_support_trial")
        public boolean isSupportTrial;//是否支持体验课
        @JSONField(name = "is_micro_course")
        public boolean isMicroCourse;//是否是微课
        @JSONField(name = "is_free")
        public boolean isFree;
    }

    public static class LiveTeacher implements Serializable {

        /**
         * A primitive long, so an absent number leaves 0 rather than null.
         */
        public long number;
    }

    public static class LiveParam implements Serializable {
        @JSONField(name = "user_name")
        public String userName;

        /**
         * The ids here are primitive longs, so an absent key gives 0 rather than null, and the
         * sign string is carried along unchanged.
         */
        @JSONField(name = "user_number")
        public long userNumber;

        @JSONField(name = "user_avatar")
        public String userAvatar;

        @JSONField(name = "user_role")
        public int userRole;

        @JSONField(name = "partner_id")
        public long partnerId;

        @JSONField(name = "room_id")
        public long roomId;

        public String sign;
    }

    public static class LiveTrialInfo implements Serializable {
        @JSONField(name = "trial_feedback_url")
        public String trialFeedbackUrl;//临时反馈地址

        @JSONField(name = "total_minutes")
        public int totalMinutes;

        @JSONField(name = "left_minutes")
        public int leftMinutes;
    }
}
