/*
 * fastjson's JSONField maps the add_comment key onto the commnet field, whose only data is a long
 * id.
 */
package com.dralania.student.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class LiveRoomCommentModel implements Serializable{
    @JSONField(name = "add_comment")
    public Comment commnet;

    public static class Comment {
        public long id;
    }
}
