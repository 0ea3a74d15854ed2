package com.baijiahulian.hermes.engine.models;

public class MyContactsModel extends BaseResultModel {
    public Data data;

    public static class Data {
        public Contact[] teacher_list;
        public Contact[] student_list;
        public Contact[] institution_list;
        public GroupItem[] group_list;
    }

    public static class Contact {
        public long user_number;
        public int user_role;
        public String user_name;
        public String avatar;
        public String remark_name;
        /** IMUserRelation value. */
        public int relation;
    }

    public static class GroupItem {
        public long group_id;
        public String group_name;
        public String avatar;
        public int member_count;
        public int msg_status;
        public int push_status;
    }
}
