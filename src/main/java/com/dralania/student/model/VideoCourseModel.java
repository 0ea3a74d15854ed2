/*
 * Describes one video course entry with its price, counts, tips, expiry text, detail links, and an
 * attached button and teacher. Every field is a string except the selected and is_free flags. Both
 * helper types are inner, non-static classes, so each instance holds a reference to an enclosing
 * VideoCourseModel. Serializing one of them therefore also serializes that outer object.
 */
package com.dralania.student.model;

import java.io.Serializable;

public class VideoCourseModel implements Serializable {

    public boolean selected;
    public String number;
    public String price;
    public String expire_hours;
    public String course_items_count;
    public String preface;
    public String title;
    public String expire_time;
    public String expire_tips;
    public String student_count;
    public String course_tips;
    public String progress;
    public String student_count_desc;
    public String purchase_id;
    public String free_tips;
    public boolean is_free;
    public String free_items_count;
    public String time_tip1;
    public String time_tip2;
    public String detail_url;
    public String detail_url2;
    public String detail_url3;
    public String expire_desc;
    public VideoCourseButton button;
    public VideoCourseTeacher teacher;
    public String url;

    @Override
    public String toString() {
        // The printout leaves out selected, is_free, the free and time tips, the expire_desc text,
        // the detail URLs and url.
        return "VideoCourse [number=" + number + ", price="
                + price + ", expire_hours=" + expire_hours
                + ", course_items_count=" + course_items_count
                + ", preface=" + preface + ", title=" + title + ", expire_time="
                + expire_time + ", expire_tips=" + expire_tips + ", student_count="
                + student_count + ", course_tips=" + course_tips + ", progress="
                + progress + ", button=" + button + ", teacher=" + teacher + "]";
    }

    /**
     * Because it is an inner class, creating one in code requires an enclosing VideoCourseModel,
     * as in course.new VideoCourseTeacher().
     */
    public class VideoCourseTeacher implements Serializable{

        public String private_domain;
        public String avatar;
        public String number;
        public String display_name;

        @Override
        public String toString() {
            return "VideoCourseTeacher [private_domain=" + private_domain
                    + ", avatar=" + avatar + ", number=" + number
                    + ", display_name=" + display_name + "]";
        }

    }

    /**
     * Follows the same inner-class rule as the teacher type. Its type field is a plain string with
     * no fixed set of values in this code.
     */
    public class VideoCourseButton implements Serializable{

        public String name;
        public String url;
        public String type;

        @Override
        public String toString() {
            return "VideoCourseButton [name=" + name + ", url=" + url
                    + ", type=" + type + "]";
        }

    }
}
