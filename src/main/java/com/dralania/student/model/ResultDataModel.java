/*
 * Holds the data of many different results in one flat Serializable object. Each kind of result
 * the app reads has its own public field here, so any single result fills only the few fields it
 * carries and the rest stay at Java defaults: null, 0 or false. Callers read the fields directly
 * or through the getters at the end, which return the stored references unchanged. The two nested
 * classes, Weekdays and CommentId, are small sub-records serialized along with it. No field is
 * computed or checked here, so whether a field is valid depends entirely on the code that
 * populated it.
 */
package com.dralania.student.model;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so Java serialization derives one from the class structure.
 * Adding, removing or retyping any field changes it and makes previously serialized instances fail
 * to deserialize with InvalidClassException. Every non-null field value must itself be
 * Serializable at write time, or writeObject throws NotSerializableException.
 */
public class ResultDataModel implements Serializable {


    /**
     * Reference fields such as this one start as null and stay null unless the populating code
     * sets them, so each read needs a null check when the result did not carry that field.
     */
    public IndexAbleCityModel cityList;

    /**
     * hot_words and new_module share a type but are independent slots; getHotwords near the end
     * exposes only hot_words.
     */
    public HotWordResultModel hot_words;
    public HotWordResultModel new_module;
    public String title;

    public RecommendModel recommend;
    public IndexClassifyModel explore_rank_info;
    public List<SearchCourseModel> hot_video_list;
    public String hot_video_tip;

    public UrlConfigModel org;
    public ResultDataBankCardModel bank_card;

    public CityModel current_city;

    /**
     * comment_teacher_list is an array while most collections here are Lists, so code that
     * iterates it must handle both null and a zero-length array.
     */
    public PurchaseModel[] comment_teacher_list;
    public PurchaseModel learn_flow;

    /**
     * Primitive flags and counts like retire_anytime and more_teacher cannot be null: an absent
     * value reads as false or 0, indistinguishable from an explicit false or 0.
     */
    public boolean retire_anytime;
    public CallFourModel tel_400;
    public int more_teacher;

    /**
     * navigate, hot_course and live_today below all hold LiveTodayModel, one as a list and two as
     * single values.
     */
    public List<LiveTodayModel> navigate;
    public LiveTodayModel hot_course;

    public AdModel ad;
    public IndexFloatModel app_bell;
    public  String live_purchase_id;
    public String reward_purchase_id;
    /**
     * live_share_info, share_info, share_dict and share all hold ShareInfoModel; nothing here
     * copies one into another, so callers must read the one that matches the result they received.
     */
    public ShareInfoModel live_share_info;
    public String pay_url;

    public LiveTodayModel live_today;

    public List<String> card_type_list;

    /**
     * URL values such as this one are kept as raw Strings with no parsing or validation, so an
     * empty or malformed value passes through unchanged.
     */
    public String duiba_url;
    public String cash_url;
    public String community_url;
    public String tel_number;
    public String partner_id;

    //share
    public ShareInfoModel share_info;
    public ContactModel im_group_detail;

    public List<ContactModel> im_group_teacher;
    public List<ContactModel> im_group_members;

    public List<ContactModel> my_group;
    public List<ContactModel> my_org;
    public List<ContactModel> my_teacher;
    public IndexClassifyModel index_jingxuan_list;

    public String forum_msg;


    public List<DailyMasterModel> daily_master_list;
    public boolean has_checkin;

    /**
     * Counts and amounts such as totalcount, today_jifen, total_jifen, cashback, need_pay_money
     * and total_money are Strings. Any numeric use requires parsing by the caller, and that
     * parsing fails on empty or non-numeric text.
     */
    public String totalcount;
    public List<MyCouponModel> coupon_list;

    public String today_jifen;
    public String total_jifen;
    public List<JiFenModel> daily_punch;
    public List<JiFenModel> beginner_mission;
    public String cashback;

    public List<BankCardModel> credit_list;
    public String data_bank_id;
    public List<BankListModel> bank_list;

    public List<QuestionCreditDetialModel> student_integral_list;
    public QuestionCreditModel student_integral_additional;

