/*
 * Builds the overview tab of a teacher profile screen from one ResultDataModel by filling a fixed
 * layout and adding tag, medal, certificate and speciality views to it in code. onCreate inflates
 * the layout, initView looks up every view, and registerListener attaches this class as the click
 * handler. setData then passes each part of the model (medals, certificates, skills, album,
 * courses, articles, comments) to its own setup method, which shows or hides the matching section.
 * Taps either open an activity or web page with a URL from the model, show a cached dialog, or ask
 * the host through OnCheckToCourseListener to switch tabs.
 */
package com.dralania.student.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralania.student.BJActionUtil;
import com.dralania.student.BaseView;
import com.dralania.student.R;
import com.dralania.student.activity.ArticleDetailActivity;
import com.dralania.student.activity.BuyCourseActivity;
import com.dralania.student.activity.CourseAddressActivity;
import com.dralania.student.activity.TeacherArticleActivity;
import com.dralania.student.activity.TeacherCommentsActivity;
import com.dralania.student.activity.TeacherInfoActivityV2;
import com.dralania.student.adapter.TeacherCourseAdapter;
import com.dralania.student.common.Constants;
import com.dralania.student.dialog.DialogUtils;
import com.dralania.student.dialog.QrcodeDialog;
import com.dralania.student.dialog.TagsDialog;
import com.dralania.student.login.NewLoginActivity;
import com.dralania.student.model.CommentModel;
import com.dralania.student.model.MedalModel;
import com.dralania.student.model.NewTeacherInfoAlbumModel;
import com.dralania.student.model.NewTeacherInfoCourseItemModel;
import com.dralania.student.model.ResultDataModel;
import com.dralania.student.model.TeacherArticleModel;
import com.dralania.student.model.TeacherInfoCommentBlock;
import com.dralania.student.util.AutoNewLineLinearLayout;
import com.dralania.student.util.AutoNewLineTextView;
import com.dralania.student.util.BorderTextView;
import com.dralania.student.util.DipToPx;
import com.dralania.student.util.ImageUtil;
import com.dralania.student.util.StringUtils;
import com.dralania.student.util.TeacherLeavelUtil;
import com.dralania.student.util.TimeUtils;
import com.dralania.student.util.UserHolderUtil;
import com.dralania.student.webview.MyTeacherDetailWebViewActivity;
import com.dralania.student.webview.MyWebViewActivity;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Extends BaseView and handles its own section clicks in one onClick switch keyed by view id. The
 * model kept in result is read again at click time, so handlers always use the data from the
 * latest setData call.
 */
public class TeacherIndexView extends BaseView implements View.OnClickListener{
    /**
     * Model from the latest setData call; the click handlers and the course item listener read
     * URLs, numbers and course lists from it.
     */
    private ResultDataModel result;
    /**
     * Section rows, found once in initView; setData hides the ones with no data and
     * registerListener makes most of them clickable.
     */
    private RelativeLayout rlTags, rlArea, rlCertification, rlExperience,
            rlAchievement, rlComment, rlSpeciality, llMoreComContainer,
            rlAlbum, rlArticleContainer, rlCoupon,rlMoreDetail, rlQRCode,rlOnTime,
            rlContainer2, rlSelfComment;
    private RelativeLayout rlAlbum1, rlAlbum2, rlAlbum3,rlAlbum4;
    private LinearLayout llAllCourse,llNoComContainer, llCertificationContainer, llAllArticle;
    private RelativeLayout rlCourseLabelContainer;
    private LinearLayout llRefund,llTagLabelContainer, llTagMetalContainer;
    private LinearLayout llSpecialityContainer, llSpecialityDetailContainer;
    private LinearLayout llComImgContainer,llmoreExContainer,llmoreAmContainer;
    private LinearLayout llComImgContainer2;
    private TextView tvViewed, tvPosition, tvSpecialLabel,tvMediaCount,tvArticleHint,tvDralaniaID;
    private TextView tvArticleTitle,tvArticleLike,tvArticleTime;
    private TextView tvExperienceTime,tvExperienceContent,tvAchievement,tvAchievementTitle,tvCourseAvailiable;
    private TextView tvComName, tvComContent,txtOnTime,txt_contentTime,txtAllCommentNum,txtCommentTime2;
    private TextView txtCommentName2,txtCommentContent2;
    private TextView txtSelfComment;
    private View exLine,amLine;
    private ImageView imgSpecialityArrow, imgPos,imgAlbum1, imgAlbum2, imgAlbum3,imgAlbum4,imgAlbumLabel1;
    private ImageView imgAlbumLabel2,imgAlbumLabel3,imgAlbumLabel4,imgArticlePic;
    private ImageView imgFace,img1, img2, img3,img21, img22, img23,imgFace2;
    private CircleImageView cimgCom,cimgCom2;
    /**
     * Shared display options (memory and disk cache, EXIF rotation) passed to nearly every image
     * load; medal icons in setupTags load without them.
     */
    private DisplayImageOptions options;
    /**
     * Image loader singleton taken in initView, used for avatars, comment photos, album
     * thumbnails, medals and article covers.
     */
    private ImageLoader imgloader;
    private MyListView courseList;
    /**
     * Created on the first QR row tap with the profile name, share URL and avatar from that
     * moment, then reused for later taps.
     */
    private QrcodeDialog qrDialog;
    /**
     * Created on the first tag row tap from the medal array of that moment and reused afterwards.
     */
    private TagsDialog tagDialog;
    /**
     * Created lazily in measureTextLenth and reused; its text size is reset from the measured view
     * before each measurement.
     */
    private Paint paint;
    private AutoNewLineLinearLayout autollSpecialityContainer;
    private TextView tvIMResponseTime, tvIMResponseRate;
    private RelativeLayout rlIMResponse;
    /**
     * Host callback for tab switches; onClick passes 1 for the all-courses link and 2 for the
     * album row.
     */
    private OnCheckToCourseListener listener;

    /**
     * Keeps the listener, then fills the views from the model straight away.
     */
    public TeacherIndexView(Context context,ResultDataModel resultModel,OnCheckToCourseListener listener) {
        super(context);
        this.listener=listener;
        // setData uses views that are only assigned in initView, so onCreate must already have run
        // by the time the constructor gets here.
        setData(resultModel);
    }

