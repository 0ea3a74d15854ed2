package com.baijiahulian.hermes.engine.models;

public class PostAchiveModel extends BaseResultModel {
    public Data data;
    /** Local path of the uploaded file, set by the engine for audio. */
    public String filepath;

    public static class Data {
        public long id;
        public String url;
    }
}
