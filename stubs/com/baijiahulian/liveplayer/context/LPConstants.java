// Stand-in for the live player SDK (com.baijiahulian.liveplayer), a video engine that no registry serves.
package com.baijiahulian.liveplayer.context;

public class LPConstants {

    public enum LPDeployType {
        Test, Beta, Product
    }

    public enum LPUserType {
        Student, Teacher, Visitor
    }

    public enum LPFeatureType {
        Comment, Gift, Share, Trial, CommentSend, GiftSend, SpeakApply, MessageSend, AssistantCall
    }

    public enum LPShareType {
        WeChat(1), Moments(2), SMS(3), QQ(4), QZone(5), WeiBo(6), EMail(7), Link(8);

        private final int type;

        LPShareType(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }

        /** null for an unknown code. */
        public static LPShareType from(int type) {
            for (LPShareType t : values()) if (t.type == type) return t;
            return null;
        }
    }
}
