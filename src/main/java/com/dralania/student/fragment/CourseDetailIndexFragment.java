/*
 * Fills the main tab of a course detail screen from a ResultDataModel and handles its taps.
 * setData stores the model and fills, in order, the photo banner, the header (price, tags,
 * certificates), the lesson way, organization and teachers, the instructions, the comments and the
 * other-course list; the introduction is shown one second later through a Handler. onResume calls
 * setData again with the stored model, and onClick reads that same model to open targets, dialogs
 * and share panels. Banner auto-advance is a Timer started by startTimer that posts message 10 to
 * a Handler, which calls changeGalleryItem; onPause stops it.
 */
package com.dralania.student.fragment;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.valravia.plugins.share.fragment.ShareEventHandler;
import com.dralania.student.BJActionUtil;
import com.dralania.student.R;
import com.dralania.student.activity.CourseAddressActivity;
import com.dralania.student.activity.CourseDetailActivity;
import com.dralania.student.adapter.CourseDetailGalleryAdapter;
import com.dralania.student.adapter.CourseDetailTeacherAdapter;
import com.dralania.student.adapter.CourseDetailTeacherCommentAdapter;
import com.dralania.student.adapter.CourseInstructionAdapter;
import com.dralania.student.adapter.TeacherCourseAdapter;
import com.dralania.student.dialog.CoursePlanDialog;
import com.dralania.student.dialog.QrcodeDialog;
import com.dralania.student.model.PhotoModel;
import com.dralania.student.model.ResultDataModel;
import com.dralania.student.util.DipToPx;
import com.dralania.student.util.DisplayUtils;
import com.dralania.student.util.MyGson;
import com.dralania.student.util.UmengAgent;
import com.dralania.student.view.CircleImageView;
import com.dralania.student.view.MyGallery;
import com.dralania.student.view.MyListView;
import com.dralania.student.view.ScrollViewContainer;
import com.dralania.student.webview.MyWebView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Several paths cast getActivity() to CourseDetailActivity (pager control, header animation,
 * shareInfo), so this fragment only works inside that activity.
 */
public class CourseDetailIndexFragment extends Fragment implements View.OnClickListener {
    private View view;
    private ImageView backToTop;
    private ScrollViewContainer scrollViewContainer;
    private ScrollView scrollViewTop, scrollViewBottom;
    private MyWebView webView;
    private RelativeLayout galleryContainer;
    private MyGallery gallery;
    private LinearLayout dotContainer;
    private TextView tv_title, tv_courseNum, tv_chaban, tv_nowPrice, tv_proPrice, tv_coupons;
    private TextView tv_tag1, tv_tag2;
    private LinearLayout tagContainer, cerContainer;
    private DisplayImageOptions options;
    private ImageLoader imgLoader;
    private RelativeLayout wayContainer, addContainer, couConatiner, orgContainer, teaContainer;
    private TextView tv_way, tv_address, tv_org;
    private ImageView orgVip;
    private TextView tv_course;
    private MyListView insListview, teaListview;
    private ImageView img_course;
    private LinearLayout moreTeaContainer;
    private TextView tv_moreTea;
    private ImageView img_moreTea;
    private CircleImageView img_ava;
    /**
     * Whether the teacher list is expanded; flipped by the more-teachers click and passed to the
     * teacher adapter's reFresh.
     */
    private boolean isAll = false;
    private CourseDetailTeacherAdapter teaAdapter;
    private TextView tv_introduction;
    private CoursePlanDialog planDialog;