    public QuestionCreditModel wenda_integral_data;
    public QuestionCreditModel ask_question_data;
    public List<MineActivitiyModel> activity;
    public String url;

    /**
     * card_info, credit_list, deposit_list and account_bank_list all hold BankCardModel lists
     * under different names.
     */
    public List<BankCardModel> card_info;
    public String need_pay_money;
    public ShareInfoModel share_dict;
    public LessonInfoModel content;
    public String auth_token;
    public String transcend_rate;
    public String total_study_time;
    public String has_use_time;
    public String has_learned;
    public String integral;
    /**
     * id and course_type here are Strings, while the nested CommentId declares course_type as an
     * int, so values copied between the two need converting.
     */
    public String id;
    public String course_type;

    public String total_money;
    public NameThroughLinkModel direct;

    public ContactModel contact_info;
    public TeacherInfoCouponModel coupon_info;
    public BadgeModel badge;
    public String introduce;
    public NewTeacherInfoExperienceModel experience;
    public ThreeAddressModel area;
    public AddressComponentModel addressComponent;
    public String area_address;
    public TeacherInfoCouponModel coupon;

    public String keywords;
    /**
     * list is the field returned by getList; it is separate from comment_list and my_comment_list,
     * although all three hold CommentModel entries.
     */
    public List<CommentModel> list;

    public List<VideoCourseDetailItemModel> can_trial_items;
    public UrlConfigModel order;
    public String has_lesson;
    public String has_teacher;
    public String course_name;

    public CourseInfoModel lesson_way;
    public CourseInfoModel course_info;
    public CourseInfoModel im_data;

    public int confidence;
    public List<FollowsModel> focus_list;

    public IndexFocusModel focus;
    public AddtionalModel additional;

    public  CourseInfoModel button_status;
    public List<FavoriteModel> favorite_list;
    public List<FavoriteTypeModel> favorite_type_list;

    /**
     * video_course_info, video_courses, comment_data and course_detail all hold
     * VideoCourseDetailModel.
     */
    public  VideoCourseDetailModel         video_course_info;
    public  List<VideoCourseModel>         video_course_list;

    public List<ArticleModel> article_list;
    public ButtonModel ext_item;
    public QuestionCreditModel data_signin;
    public String course_detail_url;
    public String more_detail_url;
    public String other_info_url;
    public String course_ordcourseser_url;
    public List<SecretaryMessageModel> notify_list;

    public UserModel student_profile;
    public DrawCashStudentModel account_bank_additional;
    public DrawCashStudentModel bank_verify_additional;
    public List<AccountRecordModel> account_record;
    public List<BankCardModel> deposit_list;
    public List<NewCourseListModel> course_list;


    public List<TabsModel>               tabs;
    public StatusCodeModel               order_lesson;
    public CourseInfoModel               course_plan;
    public List<BankLocationModel>       area_list;
    public List<IndexV1BannerModel>      ads;
    public List<IndexV1CategoryModel>    categories;
    public List<IndexV1BannerModel>      banners;

    public List<IndexBlockModel>         block;

    public List<CategoryModel>           category;

    public List<MediaModel>              media;

    public List<LessonInfoModel>              lesson_list;
    public List<NewTeacherInfoCourseItemModel>        other_courses;
    public List<NewTeacherInfoCourseModel>            course;
    /**
     * common, s, hot and the lettered lists A through Z hold city entries, while more is a single
     * CityModel; getCommon and getMore expose two of them.
     */
    public List<CityModel>               common;
    public List<CityModel>               s;
    public CityModel                     more;
    public UserModel                     user;
    public TrialInfoModel trial_info;
    public PurchaseModel purchase_detail;
    public QrcodeInfoModel qrcode_info;
    /**
     * success, result and flag are separate booleans, and each defaults to false when not set, so
     * a missing value reads the same as false.
     */
    public boolean success;
    public String message;
    public CourseInfoModel trial_button;

    public CommentModel head;
    public List<CommentModel> my_comment_list;
    public List<CityModel>               hot;
    public String sign;
    public boolean registerd;
    public boolean result;
    public boolean flag;
    public CourseContentModel            tel;


