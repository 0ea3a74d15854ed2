package com.baijiahulian.hermes.engine.models;

public class GroupFilesModel extends BaseResultModel {
    public Data data;

    public static class Data {
        public GroupFile[] list;
        public int has_more;
    }

    public static class GroupFile {
        public long file_id;
        public String name;
        public String url;
        public long size;
    }
}
