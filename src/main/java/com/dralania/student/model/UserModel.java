/*
 * Holds one user's profile: identity and names, contact, avatar, role, counters, links, settings,
 * and nested account, study and course-info models. Several names coexist (name, nickname,
 * realname and display_name), and the class does nothing to choose among them, so callers pick.
 * toString prints a subset of fields, and eleven bean-style getters expose single fields.
 */
package com.dralania.student.model;

import java.io.Serializable;

public class UserModel implements Serializable {
    public String id;
    public String number;
    public String name;
    public String nickname; //昵称和真实姓名区别开，免得有的地方接口只返回昵称时显示不出名字
    public String realname; //真实姓名，类型无的地方仍用name字段
    public String display_name; //显示名
    public String mobile; //手机号码
    public String sex;
    public String avatar;
    /**
     * avatar and avatar_url are separate strings; only avatar_url appears in toString and has a
     * getter.
     */
    public String avatar_url;
    public String usertype;
    public String space_url;
    public String detail_url;
    public String short_introduce;
    public String school_age;
    public String view_times;
    public String praise_times;
    public String favourite_times;
    public String comment_count;
    public String location;
    public String stars_level;
    /**
     * A nested UserAccountModel whose own toString is embedded when this object prints.
     */
    public UserAccountModel user_account;
    public StudyInfoModel study_info;
    public String student_home_page;
    public String birthday;
    public String location_addr;
    public String easemob_username;
    public String user_role;
    public boolean have_been_used_invite_code;
    public String url;
    public boolean qreserve_sign;
    public boolean is_internal_mobile;
    public String wd_read_status;
    public NotifacationConfigModel config; //设置项
    /**
     * An int, so a fresh instance reports 0 until set.
     */
    public int profile_integrity;//学生端 完整度
    public boolean has_integral;
    public String integral_desc;
    public String integral_url;
    /**
     * An int held alongside the String user_role and usertype; nothing here keeps the three
     * consistent.
     */
    public int role;
    public CourseInfoModel course_info; //文本办课
    public CourseInfoModel video_course_info; //精品小班 完善资料状态

    public UserInfoAuthModel user_info_auth;


    /**
     * Prints identity, mobile, counters and the nested account and study models, but leaves out
     * display_name, avatar, user_role, role, config, the course-info models, the integral fields
     * and user_info_auth, among others.
     */
    @Override
    public String toString() {
        return "UserModel [id=" + id + ", number=" + number + ", name=" + name
                + ", nickname=" + nickname + ", realname=" + realname
                + ", mobile=" + mobile + ", sex=" + sex + ", avatar_url="
                + avatar_url + ", usertype=" + usertype + ", space_url="
                + space_url + ", short_introduce=" + short_introduce
                + ", school_age=" + school_age + ", view_times=" + view_times
                + ", praise_times=" + praise_times + ", favourite_times="
                + favourite_times + ", comment_count=" + comment_count
                + ", location=" + location + ", stars_level=" + stars_level
                + ", user_account=" + user_account + ", study_info="
                + study_info + ", birthday=" + birthday + ", location_addr="
                + location_addr + ", easemob_username=" + easemob_username
                + ", qreserve_sign=" + qreserve_sign + "]";
    }

    public String getAvatar_url() {
        return avatar_url;
    }

    public NotifacationConfigModel getConfig() {
        return config;
    }

    public String getDisplay_name() {
        return display_name;
    }

    public String getMobile() {
        return mobile;
    }

    public String getName() {
        return name;
    }

    public String getNickname() {
        return nickname;
    }

    public String getNumber() {
        return number;
    }

    public String getSex() {
        return sex;
    }

    public StudyInfoModel getStudy_info() {
        return study_info;
    }

    public UserAccountModel getUser_account() {
        return user_account;
    }

    public String getUsertype() {
        return usertype;
    }
}
