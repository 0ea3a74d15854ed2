/*
 * Collects what the app holds about one teacher: identity and avatar, counters, links, location,
 * lesson ways and areas, videos, experiences, certificates, cases, comments, courses, bundles,
 * coupons and card-display lists. Related data nests in other model classes, some as arrays and
 * some as Lists, so each nested model's own toString decides how it prints. Most counters and
 * prices are Strings, while comment_count, like and trial are ints, the rating fields are floats
 * or doubles, and the flags are booleans. toString prints quoted strings, prints arrays with
 * Arrays.toString, and stops after display_name.
 */
package com.dralania.student.model;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

public class TeacherInfoModel implements Serializable {

    public String number;// 老师的number
    public String name;//老师姓名
    public String sex;// 性别 男1  女0
    public String avatar_url;// 老师头像url
    public String easemob_username; // 环信用户名
    public String user_role;// 用户权限 老师，老师+学生，学生
    public String space_url;
    public String m_space_url;
    public String short_introduce;//老师签名
    public String institution;//老师所属机构名称
    public String other_info;//机构信息
    public String other_info_url;// 机构url地址
    public String order_base_url;//预定课程 提交预定订单接口地址

    public String more_cert_url;// 学生端 老师证书更多
    public String more_experience_url;//学生端 老师经历更多
    public String more_success_case_url;// 学生端 老师成功案例更多
    public String praise_times;//赞的次数
    public String view_times;// 老师被查看的次数
    public String teach_time;// 教学时长及标识,0显示上课空缺时间,1显示教学时间
    public String favourite_times;//喜欢的次数
    public String shared_times;//被分享的次数
    public String rating_total;// 评分(总评)
    public String private_domain;// 私有域
    public String location;// 老师所在城市
    public String stars_level;// 总星级
    /**
     * An int, unlike the String counters around it, so a fresh instance holds 0 here where those
     * hold null.
     */
    public int comment_count;// 老师课评数量
    public String student_count;// 老师学生数量
    public String school_age;// 老师毕业经历
    /**
     * Printed through TeacherOrganizationModel.toString, which omits number and member_ship.
     */
    public TeacherOrganizationModel organization;  // 老师所属机构

