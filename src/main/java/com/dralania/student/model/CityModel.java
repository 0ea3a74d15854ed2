package com.dralania.student.model;

import java.io.Serializable;
import java.util.List;

/**
 * An id/name entry the server uses for cities and for other choice lists (tags, grades, countries);
 * list holds the entries under it.
 */
public class CityModel implements Serializable {

    public String id;
    public String name;
    public String type;
    public String value;
    public String code;
    public String text;
    public String title;
    public String url;
    public String nameTag;
    public boolean selected;
    public List<CityModel> list;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public boolean isSelected() {
        return selected;
    }

    public List<CityModel> getList() {
        return list;
    }
}
