package com.dralania.student.model;

import java.io.Serializable;

public class OrganizationModel implements Serializable {

    public String name;
    public String number;
    public String icon;
    public String icon_url;
    public String url;
    public String avatar_url;
    public String gold_cert_url;
    public String brief;
    public String student_count;
    public String course_count;
    public String great_rate;
    public String course_url;
    public OrganizationModel member_ship;
}