    /**
     * Order matters: the layout must be inflated before initView can find views in it, and
     * registerListener needs the fields initView set.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        setContentView(R.layout.view_teacher_index);
        initView();
        registerListener();

    }

    /**
     * Only looks up views and builds the image options; nothing is filled from the model here.
     */
    private void initView(){
        imgloader = ImageLoader.getInstance();
        // Caching in memory and on disk keeps thumbnails from reloading when the same URLs are
        // shown again.
        options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).build();

        rlTags = (RelativeLayout) findViewById(R.id.view_teacher_index_tags);
        llTagLabelContainer = (LinearLayout) findViewById(R.id.view_teacher_index_tags_label_container);
        llTagMetalContainer = (LinearLayout) findViewById(R.id.view_teacher_index_tags_metal_container);

        tvViewed = (TextView) findViewById(R.id.view_teacher_index_viewed);

        tvPosition = (TextView) findViewById(R.id.view_teacher_index_position_text);
        rlArea = (RelativeLayout) findViewById(R.id.view_teacher_index_position);
        rlCertification = (RelativeLayout) findViewById(R.id.view_teacher_index_certificate);
        rlSpeciality = (RelativeLayout) findViewById(R.id.view_teacher_index_special);
        llSpecialityContainer = (LinearLayout) findViewById(R.id.view_teacher_index_special_container);
        imgSpecialityArrow = (ImageView) findViewById(R.id.view_teacher_index_special_arrow);
        tvSpecialLabel = (TextView) findViewById(R.id.view_teacher_index_special_label);
        llSpecialityDetailContainer = (LinearLayout) findViewById(R.id.view_teacher_index_special_detail_container);
        autollSpecialityContainer = (AutoNewLineLinearLayout) findViewById(R.id.view_teacher_index_special_detail);

        llCertificationContainer = (LinearLayout) findViewById(R.id.view_teacher_index_certificate_container);
        imgPos = (ImageView) findViewById(R.id.view_teacher_index_position_arrow);

        tvIMResponseTime = (TextView) findViewById(R.id.view_teacher_index_rl_im_response_time);
        tvIMResponseRate= (TextView) findViewById(R.id.view_teacher_index_rl_im_response_rate);
        rlIMResponse = (RelativeLayout) findViewById(R.id.view_teacher_index_rl_im_response);
        /* 课程 */
        tvCourseAvailiable = (TextView) findViewById(R.id.view_teacher_index_list_available);
        // Custom list type used for the course list; setupCourse gives it a TeacherCourseAdapter
        // and an item click router.
        courseList = (MyListView) findViewById(R.id.view_teacher_index_list);
        llAllCourse = (LinearLayout) findViewById(R.id.view_teacher_index_all_ccourse);
        rlCourseLabelContainer = (RelativeLayout) findViewById(R.id.view_teacher_index_list_labelContainer);
        llRefund = (LinearLayout) findViewById(R.id.view_teacher_index_list_label_refund_container);

        /* 经历 */
        tvExperienceTime = (TextView) findViewById(R.id.view_teacher_index_experince_time);
        tvExperienceContent = (TextView) findViewById(R.id.view_teacher_index_experince_content);
        rlExperience = (RelativeLayout) findViewById(R.id.view_teacher_index_experince);
        llmoreExContainer = (LinearLayout) findViewById(R.id.view_teacher_index_experince_all);
        exLine = findViewById(R.id.view_teacher_index_experince_line);
        /* 成果 */
        rlAchievement = (RelativeLayout) findViewById(R.id.view_teacher_index_achievments);
        tvAchievement = (TextView) findViewById(R.id.view_teacher_index_achievments_content);
        tvAchievementTitle = (TextView) findViewById(R.id.view_teacher_index_achievments_title);
        llmoreAmContainer = (LinearLayout) findViewById(R.id.view_teacher_index_achievments_all);
        amLine = findViewById(R.id.view_teacher_index_achievments_line);
        /* 相册 */
        rlAlbum = (RelativeLayout) findViewById(R.id.view_teacher_index_album);
        rlAlbum1 = (RelativeLayout) findViewById(R.id.view_teacher_index_album_1);
        rlAlbum2 = (RelativeLayout) findViewById(R.id.view_teacher_index_album_2);
        rlAlbum3 = (RelativeLayout) findViewById(R.id.view_teacher_index_album_3);
        rlAlbum4 = (RelativeLayout) findViewById(R.id.view_teacher_index_album_4);
        tvMediaCount = (TextView) findViewById(R.id.view_teacher_index_album_lable_hint);
        imgAlbum1 = (ImageView) findViewById(R.id.view_teacher_index_album_img_1);
        imgAlbum2 = (ImageView) findViewById(R.id.view_teacher_index_album_img_2);
        imgAlbum3 = (ImageView) findViewById(R.id.view_teacher_index_album_img_3);
        imgAlbum4 = (ImageView) findViewById(R.id.view_teacher_index_album_img_4);
        imgAlbumLabel1 = (ImageView) findViewById(R.id.view_teacher_index_album_video_label_1);
        imgAlbumLabel2 = (ImageView) findViewById(R.id.view_teacher_index_album_video_label_2);
        imgAlbumLabel3 = (ImageView) findViewById(R.id.view_teacher_index_album_video_label_3);
        imgAlbumLabel4 = (ImageView) findViewById(R.id.view_teacher_index_album_video_label_4);

        /* 文章 */
        rlArticleContainer = (RelativeLayout) findViewById(R.id.view_teacher_index_article_container);
        llAllArticle = (LinearLayout) findViewById(R.id.view_teacher_index_article_all);
        tvArticleTitle = (TextView) findViewById(R.id.view_teacher_index_article_title);
        tvArticleHint  = (TextView) findViewById(R.id.view_teacher_index_article_lable_hint);
        tvArticleLike  = (TextView) findViewById(R.id.view_teacher_index_article_like_times);
        tvArticleTime  = (TextView) findViewById(R.id.view_teacher_index_article_time);
        imgArticlePic = (ImageView) findViewById(R.id.view_teacher_index_article_pic);
        /* 评论 */
        rlComment = (RelativeLayout) findViewById(R.id.view_teacher_index_comment_container);
        cimgCom =(CircleImageView) findViewById(R.id.view_teacher_index_comment_last_avatar);
        tvComName = (TextView) findViewById(R.id.view_teacher_index_comment_last_name);
        imgFace = (ImageView) findViewById(R.id.view_teacher_index_comment_last_face);
        tvComContent = (TextView) findViewById(R.id.view_teacher_index_comment_last_content);
        // Declared as a RelativeLayout in spite of its ll prefix; the cast has to match the
        // layout's element type.
        llMoreComContainer = (RelativeLayout) findViewById(R.id.view_teacher_index_comment_all);//查看全部评论
        llNoComContainer = (LinearLayout) findViewById(R.id.view_teacher_index_nocomment_container);//暂无评论
        llComImgContainer = (LinearLayout) findViewById(R.id.view_teacher_index_comment_last_content_img_container);
        img1 = (ImageView) findViewById(R.id.view_teacher_index_comment_last_content_img1);
        img2 = (ImageView) findViewById(R.id.view_teacher_index_comment_last_content_img2);
        img3 = (ImageView) findViewById(R.id.view_teacher_index_comment_last_content_img3);
        txt_contentTime = (TextView) findViewById(R.id.view_teacher_index_comment_last_star_time);
        /* 更多信息 */
        rlMoreDetail  =(RelativeLayout)findViewById(R.id.view_teacher_index_more_info_container);
        rlCoupon  =(RelativeLayout)findViewById(R.id.view_teacher_index_coupon_container);
        rlQRCode  =(RelativeLayout)findViewById(R.id.view_teacher_index_qr_container);
        tvDralaniaID = (TextView)findViewById(R.id.view_teacher_index_teacherid_id);

