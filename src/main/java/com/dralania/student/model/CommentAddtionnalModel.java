/*
 * Groups one teacher-side and one student-side CommentModel; CommentModel.additional points back
 * to this type.
 */
package com.dralania.student.model;

import java.io.Serializable;

public class CommentAddtionnalModel implements Serializable{
    public CommentModel teacher;
    public CommentModel student;
}
