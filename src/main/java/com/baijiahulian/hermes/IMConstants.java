package com.baijiahulian.hermes;

/**
 * Constants of the hermes IM engine. Each enum carries the int the IM server and the local
 * database use for it; valueOf(int) maps an unknown int to the enum's first (default) entry.
 */
public class IMConstants {

    public enum IMSERVER_ENVIRONMENT {
        MASTER, BETA, TEST
    }

    public enum IMChatType {
        Chat(0), GroupChat(1);

        private final int value;

        IMChatType(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }

        public static IMChatType valueOf(int value) {
            for (IMChatType t : values()) if (t.value == value) return t;
            return Chat;
        }
    }

    public enum IMMessageUserRole {
        ANONYMOUS(-1), TEACHER(0), STUDENT(2), INSTITUTION(6), KEFU(7), ADMIN(8), SYS(100);

        private final int value;

        IMMessageUserRole(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }

        public static IMMessageUserRole valueOf(int value) {
            for (IMMessageUserRole r : values()) if (r.value == value) return r;
            return ANONYMOUS;
        }
    }

    public enum IMMessageType {
        TXT(0), IMG(1), AUDIO(2), LOCATION(3), NOTIFICATION(4), CARD(5), EMOJI(6), CMD(7);

        private final int value;

        IMMessageType(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }

        public static IMMessageType valueOf(int value) {
            for (IMMessageType t : values()) if (t.value == value) return t;
            return TXT;
        }
    }

    public enum IMMessageStatus {
        INIT(0), SENDING(1), SEND_SUCC(2), SEND_FAIL(3), DOWN_ING(4), DOWN_SUCC(5), DOWN_FAIL(6);

        private final int value;

        IMMessageStatus(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }

        public static IMMessageStatus valueOf(int value) {
            for (IMMessageStatus s : values()) if (s.value == value) return s;
            return INIT;
        }
    }

    public enum IMReceiveGroupMessagePolicy {
        RECV_ALL(0), RECV_TEACHER(1), RECV_NONE(2);

        private final int value;

        IMReceiveGroupMessagePolicy(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }

        public static IMReceiveGroupMessagePolicy valueOf(int value) {
            for (IMReceiveGroupMessagePolicy p : values()) if (p.value == value) return p;
            return RECV_ALL;
        }
    }

    public enum IMMessageNoDisturbPolicy {
        CLOSE_NO_DISTURB(0), OPEN_NO_DISTURB(1);

        private final int value;

        IMMessageNoDisturbPolicy(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }

        public static IMMessageNoDisturbPolicy valueOf(int value) {
            for (IMMessageNoDisturbPolicy p : values()) if (p.value == value) return p;
            return CLOSE_NO_DISTURB;
        }
    }

    public enum IMUserRelation {
        Normal(0), Black_Active(1), Black_Passive(2);

        private final int value;

        IMUserRelation(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }

        public static IMUserRelation valueOf(int value) {
            for (IMUserRelation r : values()) if (r.value == value) return r;
            return Normal;
        }
    }

    public enum IMUserStatus {
        Offline(0), Online(1);

        private final int value;

        IMUserStatus(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }

        public static IMUserStatus valueOf(int value) {
            for (IMUserStatus s : values()) if (s.value == value) return s;
            return Offline;
        }
    }
}
