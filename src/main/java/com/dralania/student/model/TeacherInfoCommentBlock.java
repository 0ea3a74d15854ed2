/*
 * Summarises a teacher's comments: the star level and three sub-scores as strings, counts as ints,
 * a great_score_rate double and the comment list itself.
 */
package com.dralania.student.model;

import java.io.Serializable;
import java.util.List;

public class TeacherInfoCommentBlock implements Serializable {
    public String stars_level;
    public String desc_match;
    public String teach_result;
    public String service_attitude;
    public int total_number;
    public String total_score;
    public int invite_number;
    public double great_score_rate;
    public List<CommentModel> comment_list;

    /**
     * Prints the sub-scores, total_number and comment_list, but not total_score, invite_number or
     * great_score_rate.
     */
    @Override
    public String toString() {
        return "TeacherInfoCommentBlock [stars_level=" + stars_level
                + ", desc_match=" + desc_match + ", teach_result="
                + teach_result + ", service_attitude=" + service_attitude
                + ", total_number=" + total_number + ", comment_list="
                + comment_list + "]";
    }

}
