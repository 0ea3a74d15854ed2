/*
 * Holds one course entry as strings plus the is_living flag; CommentModel and CourseInfoModel nest
 * it. toString prints most fields, each quoted, for logging.
 */
package com.dralania.student.model;

import java.io.Serializable;

public class CourseModel implements Serializable {
    public String course_id;
    public String course_name;

    public String purchase_id;  //课程号
    public String lesson_way;  //课程形式:1提唱班2高端商务3全日课程 4 社区 5小组课
    public String real_student;
    public String location;
    public String url;
    public String note;
    public String lesson_way_name;// 小组课
    public String hours;// 36
    public boolean is_living;// true
    public String name;
    public String info;// "3分钟前上课"
    public String ext;
    public String display_title;

    @Override
    public String toString() {
        // Builds the text field by field; url, ext and display_title are not included, and null
        // fields print as null inside the quotes.
        return "CourseModel{" +
                "purchase_id='" + purchase_id + '\'' +
                ", course_id='" + course_id + '\'' +
                ", course_name='" + course_name + '\'' +
                ", lesson_way='" + lesson_way + '\'' +
                ", real_student='" + real_student + '\'' +
                ", location='" + location + '\'' +
                ", note='" + note + '\'' +
                ", lesson_way_name='" + lesson_way_name + '\'' +
                ", hours='" + hours + '\'' +
                ", is_living=" + is_living +
                ", name='" + name + '\'' +
                ", info='" + info + '\'' +
                '}';
    }
}
