/*
 * Role, user number and a base detail URL; not Serializable.
 */
package com.dralania.student.model;

/**
 * 个人中心动态添加入口配置
 */
public class UrlConfigModel {

    public String user_role; // 用户类型
    public String base_detail_url;
    public String user_number; // number


}
