/*
 * Serializable region list entry with id, name, sort order, level and hidden flag, all kept as
 * strings. Sorting by display_order or level as text needs parsing, or "10" sorts before "9".
 */
package com.dralania.student.model;

import java.io.Serializable;

public class ResultDataListModel implements Serializable{
    public String id;
    public String name;
    public String display_order;
    public String level;                 //0 是省级   1 是市级   2 是区县级
    /**
     * A string rather than a boolean, so visibility checks must compare its text.
     */
    public String hidden;

    @Override
    public String toString() {
        return "ResultDataListModel [id=" + id + ", name=" + name + ", display_order=" + display_order + ", level="
                + level + ", hidden=" + hidden + "]";
    }
}
