/*
 * Holds one teacher-finding request from history: status, order number, subject, lesson type,
 * location, a text or audio message, a pay range and a FindTeacherListModel list.
 */
package com.dralania.student.model;

import java.io.Serializable;
import java.util.List;

public class FindTeacherHistoryModel implements Serializable {
    public int status;
    public String order_number;
    public String create_time_str;
    public String subject_name;
    public String lesson_type;
    public int teacher_count;
    public String location;
    public String sex;
    public String message_txt;
    public String message_audio;
    public int audio_length;
    public boolean audition;
    /**
     * Both pay bounds are ints; nothing here checks that the lower one is below the upper one.
     */
    public int pay_low_bound;
    public int pay_up_bound;

    public List<FindTeacherListModel> teacher_list;
}
