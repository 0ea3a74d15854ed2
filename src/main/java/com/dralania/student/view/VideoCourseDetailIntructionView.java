/*
 * Builds the instruction section of a video-course detail screen from a VideoCourseDetailModel: an
 * organization card, then either a single teacher card or a swipeable banner with one page per
 * teacher. Data arrives through the model-taking constructor, which calls setData right away, so
 * the child views found in onCreate must already be assigned by then. setData chooses the layout
 * by teacher count. NetworkHolderView binds banner pages, and orgView binds the standalone
 * organization or single-teacher card. Both inflate the same item layout and share the outer
 * imageLoader and options. Each card's buttons log a click event and then hand a URL to
 * BJActionUtil.sendToTarget.
 */
package com.dralania.student.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valravia.hubble.sdk.HubbleStatisticsSDK;
import com.valravia.social.ui.viewsupport.convenientbanner.CBPageAdapter;
import com.valravia.social.ui.viewsupport.convenientbanner.CBViewHolderCreator;
import com.valravia.social.ui.viewsupport.convenientbanner.ConvenientBanner;
import com.dralania.student.BJActionUtil;
import com.dralania.student.BaseView;
import com.dralania.student.R;
import com.dralania.student.common.Constants;
import com.dralania.student.model.OrganizationModel;
import com.dralania.student.model.TeacherInfoModel;
import com.dralania.student.model.VideoCourseDetailModel;
import com.dralania.student.util.ListUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频课详情
 */
public class VideoCourseDetailIntructionView extends BaseView {

    /**
     * Assigned only by the model-taking constructor. It is read by setData and, through orgView,
     * by every card built from it.
     */
    private VideoCourseDetailModel dataModel;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Built in onCreate rather than at declaration, and shared by banner pages and orgView cards,
     * so every avatar, icon and certificate image uses the same placeholders and caching.
     */
    private DisplayImageOptions options;

    /**
     * The banner is used when there are several teachers and orgContainer when there is exactly
     * one. container1 and container2 wrap the organization and teacher sections so each can be
     * hidden as a whole.
     */
    private ConvenientBanner bannerView;
    private RelativeLayout orgContainer;
    private LinearLayout container1;
    private LinearLayout container2;

    /**
     * Shows the teacher count, and is written only in the multi-teacher branch.
     */
    private TextView teaNum ;
    private RelativeLayout orgContainer1;

    /**
     * Kept as a field so repeated calls to setData refill the same list handed to the banner
     * instead of passing dataModel.teacher itself.
     */
    private List<TeacherInfoModel> list;

    /**
     * Inflation constructor: dataModel stays null and setData is never called, so the sections
     * keep whatever visibility the layout gives them.
     */
    public VideoCourseDetailIntructionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * setData dereferences container1 and the other views without a null check, so it depends on
     * onCreate having run during super(context).
     */
    public VideoCourseDetailIntructionView(Context context, VideoCourseDetailModel dataModel){
        super(context);
        this.dataModel = dataModel;
        setData();
    }

    /**
     * Logs the "teacher" event every time the window becomes visible, not just once, so returning
     * to the screen logs it again.
     */
    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if(visibility == View.VISIBLE){
            HubbleStatisticsSDK.onEvent(getContext(), Constants.Hubble_EVENT_TYPE_CLICK, "APP_video", "teacher", null);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        setContentView(R.layout.view_video_course_detail_intruction);
        orgContainer = (RelativeLayout) findViewById(R.id.view_video_course_detail_intruction_container);
        orgContainer1 = (RelativeLayout) findViewById(R.id.view_video_course_detail_intruction_container1);
        bannerView = (ConvenientBanner) findViewById(R.id.view_video_course_detail_intruction_viewpager);
        container1 = (LinearLayout) findViewById(R.id.view_video_course_detail_intruction_org_container);
        container2 = (LinearLayout) findViewById(R.id.view_video_course_detail_intruction_tea_container);
        teaNum = (TextView) findViewById(R.id.view_video_course_detail_instroction_number);
        // One placeholder drawable is used for loading, failure and an empty URI. Images are
        // cached in memory and on disk, and EXIF orientation is respected.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ic_emotion_default_n)
                .showImageOnFail(R.drawable.ic_emotion_default_n)
                .showImageForEmptyUri(R.drawable.ic_emotion_default_n)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();
    }

