/*
 * Preference options grouped as CityModel entries: an array prefer, Lists by sex and by school
 * stage, plus user_role and its icon.
 */
package com.dralania.student.model;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

/**
 * 三大块 性别，年级
 */
public class UserPreferModel implements Serializable {

    public CityModel[] prefer;

    public List<CityModel> male;

    public List<CityModel> female;

    public List<CityModel> senior;//年级

    public List<CityModel> junior;//年级

    public List<CityModel> primary_school;//年级

    /** 新 接口中 小学 */
    public List<CityModel> junior_school;

    public List<CityModel> preschool;//年级

    public List<CityModel> college;//年级

    public String user_role;//家长角色，学生角色
    public String user_role_icon;

    /**
     * Prints only prefer, via Arrays.toString, and the two role strings; the grouped Lists are
     * left out.
     */
    @Override
    public String toString() {
        return "UserPreferModel{"
                + "prefer=" + Arrays.toString(prefer)
                + ", user_role='" + user_role + '\''
                + ", user_role_icon='" + user_role_icon + '\''
                + '}';
    }
}
