/*
 * Carries the details of a video course: pricing, schedule, expiry and availability flags, its
 * lessons, comments, teachers, organization and discounts. Lessons appear as
 * VideoCourseDetailItemModel lists in both video_items and item_list. Chapters reuse this same
 * type through video_items_chapter. Because the model is Serializable, every nested model in the
 * tree must also be serializable at runtime for the whole object to be written out.
 */
package com.dralania.student.model;

import java.io.Serializable;
import java.util.List;

public class VideoCourseDetailModel implements Serializable{

    public String id;
    public String name;
    public String introduce;
    public String portrait;
    public String price;
    public String label_ids;
    public String detail;
    public String begin_time;
    public String end_time;
    public String chat_schema;
    public String number;
    public String payer_count;
    public String class_id;
    public String cashback;
    public int is_juhuixue;
    public boolean is_free;
    public String current_index;
    public String title;
    public String total_number;
    public boolean is_cps;
    public boolean is_expired;
    public boolean can_playback;
    public String expire_time;
    public String schedule_id;
    public String play_count;
    public String playback_url;
    public String index;
    public String zhenti_store_url;
    public String video_store_url;
    public List<VideoCourseDetailItemModel> video_items;
    public String great_rate;
    public int is_staging;
    public boolean available;
    public String extension;
    public String expire_hours;
    public String expire_desc;
    public List<CommentModel> comment_list;
    public StageModel staging;
    public AddtionalModel additional;
    /**
     * Holds entries of this same type, so a course can nest chapter-level entries that each have
     * their own video_items. The type itself puts no limit on the depth.
     */
    public List<VideoCourseDetailModel> video_items_chapter;
    public List<VideoCourseDetailItemModel> item_list;
    public OrganizationModel organization;
    public List<TeacherInfoModel> teacher;
    public LimitTimeDiscountModel discount;
    public LimitTimeDiscountModel limited_discount;

    @Override
    public String toString() {
        // Prints only a subset of fields and leaves out the lesson lists, comments and discounts.
        // Organization and teacher are printed through their own toString methods.
        return "VideoCourseDetailModel{"
                + "name='" + name + '\''
                + ", price='" + price + '\''
                + ", introduce='" + introduce + '\''
                + ", detail='" + detail + '\''
                + ", label_ids='" + label_ids + '\''
                + ", expire_hours='" + expire_hours + '\''
                + ", organization=" + organization
                + ", expire_desc='" + expire_desc + '\''
                + ", teacher=" + teacher
                + ", current_index='" + current_index + '\''
                + ", is_free=" + is_free
                + ", available=" + available
                + '}';
    }

}
