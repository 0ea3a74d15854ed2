/*
 * Represents one page of a comment list: a pager, the comment items, a summary and a header block,
 * each a nested Serializable class. CommentV1 is recursive through addition_comments and
 * reply_comments, so one item can carry a tree of follow-ups, each with its own user, course
 * reference and photos. Paging state lives only in Pager, where has_more is a boolean but the page
 * numbers and total are strings.
 */
package com.dralania.student.model;

import java.io.Serializable;
import java.util.List;

public class CommentV1Model implements Serializable {
    public Pager pager;
    public List<CommentV1> items;

    public CommentSummary comment_summary;
    public Head head;
    public static class Head implements Serializable {
        public String title;
        public String user_avatar;
        public String notice;
        public String scheme_url;
    }

    public static class Pager implements Serializable {
        public String next_page;
        public String total;
        public String current_page;
        /**
         * The only boolean in Pager; next_page, total and current_page are strings and would need
         * parsing to compare.
         */
        public boolean has_more;

    }
    public static class CommentV1 implements Serializable {
        public String id;
        public String content;
        public String create_time;
        public String friend_time;
        /**
         * Permission flags arrive as ints, unlike the boolean has_thumb_up further down.
         */
        public int can_modify;
        public int can_delete;
        public int can_addition;
        public int can_replay;
        public int anonymous;
        public String fr;
        public String score;
        public String thumb_count;
        public boolean has_thumb_up;
        public String appeal;  // 申述链接
        public CommentV1CourseModel comment_course;
        public User user;
        /**
         * Follow-ups use CommentV1 itself, so both lists can nest to any depth the data holds.
         */
        public List<CommentV1> addition_comments;
        public List<CommentV1> reply_comments;
        public List<CommentV1PhotoModel> photo_list;
    }

    public static class CommentSummary implements Serializable {
        public String count;
        public String score;
        public String comment_status;
        /**
         * Starts false in each new instance until a value is set.
         */
        public boolean is_free = false;
    }

    public static class User implements Serializable {
        public String display_name;
        public String avatar_url;
        public String url;
        public String number;
    }


}
