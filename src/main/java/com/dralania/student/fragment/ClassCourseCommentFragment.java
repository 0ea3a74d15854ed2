/*
 * Shows a paged list of comments for a teacher or, when built with a course number, for a class
 * course, along with a list of courses the user can still comment on, and can swap the whole list
 * for a web page. Each fetch sends the current filter type, tag, teacher id and cursor. The
 * returned comments are appended to commentList, which the adapter reads directly, and next_cursor
 * is kept for the following page. Filter changes from the header view, a posted follow-up comment
 * and clearData all reset the cursor and the list before fetching again. A back-to-top button
 * slides in and out as the list reports scrolling, and two flags keep those slides alternating.
 */
package com.dralania.student.fragment;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dralania.student.BaseFragment;
import com.dralania.student.R;
import com.dralania.student.activity.CourseDetailActivity;
import com.dralania.student.activity.TeacherCommentsActivity;
import com.dralania.student.adapter.CommentSendAdapter;
import com.dralania.student.api.ApiListener;
import com.dralania.student.api.CommentApi;
import com.dralania.student.model.CommentModel;
import com.dralania.student.model.CourseModel;
import com.dralania.student.model.ResultDataModel;
import com.dralania.student.model.ResultModel;
import com.dralania.student.myevent.MyEventBusType;
import com.dralania.student.util.CheckAppLaunchUtil;
import com.dralania.student.util.DipToPx;
import com.dralania.student.util.UmengAgent;
import com.dralania.student.util.UserHolderUtil;
import com.dralania.student.view.CanCommentCommentsView;
import com.dralania.student.view.CommentsHeadView;
import com.dralania.student.view.LoadMoreListView;
import com.dralania.student.view.ResizeRelativeLayout;
import com.dralania.student.webview.MyWebView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the click listener for its own buttons and as both the tag and tab listener of the
 * header view it creates on the first successful fetch.
 */
