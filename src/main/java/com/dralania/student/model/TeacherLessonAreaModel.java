/*
 * One city and the list of area names inside it, with bean getters for both and a toString that
 * prints the list via List.toString.
 */
package com.dralania.student.model;

import java.io.Serializable;
import java.util.List;

public class TeacherLessonAreaModel implements Serializable {
    public String city;
    public List<String> areas;

    public String getCity() {
        return city;
    }

    public List<String> getAreas() {
        return areas;
    }

    @Override
    public String toString() {
        return "TeacherLessonAreaModel [city=" + city + ", areas=" + areas
                + "]";
    }

}
