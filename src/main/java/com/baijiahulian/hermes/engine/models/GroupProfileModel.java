package com.baijiahulian.hermes.engine.models;

public class GroupProfileModel extends BaseResultModel {
    public Data data;

    public static class Data {
        public long group_id;
        public String group_name;
        public String avatar;
        public String description;
        public int status;
        /** Milliseconds since 1970. */
        public long create_time;
        public int member_count;
        /** IMReceiveGroupMessagePolicy value of the asking user. */
        public int msg_status;
        /** IMMessageNoDisturbPolicy value of the asking user. */
        public int push_status;
        public int can_leave;
        public int can_dismiss;
    }
}
