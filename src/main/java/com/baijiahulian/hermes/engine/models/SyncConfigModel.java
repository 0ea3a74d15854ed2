package com.baijiahulian.hermes.engine.models;

public class SyncConfigModel extends BaseResultModel {
    public Data data;

    public static class Data {
        /** Poll intervals in seconds, fastest first. */
        public int[] polling_delta;
        /** 1 stops polling. */
        public int close_polling;
        public SysUser sys_user;
    }

    public static class SysUser {
        public SysUserItem admin;
        public SysUserItem kefu;
        public SysUserItem sys;
    }

    public static class SysUserItem {
        public long number;
    }
}
