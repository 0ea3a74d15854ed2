package com.dralania.student.model;

import java.io.Serializable;
import java.util.List;

/**
 * A subject (category) and the subjects under it.
 */
public class SubjectListModel implements Serializable {

    public String id;
    public String name;
    public String image;
    public int total;
    public List<SubjectListModel> child;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<SubjectListModel> getChild() {
        return child;
    }
}
