package com.baijiahulian.hermes.engine.models;

public class UserInfoModel extends BaseResultModel {
    public Data data;

    public static class Data {
        public long user_number;
        public int user_role;
        public String user_name;
        public String avatar;
    }
}
