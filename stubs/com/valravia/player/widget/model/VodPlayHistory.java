// Stand-in for the maker's video player SDK (com.valravia.player), a video engine and renderer that no registry serves.
package com.valravia.player.widget.model;

import java.io.Serializable;

public class VodPlayHistory implements Serializable {
    public String section_id;
    public int index;
    public String vo_id;
    public String title;
    public int play_pos;

    public String getSectionId() {
        return section_id;
    }

    public String getVoId() {
        return vo_id;
    }

    public String getTitle() {
        return title;
    }

    public int getPlayPos() {
        return play_pos;
    }
}
