/*
 * Teacher profile data: identity and slogan, address and audio, an im block, response and
 * punctuality rates as strings, organization, counters, medals, certificates with a more link,
 * skills and an offline_poi location group.
 */
package com.dralania.student.model;

import java.io.Serializable;

/**
 * 老师profile，感兴趣科目 老师老师工作信息接口model
 */
public class TeacherInfoProfileModel implements Serializable {
    public String name;
    public String avatar;
    public String number;
    public String sex;
    public String background;
    public String slogan;

    public String address;
    public String area;
    public String audio;
    public EasemobModel im;

    public String response_time;
    public String response_rate;
    public String class_punctuality_rate;

    public TeacherOrganizationModel organization;
    public String teach_time;

    public String student_count;
    public String view_times;

    public MedalModel[] medal;

    public String[] certs;
    public String more_cert_url;

    public String[] skill;

    public LbsGroupModel offline_poi;
}
