/*
 * Serializable item that serves as the element type of IndexBlockModel.list and carries link,
 * image, price, tag, course and live fields. The data field nests an InterestingSubjectModel, and
 * live_data nests more items of this same class, so items can form a tree.
 */
package com.dralania.student.model;

import java.io.Serializable;
import java.util.List;

public class IndexBlockItemModel implements Serializable
{
    public String a_type;
    public String url;
    public String thumb;
    public String small_img;
    public String photo_url;
    public String user_number;
    public String price;
    public String primary_tag;
    public String second_tag;
    public int type;
    public String title;
    public InterestingSubjectModel data;
    public String video_number;
    public int is_living;
    /**
     * Items of this same class; toString skips this field, so printing an item never descends into
     * its children.
     */
    public List<IndexBlockItemModel> live_data;

    public String name;
    public String course_number;
    public String course_name;
    public String course_type;
    public String class_course_number;
    public String qid;
    public String headline;
    public String subhead;
    public String icon;
    public String timestamp;
    public String total_pay;
    public String course_tag;
    public String detail_url;

    /**
     * Prints only twelve fields: a_type, url, thumb, the two tags, type, title, data,
     * video_number, name, class_course_number and qid. Price, the images, course fields and live
     * fields are left out, so two different items can print alike.
     */
    @Override
    public String toString()
    {
        return "IndexBlockItemModel{" +
                "a_type='" + a_type + '\'' +
                ", url='" + url + '\'' +
                ", thumb='" + thumb + '\'' +
                ", primary_tag='" + primary_tag + '\'' +
                ", second_tag='" + second_tag + '\'' +
                ", type=" + type +
                ", title='" + title + '\'' +
                ", data=" + data +
                ", video_number='" + video_number + '\'' +
                ", name='" + name + '\'' +
                ", class_course_number='" + class_course_number + '\'' +
                ", qid='" + qid + '\'' +
                '}';
    }

    public String getUrl() {
        return url;
    }
}
