package com.dralania.student.model;

import java.io.Serializable;
import java.util.List;

/** Search results that stand at one place of the map (lat/lng), shown as one marker. */
public class SearchGroupCourseModel implements Serializable {

    public String lat;
    public String lng;
    public List<SearchCourseModel> courseModels;

    public String getLat() {
        return lat;
    }

    public String getLng() {
        return lng;
    }

    public List<SearchCourseModel> getCourseModels() {
        return courseModels;
    }
}