    public String display_name;
    public List<PurchaseModel> order_list;
    public String number;
    public String order_url;

    public int total_number;

    public TeacherLessonWeekInfo week_info;

    public int status;
    /**
     * usabletime and usable_time are distinct fields: the first is an array of
     * TeacherInfoLessonUsableTimeModel, the second a Weekdays record.
     */
    public TeacherInfoLessonUsableTimeModel[] usabletime;
    public List<NewStudentScheduleModel> student_schedule_list;
    public VideoCourseDetailModel video_courses;
    public CourseModel[] can_comment_list;

    public SubjectListModel[]         subject_list;
    public BankLocationModel[] subway_list;
    public StartPageModel[] start_page_list;
    public CategoryModel rank;
    public String stu_role_bg;
    public Weekdays                     usable_time;

    /**
     * Weekdays holds one WholeDayModel per day of the week, declared from sunday down to monday,
     * and any day never set stays null. It is static, so it carries no reference to an enclosing
     * ResultDataModel and can be serialized on its own.
     */
    public static class Weekdays implements Serializable {
        public WholeDayModel         sunday;
        public WholeDayModel         saturday;
        public WholeDayModel         friday;
        public WholeDayModel         thursday;
        public WholeDayModel         wednesday;
        public WholeDayModel         tuesday;
        public WholeDayModel         monday;

    }

    public NewCourseListBannerModel        top_banner;
    public NewCourseListBannerModel        page_info;

    public LbsGroupModel                location;

    public String slice_url;

    public String coupon_list_url;

    public CommentId additional_comment;

    public SignalFileModel signal_file;
    public List<CommentModel> comment_list;

    /**
     * next_cursor and previous_cursor are plain Strings; getNext_cursor returns next_cursor as
     * stored, or null when it was never set.
     */
    public String next_cursor;
    public String previous_cursor;

    public String third_type;
    public MineActivitiyModel login_activity;

    public List<PlayBackInfoModel> query_playback_schedules;

    // city lists grouped by initial letter
    public List<CityModel> A;
    /**
     * A letter's list that was never set stays null rather than empty, so code that walks A
     * through Z must check each list before iterating it.
     */
    public List<CityModel> B;
    public List<CityModel> C;
    public List<CityModel> D;
    public List<CityModel> E;
    public List<CityModel> F;
    public List<CityModel> G;

    public List<CityModel> H;

    public List<CityModel> I;
    public List<CityModel> J;
    public List<CityModel> K;
    public List<CityModel> L;
    public List<CityModel> M;
    public List<CityModel> N;
    public List<CityModel> O;
    public List<CityModel> P;
    public List<CityModel> Q;
    public List<CityModel> R;
    public List<CityModel> S;
    public List<CityModel> T;
    public List<CityModel> U;
    public List<CityModel> V;
    public List<CityModel> W;
    public List<CityModel> X;
    public List<CityModel> Y;
    public List<CityModel> Z;
    /**
     * time, mobile and lasttime are plain Strings with no format imposed here.
     */
    public String time;
    public String mobile;
    public String lasttime;

    /**
     * CommentId is a static, Serializable sub-record used by both additional_comment and
     * add_comment. It repeats several outer field names (id, transcend_rate, has_use_time,
     * has_learned, total_study_time, integral) but stores its own values, so reading the outer
     * fields does not reach them.
     */
    public static class CommentId implements Serializable {
        public String id;
        public int course_type;
        public ShareInfoModel share;

        public String transcend_rate;
        public String has_use_time;
        public String has_learned;
        public String total_study_time;

        public String integral;
    }

    public boolean has_comment;

    /**
     * share_type, focus_type, has_more, qreserve_sign, isrecommend, downLoadCourseType and
     * interval are ints that default to 0.
     */
    public int share_type;

    public NewsChannelModel channel;
    public List<NewsChannelModel> other_channels;
    public TeacherArticleModel articles;
    public List<QuestionInfoModel> question_list;
    public List<VideoCourseModel> playback_list;