    /**
     * Both sections start hidden and are shown only when there is data for them. With no
     * organization and an empty teacher list, nothing in this view is visible.
     */
    private void setData(){
        container1.setVisibility(GONE);
        container2.setVisibility(GONE);
        if(dataModel.organization != null){
            container1.setVisibility(VISIBLE);
            // Passing true makes orgView bind the organization rather than a teacher.
            orgContainer1.addView(new orgView(getContext(), dataModel,true));
        }
        // A teacher list that ListUtils.isEmpty reports as empty leaves the teacher section
        // hidden, including its count label.
        if(!ListUtils.isEmpty(dataModel.teacher)) {
            container2.setVisibility(VISIBLE);
            // Exactly one teacher gets a static card (isorg false, which reads teacher.get(0)),
            // and the banner is hidden.
            if (dataModel.teacher.size() == 1) {
                orgContainer.setVisibility(VISIBLE);
                bannerView.setVisibility(GONE);
                orgContainer.addView(new orgView(getContext(), dataModel,false));

            } else {
                // With 3 teachers this shows "(3位)", and the banner gets 3 pages. The count label
                // is left untouched in the single-teacher branch.
                teaNum.setText("("+dataModel.teacher.size()+"位)");
                orgContainer.setVisibility(GONE);
                bannerView.setVisibility(VISIBLE);
                // The list is created once and then cleared and refilled, so calling setData again
                // does not add duplicate pages.
                if(list == null) {
                    list = new ArrayList<TeacherInfoModel>();
                }
                list.clear();
                list.addAll(dataModel.teacher);
                // The creator builds a fresh NetworkHolderView for each page, and the banner binds
                // each one to an element of list through UpdateUI.
                bannerView.setPages(new CBViewHolderCreator<NetworkHolderView>() {
                    @Override
                    public NetworkHolderView createHolder() {
                        return new NetworkHolderView();
                    }
                }, list).setPageIndicator(new int[]{R.drawable.ic_circle_next_orange, R.drawable.ic_circle_current_orange})
                        .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL);
            }
        }
    }

    /**
     * Banner page for one teacher. createView must run before UpdateUI, because UpdateUI writes
     * into the views it looks up.
     */
    class NetworkHolderView implements CBPageAdapter.Holder<TeacherInfoModel>
    {

        private View view;
        private RelativeLayout rlIdContainer;
        private CircleImageView imgIdTeacher;
        private ImageView imgIdOrg;
        private TextView txtIdName;
        private ImageView imgIdIcon;
        private ImageView imgIdGold;

        private TextView txtIdIntro;
        private TextView title1,title2,title3;
        private TextView content1,content2,content3;

        private Button course,detail;

        @Override
        public View createView(Context context) {
            // Inflates with the outer view's context, not the context argument, and uses the same
            // item layout as orgView, so the view IDs below are shared.
            view = View.inflate(getContext(), R.layout.item_video_course_detail_ins_viewpager, null);
            rlIdContainer = (RelativeLayout) view.findViewById(R.id.view_video_course_detail_detail_id_container);
            imgIdTeacher = (CircleImageView) view.findViewById(R.id.view_video_course_detail_detail_id_avatar_teacher);
            imgIdOrg = (ImageView) view.findViewById(R.id.view_video_course_detail_detail_id_avatar_org);
            txtIdName = (TextView) view.findViewById(R.id.view_video_course_detail_detail_id_name);
            imgIdIcon = (ImageView) view.findViewById(R.id.view_video_course_detail_detail_id_tea_icon);
            imgIdGold = (ImageView) view.findViewById(R.id.view_video_course_detail_detail_id_gold);
            txtIdIntro = (TextView) view.findViewById(R.id.view_video_course_detail_detail_id_short_intro);

            title1 = (TextView) view.findViewById(R.id.item_video_course_detail_int_title1);
            title2 = (TextView) view.findViewById(R.id.item_video_course_detail_int_title2);
            title3 = (TextView) view.findViewById(R.id.item_video_course_detail_int_title3);


            content1 = (TextView) view.findViewById(R.id.item_video_course_detail_int_content1);
            content2 = (TextView) view.findViewById(R.id.item_video_course_detail_int_content2);
            content3 = (TextView) view.findViewById(R.id.item_video_course_detail_int_content3);

            course = (Button) view.findViewById(R.id.item_video_course_detail_int_course);
            detail = (Button) view.findViewById(R.id.item_video_course_detail_int_detail);

            return view;
        }

        /**
         * Called with the teacher for the page being bound. Listeners are replaced on each call,
         * so clicks always act on the current page's data.
         */
        @Override
        public void UpdateUI(Context context, int position, final TeacherInfoModel data) {

            // INVISIBLE, not GONE, keeps the organization avatar's space in the layout while the
            // round teacher avatar is shown.
            imgIdOrg.setVisibility(View.INVISIBLE);
            imgIdTeacher.setVisibility(View.VISIBLE);
            imageLoader.displayImage(data.avatar, imgIdTeacher, options);

            // Hidden first so a page without icon_url shows no icon.
            imgIdIcon.setVisibility(GONE);
            if (!TextUtils.isEmpty(data.icon_url)) {
                imgIdIcon.setVisibility(View.VISIBLE);
                imageLoader.displayImage(data.icon_url, imgIdIcon, options);
            }

            // Teacher pages never show the gold certificate. Only organization cards do.
            imgIdGold.setVisibility(GONE);
            txtIdName.setText(data.name);

            txtIdIntro.setText(data.intro);

            // Teacher labels are teaching length, positive-rating rate and student count. The
            // organization card uses a different order.
            title1.setText("教学时长");
            title2.setText("好评率");
            title3.setText("学生数");

            content1.setText(data.course_length);
            // The rate is shown with a percent sign appended; for example, 96 becomes "96%".
            content2.setText(data.great_rate+"%");
            content3.setText(data.student_count);

            // Tapping the card body and the detail button both open data.url. Only the button logs
            // the "tdetailclick" event.
            rlIdContainer.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    BJActionUtil.sendToTarget(getContext(),data.url);
                }
            });
            // The course button opens the teacher's course_url after logging "tcourse".
            course.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    HubbleStatisticsSDK.onEvent(getContext(), Constants.Hubble_EVENT_TYPE_CLICK, "APP_video", "tcourse", null);
                    BJActionUtil.sendToTarget(getContext(),data.course_url);
                }
            });
            detail.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    HubbleStatisticsSDK.onEvent(getContext(), Constants.Hubble_EVENT_TYPE_CLICK, "APP_video", "tdetailclick", null);
                    BJActionUtil.sendToTarget(getContext(),data.url);
                }
            });
        }
    }

    /**
     * Static card inside this view that shows either the organization or the only teacher. Its
     * constructor binds immediately, so initView must have run during super(context) through
     * onCreate.
     */
    class orgView extends BaseView {

        private VideoCourseDetailModel resultDataModel;
        private RelativeLayout rlIdContainer;
        private CircleImageView imgIdTeacher;
        private ImageView imgIdOrg;
        private TextView txtIdName;
        private ImageView imgIdIcon;
        private ImageView imgIdGold;

        private TextView txtIdIntro;
        private TextView title1,title2,title3;
        private TextView content1,content2,content3;

        private Button course,detail;

        public orgView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        /**
         * isorg true reads resultDataModel.organization; false reads teacher.get(0). The caller
         * guarantees the chosen source exists.
         */
        public orgView(Context context, VideoCourseDetailModel model,boolean isorg) {
            super(context);
            this.resultDataModel = model;
            setData(isorg);
        }

        @Override
        public void onCreate() {
            super.onCreate();
            setContentView(R.layout.item_video_course_detail_ins_viewpager);
            initView();
        }

        private void initView() {
            rlIdContainer = (RelativeLayout) findViewById(R.id.view_video_course_detail_detail_id_container);
            imgIdTeacher = (CircleImageView) findViewById(R.id.view_video_course_detail_detail_id_avatar_teacher);
            imgIdOrg = (ImageView) findViewById(R.id.view_video_course_detail_detail_id_avatar_org);
            txtIdName = (TextView) findViewById(R.id.view_video_course_detail_detail_id_name);
            imgIdIcon = (ImageView) findViewById(R.id.view_video_course_detail_detail_id_tea_icon);
            imgIdGold = (ImageView) findViewById(R.id.view_video_course_detail_detail_id_gold);
            txtIdIntro = (TextView) findViewById(R.id.view_video_course_detail_detail_id_short_intro);

            title1 = (TextView) findViewById(R.id.item_video_course_detail_int_title1);
            title2 = (TextView) findViewById(R.id.item_video_course_detail_int_title2);
            title3 = (TextView) findViewById(R.id.item_video_course_detail_int_title3);


            content1 = (TextView) findViewById(R.id.item_video_course_detail_int_content1);
            content2 = (TextView) findViewById(R.id.item_video_course_detail_int_content2);
            content3 = (TextView) findViewById(R.id.item_video_course_detail_int_content3);

            course = (Button) findViewById(R.id.item_video_course_detail_int_course);
            detail = (Button) findViewById(R.id.item_video_course_detail_int_detail);
        }

        /**
         * Both branches set every visibility, text and listener they use, so a card does not
         * depend on the layout's defaults for the views it touches.
         */
        private void setData(boolean isorg){
            if(isorg) {
                final OrganizationModel model = resultDataModel.organization;

                // The mirror of the teacher case: the organization avatar is shown, and the round
                // teacher avatar is made INVISIBLE.
                imgIdOrg.setVisibility(View.VISIBLE);
                imgIdTeacher.setVisibility(View.INVISIBLE);
                imageLoader.displayImage(model.avatar_url, imgIdOrg, options);

                txtIdName.setText(model.name);

                txtIdIntro.setText(model.brief);

                imgIdIcon.setVisibility(GONE);
                if (!TextUtils.isEmpty(model.icon_url)) {
                    imgIdIcon.setVisibility(View.VISIBLE);
                    imageLoader.displayImage(model.icon_url, imgIdIcon, options);
                }

                // The gold certificate image appears only when gold_cert_url is non-empty.
                if (!TextUtils.isEmpty(model.gold_cert_url)) {
                    imgIdGold.setVisibility(View.VISIBLE);
                    imageLoader.displayImage(model.gold_cert_url, imgIdGold, options);
                } else {
                    imgIdGold.setVisibility(GONE);
                }

                // Organization labels are student count, course count and positive-rating rate, in
                // that order.
                title1.setText("学生数");
                title2.setText("课程数");
                title3.setText("好评率");

                content1.setText(model.student_count);
                content2.setText(model.course_count);
                // The rate comes last here, with a percent sign; for example, 98 becomes "98%".
                content3.setText(model.great_rate+"%");

                rlIdContainer.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        BJActionUtil.sendToTarget(getContext(),model.url);
                    }
                });
                // Organization events use the "ocourse" and "odetailclick" labels, which keeps
                // them apart from the teacher events.
                course.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        HubbleStatisticsSDK.onEvent(getContext(), Constants.Hubble_EVENT_TYPE_CLICK, "APP_video", "ocourse", null);
                        BJActionUtil.sendToTarget(getContext(),model.course_url);
                    }
                });
                detail.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        HubbleStatisticsSDK.onEvent(getContext(), Constants.Hubble_EVENT_TYPE_CLICK, "APP_video", "odetailclick", null);
                        BJActionUtil.sendToTarget(getContext(),model.url);
                    }
                });
            }else {
                // Single-teacher case, reached only when setData found exactly one teacher. It
                // binds the same fields as NetworkHolderView.UpdateUI.
                final TeacherInfoModel model = resultDataModel.teacher.get(0);

                imgIdOrg.setVisibility(View.INVISIBLE);
                imgIdTeacher.setVisibility(View.VISIBLE);
                imageLoader.displayImage(model.avatar, imgIdTeacher, options);

                imgIdIcon.setVisibility(GONE);
                if (!TextUtils.isEmpty(model.icon_url)) {
                    imgIdIcon.setVisibility(View.VISIBLE);
                    imageLoader.displayImage(model.icon_url, imgIdIcon, options);
                }

                imgIdGold.setVisibility(GONE);
                txtIdName.setText(model.name);

                txtIdIntro.setText(model.intro);

                title1.setText("教学时长");
                title2.setText("好评率");
                title3.setText("学生数");

                content1.setText(model.course_length);
                content2.setText(model.great_rate + "%");
                content3.setText(model.student_count);

                rlIdContainer.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        BJActionUtil.sendToTarget(getContext(),model.url);
                    }
                });
                // Logs the same "tcourse" and "tdetailclick" labels as banner pages, so
                // single-teacher and multi-teacher clicks are counted together.
                course.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        HubbleStatisticsSDK.onEvent(getContext(), Constants.Hubble_EVENT_TYPE_CLICK, "APP_video", "tcourse", null);
                        BJActionUtil.sendToTarget(getContext(),model.course_url);
                    }
                });
                detail.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        HubbleStatisticsSDK.onEvent(getContext(), Constants.Hubble_EVENT_TYPE_CLICK, "APP_video", "tdetailclick", null);
                        BJActionUtil.sendToTarget(getContext(),model.url);
                    }
                });
            }
        }
    }
}