        rlOnTime  = (RelativeLayout)findViewById(R.id.view_teacher_index_rl_onTime);
        txtOnTime = (TextView) findViewById(R.id.view_teacher_index_txt_onTime);

        rlContainer2  =(RelativeLayout)findViewById(R.id.view_teacher_index_comment_container2);
        cimgCom2 = (CircleImageView)findViewById(R.id.view_teacher_index_comment_last_avatar2);
        txtCommentName2 = (TextView)findViewById(R.id.view_teacher_index_comment_last_name2);
        imgFace2 = (ImageView)findViewById(R.id.view_teacher_index_comment_last_face2);
        txtCommentTime2 = (TextView)findViewById(R.id.view_teacher_index_comment_last_star_time2);
        txtCommentContent2 = (TextView)findViewById(R.id.view_teacher_index_comment_last_content2);
        llComImgContainer2 = (LinearLayout)findViewById(R.id.view_teacher_index_comment_last_content_img_container2);
        img21 = (ImageView)findViewById(R.id.view_teacher_index_comment_last_content2_img1);
        img22 = (ImageView)findViewById(R.id.view_teacher_index_comment_last_content2_img2);
        img23 = (ImageView)findViewById(R.id.view_teacher_index_comment_last_content2_img3);

        txtAllCommentNum = (TextView)findViewById(R.id.view_teacher_index_comment_all_txt);

