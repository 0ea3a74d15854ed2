/*
 * Serializable container for a list of channels, a list of courses and a record string. Channel
 * pairs a title with a subject_ids string, and Course carries one course's display, price and
 * schedule values. Both nested classes are static and Serializable, so their instances can be
 * serialized along with the outer model.
 */
package com.dralania.student.model;

import java.io.Serializable;
import java.util.List;

public class GoodCourseModel implements Serializable{

    /**
     * The outer model, Channel and Course implement Serializable.
     */
    public static class Channel implements Serializable{
        public String subject_ids;
        public String title;
    }

    public List<Channel> channels = null;

    public static class Course implements Serializable{
        public String name;
        public String sub_name;
        public String sub_id;
        public String number;
        public int session_count;
        public int total_pay;
        public String qid;
        public String arrangement;
        public String price;
        public String sales;
        public String is_trial;
        public String course_type;
        public String user_number;
        public String url;
        public boolean can_chaban;
        /**
         * Boxed Double, so it can be null when no value is set, unlike the primitive int and long
         * fields around it.
         */
        public Double chaban_price;
        public String detail_url_app;
        public String is_living;
        public String photo_url;
        public long class_begin_time;
    }

    public List<Course> courses = null;

    public String record;
}
