package com.baijiahulian.hermes.engine.models;

public class GroupMembersModel extends BaseResultModel {
    public Data data;

    public static class Data {
        public int has_more;
        public Member[] list;
    }

    public static class Member {
        public long user_number;
        public int user_role;
        public String user_name;
        public String avatar;
    }
}