        rlSelfComment = (RelativeLayout)findViewById(R.id.view_teacher_index_self_determination);
        txtSelfComment = (TextView)findViewById(R.id.view_teacher_index_self_determination_content);


    }

    /**
     * Fills the second comment card from comment_list index 1, so the caller must make sure the
     * list has at least two entries. It mirrors commentOne but writes to the views with a 2
     * suffix.
     */
    private void commentTwo(TeacherInfoCommentBlock comments) {
        llMoreComContainer.setVisibility(View.VISIBLE);
        // Final so the avatar click listener below can capture this comment.
        final CommentModel comModel = comments.comment_list.get(1);
        rlContainer2.setVisibility(View.VISIBLE);
        // The avatar image loads asynchronously into the circle view; a tap hands the commenter's
        // URL to BJActionUtil.
        imgloader.displayImage(comModel.user.avatar_url, cimgCom2, options);

        cimgCom2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BJActionUtil.sendToTarget(getContext(), comModel.user.url);
            }
        });

        txtCommentName2.setText(comModel.user.display_name);
        // stars_level is parsed with Double.valueOf, so a null or non-numeric value throws here
        // instead of showing a blank rating.
        TeacherLeavelUtil.setLeavel(imgFace2,Double.valueOf(comModel.stars_level));

        txtCommentContent2.setText(comModel.info);
        txtCommentTime2.setText(comModel.create_time);

        // The photo strip starts hidden and only appears when has_photo is not "0" and photo_list
        // has entries.
        llComImgContainer2.setVisibility(View.GONE);
        if (!"0".equals(comModel.has_photo) && comModel.photo_list.size() > 0) {

            llComImgContainer2.setVisibility(View.VISIBLE);
            // Only three image slots exist: indexes 0 to 2 are shown and further photos are
            // skipped. With two photos, img21 and img22 become visible and img23 keeps whatever
            // state the layout gave it.
            for (int i = 0; i < comModel.photo_list.size(); i++) {
                if (i == 0) {
                    img21.setVisibility(View.VISIBLE);
                    imgloader.displayImage(comModel.photo_list.get(i).url, img21, options);
                }else if(i == 1){
                    img22.setVisibility(View.VISIBLE);
                    imgloader.displayImage(comModel.photo_list.get(i).url, img22, options);
                }else if (i == 2) {
                    img23.setVisibility(View.VISIBLE);
                    imgloader.displayImage(comModel.photo_list.get(i).url, img23, options);
                }
            }
        }
    }

    /**
     * Stores the model and fills every section. It only hides rows such as the address arrow,
     * coupon and more-detail rows and never shows them again, and the tag, certificate and
     * speciality setups append views, so calling it a second time adds those views again.
     */
    public void setData(final ResultDataModel resultModel){
        this.result = resultModel;



        // The refund label appears only for courses that can be cancelled at any time; tapping it
        // opens the refund process page.
        if(result.retire_anytime){
            llRefund.setVisibility(View.VISIBLE);
        }else{
            llRefund.setVisibility(View.GONE);
        }

        // Punctuality row shows the rate text as given, and is hidden when the string is empty.
        if (!StringUtils.isEmpty(resultModel.profile.class_punctuality_rate)) {
            rlOnTime.setVisibility(View.VISIBLE);
            txtOnTime.setText(resultModel.profile.class_punctuality_rate);
        } else {
            rlOnTime.setVisibility(View.GONE);
        }
        // The IM response row needs both time and rate; if either is empty the row is hidden, so
        // it never shows half filled.
        if (StringUtils.isEmpty(resultModel.profile.response_time) ||
                StringUtils.isEmpty(resultModel.profile.response_rate)) {
            rlIMResponse.setVisibility(View.GONE);
        } else {
            rlIMResponse.setVisibility(View.VISIBLE);
            tvIMResponseRate.setText(resultModel.profile.response_rate);
            tvIMResponseTime.setText(resultModel.profile.response_time);
        }

        // Each setup call dereferences its argument without a null check, so profile.medal, certs,
        // skill, album, courses.courses and comments must all be non-null.
        setupTags(result.profile.medal);
        setupCerts(result.profile.certs);
        setupSpecialities(result.profile.skill);
        setupAlbum(result.album);
        setupCourse(result.courses.courses);
        setupArticle(result.articles);
        setupComment(result.comments);

        // The ID row shows profile.number, the same value later passed to the article and comment
        // activities.
        tvDralaniaID.setText(result.profile.number);
        // View count is joined directly with a fixed suffix; a null view_times shows as the text
        // "null".
        tvViewed.setText(result.profile.view_times + "人看过");
        tvPosition.setText(result.profile.area);
        if(!TextUtils.isEmpty(result.introduce)){
            rlSelfComment.setVisibility(View.VISIBLE);
            txtSelfComment.setText(result.introduce);
        }else{
            rlSelfComment.setVisibility(View.GONE);
        }
        // Course summary shows bookable count then total count, both taken from the courses block
        // as is.
        tvCourseAvailiable.setText("可报" +result.courses.can_order_course_count+" 共" +result.courses.total_course_count);

        // Empty address with both coordinates exactly 0 means no location; the arrow is hidden and
        // the position click handler checks the same condition to skip opening the map.
        if ("".equals(result.profile.address) && result.profile.offline_poi.lat == 0 && result.profile.offline_poi.lng == 0) {
            imgPos.setVisibility(View.GONE);
        }

        // With no experience item the whole row is hidden and its more link is never checked.
        if (result.experience == null || result.experience.item== null) {
            rlExperience.setVisibility(View.GONE);
        } else {
            tvExperienceContent.setText(result.experience.item.content);
            String starttime;
            // Each date is parsed and shown as year and month; if parsing or formatting throws,
            // the raw string is used instead. Both ends fall back separately, so one formatted
            // date can sit beside one raw date.
            try {
                starttime = TimeUtils.format("yyyy年MM月", TimeUtils.parse(result.experience.item.start_date));
            } catch (Exception e) {
                starttime = result.experience.item.start_date;
            }
            String endtime;
            try {
                endtime = TimeUtils.format("yyyy年MM月", TimeUtils.parse(result.experience.item.end_date));
            } catch (Exception e) {
                endtime = result.experience.item.end_date;
            }
            // Start and end are joined with a dash, for example two parsed dates give year-month,
            // a dash, then year-month.
            tvExperienceTime.setText(starttime+"—"+endtime);
            // A more_url that is null, the text "null" or "" counts as absent. The "more" link and
            // its divider are hidden and the row stops responding to taps.
            if (result.experience.more_url == null || "null".equals(result.experience.more_url) || "".equals(result.experience.more_url)) {
                llmoreExContainer.setVisibility(View.GONE);
                exLine.setVisibility(View.GONE);
                rlExperience.setClickable(false);
            }
        }

        // Achievement row works like the experience row: hidden when there is no item, otherwise
        // content plus a dated title.
        if ( result.cases == null || result.cases.item == null) {
            rlAchievement.setVisibility(View.GONE);
        } else {
            tvAchievement.setText(result.cases.item.content);
            // The title is the formatted year and month followed directly by the title text; on a
            // parse error the raw date string is used in front of the title.
            try {
                tvAchievementTitle.setText(TimeUtils.format("yyyy年MM月", TimeUtils.parse(result.cases.item.date))+result.cases.item.title);
            } catch (Exception e) {
                e.printStackTrace();
                tvAchievementTitle.setText(result.cases.item.date+ result.cases.item.title );
            }
            // A more_url that is null, "null" or empty removes the more link and divider and turns
            // off clicks, so onClick never opens a web page with an empty URL.
            if (result.cases.more_url == null || "null".equals(result.cases.more_url) || "".equals(result.cases.more_url)) {
                llmoreAmContainer.setVisibility(View.GONE);
                amLine.setVisibility(View.GONE);
                rlAchievement.setClickable(false);
            }
        }
        // Coupon and more-detail rows are only hidden here and never made visible, so they rely on
        // the layout's default visibility when a URL exists.
        if(result.coupon_list_url==null || "".equals(result.coupon_list_url)){
            rlCoupon.setVisibility(View.GONE);
        }
        if(result.more_detail_url==null || "".equals(result.more_detail_url) ){
            rlMoreDetail.setVisibility(View.GONE);
        }

    }

    /**
     * Every row set here shares this class's onClick. The experience and achievement rows get a
     * listener even if setData already made them unclickable; setOnClickListener turns clicking
     * back on for them.
     */
    private void registerListener(){
        rlSpeciality.setOnClickListener(this);
        rlArea.setOnClickListener(this);
        rlCertification.setOnClickListener(this);
        rlExperience.setOnClickListener(this);
        rlAchievement.setOnClickListener(this);
        rlAlbum.setOnClickListener(this);
        rlTags.setOnClickListener(this);
        llMoreComContainer.setOnClickListener(this);
        rlMoreDetail.setOnClickListener(this);
        rlCoupon.setOnClickListener(this);
        llAllCourse.setOnClickListener(this);
        rlQRCode.setOnClickListener(this);
        llRefund.setOnClickListener(this);
        llAllArticle.setOnClickListener(this);
    }

    //OnClick
    @Override
    public void onClick(View v) {
        // Cases are matched on view ids; an id with no case does nothing.
        switch (v.getId()) {
            case R.id.view_teacher_index_tags://勋章
                // The dialog is built from the medals present on first tap, so medals from a later
                // setData are not shown in it.
                if(tagDialog==null){
                    tagDialog = new TagsDialog(getContext(),result.profile.medal);
                }
                tagDialog.show();
                break;

            case R.id.view_teacher_index_position://定位
                // The extras are built every time, but the activity only starts when there is an
                // address or a non-zero coordinate; the coordinates are narrowed to float for the
                // extras.
                Intent addrIntent = new Intent(getContext(), CourseAddressActivity.class);
                addrIntent.putExtra("address", result.profile.address);
                addrIntent.putExtra("lat", (float)result.profile.offline_poi.lat);
                addrIntent.putExtra("lng", (float)result.profile.offline_poi.lng);
                if ("".equals(result.profile.address) && result.profile.offline_poi.lat == 0 && result.profile.offline_poi.lng == 0) {
                } else {
                    getContext().startActivity(addrIntent);
                }
                break;

            case R.id.view_teacher_index_certificate://资质
                Intent intent1 = null;
                // Certificates open in the in-app web view at the more-certificate URL from the
                // profile.
                intent1 = new Intent(getContext(), MyWebViewActivity.class);
                intent1.putExtra("URL", result.profile.more_cert_url);
                getContext().startActivity(intent1);
                break;

            case R.id.view_teacher_index_special://特长
                // Toggles the overflow specialities and flips the arrow; v is passed so the row
                // can be made unclickable while the animation runs.
                rotateArrow(imgSpecialityArrow, llSpecialityDetailContainer, v);
                break;

            case R.id.view_teacher_index_list_label_refund_container://全额退费

                Intent refundIntent = new Intent(this.getContext(),MyWebViewActivity.class);
                // The refund page URL is the app's base web URL with a fixed path added, not a
                // value from the model.
                refundIntent.putExtra("URL", Constants.BASE_WEB_URL+"teacher/refundProcess");
                getContext().startActivity(refundIntent);
                break;
            case R.id.view_teacher_index_all_ccourse://所有课程
                // Asks the host to switch to tab 1; listener is dereferenced without a check, so
                // the constructor must have received one.
                listener.onTabClick(1);
                break;

            case R.id.view_teacher_index_coupon_container://优惠券
                Intent couponIntent = new Intent(this.getContext(),MyWebViewActivity.class);
                couponIntent.putExtra("URL",result.coupon_list_url);
                getContext().startActivity(couponIntent );
                break;

            case R.id.view_teacher_index_experince:

                Intent expIntent = new Intent(getContext(), MyWebViewActivity.class);
                // setData only turns this row off when more_url is missing, so in this branch the
                // URL is expected to be usable.
                expIntent.putExtra("URL", result.experience.more_url);
                getContext().startActivity(expIntent);

                break;

            case R.id.view_teacher_index_achievments:
                Intent achiIntent = new Intent(getContext(), MyWebViewActivity.class);
                achiIntent.putExtra("URL", result.cases.more_url);
                getContext().startActivity(achiIntent);
                break;

            case R.id.view_teacher_index_album:
                //切换Tab
                listener.onTabClick(2);
                break;

            case R.id.view_teacher_index_more_info_container:
                Intent moreDetailIntent = new Intent(getContext(), MyTeacherDetailWebViewActivity.class);
                moreDetailIntent.putExtra("URL",result.more_detail_url);
                moreDetailIntent.putExtra("NAME","图文详情");
                // The whole profile is serialised to JSON with Gson so the detail web view can
                // rebuild it from the extra.
                moreDetailIntent.putExtra("TEACHER_PROFILE",new Gson().toJson(result.profile));
                getContext().startActivity(moreDetailIntent);
                break;

            case R.id.view_teacher_index_article_all:
                // Opens the article list by teacher number; the single-article shortcut lives on
                // the article card listener, not here.
                Intent articleIntent = new Intent(getContext(),TeacherArticleActivity.class);
                articleIntent.putExtra("teacher_number", result.profile.number);
                getContext().startActivity(articleIntent);
                break;

            case R.id.view_teacher_index_comment_all:
                //查看全部评论
                Intent commentIntent = new Intent(getContext(), TeacherCommentsActivity.class);
                // The extra is named teacher_id but holds profile.number.
                commentIntent.putExtra("teacher_id", result.profile.number);
                getContext().startActivity(commentIntent);
                break;
            case R.id.view_teacher_index_qr_container:
                // Built only once; name, share URL and avatar come from the model current at that
                // first tap.
                if(qrDialog==null){
                    qrDialog  = new QrcodeDialog(getContext(),result.profile.name,result.share.url,result.profile.avatar);
                }
                qrDialog.show();
                // The share listener is set again on every tap. It closes the dialog and calls
                // shareInfo on the context, so this view must be hosted by TeacherInfoActivityV2
                // or the cast throws.
                qrDialog.setShareClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        qrDialog.dismiss();
                        ((TeacherInfoActivityV2)getContext()).shareInfo();
                    }
                });
                break;
        }
    }

    /**
     * Shows the first article as a preview card; with no list or an empty list both the card and
     * the view-all link are hidden.
     */
    private void setupArticle(final TeacherArticleModel articles) {
        if (articles == null || articles.list == null
                || articles.list.size() == 0) {
            rlArticleContainer.setVisibility(View.GONE);
            llAllArticle.setVisibility(View.GONE);
        } else {
            rlArticleContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A total of exactly "1" opens that one article directly; any other count,
                    // including a count that disagrees with the list size, opens the teacher's
                    // article list.
                    if (articles.total_number.equals("1")) {
                        Intent intent = new Intent(getContext(), ArticleDetailActivity.class);
                        intent.putExtra("URL", articles.list.get(0).url);
                        getContext().startActivity(intent);
                    } else {
                        Intent intent = new Intent(getContext(), TeacherArticleActivity.class);
                        intent.putExtra("teacher_number", result.profile.number);
                        getContext().startActivity(intent);
                    }
                }
            });


            rlArticleContainer.setVisibility(View.VISIBLE);
            llAllArticle.setVisibility(View.VISIBLE);
            tvArticleHint.setText(articles.total_number+"篇");
            tvArticleTitle.setText(articles.list.get(0).headline);
            tvArticleLike.setText(articles.list.get(0).like_times);
            tvArticleTime.setText(articles.list.get(0).create_at);

            // Cover choice: the first entry of covers if present and non-empty, otherwise the
            // single cover field. With an image the title may use two lines; without one it is cut
            // to one line and the image is hidden.
            if (articles.list.get(0).covers == null || articles.list.get(0).covers.size() == 0 || StringUtils.isEmpty(articles.list.get(0).covers.get(0))) {
                if(StringUtils.isEmpty(articles.list.get(0).cover)){
                    tvArticleTitle.setMaxLines(1);
                    imgArticlePic.setVisibility(View.GONE);
                }else{
                    tvArticleTitle.setMaxLines(2);
                    imgArticlePic.setVisibility(View.VISIBLE);
                    // The cover URL is sized for a 94 by 61 dp slot, converted to pixels for the
                    // current screen before ImageUtil builds the URL.
                    imgloader.displayImage(ImageUtil.handleArticleImageUrl(articles.list.get(0).cover,DipToPx.dip2px(getContext(), 94), DipToPx.dip2px(getContext(), 61)), imgArticlePic, options);
                }
            }else{
                tvArticleTitle.setMaxLines(2);
                imgArticlePic.setVisibility(View.VISIBLE);
                imgloader.displayImage(ImageUtil.handleArticleImageUrl(articles.list.get(0).covers.get(0),DipToPx.dip2px(getContext(), 94), DipToPx.dip2px(getContext(), 61)), imgArticlePic, options);
            }

        }
    }

    /**
     * Shows up to two comment cards and the view-all label with total_number, or the empty
     * placeholder when there are none; comments itself must be non-null.
     */
    private void setupComment(TeacherInfoCommentBlock comments) {
        if (comments.comment_list == null || "null".equals(comments.comment_list)
                || "".equals(comments.comment_list) || comments.comment_list.size()<=0) {
            llMoreComContainer.setVisibility(View.GONE);
            llNoComContainer.setVisibility(View.VISIBLE);
        } else {
            txtAllCommentNum.setText("查看全部"+comments.total_number+"条评论");
            // Size 1 fills only the first card; any larger size fills the first two cards and the
            // rest stay behind the view-all link.
            switch (comments.comment_list.size()) {
                case 1:
                    commentOne(comments);
                    break;
                default:
                    commentOne(comments);
                    commentTwo(comments);
                    break;
            }
        }
    }

    /**
     * Fills the first comment card from index 0 and makes the view-all row visible; the same rules
     * as commentTwo apply for avatar, stars and photos.
     */
    private void commentOne(TeacherInfoCommentBlock comments) {
        llMoreComContainer.setVisibility(View.VISIBLE);
        final CommentModel comModel = comments.comment_list.get(0);
        rlComment.setVisibility(RelativeLayout.VISIBLE);
        imgloader.displayImage(comModel.user.avatar_url, cimgCom, options);

        cimgCom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BJActionUtil.sendToTarget(getContext(), comModel.user.url);
            }
        });

        tvComName.setText(comModel.user.display_name);
        TeacherLeavelUtil.setLeavel(imgFace,Double.valueOf(comModel.stars_level));

        tvComContent.setText(comModel.info);
        txt_contentTime.setText(comModel.create_time);

        llComImgContainer.setVisibility(View.GONE);
        // The photo strip appears only if has_photo is not "0" and there are photos; photo_list is
        // read without a null check, so it must exist whenever has_photo is not "0".
        if (!"0".equals(comModel.has_photo) && comModel.photo_list.size() > 0) {

            llComImgContainer.setVisibility(View.VISIBLE);
            for (int i = 0; i < comModel.photo_list.size(); i++) {
                if (i == 0) {
                    img1.setVisibility(View.VISIBLE);
                    imgloader.displayImage(comModel.photo_list.get(i).url, img1, options);
                }else if(i == 1){
                    img2.setVisibility(View.VISIBLE);
                    imgloader.displayImage(comModel.photo_list.get(i).url, img2, options);
                }else if (i == 2) {
                    img3.setVisibility(View.VISIBLE);
                    imgloader.displayImage(comModel.photo_list.get(i).url, img3, options);
                }
            }
        }
    }

    /**
     * Fills the course list and routes item taps; an empty list hides the view-all link, the label
     * row and the divider instead.
     */
    private void setupCourse(final List<NewTeacherInfoCourseItemModel> courses) {
        // Zero courses hides those three views but leaves the list's own visibility as the layout
        // set it.
        if(courses.size()<=0){
            llAllCourse.setVisibility(View.GONE);
            rlCourseLabelContainer.setVisibility(View.GONE);
            findViewById(R.id.view_teacher_index_view_line).setVisibility(View.GONE);
        }else{
            courseList.setVisibility(View.VISIBLE);

            // The adapter receives the same list the click listener indexes by position, so
            // positions line up with the entries shown.
            courseList.setAdapter(new TeacherCourseAdapter(getContext(),courses));
            if(result.courses.normal_all!=null){

            }
            courseList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        final int position, long id) {
                    // Taps are checked in order: a trial course with no login goes to login, then
                    // a course dialog, then an external detail URL, and only then the buy screen
                    // for normal courses. Other course types with none of these do nothing.
                    if("trial".equals(courses.get(position).course_type) && !UserHolderUtil.getUserHolder(getContext()).checkLogin()){
                        Intent login = new Intent();
                        login.setClass(TeacherIndexView.this.getContext(),NewLoginActivity.class);
                        ((Activity)TeacherIndexView.this.getContext()).startActivityForResult(login, TeacherInfoActivityV2.TEACHERINFO_LOGIN);
                    }else if(courses.get(position).dialog!=null){
                        //弹出Dialog
                        final DialogUtils dialog = new DialogUtils(TeacherIndexView.this.getContext(), R.style.MyTheme_Dialog);
                        // Shown before initCustemView fills title, message and buttons; cancel
                        // only closes it, while confirm closes it and passes confirm_url to
                        // BJActionUtil.
                        dialog.show();
                        dialog.initCustemView(courses.get(position).dialog.title, courses.get(position).dialog.message,
                                null, null,"取消", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                    }
                                }, courses.get(position).dialog.confirm_text, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                        //跳转
                                        BJActionUtil.sendToTarget(getContext(), courses.get(position).dialog.confirm_url);
                                    }
                                });
                    }else if (courses.get(position).courses_detail_url != null) {
                        //跳转去外链
                        BJActionUtil.sendToTarget(getContext(),courses.get(position).courses_detail_url);
                    }else{
                        // Only normal courses reach the buy screen, which receives the full normal
                        // course list plus the index of the tapped course.
                        if("normal".equals(courses.get(position).course_type)){
                            //普通课程
                            Intent intent = new Intent(getContext(),BuyCourseActivity.class);
                            intent.putExtra("courseModel",result.courses.normal_all);
                            // Scans the full list for a matching course_number; if several match
                            // the last index wins, and if none match classNum is not put, so the
                            // buy screen gets no index.
                            for(int i=0;i<result.courses.normal_all.list.size();i++){
                                if(courses.get(position).course_number.equals(result.courses.normal_all.list.get(i).course_number)){
                                    intent.putExtra("classNum", i);
                                }
                            }
                            getContext().startActivity(intent);

                        }

                    }
                }
            });
        }
    }

    /**
     * Splits medals into two rows: ones with a label become bordered text tags, the rest become 16
     * dp icons loaded from medal.url. Both kinds get a 5 dp right margin.
     */
    private void setupTags(MedalModel[] medals) {
        for (MedalModel medal : medals) {
            // The label's border and text colours come as strings and go through Color.parseColor,
            // which throws on a value it cannot parse.
            if(medal.label!=null && !"".equals(medal.label)){
                BorderTextView tag = getTextViewWithBorder(medal.label, medal.border_color, medal.text_color,12);
                LinearLayout.LayoutParams llLayoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                llLayoutParams.setMargins(0, 0, DipToPx.dip2px(getContext(), 5), 0);
                tag.setLayoutParams(llLayoutParams);
                llTagLabelContainer.addView(tag);
            }else{
                // Icons load without the shared cache options, with the loader's default settings.
                ImageView img = new ImageView(getContext());
                imgloader.displayImage(medal.url, img);

                LinearLayout.LayoutParams llLayoutParams = new LinearLayout.LayoutParams(DipToPx.dip2px(getContext(),16), DipToPx.dip2px(getContext(),16));
                llLayoutParams.setMargins(0, 0, DipToPx.dip2px(getContext(), 5), 0);
                img.setLayoutParams(llLayoutParams);
                llTagMetalContainer.addView(img);
            }	    }
    }

    /**
     * Shows up to four album thumbnails with a caption built from the photo and video counts; the
     * counts are strings compared with "0".
     */
    private void setupAlbum(final NewTeacherInfoAlbumModel album){
        // The section hides when both counts are "0", or when media_list is missing or empty even
        // if the counts are non-zero.
        if(album.photo_count.equals("0")&&album.video_count.equals("0")){
            rlAlbum.setVisibility(View.GONE);
        }else if(album.media_list==null || album.media_list.size()<=0){
            rlAlbum.setVisibility(View.GONE);
        }else{
            // Caption: videos only, photos only, or videos then photos separated by a space. For
            // example, video_count "2" and photo_count "5" gives the video label with 2, a space,
            // then the photo label with 5.
            if(album.video_count.equals("0")){
                tvMediaCount.setText("照片"+album.photo_count);
            }else if(album.photo_count.equals("0")){
                tvMediaCount.setText("视频"+album.video_count);
            }else{
                tvMediaCount.setText("视频"+album.video_count+" "+"照片"+ album.photo_count);
            }
            // Each case fills slots from the front; a video item also shows that slot's play
            // label. Slots past the list size are left as the layout set them.
            switch (album.media_list.size()) {
                case 1:
                    imgloader.displayImage(album.media_list.get(0).img, imgAlbum1, options);
                    if(album.media_list.get(0).type.equals("video")){
                        imgAlbumLabel1.setVisibility(View.VISIBLE);
                    }
                    rlAlbum1.setVisibility(View.VISIBLE);
                    break;
                case 2:

                    imgloader.displayImage(album.media_list.get(0).img, imgAlbum1, options);
                    if(album.media_list.get(0).type.equals("video")){
                        imgAlbumLabel1.setVisibility(View.VISIBLE);
                    }
                    rlAlbum1.setVisibility(View.VISIBLE);

                    imgloader.displayImage(album.media_list.get(1).img, imgAlbum2, options);
                    if(album.media_list.get(1).type.equals("video")){
                        imgAlbumLabel2.setVisibility(View.VISIBLE);
                    }
                    rlAlbum2.setVisibility(View.VISIBLE);
                    break;
                case 3:
                    imgloader.displayImage(album.media_list.get(0).img, imgAlbum1, options);
                    if(album.media_list.get(0).type.equals("video")){
                        imgAlbumLabel1.setVisibility(View.VISIBLE);
                    }
                    rlAlbum1.setVisibility(View.VISIBLE);

                    imgloader.displayImage(album.media_list.get(1).img, imgAlbum2, options);
                    if(album.media_list.get(1).type.equals("video")){
                        imgAlbumLabel2.setVisibility(View.VISIBLE);
                    }
                    rlAlbum2.setVisibility(View.VISIBLE);

                    imgloader.displayImage(album.media_list.get(2).img, imgAlbum3, options);
                    if(album.media_list.get(2).type.equals("video")){
                        imgAlbumLabel3.setVisibility(View.VISIBLE);
                    }
                    rlAlbum3.setVisibility(View.VISIBLE);
                    break;
                // Covers four or more items; only the first four are shown and the album row stays
                // the way into the rest.
                default:
                    imgloader.displayImage(album.media_list.get(0).img, imgAlbum1, options);
                    if(album.media_list.get(0).type.equals("video")){
                        imgAlbumLabel1.setVisibility(View.VISIBLE);
                    }
                    rlAlbum1.setVisibility(View.VISIBLE);

                    imgloader.displayImage(album.media_list.get(1).img, imgAlbum2, options);
                    if(album.media_list.get(1).type.equals("video")){
                        imgAlbumLabel2.setVisibility(View.VISIBLE);
                    }
                    rlAlbum2.setVisibility(View.VISIBLE);

                    imgloader.displayImage(album.media_list.get(2).img, imgAlbum3, options);
                    if(album.media_list.get(2).type.equals("video")){
                        imgAlbumLabel3.setVisibility(View.VISIBLE);
                    }
                    rlAlbum3.setVisibility(View.VISIBLE);

                    imgloader.displayImage(album.media_list.get(3).img, imgAlbum4, options);
                    if(album.media_list.get(3).type.equals("video")){
                        imgAlbumLabel4.setVisibility(View.VISIBLE);
                    }
                    rlAlbum4.setVisibility(View.VISIBLE);
                    break;
            }

        }
    }

    /**
     * Puts as many skill tags as fit on one line into the row, and the rest into an auto-wrapping
     * container that the arrow expands. An empty array hides the whole row.
     */
    private void setupSpecialities(String[] skills) {
        if (skills.length == 0) {
            rlSpeciality.setVisibility(View.GONE);
        } else {
            int diaPlayPosition = 0;
            // Room available is the screen width minus the label's measured width minus a 53 dp
            // allowance for the layout's margins and arrow; values are in pixels.
            double containterWidth =getResources().getDisplayMetrics().widthPixels - measureTextLenth(tvSpecialLabel) - DipToPx.dip2px(getContext(), 53);
            // Tags are added in order and the loop stops at the first one that does not fit, so a
            // shorter later skill is never moved up onto the line.
            for (String skill : skills) {
                BorderTextView tvBorder = getTextViewWithBorder(skill, getResources().getColor(R.color.gray_300_n), getResources().getColor(R.color.gray_500_n),12);
                // The row is measured again before each check so its width includes the tags
                // already added. A tag fits if its estimated width plus that row width is below
                // the available room.
                llSpecialityContainer.measure(-1, -1);
                if ((measureTextLenth(tvBorder)+ llSpecialityContainer.getMeasuredWidth()) < containterWidth) {
                    diaPlayPosition++;
                    llSpecialityContainer.addView(tvBorder);
                } else {
                    break;
                }
            }
            // diaPlayPosition counts how many skills fit. For example, five skills with three
            // fitting gives 3, so skills 3 and 4 go into the wrapping container and the arrow
            // appears.
            if (diaPlayPosition != skills.length) {
                imgSpecialityArrow.setVisibility(View.VISIBLE);
                rlSpeciality.setClickable(true);
                // Overflow tags are AutoNewLineTextView built from colour resource ids, unlike the
                // row tags, which use resolved colours.
                for (int i = diaPlayPosition; i < skills.length; i++) {
                    autollSpecialityContainer.addView(getSpecialiytTextView(skills[i],R.color.gray_300_n,R.color.gray_500_n, 12));
                }
            } else {
                // With everything on one line there is nothing to expand, so the arrow and the
                // detail container are hidden and the row stops taking taps.
                rlSpeciality.setClickable(false);
                imgSpecialityArrow.setVisibility(View.GONE);
                llSpecialityDetailContainer.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Adds at most three certificates, each as a gray check icon followed by its text in one
     * horizontal container; an empty array hides the row.
     */
    private void setupCerts(String[] certs) {
        if (certs.length == 0) {
            rlCertification.setVisibility(View.GONE);
        } else {
            // time starts at 1 and goes up after each certificate, so the loop stops once it
            // passes 3. After the third certificate it is 4, and any later entries are not shown.
            int time = 1;
            for (String certification : certs) {
                ImageView image = new ImageView(getContext());
                image.setImageResource(R.drawable.ic_completed_gray_n);

                TextView text = new TextView(getContext());
                LinearLayout.LayoutParams llLayoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                llLayoutParams.setMargins(DipToPx.dip2px(getContext(), 5), 0,
                        DipToPx.dip2px(getContext(), 10), 0);
                text.setLayoutParams(llLayoutParams);

                text.setText(certification);
                text.setTextColor(getResources().getColor(R.color.gray_500_n));
                text.setTextSize(13);

                llCertificationContainer.addView(image);
                llCertificationContainer.addView(text);

                time++;
                // Counting after the views are added means the third certificate is shown before
                // the loop stops.
                if (time > 3) {
                    break;
                }
            }

        }
    }

    /**
     * Turns colour strings into ints with Color.parseColor and delegates to the int overload.
     */
    private BorderTextView getTextViewWithBorder(String tag, String color,String textColor,int size) {
        return getTextViewWithBorder(tag, Color.parseColor(color),Color.parseColor(textColor),size);
    }

    /**
     * Creates a one-line bordered tag with a 2 px border, 10 px padding on each side and a 5 dp
     * right margin. measureTextLenth adds the same 5 dp when it estimates width.
     */
    private BorderTextView getTextViewWithBorder(String tag, int color,int textColor,int size) {
        BorderTextView textView = new BorderTextView(getContext(), color,2);
        textView.setText(tag);
        textView.setTextColor(textColor);
        textView.setTextSize(size);

        LinearLayout.LayoutParams llLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        llLayoutParams.setMargins(0, 0, DipToPx.dip2px(getContext(), 5), 0);
        textView.setLayoutParams(llLayoutParams);
        textView.setSingleLine(true);
        // Padding here is in raw pixels, not dp; measureTextLenth reads it back through
        // getPaddingLeft and getPaddingRight.
        textView.setPadding(10, 10, 10, 10);

        return textView;
    }

    /**
     * Builds a tag for the wrapping overflow container with the same margin, padding and
     * single-line settings as the bordered tags, but colours come as resource ids.
     */
    private AutoNewLineTextView getSpecialiytTextView(String specialiyty,int color,int textColor,int size){
        AutoNewLineTextView textView = new AutoNewLineTextView(getContext(),color);
        textView.setText(specialiyty);
        textView.setTextColor(getResources().getColor(textColor));
        textView.setTextSize(size);
        LinearLayout.LayoutParams llLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        llLayoutParams.setMargins(0, 0, DipToPx.dip2px(getContext(), 5), 0);
        textView.setLayoutParams(llLayoutParams);
        textView.setSingleLine(true);
        textView.setPadding(10, 10, 10, 10);
        return textView;
    }

    /**
     * Toggles view between visible and gone and spins the arrow to match: 0 to 180 degrees on
     * open, 180 to 360 on close, about the arrow's centre.
     */
    private void rotateArrow(final ImageView imgArrow, final View view, final View v) {
        RotateAnimation anim = null;
        // The current visibility decides the direction, so the arrow and container stay in step as
        // long as only this method toggles them.
        if (view.getVisibility() == View.VISIBLE) {
            view.setVisibility(View.GONE);
            anim = new RotateAnimation(180, 360, imgArrow.getWidth() / 2, imgArrow.getHeight() / 2);
        }else{
            view.setVisibility(View.VISIBLE);
            anim = new RotateAnimation(0, 180, imgArrow.getWidth() / 2, imgArrow.getHeight() / 2);
        }

        // Half a second per turn; fill-after keeps the arrow at its end angle instead of snapping
        // back.
        anim.setDuration(500);
        anim.setFillAfter(true);
        // The tapped row is unclickable while the animation runs and clickable again at its end,
        // so a second tap cannot toggle in mid-turn.
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                v.setClickable(false);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                v.setClickable(true);
            }
        });

        // Only the arrow is animated; the container shows or hides at once.
        imgArrow.startAnimation(anim);

    }

    /**
     * Estimates a text view's width in pixels without laying it out: text width at its text size,
     * plus horizontal padding, plus the 5 dp margin used by the tags.
     */
    private double measureTextLenth(TextView v) {
        if (paint == null) {
            paint = new Paint();
        }

        paint.setTextSize(v.getTextSize());
        // The measured text width is cut to an int before 0.5 is added. For example, text
        // measuring 40.7 px with 10 px padding on each side gives 40 + 0.5 + 20 = 60.5, and the 5
        // dp margin is then added.
        double len = (int) paint.measureText(v.getText() + "") + 0.5f + v.getPaddingLeft() + v.getPaddingRight();
        return len + DipToPx.dip2px(getContext(), 5);
    }

    /**
     * Callback the host activity supplies so this view can switch tabs; here it is called with 1
     * for courses and 2 for the album.
     */
    public interface OnCheckToCourseListener {
        public void onTabClick(int position);
    }

}