    private LinearLayout commentContaienr, comContainer, allComContainer, noComContainer;
    private LinearLayout friend, weixin, erweima;
    private CourseDetailGalleryAdapter adapter;
    /**
     * Last model given to setData; null until then, and read by onResume and by every click case.
     */
    private ResultDataModel model;
    private MyListView comListview, courseListivew;
    /**
     * Chooses the introduction source: a non-empty course_detail_url wins and loads in the web
     * view, otherwise non-empty introduction text is shown; if both are empty, neither view's
     * visibility is touched.
     */
    private Runnable runnable = new Runnable() {

        @Override
        public void run() {
            if (!TextUtils.isEmpty(model.course_detail_url)) {
                webView.setVisibility(View.VISIBLE);
                tv_introduction.setVisibility(View.GONE);
                webView.loadUrl(model.course_detail_url);
            } else if (!TextUtils.isEmpty(model.introduction)) {
                webView.setVisibility(View.GONE);
                tv_introduction.setVisibility(View.VISIBLE);
                tv_introduction.setText(model.introduction);
            }
        }
    };
    /**
     * Runs runnable after a delay; it is bound to the looper of the thread that creates the
     * fragment.
     */
    private Handler webHandler = new Handler();
    private TextView tv_allCom;
    private ShareEventHandler shareEventHandler;
    private Timer timer;
    private TimerTask tTask;
    private TextView tv_courseid;
    /**
     * One indicator dot per banner photo, built by changeBannerList and set to null by
     * clearBannerList; changeGalleryItem checks for null before indexing.
     */
    private ImageView[] dotArray;
    private LinearLayout otherContainer;
    private TextView otherView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null parent means the root's layout_* attributes from XML are not
        // applied against a container.
        view = inflater.inflate(R.layout.view_course_detail_index, null);
        // initView must run before registListener, because the listeners are attached to the views
        // looked up there.
        initView();
        registListener();
        return view;
    }

    private void initView() {
        imgLoader = ImageLoader.getInstance();
        options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                .considerExifParams(true)
                .build();
        scrollViewContainer = (ScrollViewContainer) view
                .findViewById(R.id.view_course_detail_index_scrollviewcontainer);
        scrollViewTop = (ScrollView) view.findViewById(R.id.view_course_detail_index_scrollview_top);
        scrollViewBottom = (ScrollView) view.findViewById(R.id.view_course_detail_index_scrollview_bottom);
        webView = (MyWebView) view.findViewById(R.id.view_course_detail_index_webView);
        tv_introduction = (TextView) view.findViewById(R.id.view_course_detail_index_introduction);
        backToTop = (ImageView) view.findViewById(R.id.view_course_detail_index_backToTop);
        WebSettings webSettings = webView.getSettings();
        try {
            // Appends the app's version name to the default user agent; if the package lookup
            // throws NameNotFoundException, the default user agent is left unchanged.
            webSettings.setUserAgentString(webSettings.getUserAgentString()
                    + "-DralaNia-student-"
                    + getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e1) {
            e1.printStackTrace();
        }
        // LOAD_NO_CACHE makes every page load go to the network rather than the WebView cache.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setUseWideViewPort(true);
        webSettings.setBlockNetworkImage(false);
        webSettings.setJavaScriptEnabled(true);
        // Fires when the container switches panes: once the top pane is scrolled to its end and
        // the bottom shows, pager swiping is disabled, the activity header moves out, and the
        // back-to-top button appears; the reverse restores all three.
        scrollViewContainer.setOnVideoCourseDetailBottomShowListener(new ScrollViewContainer.onVideoCourseDetailBottomShowListener() {

            @Override
            public void onShow(boolean topScrollEnd) {
                if (topScrollEnd == true) {
                    UmengAgent.onEvent(getActivity(), "CoursePage_Course_SeeDetail");
                    ((CourseDetailActivity) getActivity()).viewPager.setScanScroll(false);
                    ((CourseDetailActivity) getActivity()).outToUp();
                    backToTop.setVisibility(View.VISIBLE);
                } else {
                    ((CourseDetailActivity) getActivity()).viewPager.setScanScroll(true);
                    ((CourseDetailActivity) getActivity()).inFromUp();
                    backToTop.setVisibility(View.GONE);
                }
            }
        });
        galleryContainer = (RelativeLayout) view.findViewById(R.id.view_course_detail_index_gallery_container);
        gallery = (MyGallery) view.findViewById(R.id.view_course_detail_index_gallery_banner);
        // Makes the banner 16:9 from the screen width; integer division happens first, e.g. 1080 /
        // 16 = 67, then 67 * 9 = 603 px.
        gallery.getLayoutParams().height = DisplayUtils.getScreenWidthPixels(getActivity()) / 16 * 9;
        dotContainer = (LinearLayout) view.findViewById(R.id.view_course_detail_index_gallery_dotContainer);
        tv_title = (TextView) view.findViewById(R.id.view_course_detail_index_title);
        tv_courseNum = (TextView) view.findViewById(R.id.view_course_detail_index_coursenum);
        tagContainer = (LinearLayout) view.findViewById(R.id.view_course_detail_index_tag_container);
        tv_chaban = (TextView) view.findViewById(R.id.view_course_detail_index_chaban);
        tv_nowPrice = (TextView) view.findViewById(R.id.view_course_detail_index_now_price);
        tv_proPrice = (TextView) view.findViewById(R.id.view_course_detail_index_pro_price);
        tv_coupons = (TextView) view.findViewById(R.id.view_course_detail_index_coupons);
        cerContainer = (LinearLayout) view.findViewById(R.id.view_course_detail_index_certificate_container);
        tv_tag1 = (TextView) view.findViewById(R.id.view_course_detail_index_tag1);
        tv_tag2 = (TextView) view.findViewById(R.id.view_course_detail_index_tag2);
        wayContainer = (RelativeLayout) view.findViewById(R.id.view_course_detail_index_way_container);
        addContainer = (RelativeLayout) view.findViewById(R.id.view_course_detail_index_address_container);
        couConatiner = (RelativeLayout) view.findViewById(R.id.view_course_detail_index_course_container);
        orgContainer = (RelativeLayout) view.findViewById(R.id.view_course_detail_index_organization_container);
        teaContainer = (RelativeLayout) view.findViewById(R.id.view_course_detail_index_teacher_container);
        tv_way = (TextView) view.findViewById(R.id.view_course_detail_index_way_content);
        tv_address = (TextView) view.findViewById(R.id.view_course_detail_index_address_content);
        tv_course = (TextView) view.findViewById(R.id.view_course_detail_index_course_content);
        img_course = (ImageView) view.findViewById(R.id.view_course_detail_index_course_img);
        tv_org = (TextView) view.findViewById(R.id.view_course_detail_index_organization_content);
        teaListview = (MyListView) view.findViewById(R.id.view_course_detail_index_teacher_listview);
        moreTeaContainer = (LinearLayout) view.findViewById(R.id.view_course_detail_index_teacher_more);
        tv_moreTea = (TextView) view.findViewById(R.id.view_course_detail_index_teacher_more_txt);
        img_moreTea = (ImageView) view.findViewById(R.id.view_course_detail_index_teacher_more_img);
        orgVip = (ImageView) view.findViewById(R.id.view_course_detail_index_organization_vip);
        commentContaienr = (LinearLayout) view.findViewById(R.id.view_course_detail_index_comment_container);
        comContainer = (LinearLayout) view.findViewById(R.id.view_course_detail_index_all_container);
        comListview = (MyListView) view.findViewById(R.id.view_course_detail_comment_listview);
        allComContainer = (LinearLayout) view.findViewById(R.id.view_course_detail_index_comment_all);
        noComContainer = (LinearLayout) view.findViewById(R.id.view_course_detail_index_nocomment_container);
        tv_allCom = (TextView) view.findViewById(R.id.view_course_detail_index_comment_all_txt);
        friend = (LinearLayout) view.findViewById(R.id.view_course_detail_index_friend_container);
        weixin = (LinearLayout) view.findViewById(R.id.view_course_detail_index_weixin_container);
        erweima = (LinearLayout) view.findViewById(R.id.view_course_detail_index_erweima_container);
        // Shared by the two share clicks, which pass it a share type and the model's share data as
        // JSON.
        shareEventHandler = new ShareEventHandler(getActivity());
        tv_courseid = (TextView) view.findViewById(R.id.view_course_detail_index_courseid);
        insListview = (MyListView) view.findViewById(R.id.view_course_detail_instruction_listview);
        courseListivew = (MyListView) view.findViewById(R.id.view_course_detail_index_other_course_listview);
        otherContainer = (LinearLayout) view.findViewById(R.id.view_course_detail_index_other_course);
        otherView = (TextView) view.findViewById(R.id.view_course_detail_index_other_course_view);
        // Stretches this view to the full screen size in pixels.
        otherView.getLayoutParams().height = getResources().getDisplayMetrics().heightPixels;
        otherView.getLayoutParams().width = getResources().getDisplayMetrics().widthPixels;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reapplies the stored model whenever the fragment resumes, which also posts the
        // introduction runnable again.
        if (model != null) {
            setData(model);
        }
    }

    /**
     * Expects initView to have run, since it touches views from the first line. Each call posts a
     * fresh delayed runnable, so the introduction is applied one second after the latest call,
     * reading whatever model is stored then.
     */
    public void setData(ResultDataModel model) {
        scrollViewContainer.setVisibility(View.VISIBLE);
        this.model = model;
        // The introduction is applied 1000 ms later rather than inline, while the other sections
        // fill at once.
        webHandler.postDelayed(runnable, 1000);
        setGallery();
        setTop();
        setInfo();
        setInstruction();
        setComment();
        // Resets the top pane to its start so a refreshed model is not shown mid-scroll.
        scrollViewTop.smoothScrollTo(0, 0);
        setCourse();
    }

    private void setCourse() {
        // other_courses must be non-null; a tap sends that row's courses_detail_url to
        // BJActionUtil.sendToTarget.
        if (model.other_courses.size() > 0) {
            otherContainer.setVisibility(View.VISIBLE);
            courseListivew
                    .setAdapter(new TeacherCourseAdapter(getActivity(), model.other_courses));
            courseListivew.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    BJActionUtil.sendToTarget(getActivity(), model.other_courses.get(position).courses_detail_url);
                }
            });
        } else {
            otherContainer.setVisibility(View.GONE);
        }
    }

    private void setGallery() {
        // With no photos the banner area is hidden and any earlier adapter and dots are cleared.
        if (model.course_info.photos.size() > 0) {
            galleryContainer.setVisibility(View.VISIBLE);
            changeBannerList(model.course_info.photos);
        } else {
            galleryContainer.setVisibility(View.GONE);
            clearBannerList();
        }
    }

    private void setTop() {
        // The course number is prefixed with a fixed label.
        tv_courseid.setText("课程ID:" + model.course_info.number);
        tv_title.setText(model.course_info.name);
        tv_courseNum.setText(model.course_info.intro);
        // Regular price first; the discount branch below overwrites it with chaban_price.
        tv_nowPrice.setText(model.course_info.price);
        tv_tag1.setText(model.course_info.lesson_way);
        // The coupon link shows only when there is a coupon target, which the coupon click opens.
        if (TextUtils.isEmpty(model.course_info.coupon)) {
            tv_coupons.setVisibility(View.GONE);
        } else {
            tv_coupons.setVisibility(View.VISIBLE);
        }
        // status_color selects blue, red or gray styling; any other value keeps the tag's existing
        // text color and background.
        if (!TextUtils.isEmpty(model.course_info.course_status.status_name)) {
            tv_tag2.setText(model.course_info.course_status.status_name);
            if ("blue".equals(model.course_info.course_status.status_color)) {
                tv_tag2.setTextColor(getResources().getColor(R.color.blue_n));
                tv_tag2.setBackgroundResource(R.drawable.shape_c1_s1_b_bg_w_n);
            } else if ("red".equals(model.course_info.course_status.status_color)) {
                tv_tag2.setTextColor(getResources().getColor(R.color.red_n));
                tv_tag2.setBackgroundResource(R.drawable.shape_c1_s1_r_bg_w);
            } else if ("gray".equals(model.course_info.course_status.status_color)) {
                tv_tag2.setTextColor(getResources().getColor(R.color.gray_400_n));
                tv_tag2.setBackgroundResource(R.drawable.shape_c1_s1_lh_bg_w);
            }
        } else {
            tv_tag2.setVisibility(View.GONE);
        }
        // With show_chaban, chaban_price becomes the current price and the regular price is shown
        // struck through; otherwise original_price is struck through if present, else the second
        // price is hidden.
        if (model.course_info.show_chaban) {
            tv_chaban.setVisibility(View.VISIBLE);
            tv_nowPrice.setText(model.course_info.chaban_price);
            tv_proPrice.setVisibility(View.VISIBLE);
            tv_proPrice.setText("￥" + model.course_info.price);
            // setFlags replaces the paint's whole flag set with the strike-through flag rather
            // than adding it.
            tv_proPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            tv_chaban.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(model.course_info.original_price)) {
                tv_proPrice.setVisibility(View.VISIBLE);
                tv_proPrice.setText("￥" + model.course_info.original_price);
                tv_proPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            } else {
                tv_proPrice.setVisibility(View.GONE);
            }
        }
        // Cleared first so repeated setData calls do not stack certificate views.
        cerContainer.removeAllViews();
        if (model.course_info.certs.name.length != 0) {
            // count starts at 1 and is pre-incremented after each icon/text pair: after the third
            // pair it becomes 4 > 3 and the method returns, so at most three certificates appear.
            int count = 1;
            for (String certification : model.course_info.certs.name) {
                ImageView image = new ImageView(getActivity());
                image.setImageResource(R.drawable.ic_completed_gray_n);
                // Each certificate adds an icon and a text view with 5 dp left and 10 dp right
                // margins.
                TextView text = new TextView(getActivity().getApplicationContext());
                LinearLayout.LayoutParams llLayoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                llLayoutParams.setMargins(DipToPx.dip2px(getActivity(), 5), 0,
                        DipToPx.dip2px(getActivity(), 10), 0);
                text.setLayoutParams(llLayoutParams);
                text.setText(certification);
                text.setTextColor(getResources().getColor(R.color.gray_500_n));
                text.setTextSize(13);
                cerContainer.addView(image);
                cerContainer.addView(text);
                // show at most three certificates
                if (++count > 3) {
                    return;
                }
            }
        } else {
            cerContainer.setVisibility(View.GONE);
        }

    }

    private void setInfo() {
        // Way 2 shows the way text row and hides the address row; any other value shows way_detail
        // as the address, whose tap opens the map screen.
        if (model.lesson_way.way == 2) {
            wayContainer.setVisibility(View.VISIBLE);
            addContainer.setVisibility(View.GONE);
            tv_way.setText(model.lesson_way.way_detail);
        } else {
            wayContainer.setVisibility(View.GONE);
            addContainer.setVisibility(View.VISIBLE);
            tv_address.setText(model.lesson_way.way_detail);
        }
        // A null organization hides its row; the membership badge is loaded with the cached image
        // options only when a non-empty icon URL exists.
        if (model.organization == null) {
            orgContainer.setVisibility(View.GONE);
        } else {
            orgContainer.setVisibility(View.VISIBLE);
            tv_org.setText(model.organization.name);
            if (model.organization.member_ship == null
                    || TextUtils.isEmpty(model.organization.member_ship.icon)) {
                orgVip.setVisibility(View.GONE);
            } else {
                imgLoader.displayImage(model.organization.member_ship.icon, orgVip,
                        options);
                orgVip.setVisibility(View.VISIBLE);
            }
        }
        // With neither plan content present the arrow icon is hidden, and the same check makes the
        // arrangement tap do nothing.
        if (model.course_plan.content == null && model.course_plan.other_content == null) {
            img_course.setVisibility(View.GONE);
        }

        tv_course.setText(model.course_plan.arrangement);
        // The more-teachers toggle shows only for three or more teachers; an empty list hides the
        // whole teacher section.
        if (model.teachers_info.size() > 0) {
            teaAdapter = new CourseDetailTeacherAdapter(getActivity(),
                    model.teachers_info);
            teaListview.setAdapter(teaAdapter);
            if (model.teachers_info.size() > 2) {
                moreTeaContainer.setVisibility(View.VISIBLE);
            } else {
                moreTeaContainer.setVisibility(View.GONE);
            }
        } else {
            teaContainer.setVisibility(View.GONE);
        }
    }

    private void setInstruction() {
        // The instruction list is rebuilt with a new adapter on every setData.
        insListview.setAdapter(new CourseInstructionAdapter(getActivity(), model.course_dec));
    }

    /**
     * A null or empty comment list hides the whole comment block; otherwise the list and the
     * see-all link with total_number are shown, and the no-comment container stays hidden in both
     * cases.
     */
    private void setComment() {
        if (model.comments == null || model.comments.comment_list == null
                || model.comments.comment_list.size() <= 0) {
            commentContaienr.setVisibility(View.GONE);
            comListview.setVisibility(View.GONE);
            allComContainer.setVisibility(View.GONE);
            noComContainer.setVisibility(View.GONE);
        } else {
            comListview.setVisibility(View.VISIBLE);
            allComContainer.setVisibility(View.VISIBLE);
            noComContainer.setVisibility(View.GONE);
            comListview.setAdapter(new CourseDetailTeacherCommentAdapter(getActivity(),
                    model.comments.comment_list));
            tv_allCom.setText("全部评价(" + model.comments.total_number + ")");
        }
    }

    private void registListener() {
        // All these views route to this fragment's onClick, which dispatches by view id.
        backToTop.setOnClickListener(this);
        tv_coupons.setOnClickListener(this);
        addContainer.setOnClickListener(this);
        couConatiner.setOnClickListener(this);
        orgContainer.setOnClickListener(this);
        teaContainer.setOnClickListener(this);
        moreTeaContainer.setOnClickListener(this);
        friend.setOnClickListener(this);
        weixin.setOnClickListener(this);
        erweima.setOnClickListener(this);
        cerContainer.setOnClickListener(this);
        allComContainer.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Every case reads the stored model, so it relies on setData having run.
        switch (v.getId()) {
            case R.id.view_course_detail_index_coupons:
                BJActionUtil.sendToTarget(getActivity(), model.course_info.coupon);
                break;
            case R.id.view_course_detail_index_certificate_container:
                BJActionUtil.sendToTarget(getActivity(), model.course_info.certs.url);
                break;
            case R.id.view_course_detail_index_address_container:
                Intent addrIntent = new Intent(getActivity(), CourseAddressActivity.class);
                // lat and lng are parsed with Float.parseFloat, which throws on null or
                // non-numeric text; when both parse to 0 the tap returns without starting the map
                // activity.
                addrIntent.putExtra("lat", Float.parseFloat(model.lesson_way.address_url.lat));
                addrIntent.putExtra("lng", Float.parseFloat(model.lesson_way.address_url.lng));
                if (Float.parseFloat(model.lesson_way.address_url.lat) == 0
                        && Float.parseFloat(model.lesson_way.address_url.lng) == 0) {
                    return;
                } else {
                    getActivity().startActivity(addrIntent);
                }
                break;
            case R.id.view_course_detail_index_course_container:
                UmengAgent.onEvent(getActivity(), "CoursePage_Course_ArrangeClick");
                if (model.course_plan.content == null && model.course_plan.other_content == null) {
                    return;
                } else if (planDialog == null) {
                    planDialog = new CoursePlanDialog(getActivity(), model.course_plan);
                }
                planDialog.show();
                break;
            case R.id.view_course_detail_index_organization_container:
                UmengAgent.onEvent(getActivity(), "CoursePage_Course_InsClick");
                BJActionUtil.sendToTarget(getActivity(), model.organization.url);
                break;
            case R.id.view_course_detail_index_teacher_more:
                // Collapses to the short teacher list when expanded, or shows all teachers
                // otherwise, swapping the label and arrow to match.
                if (isAll) {
                    teaAdapter.reFresh(false);
                    isAll = false;
                    tv_moreTea.setText("更多老师");
                    img_moreTea.setImageDrawable(getResources().getDrawable(
                            R.drawable.ic_arrow_down_gray_n));
                } else {
                    teaAdapter.reFresh(true);
                    isAll = true;
                    tv_moreTea.setText("收起");
                    img_moreTea.setImageDrawable(getResources().getDrawable(
                            R.drawable.ic_arrow_up_gray_n));
                }
                break;
            case R.id.view_course_detail_index_comment_all:
                UmengAgent.onEvent(getActivity(), "CoursePage_Course_TotalEvaluateClick");
                ((CourseDetailActivity) getActivity()).viewPager.setCurrentItem(2);
                break;
            case R.id.view_course_detail_index_friend_container:
                UmengAgent.onEvent(getActivity(), "CoursePage_Course_CircleClick");
                // Share type 0 here and 1 in the next case; both pass the share model serialized
                // with MyGson.
                shareEventHandler.showTeacherShare(0,
                        MyGson.gson.toJson(model.share));
                break;
            case R.id.view_course_detail_index_weixin_container:
                UmengAgent.onEvent(getActivity(), "CoursePage_Course_WeChatClick");
                shareEventHandler.showTeacherShare(1,
                        MyGson.gson.toJson(model.share));
                break;
            case R.id.view_course_detail_index_erweima_container:
                UmengAgent.onEvent(getActivity(), "CoursePage_Course_QRCodeClick");
                // The QR dialog gets the share title, url and image; its share button dismisses it
                // and calls the activity's shareInfo.
                final QrcodeDialog qrDialog = new QrcodeDialog(getActivity(), model.share.title,
                        model.share.url, model.share.img_url);
                qrDialog.show();
                qrDialog.setShareClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        qrDialog.dismiss();
                        ((CourseDetailActivity) getActivity()).shareInfo();
                    }
                });
                break;
            case R.id.view_course_detail_index_backToTop:
                // Scrolls the bottom pane back to its start.
                scrollViewBottom.smoothScrollTo(0, 0);
                break;
            default:
                break;
        }
    }

    /**
     * Rebuilds the adapter and one dot per photo, with the first dot current. The selection
     * listener and start position rely on gallery positions mapping to photos by position % size.
     */
    public void changeBannerList(final List<PhotoModel> bannerList) {
        adapter = new CourseDetailGalleryAdapter(getActivity(), bannerList, true);
        dotContainer.removeAllViews();
        dotArray = null;
        dotArray = new ImageView[bannerList.size()];
        for (int i = 0; i < bannerList.size(); i++) {
            dotArray[i] = new ImageView(getActivity());
            if (i == 0) {
                dotArray[i].setImageResource(R.drawable.ic_circle_current_orange);
            } else {
                dotArray[i].setImageResource(R.drawable.ic_circle_next_orange);
            }
        }
        // Each dot is 4 dp square with 1.5 dp side margins.
        LinearLayout.LayoutParams dotParams = new LinearLayout.LayoutParams(
                DipToPx.dip2px(getActivity(), 4f), DipToPx.dip2px(getActivity(), 4f));
        dotParams.setMargins(DipToPx.dip2px(getActivity(), 1.5f), 0, DipToPx.dip2px(getActivity(), 1.5f), 0);
        for (ImageView e : dotArray) {
            dotContainer.addView(e, dotParams);
        }
        gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Highlights only the dot whose index equals position % dot count, e.g. position 7
                // with 3 dots marks dot 1.
                if (bannerList.size() > 0) {
                    for (int i = 0; i < dotArray.length; i++) {
                        if (i == position % dotArray.length) {
                            dotArray[i]
                                    .setImageResource(R.drawable.ic_circle_current_orange);
                        } else {
                            dotArray[i].setImageResource(R.drawable.ic_circle_next_orange);
                        }
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }

        });
        gallery.setAdapter(adapter);
        if (bannerList.size() > 0) {
            // One photo selects position 0. For two or more, the start is rounded down to a
            // multiple of the list size so position % size is 0 and matches the first dot, e.g.
            // with 2 photos 1073741823 % 2 = 1 gives 1073741822.
            if (bannerList.size() < 2) {
                gallery.setSelection(bannerList.size() - 1);
            } else {
                gallery.setSelection(1073741823 - 1073741823 % bannerList.size());
            }
        }
    }

    /**
     * Does nothing if a timer already runs. After 3000 ms, and every 3000 ms after, the timer
     * thread posts message 10 to handler instead of touching views, so the gallery changes on the
     * handler's thread.
     */
    public void startTimer() {
        if (timer == null) {
            timer = new Timer();
            tTask = new TimerTask() {

                @Override
                public void run() {
                    Message message = handler.obtainMessage();
                    message.what = 10;
                    handler.sendMessage(message);
                }
            };
            timer.schedule(tTask, 3000, 3000);
        }
    }

    /**
     * Cancels and clears both the timer and its task so a later startTimer builds new ones.
     */
    private void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (tTask != null) {
            tTask.cancel();
            tTask = null;
        }
    }

    /**
     * Advances one position unless there is exactly one dot or none, so a single photo stays put;
     * then recolors the dots by the new position modulo the dot count, skipped when dotArray is
     * null.
     */
    public void changeGalleryItem() {
        if (dotArray == null || dotArray.length >= 2) {
            gallery.setSelection(gallery.getSelectedItemPosition() + 1, true);
        }
        if (dotArray != null) {
            for (int i = 0; i < dotArray.length; i++) {
                if (i == gallery.getSelectedItemPosition() % dotArray.length) {
                    dotArray[i].setImageResource(R.drawable.ic_circle_current_orange);
                } else {
                    dotArray[i].setImageResource(R.drawable.ic_circle_next_orange);
                }
            }
        }
    }

    public void clearBannerList() {
        // Acts only once an adapter exists: empties it and removes the dots, leaving dotArray
        // null.
        if (adapter != null) {
            adapter.clearAdapter();
            dotContainer.removeAllViews();
            dotArray = null;
        }
    }

    /**
     * Bound to the looper of the thread that creates the fragment; only message 10, sent by the
     * timer task, advances the banner.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 10) {
                changeGalleryItem();
            }
        }
    };

    @Override
    public void onPause() {
        super.onPause();
        stopTimer();
    }
}
