package com.baijiahulian.hermes.engine.models;

public class GetGroupNoticeModel extends BaseResultModel {
    public Data data;

    public static class Data {
        public Notice[] notice_list;
        public int has_more;
    }

    public static class Notice {
        public long id;
        public String content;
        public String create_date;
        public String creator;
    }
}
