package com.dralania.student.model;

import java.io.Serializable;

/** The place the server names for a position (requestCurrentPoi). */
public class LocationModel implements Serializable {

    public String name;
    public String address;
    public String lat;
    public String lng;
}
