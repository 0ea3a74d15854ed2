/*
 * Describes one comment as flat public fields with nested course, user, photo and follow-up data.
 * The type is recursive: other_comment holds more CommentModel items and additional wraps teacher
 * and student CommentModel objects, so Java serialization of one comment writes the whole nested
 * tree. Flags come in mixed forms, some int, some boolean, some string, and readers must use each
 * field's own form.
 */
package com.dralania.student.model;

import java.io.Serializable;
import java.util.List;

public class CommentModel implements Serializable {
    public String id;
    public String code;    //亮点标签
    public String info;    //亮点描述
    public String value;    //用户评论对该条亮点选择的
    public CourseModel course;
    public String text;
    public String display_title;
    public UserModel user;
    public String course_number;
    public String comprehensive_score;
    public int anonymous;     	//1代表匿名;0代表不匿名
    public String desc_match;
    public String fr;
    public String teach_result;
    /**
     * The only field with an explicit initializer, so it starts false in each new instance until
     * set.
     */
    public boolean isopen = false;
    public List<CommentsPhotoModel> photo_list;
    public String type;
    public String course_type;
    public String teacher_comment_id;
    public String thumb_up;
    public String service_attitude;
    /**
     * has_more, can_addition, can_modify and can_open are ints, unlike the boolean has_thumb_up,
     * so readers compare them against numbers.
     */
    public int has_more;
    public CommentAddtionnalModel additional;
    public String has_photo;
    public boolean has_thumb_up;
    /**
     * Holds further comments of this same type, so depth is bounded only by the data.
     */
    public List<CommentModel> other_comment;
    public String comment_id;
    public boolean is_my_comment;
    public int can_addition;
    public String face_type;
    public int can_modify;
    public int can_open;
    public String title;
    public String is_class;
    public String scheme_url;
    public String notice;
    public String pic;
    public String stars_level;

    public String create_time;
    public String user_id;
    public String comment_num;


}
