/*
 * Share option used by the live player's share list. Eight int constants name the share channels,
 * and the constructor fixes a title, icon id and type that the LPShareModel overrides return.
 * hasCorner always returns false and getCornerText always returns null, so these options never
 * report corner text. The constructor does not check that type is one of the constants.
 */
package com.dralania.student.model;

import com.baijiahulian.liveplayer.models.LPShareModel;

public class LiveShareInfo extends LPShareModel {

    public static final int WeChat = 1;
    public static final int Moments = 2;
    public static final int SMS = 3;
    public static final int QQ = 4;
    public static final int QZone = 5;
    public static final int WeiBo = 6;
    public static final int EMail = 7;
    public static final int Link = 8;

    private String title;
    private int icon;
    private int type;

    public LiveShareInfo(String title, int icon, int type) {
        this.title = title;
        this.type = type;
        this.icon = icon;
    }

    @Override
    public String getShareIconText() {
        return title;
    }

    @Override
    public int getShareIconRes() {
        return icon;
    }

    @Override
    public boolean hasCorner() {
        return false;
    }

    @Override
    public String getCornerText() {
        return null;
    }

    @Override
    public int getShareType() {
        return type;
    }
}
