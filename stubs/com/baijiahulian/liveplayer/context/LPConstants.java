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
        Comment, Gift, Share, Trial
    }

    public enum LPShareType {
        WeChat, Moments, SMS, QQ, QZone, WeiBo, EMail, Link
    }
}
