// Stand-in for the live-class core SDK's constants (com.baijiahulian.livecore), a video engine that
// no registry serves.
package com.baijiahulian.livecore.context;

public class LPConstants {

    public enum LPDeployType {
        Test, Beta, Product
    }

    public enum LPUserType {
        Student(0), Teacher(1), Assistant(2), Visitor(3);

        private final int type;

        LPUserType(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }

        /** Student for an unknown number. */
        public static LPUserType from(int type) {
            for (LPUserType t : values()) if (t.type == type) return t;
            return Student;
        }
    }

    public enum MessageType {
        Text, Emoji, Image
    }

    public enum LPEndType {
        PC_Client, Android, iOS, PC_H5, PC_HTML, Unknown
    }
}
