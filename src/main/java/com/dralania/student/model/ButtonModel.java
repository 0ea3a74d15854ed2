package com.dralania.student.model;

import java.io.Serializable;

/**
 * A button the server puts on an order, lesson or result card: what it says and where it leads.
 */
public class ButtonModel implements Serializable {

    public String name;
    public String text;
    public String type;
    public String stype;
    public String url;
    public String entry_url;
    public String entry_class;
    public String address;
    public String location;
    public String color;
    public String title;
    public String subtitle;

    public String getText() {
        return text;
    }

    public String getEntry_url() {
        return entry_url;
    }

    public String getEntry_class() {
        return entry_class;
    }

    public String getAddress() {
        return address;
    }

    public String getLocation() {
        return location;
    }
}
