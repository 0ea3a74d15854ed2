/*
 * One comment photo with its URL, id, and width and height as ints.
 */
package com.dralania.student.model;

import java.io.Serializable;

public class CommentV1PhotoModel implements Serializable {
    public String url;
    public String id;
    public int width;
    public int height;
}