    /**
     * A TeacherAudioModel printed by its own toString; message_audio and audio_length further down
     * are separate strings, and nothing in this class links them to it.
     */
    public TeacherAudioModel audio;
    public boolean has_fav;//学生是否收藏了该老师
    /**
     * Medals as a List here; medal_list further down also holds MedalModel but as an array, so
     * toString prints the two differently (List.toString versus Arrays.toString).
     */
    public List<MedalModel> medal;
    public String product_detail_url;// 搜索课程时，点进老师时，课程id传参字段
    /**
     * TeacherInfoLessonModel has no toString, so this prints as a class name and hash code.
     */
    public TeacherInfoLessonModel lesson_ways;// 老师上课方式
    /**
     * Each entry is a city with its list of area names, as TeacherLessonAreaModel.
     */
    public List<TeacherLessonAreaModel> lesson_area;// 老师线下上课地点
    public String[] skill;// 老师所教课程名
    public String price_range;// 老师价格区间
    /**
     * Printed through Arrays.toString, which calls each TeacherInfoVideosModel.toString and yields
     * the text null for a null array instead of throwing.
     */
    public TeacherInfoVideosModel[] videos;// 老师视频课程
    public String photo_count;//照片墙总共照片数量
    public TeacherInfoExperiencesModel[] experiences;// 老师经历
    public String[] certs;// 老师认证名称
    public TeacherInfoResultModel[] cases;// 老师成功案例
    /**
     * Its toString omits total_score, invite_number and great_score_rate, so those are missing
     * from this object's log too.
     */
    public TeacherInfoCommentBlock comment_block;//老师评论统计
    public TeacherInfoCoursesModel[] courses;//老师课程服务
    public TeacherInfoComboesModel[] comboes;//老师套课组合
    public TeacherBuyDateModel busy_date;//老师忙碌日期
    /**
     * class_course and class_course_history share the element type ClassLessonModel and are both
     * printed as Lists.
     */
    public List<ClassLessonModel> class_course;
    public List<ClassLessonModel> class_course_history;
    /**
     * Separate from has_fav; nothing in this class keeps the int and the boolean in agreement.
     */
    public int like;// 是否喜欢，0:未喜欢老师 1:喜欢了老师
    public String price;// 老师价格(修改后不用)
    /**
     * Style is capitalised, unlike every other field, so code reading it must use that exact
     * spelling.
     */
    public String Style; //老师个人风格
    public String course;// 老师个性
    public String comment;//老师评论
    public String from;// 老师类型
    public TeachersInfoCertificationModel[] certification;//老师认证名称
    public TeachersInfoCertificationModel[] tag;// 老师状态标签
    /**
     * A float here, while TeacherInfoCommentBlock keeps its own great_score_rate as a double; the
     * two are independent values.
     */
    public float great_score_rate;
    public TeacherInfoPhotosModel[] photos;//老师照片
    public CommentModel[] comments;//学生评论
    public String min_price;//试听课价格
    public boolean has_video;
    public boolean is_local;
    public boolean has_activity_auth;
    public boolean has_class_course;//老师是否机构教师
    public String distance;//老师:距离
    public String subject_level2;
    /**
     * Primitive lng and lat default to 0.0, whereas the boxed latitude and longitude below stay
     * null until set, so a zero here cannot be told apart from an unset coordinate.
     */
    public double lng;
    public double lat;
    public String subject;// 老师所教课程
    public float start_level;//老师当前星级
    public String[] meta; //老师标签
    public boolean is_online;//是否在线教学
    public String show_distance;//老师距离
    public String show_subject;//老师教授课程，学段二级科目
    public BannerModel[] right_icon_list;//老师卡片右侧icon和标签等
    public MedalModel[] medal_list;//老师有限专区icon和标签等
    public String[] footer_item_list;//布局底部列表(美豆,课程颗数,服务周期等)
    public boolean has_more_video_course;//是否有更多精品小班的老师
    public List<VideoCourseModel> video_course;//老师卡片展示的精品小班课程
    /**
     * Printed via List.toString, which calls TeacherInfoCouponModel.toString for each coupon and
     * so leaves out balance.
     */
    public List<TeacherInfoCouponModel> coupon_list;//优惠券列表
    public MarketModel market;
    public boolean has_course;//老师是否有课程服务
    public String free_course_count;//老师被赠送的课程个数
    /**
     * Boxed Doubles: unboxing them into double arithmetic throws NullPointerException while they
     * are null, unlike lat and lng.
     */
    public Double latitude;
    public Double longitude;
    public String apply_id;//老师申请试听内容id
    public String message_txt;//老师介绍文本内容
    public String message_audio;//老师介绍音频内容
    public String audio_length;//音频内容长度
    public String category;//老师头衔
    public String great_score_count;//满意度
    public String display_name;
    /**
     * No field from here down to user_id appears in toString.
     */
    public String ad_title;
    public String avatar;
    public String course_length;
    public String course_url;
    public String detail_url;
    public String great_rate;
    public String icon_url;
    public String intro;
    public List<String> top_icon_list;
    public int trial;
    public String url;
    public String user_id;

