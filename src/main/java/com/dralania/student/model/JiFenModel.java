/*
 * Serializable task entry with description, button text and url strings and an int status code.
 */
package com.dralania.student.model;

import java.io.Serializable;

public class JiFenModel implements Serializable {

    public String id;
    public String punch_name;
    public String task_desc;
    public int status;//-1未登录  0 未签名 1已签到
    public String integral_desc;
    public String button_name;
    public String button_url;
}