public class ClassCourseCommentFragment extends BaseFragment
        implements View.OnClickListener, CommentsHeadView.onCheckedListener, CommentsHeadView.onTabCheckedListener {
    /**
     * Message code for a layout resize. arg1 carries BIGGER or SMALLER.
     */
    private static final int MSG_RESIZE = 1;
    private static final int BIGGER = 1;
    private static final int SMALLER = 2;
    /**
     * Values stored in type by the two factory methods: one for a teacher alone, one for a teacher
     * plus a course number.
     */
    private static final int TEACHER_COMMENT = 1;
    private static final int CLASS_COURSE_COMMENT = 2;
    private String url;
    private View view;
    private Button btnToTop;
    private Button btnAddComment;
    private View viewBg;
    private LoadMoreListView loadmoreLv;
    /**
     * Paging cursor sent with each fetch. It starts at "1", is replaced by next_cursor from every
     * successful response, and is reset to "1" by clearData.
     */
    private String nextCursor = "1";
    /**
     * Holds every page fetched so far. The adapter is built on this same list instance, so clear
     * and addAll followed by notifyDataSetChanged are enough to update the view.
     */
    private List<CommentModel> commentList = new ArrayList<>();
    private CommentSendAdapter adaper;
    private CanCommentCommentsView canCommentView;
    private CourseModel[] canCourseArray;
    /**
     * Filter code sent to the server. onTabChecked sets it to "0", "1", "3" or "4", or to null
     * when the tab id is taken as a teacher id.
     */
    private String comment_type = "0";
    private String teacherId;
    private String course_number;
    /**
     * upAnimFlag allows the slide-in and downAnimFlag allows the slide-out. The animation
     * listeners flip them so that a slide cannot restart while it runs, and in and out always
     * alternate.
     */
    private boolean upAnimFlag = true;
    private boolean downAnimFlag = false;
    private ResultModel resultModel;
    /**
     * Tag filter chosen in the header. It is null until a tag is checked and is passed unchanged
     * to the request.
     */
    private String comment_tag = null;
    private int type;
    private LinearLayout noCommentContainer;
    private CommentsHeadView headView;
    private RelativeLayout rlAddComment;
    private String comment_id = null;
    private EditText editAddComment;
    private MyWebView webView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_teacher_comment, null);
        noCommentContainer = (LinearLayout) view.findViewById(R.id.fragment_teacher_comment_noCommentContainer);
        webView = (MyWebView) view.findViewById(R.id.fragment_teacher_comment_webview);
        loadmoreLv = (LoadMoreListView) view.findViewById(R.id.fragment_teacher_comment_listView);
        canCommentView = (CanCommentCommentsView) view.findViewById(R.id.fragment_teacher_comment_canComment);
        rlAddComment = (RelativeLayout) view.findViewById(R.id.fragment_teacher_comment_rl_addComment);
        editAddComment = (EditText) view.findViewById(R.id.fragment_teacher_comment_edit_addComment);
        viewBg = view.findViewById(R.id.fragment_teacher_comment_view_bg);
        btnAddComment = (Button) view.findViewById(R.id.fragment_teacher_comment_btn_send);
        ResizeRelativeLayout layout = (ResizeRelativeLayout) view.findViewById(R.id.parent);
        WebSettings webSettings = webView.getSettings();
        try {
            String ua = webSettings.getUserAgentString();
            // Appends "-DralaNia-student-<versionName>" to the default user agent. If the
            // package lookup fails, the user agent stays unchanged.
            String extra = "-DralaNia-student-"
                    + getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName;
            webSettings.setUserAgentString(ua + extra);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Always loads from the network, so the page is never served from the WebView cache.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setUseWideViewPort(true);
        // Compares the new height with the old one. Equal heights count as BIGGER, because only a
        // strict shrink yields SMALLER.
        layout.setOnResizeListener(new ResizeRelativeLayout.OnResizeListener() {
            @Override
            public void OnResize(int w, int h, int oldw, int oldh) {
                // Example: oldh 1200 and h 700 gives SMALLER, and the handler ignores it. Growing
                // back from 700 to 1200 gives BIGGER, which hides the add-comment bar.
                int change = BIGGER;
                if (h < oldh) {
                    change = SMALLER;
                }
                // The change is queued to mHandler rather than applied here, so the bar is hidden
                // after this resize callback returns.
                Message msg = new Message();
                msg.what = MSG_RESIZE;
                msg.arg1 = change;
                mHandler.sendMessage(msg);
            }
        });
        loadmoreLv.setDividerHeight(DipToPx.dip2px(getActivity(), 10));
        btnToTop = (Button) view.findViewById(R.id.fragment_teacher_comment_btn_toTop);
        registerListener();
        // Requests the first page with the cursor at "1" and the filters at their initial values.
        getTeacherCommentData();
        // Inside the course detail pager, only show the dialog when this page is the current one
        if (getActivity() instanceof CourseDetailActivity) {
            if (((CourseDetailActivity) getActivity()).viewPager.getCurrentItem() == 2) {
                showProgressDialog();
            }

        } else {
            showProgressDialog();
        }
        // The list reports when the back-to-top button should appear or hide. Each slide starts
        // only when its flag allows it.
        loadmoreLv.setImageTopListener(new LoadMoreListView.onImageTopListener() {
            @Override
            public void imgTopListener() {
                if (upAnimFlag) {
                    btnToTop.startAnimation(toLeftTransAnim());
                }
            }

            @Override
            public void imgDownListener() {
                if (downAnimFlag) {
                    btnToTop.startAnimation(toRightTransAnim());
                }
            }
        });
        // A url stored by setWebView before the view existed is applied now that the views are
        // bound.
        if (url != null) {
            setWebView(url);
        }
        return view;
    }

    /**
     * Factories set fields directly instead of using arguments, so these values do not survive the
     * fragment being recreated by the system.
     */
    public static ClassCourseCommentFragment getNewInstance(String taecher_id, String course_number) {
        ClassCourseCommentFragment courseCommentFragment = new ClassCourseCommentFragment();
        courseCommentFragment.teacherId = taecher_id;
        courseCommentFragment.course_number = course_number;
        courseCommentFragment.type = CLASS_COURSE_COMMENT;
        return courseCommentFragment;
    }

    /**
     * Without a course number, course_number stays null and is sent as null in every fetch.
     */
    public static ClassCourseCommentFragment getNewInstance(String taecher_id) {
        ClassCourseCommentFragment courseCommentFragment = new ClassCourseCommentFragment();
        courseCommentFragment.teacherId = taecher_id;
        courseCommentFragment.type = TEACHER_COMMENT;
        return courseCommentFragment;
    }

    private InputHandler mHandler = new InputHandler();

    /**
     * Only MSG_RESIZE with BIGGER has an effect. SMALLER messages fall through to the base
     * handler.
     */
    class InputHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case MSG_RESIZE:
                    if (msg.arg1 == BIGGER) {
                        rlAddComment.setVisibility(View.GONE);
                    }
                    break;
            }
            super.handleMessage(msg);
        }

    }

    /**
     * Slides the button in from 60dp to the right of its place. On start it becomes visible and
     * clickable and blocks a second slide-in. On end it allows the slide-out.
     */
    private AnimationSet toLeftTransAnim() {
        AnimationSet set = new AnimationSet(true);
        TranslateAnimation transUpAnim = new TranslateAnimation(
                DipToPx.dip2px(getActivity(), 60), 0, 0, 0
        );
        transUpAnim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation arg0) {
                upAnimFlag = false;
                btnToTop.setClickable(true);
                btnToTop.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {

            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                downAnimFlag = true;

            }
        });
        set.addAnimation(transUpAnim);
        set.setDuration(500);
        // fillAfter keeps the button at the end position after the animation finishes instead of
        // snapping back.
        set.setFillAfter(true);
        return set;
    }


    /**
     * Mirror of the slide-in. It moves the button 60dp to the right, then hides it, makes it
     * unclickable and allows the next slide-in.
     */
    private AnimationSet toRightTransAnim() {
        AnimationSet set = new AnimationSet(true);
        TranslateAnimation transDownAnim = new TranslateAnimation(
                0, DipToPx.dip2px(getActivity(), 60), 0f, 0f
        );
        transDownAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                downAnimFlag = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                upAnimFlag = true;
                btnToTop.setVisibility(View.GONE);
                btnToTop.setClickable(false);
            }
        });
        set.addAnimation(transDownAnim);
        set.setDuration(500);
        set.setFillAfter(true);
        return set;
    }

    private void registerListener() {
        btnToTop.setOnClickListener(this);
        viewBg.setOnClickListener(this);
        btnAddComment.setOnClickListener(this);
        // Both a scroll to the bottom and a tap on the footer fetch the next page with the current
        // nextCursor.
        loadmoreLv.setonBottomLoadMoreListener(new LoadMoreListView.OnBottomLoadMoreListener() {
            @Override
            public void onRefreshListener() {
                getTeacherCommentData();
            }

            @Override
            public void onClickListener() {
                getTeacherCommentData();
            }
        });
        // When the can-comment view's exit animation ends, it is set to GONE so it no longer takes
        // space.
        canCommentView.setOutAnimationListener(new CanCommentCommentsView.OutAnimationFinishedListener() {
            @Override
            public void isFinished() {
                canCommentView.setVisibility(View.GONE);
            }
        });
        canCommentView.setInAnimationListener(new CanCommentCommentsView.InAnimationFinishedListener() {
            @Override
            public void isFinished() {
            }
        });
    }

    /**
     * Fetches one page with the current filters and cursor. On success it appends that page to
     * commentList, so callers that want a fresh list must clear it first, as clearData does.
     */
    public void getTeacherCommentData() {
        CommentApi.teacherComment2(
                getActivity(), UserHolderUtil.getUserHolder(getActivity()).getAutoAuth(),
                null, comment_type, teacherId, nextCursor, comment_tag, course_number, new ApiListener() {
                    @Override
                    public void onSuccess(Object obj, String url) {
                        // Drops the response if the host activity is finishing, before any view is
                        // touched.
                        if (CheckAppLaunchUtil.checkoutActivityIsFinishing(getActivity())) {
                            return;
                        }
                        ResultModel model = (ResultModel) obj;
                        resultModel = model;
                        canCourseArray = model.result.can_comment_list;
                        // An empty page marks the footer as having no more comments, and a
                        // non-empty page marks the load as complete.
                        if (model.result.comment_list.isEmpty()) {
                            loadmoreLv.onBottomLoadMoreFailed("没有更多评价");
                        } else {
                            loadmoreLv.onBottomLoadMoreComplete();
                        }
                        dismissProgressDialog();
                        // With no teacher id given, the first teacher in the response is adopted.
                        // Later fetches and the can-comment request then use that number.
                        if (teacherId == null) {
                            teacherId = model.result.teacher_list.get(0).number;
                        }
                        nextCursor = model.result.next_cursor;
                        canCommentView.initData(model.result.can_comment_list);
                        commentList.addAll(model.result.comment_list);
                        // The header is added and filled only once, from the first successful
                        // response. Later pages do not refresh it.
                        if (loadmoreLv.getHeaderViewsCount() == 0) {
                            headView = new CommentsHeadView(getActivity());
                            loadmoreLv.addHeaderView(headView);
                            headView.initTeacherCommentData(model, ClassCourseCommentFragment.this, ClassCourseCommentFragment.this);
                        }
                        // The adapter is created lazily on the first success, or earlier by
                        // clearData.
                        if (adaper == null) {
                            adaper = new CommentSendAdapter(getActivity(), commentList);
                            loadmoreLv.setAdapter(adaper);
                        }
                        adaper.notifyDataSetChanged();
                        // With no comments at all, the footer gets an empty message and the
                        // no-comment container is shown. The list stays visible, so the header and
                        // its filters remain usable.
                        if (commentList.isEmpty()) {
                            loadmoreLv.setVisibility(View.VISIBLE);
                            loadmoreLv.onBottomLoadMoreFailed("");
                            noCommentContainer.setVisibility(View.VISIBLE);
                        } else {
                            loadmoreLv.setVisibility(View.VISIBLE);
                            noCommentContainer.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onFailed(int result, String info) {
                        dismissProgressDialog();
                        loadmoreLv.onBottomLoadMoreFailed(info);
                    }
                }
        );
    }

    /**
     * Before onCreateView runs, webView is null and only the url is stored; onCreateView then
     * applies it. Otherwise the web page replaces every list-related view.
     */
    public void setWebView(String url) {
        this.url = url;
        if (webView != null) {
            webView.setVisibility(View.VISIBLE);
            noCommentContainer.setVisibility(View.GONE);
            loadmoreLv.setVisibility(View.GONE);
            canCommentView.setVisibility(View.GONE);
            rlAddComment.setVisibility(View.GONE);
            btnToTop.setVisibility(View.GONE);
            webView.loadURL(url, null);
        }
    }

    /**
     * Resets paging and empties the list before fetching, so a new filter or a new comment starts
     * again from page "1". The adapter is created here if needed so that the emptied list is shown
     * at once.
     */
    public void clearData() {
        showProgressDialog();
        nextCursor = "1";
        commentList.clear();
        if (adaper == null) {
            adaper = new CommentSendAdapter(getActivity(), commentList);
            loadmoreLv.setAdapter(adaper);
        }
        adaper.notifyDataSetChanged();
        getTeacherCommentData();
    }


    /**
     * Null until the first successful fetch or can-comment refresh.
     */
    public CourseModel[] getCanCommentList() {
        return canCourseArray;
    }

    public CanCommentCommentsView getCanCommentListView() {
        return canCommentView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fragment_teacher_comment_btn_toTop:
                loadmoreLv.setSelection(0);
                break;
            case R.id.fragment_teacher_comment_view_bg:
                rlAddComment.setVisibility(View.GONE);
                // Tapping the dim background closes the add-comment bar and toggles the soft
                // keyboard.
                InputMethodManager imn = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imn.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                break;
            case R.id.fragment_teacher_comment_btn_send:
                addComment(comment_id);
                break;
            default:
                break;
        }

    }

    /**
     * EventBus delivers this on the main thread. After a comment is completed, only the
     * can-comment courses are reloaded, not the comment list.
     */
    public void onEventMainThread(MyEventBusType event) {
        switch (event.EventID) {
            case MyEventBusType.COMMENT_COMPLETED:
                getCanCommentArray();
                break;
        }
    }

    /**
     * Reloads the courses the user can still comment on for teacherId. On failure the current list
     * stays as it is.
     */
    private void getCanCommentArray() {
        CommentApi.getCanCommentOrderList(getActivity(), UserHolderUtil.getUserHolder(getActivity()).getAutoAuth(), teacherId, new ApiListener() {
            @Override
            public void onFailed(int result, String info) {

            }

            @Override
            public void onSuccess(Object obj, String url) {
                ResultModel model = (ResultModel) obj;
                canCourseArray = model.result.can_comment_list;
                // The event can arrive before onCreateView has bound the view, so the view is
                // updated only when it exists. The array is stored either way.
                if (canCommentView != null) {
                    canCommentView.initData(canCourseArray);
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onTagChecked(String value) {
        comment_tag = value;
        clearData();
    }

    /**
     * Blank or whitespace-only input shows a toast and sends nothing. Otherwise the trimmed text
     * is posted as a follow-up to comment_id.
     */
    private void addComment(String comment_id) {
        if (editAddComment.getText().toString().trim().length() == 0) {
            showToast("请输入评价信息");
        } else {
            showProgressDialog();
            CommentApi.addCommentAddition(getActivity(), UserHolderUtil.getUserHolder(getActivity()).getAutoAuth(), comment_id, editAddComment.getText().toString().trim(), new ApiListener() {
                @Override
                public void onSuccess(Object obj, String url) {
                    ResultModel resultModel = (ResultModel) obj;
                    showToast(resultModel.message);
                    dismissProgressDialog();
                    editAddComment.setText("");
                    // Logs the success event with a page label chosen by the host activity. Other
                    // hosts log nothing.
                    if (getActivity() instanceof CourseDetailActivity) {
                        UmengAgent.onEvent(getActivity(), "reCommentEditSuccessClick", "班课详情页");
                    } else if (getActivity() instanceof TeacherCommentsActivity) {
                        UmengAgent.onEvent(getActivity(), "reCommentEditSuccessClick", "老师评价页");
                    }
                    // Reloads from the first page so the new follow-up is shown.
                    clearData();
                }

                @Override
                public void onFailed(int result, String info) {
                    showToast(info);
                    dismissProgressDialog();
                }
            });
        }
    }

    /**
     * Tab ids 0 to 3 map to filter codes "0", "1", "3" and "4". Any other numeric id is treated as
     * a teacher id with no type filter. For example, id "2" gives comment_type "3", and id "57"
     * sets teacherId to "57" and comment_type to null.
     */
    @Override
    public void onTabChecked(String id) {
        UmengAgent.onEvent(getActivity(), "commentFilterClick");
        // Integer.valueOf throws NumberFormatException if the id is not numeric.
        switch (Integer.valueOf(id)) {
            case 0:
                comment_type = "0";
                break;
            case 1:
                comment_type = "1";
                break;
            case 2:
                comment_type = "3";
                break;
            case 3:
                comment_type = "4";
                break;
            default:
                comment_type = null;
                teacherId = id;
                break;
        }
        clearData();
    }
}
