/*
 * Small course reference attached to a CommentV1 entry, keeping the type code and type_cn side by
 * side.
 */
package com.dralania.student.model;

import java.io.Serializable;

public class CommentV1CourseModel implements  Serializable {
    public String number;
    public String name;
    public String type;
    public String type_cn;
}
