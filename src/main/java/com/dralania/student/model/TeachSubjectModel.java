/*
 * A subject's name and id plus a price block; since TeacherInfoLessonModel has no toString, price
 * prints as a class name and hash.
 */
package com.dralania.student.model;

import java.io.Serializable;

public class TeachSubjectModel implements Serializable {

    public String name;
    public String id;
    public TeacherInfoLessonModel price;

    @Override
    public String toString() {
        return "ResultDataTeachSubjectModel [name=" + name + ", id=" + id
                + ", price=" + price + "]";
    }

}