    public UserAccountModel account;
    public List<BankCardModel> account_bank_list;
    public String activetab;
    public String activity_detail;
    public String activity_text;
    public AdModel ad_info;
    public CommentId add_comment;
    public List<AdModel> ads_info;
    public NewTeacherInfoAlbumModel album;
    public ArticleTipsModel article_tips;
    public String avatar;
    public List<BannerModel> banner_list;
    public String beg_time;
    public List<ButtonModel> buttons;
    public IMCardModel card_info_data;
    public NewTeacherInfoCasesModel cases;
    public List<NewsChannelModel> channel_list;
    public List<AutomaticCustomerModel> child;
    public AreaModel city;
    public List<ClassLessonModel> class_course_list;
    public String class_pb_count;
    public String comment_activity_info;
    public VideoCourseDetailModel comment_data;
    public String comment_id;
    public CourseCenterModel.CourseCenterCommentInfoModel comment_info;
    public TeacherInfoCommentBlock comments;
    public ResultDataCondition condition;
    public MyCouponModel count;
    public String coupon_url;
    public List<RecommendModel> course_dec;
    public VideoCourseDetailModel course_detail;
    public List<SearchCourseModel> course_prefer_list;
    public List<IndexClassifyItemModel> course_recommend;
    public List<ClassLessonModel> course_search_list;
    public NewTeacherInfoCourseModel courses;
    public List<DailyMasterModel> daily_master;
    public List<IMUserModel> data;
    public String detail;
    public String detail_url;
    public DialogModel dialog;
    public String display_role;
    public int downLoadCourseType;
    public EasemobModel easemob;
    /**
     * expire_time, sys_time and ts are longs that default to 0, with no unit defined here.
     */
    public long expire_time;
    public String fail_reason;
    public String fans_count;
    public List<FollowsModel> fans_list;
    public String fans_url;
    public List<CollectionTeacherModel> fav_list;
    public boolean favorite;
    public FavoriteModel favorite_info;
    public boolean favorite_status;
    public int focus_type;
    public String formatted_address;
    public List<GoodCourseModel.Course> good_classes;
    public String good_classes_record;
    public List<LbsGroupModel> group_teacher_list;
    public boolean has_add_course;
    public boolean has_buy_course;
    public boolean has_fourm_msg;
    public boolean has_history_courses;
    public int has_more;
    public boolean has_playback;
    public ChatHistoryAdditionModel history_additional;
    public List<NewTeacherInfoCourseItemModel> history_course_list;
    public List<ChatMsgModel> history_list;
    public String homepage_url;
    /**
     * hotCityList is an array of CityModel, separate from the hot list declared earlier.
     */
    public CityModel[] hotCityList;
    public List<ContactModel> im_group_member_list;
    public List<ContactModel> im_group_org;
    public String im_token;
    public boolean im_update;
    public List<IndexClassifyModel> index_data_list;
    public List<CategoryModel> index_focus;
    public int interval;
    public String introduction;
    public boolean is_fenqi;
    public boolean is_show;
    public int isrecommend;
    public List<ContactModel> last_contact;
    public String leave_words;
    public String logo_url;
    public String map_total_number;
    public MaterialInfoModel material_info;
    public List<TeacherInfoModel> more_teacher_list;
    public String my_focus_type;
    public String notice_info;
    public String now_learning;
    public List<PurchaseModel> order_detail_list;
    public String order_detail_url;
    public String order_number;
    public OrderTabsModel order_tab;
    public List<PurchaseModel> order_teacher_list;
    public String org_comment_url;
    public String org_permit;
    public TeacherOrganizationModel organization;
    public List<TeacherInfoPhotosModel> photos;
    public PlayBackInfoModel play_info;
    public String price;
    public TeacherInfoProfileModel profile;
    public List<GoodCourseModel.Course> public_classes;
    public String public_classes_record;
    public String purchase_id;
    public String purchase_id_video;
    public PurchaseModel purchase_info;
    public String purchase_pay_info;
    public String q;
    public int qreserve_sign;
    public String query;
    public String query_unionpay;
    public UnionPaysModel query_unionpays;
    public WXPaymentModel query_weixin;
    public List<String> r;
    public String radius;
    public CourseCenterModel.CourseCenterRankInfoModel rank_info;
    public String rank_name;
    public PurchaseModel recharge_info;
    public List<IndexClassifyItemModel> recommend_course;
    public List<IndexClassifyItemModel> recommend_course_list;
    public String replytime;
    public String role_level1;
    public String room_no;
    public CourseCenterModel.CourseCenterScheduleInfoModel schedule_info;
    public DayCourseModel[] schedule_list;
    public SearchBarModel search_bar;
    public String seek_content;
    public String seek_head;
    public List<FindTeacherHistoryModel> seek_order_list;
    public String select_number;
    public ShareInfoModel share;
    public SnsListModel sns_list;
    public String student_role;
    public long sys_time;
    public UserModel teacher;
    public String teacher_count;
    public TeacherInfoModel teacher_detail;
    public String teacher_detail_url;
    public CourseCenterModel.CourseCenterTeacherInfoModel teacher_info;
    public List<TeacherInfoModel> teacher_list;
    /**
     * teacher_list, teacher_list1, teacher_list2, teachers_info and more_teacher_list all hold
     * TeacherInfoModel lists, and teachers holds an array of the same type.
     */
    public List<TeacherInfoModel> teacher_list1;
    public List<TeacherInfoModel> teacher_list2;
    public String teacher_number;
    public TeacherInfoModel[] teachers;
    public List<TeacherInfoModel> teachers_info;
    public String token;
    public List<IndexBlockItemModel> topic_list;
    public long ts;
    public String type;
    public UserAccountModel user_account;
    public UserInfoAuthModel user_info_auth;
    public String user_role;
    public UserPreferModel user_role_prefer;
    public List<IndexClassifyItemModel> video_recommend_list;
    public String warm_tips;
    public TeacherWeekWorkModel week_work;
    public List<QuestionSubjectModel> wenda_subject_list;
    public WithDrawModle withdraw;
    public boolean within_expire;

