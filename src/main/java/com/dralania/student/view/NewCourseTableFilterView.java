/*
 * Shows the signed-in user's course list and lets them filter it by course category and by course
 * status, using two drop-down panels over a paged, pull-to-refresh list. Every fetch goes through
 * getData, which calls CourseTimeTableApi with the current category, status group and page cursor
 * held in mCtype, mGroup and mCursor. The success callback merges the returned page into the
 * shared list, updates the empty, no-network and comment-banner views, and saves the next cursor
 * and has-more flag for the next load. Picking a filter resets the cursor to "1" and asks the
 * callback to clear the list, so the new filter starts from the first page. The drop-down panels
 * slide in and out with short translate animations, and at most one is left open.
 */
package com.dralania.student.view;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralania.student.BJActionUtil;
import com.dralania.student.BaseView;
import com.dralania.student.R;
import com.dralania.student.activity.MyReplayActivity;
import com.dralania.student.activity.NewLoginActivity;
import com.dralania.student.adapter.CourseAdapter;
import com.dralania.student.api.ApiListener;
import com.dralania.student.api.CourseTimeTableApi;
import com.dralania.student.model.NewCourseListModel;
import com.dralania.student.model.ResultModel;
import com.dralania.student.util.UserHolderUtil;
import com.dralania.student.webview.MyWebViewActivity;
import com.dralania.student.webview.MyWebViewFragment;

import java.util.ArrayList;
import java.util.List;

public class NewCourseTableFilterView extends BaseView implements View.OnClickListener, LoadMoreListView.OnBottomLoadMoreListener, SwipeRefreshLayout.OnRefreshListener{

    public static final int COURSE_TABLE_FILTER_VIEW = 5000;

    private TextView   txtCate;

    private TextView txtStatus;

    private LinearLayout   llCatetory;

    private LinearLayout llStatus;

    private LinearLayout llCateDropView;

    private LinearLayout   llStatusDropView;

    private RelativeLayout rlAll;

    private RelativeLayout rlClassCourse;

    private RelativeLayout rlOneByOne;

    private RelativeLayout rlAudition;

    private RelativeLayout rlStuding;

    private RelativeLayout rlComment;

    private RelativeLayout rlFinished;

    private RelativeLayout rlAppeald;

    private ImageView imgCateArrow;

    private ImageView   imgStatusArrow;

    private ImageView imgAll;

    private ImageView imgClassCourse;

    private ImageView imgOneByOne;

    private ImageView imgAudition;

    private ImageView imgStuding;

    private ImageView imgFinished;

    private ImageView imgComment;

    private ImageView   imgAppeald;

    private LoadMoreListView listView;

    private SwipeRefreshLayout   refreshView;

    private RelativeLayout   rlNoData;

    /**
     * Shown while either drop-down panel is open and hidden when one finishes sliding up; tapping
     * it closes whichever panel is open.
     */
    private TextView         txtBack;

    /**
     * Comment banner at the top of the list; getData shows it only when the response's top banner
     * has has_comment other than "0", and it opens the to-comment filter when tapped.
     */
    private LinearLayout     llConment;

    private TextView         txtCommentTips;

    private NoNetWorkView    noNetView;

    private RelativeLayout rlNoNet;

    private Button btnViewFinishedCourse;

    /**
     * Backing list shared with the adapter; it is created on the first successful response and
     * then only cleared and refilled in place, never replaced, so the adapter always sees the same
     * object.
     */
    private List<NewCourseListModel> list;

    /**
     * Category filter sent to the API as ctype; the category rows set "0", "2", "1" or "4", and it
     * starts at "0" to match the first load in init.
     */
    private String     mCtype  = "0";

    /**
     * Status filter sent to the API as group; the status rows set "0" to "3", and it is kept when
     * only the category changes.
     */
    private String     mGroup  = "0";

