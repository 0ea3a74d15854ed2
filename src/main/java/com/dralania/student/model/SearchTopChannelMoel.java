/*
 * Plain channel or query entry with colour, name, link, url, query and hotness strings; toString
 * prints only bg_color, name and link.
 */
package com.dralania.student.model;

import java.io.Serializable;

public class SearchTopChannelMoel implements Serializable {
    public String bg_color;
    public String name;
    public String link;
    public String url;
    public String query;
    public String hotness;

    @Override
    public String toString() {
        return "SearchTopChannelMoel{" +
                "bg_color='" + bg_color + '\'' +
                ", name='" + name + '\'' +
                ", link='" + link + '\'' +
                '}';
    }
}
