// Stand-in for the live-class UI SDK's share entry (com.baijiahulian.live.ui), which no registry serves.
package com.baijiahulian.live.ui.utils;

import java.io.Serializable;

public abstract class LPShareModel implements Serializable {

    public abstract String getShareIconText();

    public abstract int getShareIconRes();

    public abstract boolean hasCorner();

    public abstract String getCornerText();

    public abstract int getShareType();
}
