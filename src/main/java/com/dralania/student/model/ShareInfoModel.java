/*
 * Share payload with top-level text, image, url, price and brief fields, alongside nested
 * ShareInfoModel objects for weibo, weixin, pyq, qq, qzone, sms and reward, plus an optional
 * ShareCourse reference. These objects form a tree, and toString walks it by printing each nested
 * channel with its own toString. A no-argument constructor sits beside the full one, so an
 * instance can be created empty and filled field by field.
 */
package com.dralania.student.model;

import java.io.Serializable;

public class ShareInfoModel implements Serializable {

    public String img_url;
    public String text;
    public String url;
    public String title;
    public String content;
    public String img;
    public String price;

    /**
     * Each channel field holds a full ShareInfoModel, so a channel can carry further channels; a
     * reference back to an ancestor would make toString recurse until StackOverflowError.
     */
    public ShareInfoModel share_weibo;
    public ShareInfoModel share_weixin;
    public ShareInfoModel share_pyq;
    public ShareInfoModel share_qq;
    public ShareInfoModel share_qzone;
    public ShareInfoModel share_sms;
    public ShareInfoModel share_reward;
    public ShareCourse share_course;

    public String brief;

    public String getImg() {
        return img;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public ShareInfoModel getShare_weibo() {
        return share_weibo;
    }

    public ShareInfoModel getShare_weixin() {
        return share_weixin;
    }

    public ShareInfoModel getShare_pyq() {
        return share_pyq;
    }

    public ShareInfoModel getShare_qq() {
        return share_qq;
    }

    public ShareInfoModel getShare_qzone() {
        return share_qzone;
    }

    public ShareInfoModel getShare_sms() {
        return share_sms;
    }

    public void setImg(String img) {
        this.img = img;
    }

    /**
     * Assigns every parameter but has none for share_course, which stays null until set directly;
     * most parameters are positional Strings, so swapping two of them, such as url and title,
     * still compiles.
     */
    public ShareInfoModel(String img_url, String text, String url, String title, String content, String img,
        String price, String brief, ShareInfoModel share_weibo, ShareInfoModel share_weixin, ShareInfoModel share_pyq, ShareInfoModel share_qq, ShareInfoModel share_qzone, ShareInfoModel share_sms, ShareInfoModel share_reward) {
        super();
        this.img_url = img_url;
        this.text = text;
        this.url = url;
        this.title = title;
        this.content = content;
        this.img = img;
        this.share_weibo = share_weibo;
        this.share_weixin = share_weixin;
        this.share_pyq = share_pyq;
        this.share_qq = share_qq;
        this.share_qzone = share_qzone;
        this.share_sms = share_sms;
        this.price = price;
        this.brief = brief;
        this.share_reward = share_reward;
    }

    public ShareInfoModel () {
    }

    /**
     * Labels the brief field as breif in its output; nested channel models print through their own
     * toString, and null ones print as null.
     */
    @Override
    public String toString() {
        return "ShareInfoModel{" +
                "breif='" + brief + '\'' +
                ", img_url='" + img_url + '\'' +
                ", text='" + text + '\'' +
                ", url='" + url + '\'' +
                ", title='" + title + '\'' +
                ", content='" + content + '\'' +
                ", img='" + img + '\'' +
                ", price='" + price + '\'' +
                ", share_weibo=" + share_weibo +
                ", share_weixin=" + share_weixin +
                ", share_pyq=" + share_pyq +
                ", share_qq=" + share_qq +
                ", share_qzone=" + share_qzone +
                ", share_sms=" + share_sms +
                ", share_reward=" + share_reward +
                ", share_course=" + share_course +
                '}';
    }

    /**
     * Identifies a course by number and type; the no-argument constructor leaves course_number
     * null and course_type 0.
     */
    public static class ShareCourse implements Serializable {
        public ShareCourse() {
        }

        public ShareCourse(String course_number, int course_type) {
            this.course_number = course_number;
            this.course_type = course_type;
        }

        public String course_number;
        public int course_type;
    }
}
