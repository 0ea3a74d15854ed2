package com.baijiahulian.hermes.engine.models;

public class ChangeRemarkNameModel extends BaseResultModel {
    public Data data;

    public static class Data {
        public String remark_name;
        public String remark_header;
    }
}
