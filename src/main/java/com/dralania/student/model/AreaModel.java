/*
 * Holds an area id and name as Strings, readable through the public fields or the plain getters.
 */
package com.dralania.student.model;

import java.io.Serializable;

public class AreaModel implements Serializable {

    public String id;
    public String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
