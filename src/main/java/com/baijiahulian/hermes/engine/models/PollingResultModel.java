package com.baijiahulian.hermes.engine.models;

/**
 * New messages from a poll, or a page of history.
 */
public class PollingResultModel extends BaseResultModel {
    public Data data;

    public static class Data {
        public Msg[] msgs;
        /** ops[0] == 1 asks for a contacts resync. */
        public int[] ops;
        /** 1 when older history remains (history pages only). */
        public int has_more;
    }

    public static class Msg {
        public String msg_id;
        public long sender;
        public int sender_r;
        public String sender_name;
        public String sender_avatar;
        public long receiver;
        public int receiver_r;
        /** IMChatType value. */
        public int chat_t;
        /** IMMessageType value. */
        public int msg_t;
        /** JSON of the message body. */
        public String body;
        /** Seconds since 1970. */
        public long create_at;
        /** The sign the sender's sendMsg gave (its own row id of the message). */
        public String sign;
    }
}
