// Stand-in for the BJ video player SDK's section bean (com.baijiahulian.player), which no registry serves.
package com.baijiahulian.player.bean;

import java.io.Serializable;

public class SectionItem implements Serializable {
    public long videoId;
    public String title;
}
