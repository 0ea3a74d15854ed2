/*
 * Serializable recommendation block with display text, a link to more items and a list of course
 * entries.
 */
package com.dralania.student.model;

import java.io.Serializable;
import java.util.List;

public class RecommendModel implements Serializable {
    public String name;
    public String theme;
    public String tag;
    public String content;
    public RecommendMoreModel more;
    public List<SearchCourseModel> list;

    /**
     * Returns the shared instance rather than a copy, so changes made through it show in this
     * model.
     */
    public RecommendMoreModel getMore() {
        return more;
    }
}