    /**
     * Builds one long line: String fields go inside single quotes without escaping, numbers and
     * booleans are appended bare, nested models print through their own toString, and arrays go
     * through Arrays.toString.
     */
    @Override
    public String toString() {
        return "TeacherInfoModel{" +
                "number='" + number + '\'' +
                ", name='" + name + '\'' +
                ", sex='" + sex + '\'' +
                ", avatar_url='" + avatar_url + '\'' +
                ", easemob_username='" + easemob_username + '\'' +
                ", user_role='" + user_role + '\'' +
                ", space_url='" + space_url + '\'' +
                ", m_space_url='" + m_space_url + '\'' +
                ", short_introduce='" + short_introduce + '\'' +
                ", institution='" + institution + '\'' +
                ", other_info='" + other_info + '\'' +
                ", other_info_url='" + other_info_url + '\'' +
                ", order_base_url='" + order_base_url + '\'' +
                ", more_cert_url='" + more_cert_url + '\'' +
                ", more_experience_url='" + more_experience_url + '\'' +
                ", more_success_case_url='" + more_success_case_url + '\'' +
                ", praise_times='" + praise_times + '\'' +
                ", view_times='" + view_times + '\'' +
                ", teach_time='" + teach_time + '\'' +
                ", favourite_times='" + favourite_times + '\'' +
                ", shared_times='" + shared_times + '\'' +
                ", rating_total='" + rating_total + '\'' +
                ", private_domain='" + private_domain + '\'' +
                ", location='" + location + '\'' +
                ", stars_level='" + stars_level + '\'' +
                ", comment_count=" + comment_count +
                ", student_count='" + student_count + '\'' +
                ", school_age='" + school_age + '\'' +
                ", organization=" + organization +
                ", audio=" + audio +
                ", has_fav=" + has_fav +
                ", medal=" + medal +
                ", product_detail_url='" + product_detail_url + '\'' +
                ", lesson_ways=" + lesson_ways +
                ", lesson_area=" + lesson_area +
                ", skill=" + Arrays.toString(skill) +
                ", price_range='" + price_range + '\'' +
                ", videos=" + Arrays.toString(videos) +
                ", photo_count='" + photo_count + '\'' +
                ", experiences=" + Arrays.toString(experiences) +
                ", certs=" + Arrays.toString(certs) +
                ", cases=" + Arrays.toString(cases) +
                ", comment_block=" + comment_block +
                ", courses=" + Arrays.toString(courses) +
                ", comboes=" + Arrays.toString(comboes) +
                ", busy_date=" + busy_date +
                ", class_course=" + class_course +
                ", class_course_history=" + class_course_history +
                ", like=" + like +
                ", price='" + price + '\'' +
                ", Style='" + Style + '\'' +
                ", course='" + course + '\'' +
                ", comment='" + comment + '\'' +
                ", from='" + from + '\'' +
                ", certification=" + Arrays.toString(certification) +
                ", tag=" + Arrays.toString(tag) +
                ", great_score_rate=" + great_score_rate +
                ", photos=" + Arrays.toString(photos) +
                ", comments=" + Arrays.toString(comments) +
                ", min_price='" + min_price + '\'' +
                ", has_video=" + has_video +
                ", is_local=" + is_local +
                ", has_activity_auth=" + has_activity_auth +
                ", has_class_course=" + has_class_course +
                ", distance='" + distance + '\'' +
                ", subject_level2='" + subject_level2 + '\'' +
                ", lng=" + lng +
                ", lat=" + lat +
                ", subject='" + subject + '\'' +
                ", start_level=" + start_level +
                ", meta=" + Arrays.toString(meta) +
                ", is_online=" + is_online +
                ", show_distance='" + show_distance + '\'' +
                ", show_subject='" + show_subject + '\'' +
                ", right_icon_list=" + Arrays.toString(right_icon_list) +
                ", medal_list=" + Arrays.toString(medal_list) +
                ", footer_item_list=" + Arrays.toString(footer_item_list) +
                ", has_more_video_course=" + has_more_video_course +
                ", video_course=" + video_course +
                ", coupon_list=" + coupon_list +
                ", market=" + market +
                ", has_course=" + has_course +
                ", free_course_count='" + free_course_count + '\'' +
                ", latitude=" + latitude +
                ", longitude=" + longitude +
                ", apply_id='" + apply_id + '\'' +
                ", message_txt='" + message_txt + '\'' +
                ", message_audio='" + message_audio + '\'' +
                ", audio_length='" + audio_length + '\'' +
                ", category='" + category + '\'' +
                ", great_score_count='" + great_score_count + '\'' +
                ", display_name='" + display_name + '\'' +
                '}';
    }
}
