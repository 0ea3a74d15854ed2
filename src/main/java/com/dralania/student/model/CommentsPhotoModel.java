/*
 * One photo attached to a CommentModel, with every field, including id and create_time, held as a
 * string.
 */
package com.dralania.student.model;

import java.io.Serializable;

public class CommentsPhotoModel implements Serializable {
    public String id;
    public String title;
    public String url;
    public String create_time;
    public String user_id;
    public String Storage_id;

}