    /**
     * The getters below return the field references directly, so a caller that mutates a returned
     * list or array also changes this object's state; where the field was never set they return
     * null.
     */
    public String getAuth_token() {
        return auth_token;
    }

    public AreaModel getCity() {
        return city;
    }

    public List<NewCourseListModel> getCourse_list() {
        return course_list;
    }

    /**
     * getHas_more returns the int has_more, so an unset value reads as 0.
     */
    public int getHas_more() {
        return has_more;
    }

    public MineActivitiyModel getLogin_activity() {
        return login_activity;
    }

    public String getNext_cursor() {
        return next_cursor;
    }

    public OrderTabsModel getOrder_tab() {
        return order_tab;
    }

    public SnsListModel getSns_list() {
        return sns_list;
    }

    public NewCourseListBannerModel getTop_banner() {
        return top_banner;
    }

    public UserModel getUser() {
        return user;
    }

    public SubjectListModel[] getSubject_list() {
        return subject_list;
    }

    public List<CommentModel> getComment_list() {
        return comment_list;
    }

    public List<CityModel> getCommon() {
        return common;
    }

    public AddtionalModel getAdditional() {
        return additional;
    }

    public List<SearchCourseModel> getCourse_prefer_list() {
        return course_prefer_list;
    }

    public List<VideoCourseModel> getVideo_course_list() {
        return video_course_list;
    }

    public List<String> getR() {
        return r;
    }

    public CityModel getMore() {
        return more;
    }

    public UserPreferModel getUser_role_prefer() {
        return user_role_prefer;
    }

    public StartPageModel[] getStart_page_list() {
        return start_page_list;
    }

    public List<PurchaseModel> getOrder_list() {
        return order_list;
    }

    public List<CommentModel> getList() {
        return list;
    }

    public int getInterval() {
        return interval;
    }

    public NameThroughLinkModel getDirect() {
        return direct;
    }

    public List<BannerModel> getBanner_list() {
        return banner_list;
    }

    public String getStu_role_bg() {
        return stu_role_bg;
    }

    /**
     * isRegisterd returns registerd, which is false unless set.
     */
    public boolean isRegisterd() {
        return registerd;
    }

    /**
     * getHotwords returns hot_words, not new_module, even though the two share a type.
     */
    public HotWordResultModel getHotwords() {
        return hot_words;
    }
}
