// Stand-in for the live player SDK (com.baijiahulian.liveplayer), a video engine that no registry serves.
package com.baijiahulian.liveplayer.models;

import java.io.Serializable;

public abstract class LPShareModel implements Serializable {

    public abstract String getShareIconText();

    public abstract int getShareIconRes();

    public abstract boolean hasCorner();

    public abstract String getCornerText();

    public abstract int getShareType();
}
