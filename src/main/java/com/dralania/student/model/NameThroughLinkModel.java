/*
 * Serializable display record for a person or organisation that can be tapped through: avatar,
 * title, number, slogan, tag and three links (url, org_url, vip_url). The string type code chooses
 * how the link is followed, and nothing in this class interprets it. Getters exist for only some
 * fields; number and url are reached directly as public fields.
 */
package com.dralania.student.model;

import java.io.Serializable;

/**
 * _blank 文章&通知-文章公共的可以跳转的model( avatar url title number slogan tag )
 * 
 * title像机构名，老师名，新助教等用 link_type:0 客户端自己判断 1直接跳转h5老师主页 2直接跳转到Native老师主页 3
 * 直接跳转到Nativenew助教主页 CArticle
 * 
 */
public class NameThroughLinkModel implements Serializable {

    /**
     * 头像:title像机构，老师用
     */
    public String avatar;

    /**
     * 机构名称 老师真实姓名,number要同时存在,跳转 title像老师，机构用
     */
    public String title;

    /**
     * 老师直接跳转到url的可以需要，不能NA有字段问题 机构直接忽略这字段 像机构，老师，新助教用
     */
    public String number;

    /**
     * 个性签名
     */
    public String slogan;

    /**
     * 教师Tag标签
     */
    public String tag;

    /**
     * H5 跳转时的链接 type表示 0 为根据url判断和NA连接匹配 1为直接跳转h5老师主页 2直接跳转NA老师主页 3
     * 直接跳转NAnew助教主页
     */
    public String type;

    /**
     * 机构老师多关注标签，多关注文字
     */
    public String org_count_info;

    /**
     * 该机构跳转机构详情链接 org_name:{机构名称}
     */
    public String org_url;

    /**
     * 跳转老师主页的url
     */
    public String url;

    /**
     * 直接跳转vip主页的h5
     */
    public String vip_url;

    @Override
    public String toString() {
        // Lists every field with its value wrapped in single quotes, so a null field prints as
        // 'null', which cannot be told apart from the literal text null.
        return "NameThroughLinkModel{" +
               "avatar='" + avatar + '\'' +
               ", title='" + title + '\'' +
               ", number='" + number + '\'' +
               ", slogan='" + slogan + '\'' +
               ", tag='" + tag + '\'' +
               ", type='" + type + '\'' +
               ", org_count_info='" + org_count_info + '\'' +
               ", org_url='" + org_url + '\'' +
               ", url='" + url + '\'' +
               ", vip_url='" + vip_url + '\'' +
               '}';
    }

    public String getVip_url() {
        return vip_url;
    }

    /**
     * Returns the raw string code; compare it with equals, since == on strings tests identity.
     */
    public String getType() {
        return type;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getTitle() {
        return title;
    }

    public String getSlogan() {
        return slogan;
    }

    public String getOrg_count_info() {
        return org_count_info;
    }

    public String getOrg_url() {
        return org_url;
    }

    public String getTag() {
        return tag;
    }
}
