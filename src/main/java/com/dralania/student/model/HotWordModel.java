package com.dralania.student.model;

import java.io.Serializable;

public class HotWordModel implements Serializable {

    public String name;
    public String source;

    public String getName() {
        return name;
    }

    public String getSource() {
        return source;
    }
}
