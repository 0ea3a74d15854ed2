package com.baijiahulian.hermes.engine.models;

public class SendMsgModel extends BaseResultModel {
    public Data data;

    public static class Data {
        public String msg_id;
        /** Seconds since 1970 when the server took the message. */
        public long create_at;
    }
}