    /**
     * Paging cursor for the next request; "1" marks the first page, and after each successful
     * response it holds the server's next_cursor.
     */
    private String     mCursor = "1";

    /**
     * Created once, on the first successful response, around the shared list; later responses only
     * call notifyDataSetChanged.
     */
    private CourseAdapter adapter;

    /**
     * Set from the last response's has_more; when false, a bottom load-more tap sends no request.
     */
    private boolean hasMore        = true;

    public NewCourseTableFilterView(final Context context) {
        super(context);
    }

    public NewCourseTableFilterView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * setContentView must run before init because init finds every child view in that layout, and
     * registerListener must come after init because it uses the fields init fills.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        setContentView(R.layout.view_coursetable_filter);
        init();
        registerListener();
    }

    /**
     * Binds the views, sets up the list and refresh handlers and loads the first page.
     */
    private void init() {
        txtCate = (TextView) findViewById(R.id.view_coursetable_filter_ll_clickAll_txt_category);
        txtStatus = (TextView) findViewById(R.id.view_coursetable_filter_ll_clickStatus_txt_courseTable);
        llCatetory = (LinearLayout) findViewById(R.id.view_coursetable_filter_ll_clickAll);
        llStatus = (LinearLayout) findViewById(R.id.view_coursetable_filter_ll_clickStatus);
        llCateDropView = (LinearLayout) findViewById(R.id.view_coursetable_filter_ll_category);
        llStatusDropView = (LinearLayout) findViewById(R.id.view_coursetable_filter_ll_status);
        rlAll = (RelativeLayout) findViewById(R.id.view_coursetable_filter_rl_All);
        rlClassCourse = (RelativeLayout) findViewById(R.id.view_coursetable_filter_rl_classCourse);
        rlOneByOne = (RelativeLayout) findViewById(R.id.view_coursetable_filter_rl_oneByOne);
        rlAudition = (RelativeLayout) findViewById(R.id.view_coursetable_filter_rl_audition);
        rlStuding = (RelativeLayout) findViewById(R.id.view_coursetable_filter_rl_studing);
        rlComment = (RelativeLayout) findViewById(R.id.view_coursetable_filter_rl_comment);
        rlFinished = (RelativeLayout) findViewById(R.id.view_coursetable_filter_rl_finished);
        rlAppeald = (RelativeLayout) findViewById(R.id.view_coursetable_filter_rl_appeald);
        imgCateArrow = (ImageView) findViewById(R.id.view_coursetable_filter_ll_clickAll_img_arrow);
        imgStatusArrow = (ImageView) findViewById(R.id.view_coursetable_filter_ll_clickStatus_img_arrow);
        imgAll = (ImageView) findViewById(R.id.view_coursetable_filter_ll_category_img_all);
        imgClassCourse = (ImageView) findViewById(R.id.view_coursetable_filter_ll_category_img_classCourse);
        imgOneByOne = (ImageView) findViewById(R.id.view_coursetable_filter_ll_category_img_oneByOne);
        imgAudition = (ImageView) findViewById(R.id.view_coursetable_filter_ll_category_img_audition);
        imgStuding = (ImageView) findViewById(R.id.view_coursetable_filter_ll_status_img_studing);
        imgFinished = (ImageView) findViewById(R.id.view_coursetable_filter_ll_status_img_finished);
        imgComment = (ImageView) findViewById(R.id.view_coursetable_filter_ll_status_img_toComment);
        imgAppeald = (ImageView) findViewById(R.id.view_coursetable_filter_ll_status_img_appeald);
        listView = (LoadMoreListView) findViewById(R.id.view_coursetable_filter_listView);
        refreshView = (SwipeRefreshLayout) findViewById(R.id.view_coursetable_filter_refreshView);
        rlNoData = (RelativeLayout) findViewById(R.id.view_coursetable_filter_rl_noDataContaienr);
        txtBack = (TextView) findViewById(R.id.view_coursetable_filter_txt_back);
        llConment = (LinearLayout) findViewById(R.id.view_coursetable_filter_ll_comment);
        txtCommentTips = (TextView) findViewById(R.id.view_coursetable_filter_txt_commentTips);
        listView.setDividerHeight(0);
        refreshView.setOnRefreshListener(this);
        noNetView = (NoNetWorkView) findViewById(R.id.view_coursetable_filter_noNetView);
        rlNoNet = (RelativeLayout) findViewById(R.id.view_coursetable_filter_noNetContaienr);
        btnViewFinishedCourse = (Button) findViewById(R.id.view_coursetable_filter_btn_viewFinishedCourse);
        refreshView.setColorSchemeResources(R.color.orange_yellow, R.color.white, R.color.orange_yellow, R.color.white);

        // The no-network view's retry button reloads the first page of the current filters and
        // clears the old list once the reload succeeds.
        noNetView.setOnClick(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                showProgressDialog();
                refreshData();
            }
        });
        // Tapping a course first checks login: a signed-out user is sent to the login screen and
        // nothing else is opened.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, final View view, final int position,
                    final long id) {
                if (!UserHolderUtil.getUserHolder(getContext()).checkLogin()) {
                    NewLoginActivity.start(getContext());
                } else {
                    // Here position indexes list directly. course_type "3" with a detail_url opens
                    // it through BJActionUtil. All others open order_url in the web view, and
                    // type "1" also passes TITLE_TYPE 2 and the teacher detail URL.
                    if (list.get(position).getCourse_type().equals("3") && !TextUtils.isEmpty(list.get(position).getDetail_url())) {
                        BJActionUtil.sendToTarget(getContext(), list.get(position).getDetail_url());
                    } else {
                        Intent intent = new Intent(getContext(), MyWebViewActivity.class);
                        intent.putExtra("URL", list.get(position).getOrder_url());
                        intent.putExtra("TEACHER_ID", list.get(position).getTeacher_user_number());
                        if (list.get(position).getCourse_type().equals("1")) {
                            intent.putExtra("TITLE_TYPE", MyWebViewFragment.TITLE_TYPE_BUYAGAIN);
                            intent.putExtra("BUYAGAIN_TEAURL", list.get(position).teacher_detail_url);
                        }
                        getContext().startActivity(intent);
                    }
                }
            }
        });
        // Bottom load-more taps arrive in onClickListener below; pull-to-refresh gestures arrive
        // in onRefresh.
        listView.setonBottomLoadMoreListener(this);
        showProgressDialog();
        // The first load uses category "0", group "0" and cursor "1", the same values the fields
        // start with, so later calls that pass the fields stay in step with this one.
        getData("0", "0", mCursor, false, false);
    }

    /**
     * Sends taps on both filter headers, every category and status row, the backdrop, the comment
     * banner and the playback button to the single onClick switch below.
     */
    private void registerListener() {
    llCatetory.setOnClickListener(this);
    llStatus.setOnClickListener(this);
    rlAll.setOnClickListener(this);
    rlAppeald.setOnClickListener(this);
    rlClassCourse.setOnClickListener(this);
    rlComment.setOnClickListener(this);
    rlFinished.setOnClickListener(this);
    rlOneByOne.setOnClickListener(this);
    rlStuding.setOnClickListener(this);
    txtBack.setOnClickListener(this);
    llConment.setOnClickListener(this);
    rlAudition.setOnClickListener(this);
    btnViewFinishedCourse.setOnClickListener(this);
    }

    /**
     * Fetches one page for the given filters and updates the view when the callback returns.
     * isRefresh only picks the toast text. isClearList clears the old items inside the success
     * callback, just before the new page is added, so a failed request leaves the current items on
     * screen. The request uses the stored login auth from UserHolderUtil.
     */
    private void getData(final String ctype, final String group, final String next_cursor, final boolean isRefresh, final boolean isClearList) {
        CourseTimeTableApi.getCourseList(getContext(), UserHolderUtil.getUserHolder(getContext()).getAutoAuth(),
                ctype, group, next_cursor, new ApiListener() {
                    @Override
                    public void onSuccess(Object obj, String result) {

                        // The progress dialog and the refresh spinner are stopped first on every
                        // success, whichever of the initial load, a filter change, a refresh or a
                        // load-more started the request.
                        dismissProgressDialog();
                        refreshView.setRefreshing(false);
                        // Undoes what onFailed may have hidden: the refresh layout and list come
                        // back and the no-network panel goes away.
                        if (listView != null) {
                            if (refreshView.getVisibility() == View.GONE) {
                                refreshView.setVisibility(View.VISIBLE);
                            }
                            if (listView.getVisibility() == View.GONE) {
                                listView.setVisibility(View.VISIBLE);
                            }
                            if(rlNoNet.getVisibility() == View.VISIBLE) {
                                rlNoNet.setVisibility(View.GONE);
                            }
                            // Clearing here, and not when the request starts, is what keeps items
                            // on screen during pull-to-refresh; the adapter is told at once so it
                            // never draws rows that are no longer there.
                            if(isClearList){
                                if (list != null) {
                                    list.clear();
                                    adapter.notifyDataSetChanged();
                                }
                            }
                            if(isRefresh) {
                                showToast("刷新成功");

                            }
                            ResultModel model = (ResultModel) obj;
                            // The banner depends only on the top_banner in this response: a
                            // missing banner or has_comment "0" hides it, and any other value
                            // shows the banner text.
                            if (model.getResult().getTop_banner() != null) {
                                if (model.getResult().getTop_banner().getHas_comment().equals("0")) {
                                    llConment.setVisibility(View.GONE);
                                } else {
                                    txtCommentTips.setText(model.getResult().getTop_banner().getText());
                                    llConment.setVisibility(View.VISIBLE);
                                }
                            } else {
                                llConment.setVisibility(View.GONE);
                            }
                            if (list == null) {
                                list = new ArrayList<NewCourseListModel>();
                            }

                            // mCursor is still the cursor this request was sent with, because it
                            // is updated only further down, so these two branches apply only to a
                            // first-page response. For example, a status change to group "3" with
                            // no courses sets cursor "1", gets an empty course_list, and shows the
                            // no-data panel instead of the list; a later page that comes back
                            // empty changes neither view.
                            if (mCursor.equals("1") && model.getResult().getCourse_list() != null && model.getResult().getCourse_list().isEmpty()) {
                                listView.setVisibility(View.GONE);
                                rlNoData.setVisibility(View.VISIBLE);

                            } else if (mCursor.equals("1") && model.getResult().getCourse_list() != null && !model.getResult().getCourse_list().isEmpty()) {
                                listView.setVisibility(View.VISIBLE);
                                rlNoData.setVisibility(View.GONE);
                            }

                            // Pages are appended in arrival order, so with cursor paging the list
                            // grows one page per load-more; a null or empty course_list adds
                            // nothing.
                            if (model.getResult().getCourse_list() != null && !model.getResult().getCourse_list().isEmpty()) {
                                list.addAll(model.getResult().getCourse_list());
                            }
                            if (adapter == null) {
                                adapter = new CourseAdapter(getContext(), list);
                                listView.setAdapter(adapter);
                            }
                            adapter.notifyDataSetChanged();
                            // The next request resumes from the server's cursor; a response for a
                            // later page leaves the first-page checks above inactive.
                            mCursor = model.getResult().getNext_cursor();
                            // has_more of 1 re-enables load-more at the bottom; any other value
                            // marks it as ended, and later bottom taps only repeat that state in
                            // onClickListener.
                            if (model.getResult().getHas_more() == 1) {
                                hasMore = true;
                                listView.onBottomLoadMoreComplete();
                            } else {
                                hasMore = false;
                                listView.onBottomLoadMoreFailed("");
                            }
                            // The playback button follows has_playback in each response, so a
                            // filter or page with no playback hides it again.
                            if(model.getResult().has_playback) {
                                btnViewFinishedCourse.setVisibility(View.VISIBLE);
                            }else{
                                btnViewFinishedCourse.setVisibility(View.GONE);
                            }
                        }
                    }

                    @Override
                    public void onFailed(int result, String info) {
                        refreshView.setRefreshing(false);
                        dismissProgressDialog();
                        if (listView != null) {
                            if(list == null || list.isEmpty()) {
                                if(rlNoNet.getVisibility() == View.GONE) {
                                    rlNoNet.setVisibility(View.VISIBLE);
                                }
                                if (listView.getVisibility() == View.VISIBLE) {
                                    listView.setVisibility(View.GONE);
                                }


                                if(refreshView.getVisibility() == View.VISIBLE) {
                                    refreshView.setVisibility(View.GONE);
                                }
                                if (llConment.getVisibility() == View.VISIBLE) {
                                    llConment.setVisibility(View.GONE);
                                }
                                if(rlNoData.getVisibility() == View.VISIBLE) {
                                    rlNoData.setVisibility(View.GONE);
                                }
                            }

                            // A pull-to-refresh failure shows a fixed failure toast; any other
                            // failure shows the message passed in by the API callback.
                            if(isRefresh) {
                                showToast("刷新失败");

                            }else {
                                showToast(info);
                            }
                            // Resets the footer so it is not left in a loading state after a
                            // failed bottom load.
                            listView.onBottomLoadMoreFailed("");
                        }
                    }
                });
    }

    /**
     * Moves the category checkmark to "all", sets the header label, and calls
     * allCategoryDropViewAnim, which slides the open category panel up because the tapped row is
     * inside it.
     */
    private void clickAll() {
        imgAll.setVisibility(View.VISIBLE);
        imgClassCourse.setVisibility(View.GONE);
        imgOneByOne.setVisibility(View.GONE);
        allCategoryDropViewAnim();
        txtCate.setText("全部类型");
        imgAudition.setVisibility(View.GONE);
    }

    private void clickClassCourse() {
        imgAll.setVisibility(View.GONE);
        imgClassCourse.setVisibility(View.VISIBLE);
        imgOneByOne.setVisibility(View.GONE);
        allCategoryDropViewAnim();
        txtCate.setText("班课");
        imgAudition.setVisibility(View.GONE);
    }

    private void clickOneByOne() {
        imgAll.setVisibility(View.GONE);
        imgClassCourse.setVisibility(View.GONE);
        allCategoryDropViewAnim();
        imgOneByOne.setVisibility(View.VISIBLE);
        txtCate.setText("一对一");
        imgAudition.setVisibility(View.GONE);
    }

    private void clickAudition() {
        imgAll.setVisibility(View.GONE);
        imgClassCourse.setVisibility(View.GONE);
        allCategoryDropViewAnim();
        imgOneByOne.setVisibility(View.GONE);
        txtCate.setText("试听课");
        imgAudition.setVisibility(View.VISIBLE);
    }

    /**
     * Status-row counterpart of the category helpers: moves the checkmark to the chosen status,
     * sets the status header label, and closes the status panel through statusDropViewAnim.
     */
    private void clickStuding() {
        imgStuding.setVisibility(View.VISIBLE);
        imgComment.setVisibility(View.GONE);
        imgFinished.setVisibility(View.GONE);
        imgAppeald.setVisibility(View.GONE);
        txtStatus.setText("学习中课程");
        statusDropViewAnim();
    }

    private void clickComment() {
        imgStuding.setVisibility(View.GONE);
        imgComment.setVisibility(View.VISIBLE);
        imgFinished.setVisibility(View.GONE);
        imgAppeald.setVisibility(View.GONE);
        txtStatus.setText("待评价课程");
        statusDropViewAnim();
    }

    private void clickFinished() {
        imgStuding.setVisibility(View.GONE);
        imgComment.setVisibility(View.GONE);
        imgFinished.setVisibility(View.VISIBLE);
        imgAppeald.setVisibility(View.GONE);
        txtStatus.setText("已结束课程");
        statusDropViewAnim();
    }

    private void clickAppeald() {
        imgStuding.setVisibility(View.GONE);
        imgComment.setVisibility(View.GONE);
        imgFinished.setVisibility(View.GONE);
        imgAppeald.setVisibility(View.VISIBLE);
        txtStatus.setText("已申诉课程");
        statusDropViewAnim();
    }

    /**
     * Toggles the category panel in one of three ways. If it is open, it slides up. If the status
     * panel is open instead, the status panel slides up and the category panel slides down only
     * when that finishes. If both are closed, the category panel slides down. The arrow icons are
     * set to match at once, before the animations end.
     */
    private void allCategoryDropViewAnim() {
        if (llCateDropView.getVisibility() == View.VISIBLE) {
            imgCateArrow.setImageResource(R.drawable.ic_triangle_down_gray_n);
            upAnim(llCateDropView, null, false);
        } else if (llCateDropView.getVisibility() == View.GONE && llStatusDropView.getVisibility() == View.VISIBLE) {
            upAnim(llStatusDropView, llCateDropView, true);
            imgStatusArrow.setImageResource(R.drawable.ic_triangle_down_gray_n);
            imgCateArrow.setImageResource(R.drawable.ic_triangle_up_gray_n);
        } else {
            downAnim(llCateDropView);
            imgCateArrow.setImageResource(R.drawable.ic_triangle_up_gray_n);
        }
    }

    /**
     * Mirror of allCategoryDropViewAnim with the two panels swapped, so opening the status panel
     * first closes the category panel.
     */
    private void statusDropViewAnim() {
        if (llStatusDropView.getVisibility() == View.VISIBLE) {
            upAnim(llStatusDropView, null, false);
            imgStatusArrow.setImageResource(R.drawable.ic_triangle_down_gray_n);
        } else if (llStatusDropView.getVisibility() == View.GONE && llCateDropView.getVisibility() == View.VISIBLE) {
            upAnim(llCateDropView, llStatusDropView, true);
            imgCateArrow.setImageResource(R.drawable.ic_triangle_down_gray_n);
            imgStatusArrow.setImageResource(R.drawable.ic_triangle_up_gray_n);
        } else {
            downAnim(llStatusDropView);
            imgStatusArrow.setImageResource(R.drawable.ic_triangle_up_gray_n);
        }
    }

    /**
     * Slides the view up by its own full height (Y from 0 to -1.0 of itself) over 200 ms. It is
     * hidden only when the animation ends, so it stays drawn during the slide. When isReverse is
     * true, reverseView slides down only after that, so the two panels never move at the same
     * time. Every close also hides the backdrop, including the close half of a swap, which
     * downAnim then shows again.
     */
    private void upAnim(final View view, final View reverseView, final boolean isReverse) {
        TranslateAnimation trAniamAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f);
        trAniamAnimation.setDuration(200);
        trAniamAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(View.GONE);
                txtBack.setVisibility(View.GONE);
                if (isReverse) {
                    downAnim(reverseView);
                }
            }
        });
        view.startAnimation(trAniamAnimation);
    }

    /**
     * The view is made visible before the animation starts because a GONE view would draw nothing;
     * it then slides from one full height above (-1.0) to its laid-out place over 200 ms, and the
     * backdrop appears as the slide begins.
     */
    private void downAnim(final View view) {
        view.setVisibility(View.VISIBLE);
        TranslateAnimation alphaAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        alphaAnimation.setDuration(200);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                view.setVisibility(View.VISIBLE);
                txtBack.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }
        });
        view.startAnimation(alphaAnimation);
    }


    @Override
    public void onClick(View v) {
        // Header taps only toggle panels. Category and status rows share one order: show progress,
        // update the checkmark, label and panel, set the filter field, reset the cursor, clear the
        // list if one exists, then fetch with isClearList true.
        switch (v.getId()) {
            // The backdrop closes whichever panel is open, so one tap outside the lists dismisses
            // either one.
            case R.id.view_coursetable_filter_txt_back:
                if (llCateDropView.getVisibility() == View.VISIBLE) {
                    imgCateArrow.setImageResource(R.drawable.ic_triangle_down_gray_n);
                    upAnim(llCateDropView, null, false);
                }
                if (llStatusDropView.getVisibility() == View.VISIBLE) {
                    upAnim(llStatusDropView, null, false);
                    imgStatusArrow.setImageResource(R.drawable.ic_triangle_down_gray_n);
                }
                break;
            case R.id.view_coursetable_filter_ll_clickAll:
                allCategoryDropViewAnim();
                break;
            case R.id.view_coursetable_filter_ll_clickStatus:
                statusDropViewAnim();
                break;
            // Only the category field changes and the status group is kept. For example, with
            // status "finished" (group "2") selected, tapping one-by-one sends ctype "1", group
            // "2", cursor "1".
            case R.id.view_coursetable_filter_rl_All:
                showProgressDialog();
                clickAll();

                mCtype = "0";
                mCursor = "1";
                // The list is null until the first successful load, and the adapter is created at
                // the same time, so this check also protects the notifyDataSetChanged call; the
                // banner is hidden until the new response decides it.
                if (list != null) {
                    list.clear();
                    adapter.notifyDataSetChanged();
                    llConment.setVisibility(View.GONE);
                }
                getData(mCtype, mGroup, mCursor, false, true);
                break;
            case R.id.view_coursetable_filter_rl_classCourse:
                showProgressDialog();
                clickClassCourse();
                mCtype = "2";
                mCursor = "1";
                if (list != null) {
                    list.clear();
                    adapter.notifyDataSetChanged();
                    llConment.setVisibility(View.GONE);
                }
                getData(mCtype, mGroup, mCursor, false, true);
                break;
            case R.id.view_coursetable_filter_rl_oneByOne:
                showProgressDialog();
                clickOneByOne();
                mCtype = "1";
                mCursor = "1";
                if (list != null) {
                    list.clear();
                    adapter.notifyDataSetChanged();
                    llConment.setVisibility(View.GONE);
                }
                getData(mCtype, mGroup, mCursor, false, true);
                break;
            case R.id.view_coursetable_filter_rl_audition:
                showProgressDialog();
                clickAudition();
                mCtype = "4";
                mCursor = "1";
                if (list != null) {
                    list.clear();
                    adapter.notifyDataSetChanged();
                    llConment.setVisibility(View.GONE);
                }
                getData(mCtype, mGroup, mCursor, false, true);
                break;
            // Status rows change only mGroup, keeping the current category, and otherwise follow
            // the same reset-and-fetch steps as the category rows.
            case R.id.view_coursetable_filter_rl_studing:
                showProgressDialog();
                clickStuding();
                mGroup = "0";
                mCursor = "1";
                if (list != null) {
                    list.clear();
                    adapter.notifyDataSetChanged();
                    llConment.setVisibility(View.GONE);
                }
                getData(mCtype, mGroup, mCursor, false, true);
                break;
            case R.id.view_coursetable_filter_rl_comment:
                showProgressDialog();
                clickComment();
                mGroup = "1";
                mCursor = "1";
                if (list != null) {
                    list.clear();
                    adapter.notifyDataSetChanged();
                    llConment.setVisibility(View.GONE);
                }
                getData(mCtype, mGroup, mCursor, false, true);
                break;
            case R.id.view_coursetable_filter_rl_finished:
                showProgressDialog();
                clickFinished();

                mGroup = "2";
                mCursor = "1";
                if (list != null) {
                    list.clear();
                    adapter.notifyDataSetChanged();
                    llConment.setVisibility(View.GONE);
                }
                getData(mCtype, mGroup, mCursor, false, true);
                break;
            case R.id.view_coursetable_filter_rl_appeald:
                showProgressDialog();
                clickAppeald();

                mGroup = "3";
                mCursor = "1";
                if (list != null) {
                    list.clear();
                    adapter.notifyDataSetChanged();
                    llConment.setVisibility(View.GONE);
                }
                getData(mCtype, mGroup, mCursor, false, true);
                break;
            // The banner sets both filters at once, category back to "0" and status to group "1",
            // and updates both checkmark sets and labels by hand because it does not go through
            // the click helpers, so neither panel is animated.
            case R.id.view_coursetable_filter_ll_comment:

                showProgressDialog();
                imgAll.setVisibility(View.VISIBLE);
                imgClassCourse.setVisibility(View.GONE);
                imgOneByOne.setVisibility(View.GONE);
                imgAudition.setVisibility(View.GONE);
                txtCate.setText("全部类型");
                imgStuding.setVisibility(View.GONE);
                imgComment.setVisibility(View.VISIBLE);
                imgFinished.setVisibility(View.GONE);
                imgAppeald.setVisibility(View.GONE);
                txtStatus.setText("待评价课程");

                mCtype = "0";
                mGroup = "1";
                mCursor = "1";
                if (list != null) {
                    list.clear();
                    adapter.notifyDataSetChanged();
                    llConment.setVisibility(View.GONE);
                }
                getData(mCtype, mGroup, mCursor, false, true);
                break;
            // Opens the playback screen; the button is shown only when the last response set
            // has_playback.
            case R.id.view_coursetable_filter_btn_viewFinishedCourse:
                MyReplayActivity.start(getContext());
                break;
            default:
                break;
        }
    }

    /**
     * Fetches at the stored cursor with no reset and no clear, so the returned page is added to
     * the end of the current list.
     */
    @Override
    public void onRefreshListener() {
        getData(mCtype, mGroup, mCursor, false, false);
    }

    /**
     * Bottom load-more request. With more pages left it fetches at the stored cursor and appends
     * the result; otherwise it sends no request and, after a one-second delay, sets the footer
     * back to its ended state.
     */
    @Override
    public void onClickListener() {
        if (hasMore) {
            getData(mCtype, mGroup, mCursor, false, false);
        } else {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    listView.onBottomLoadMoreFailed("");
                }
            }, 1000);
        }
    }

    /**
     * Pull-to-refresh reloads from the first page with the current filters; isRefresh picks the
     * refresh toasts and isClearList swaps out the old items only when the reload succeeds.
     */
    @Override
    public void onRefresh() {
        mCursor = "1";
        getData(mCtype, mGroup, mCursor, true, true);
    }

    /**
     * Public way to close any open drop-down panel, with the same steps as the backdrop tap in
     * onClick.
     */
    public void checkAnim(){
        if (llCateDropView.getVisibility() == View.VISIBLE) {
            imgCateArrow.setImageResource(R.drawable.ic_triangle_down_gray_n);
            upAnim(llCateDropView, null, false);
        }
        if (llStatusDropView.getVisibility() == View.VISIBLE) {
            upAnim(llStatusDropView, null, false);
            imgStatusArrow.setImageResource(R.drawable.ic_triangle_down_gray_n);
        }
    }

    /**
     * Reloads the first page for the current filters and replaces the list on success; the
     * no-network retry button also uses it.
     */
    public void refreshData(){
        mCursor = "1";
        getData(mCtype, mGroup, mCursor, false, true);
    }
}
