/*
 * Serializable listing with a SearchCourseModel list, separate pay and free lists of
 * LiveTodayItemModel, a cursor string, an int has_more and other string fields.
 */
package com.dralania.student.model;

import java.io.Serializable;
import java.util.List;

public class LiveTodayModel implements Serializable {
    public List<SearchCourseModel> list;
    public String beg_time;
    public String today_date;
    public String total;
    public String name;
    public String next_cursor;
    public List<LiveTodayItemModel> pay_list;//收费直播课程
    public List<LiveTodayItemModel> free_list;//免费直播课程
    public String more_url;
    public String statistic;
    public int has_more;
    public String role_id;
    public String selected;

}
