/*
 * One coupon: serial number, effect and expiry times, value, condition text, status code and name,
 * and balance, all stored as strings.
 */
package com.dralania.student.model;

import java.io.Serializable;

public class TeacherInfoCouponModel implements Serializable {
    public String serial_num;
    public String effect_time;
    public String expire_time;
    public String value;
    public String cond_str;
    public String status_type;
    public String status_name;
    public String balance;

    /**
     * Leaves balance out; every other field is printed.
     */
    @Override
    public String toString() {
        return "TeacherInfoCouponModel [serial_num=" + serial_num
                + ", effect_time=" + effect_time + ", expire_time="
                + expire_time + ", value=" + value + ", cond_str=" + cond_str
                + ", status_type=" + status_type + ", status_name="
                + status_name + "]";
    }

}
