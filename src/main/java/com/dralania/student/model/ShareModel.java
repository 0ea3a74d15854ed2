/*
 * Adapts an icon resource id, a type code and a title to the LPShareModel getters, and always
 * reports no corner and a null corner text.
 */
package com.dralania.student.model;

import com.baijiahulian.live.ui.utils.LPShareModel;

public class ShareModel extends LPShareModel {

    private int mIcon;
    private String mTitle;
    private int mType;

    /**
     * The id parameter is stored as the icon resource that getShareIconRes returns.
     */
    public ShareModel(int id, int type, String title) {
        mIcon = id;
        mType = type;
        mTitle = title;
    }

    @Override
    public String getShareIconText() {
        return mTitle;
    }

    @Override
    public int getShareIconRes() {
        return mIcon;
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
        return mType;
    }
}
