package com.dralania.student.model;

import java.io.Serializable;

/**
 * A start (splash) page: picture, link, and the period it shows in (start_time/end_time, in
 * seconds) for seconds.
 */
public class StartPageModel implements Serializable {

    public String title;
    public String thumb;
    public String url;
    public String start_time;
    public String end_time;
    public String seconds;

    public String getTitle() {
        return title;
    }

    public String getThumb() {
        return thumb;
    }

    public String getStart_time() {
        return start_time;
    }

    public String getEnd_time() {
        return end_time;
    }
}
