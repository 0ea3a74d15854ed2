/*
 * Shows a personalised course list: a header with the user's learning stage, avatar and chosen
 * interest tags, followed by recommended courses loaded page by page. initData fetches the profile
 * data, rebuilds the list header, then sets has_more to 1 and calls loadMoreData, which pages the
 * course list through the shared next_cursor and has_more fields. Pull-to-refresh, the no-network
 * retry and a REFRESH_GUESS_YOUR_COURSE EventBus event all clear the adapter, reset the cursor to
 * "1" and run initData again. When paging ends, an add-more-interests prompt appears if four or
 * fewer interests are chosen. Scrolling fades the title bar, its text and its buttons between two
 * looks.
 */
package com.dralania.student.interest;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralania.student.BaseActivity;
import com.dralania.student.MyApplication;
import com.dralania.student.R;
import com.dralania.student.api.ApiListener;
import com.dralania.student.api.StudentAppApi;
import com.dralania.student.model.CityModel;
import com.dralania.student.model.ResultDataModel;
import com.dralania.student.model.ResultModel;
import com.dralania.student.myevent.MyEventBusType;
import com.dralania.student.util.AppCacheHolder;
import com.dralania.student.util.DipToPx;
import com.dralania.student.util.ImageUtil;
import com.dralania.student.util.StringUtils;
import com.dralania.student.util.UmengAgent;
import com.dralania.student.util.UserHolderUtil;
import com.dralania.student.view.AutoChangeRowLayout;
import com.dralania.student.view.CircleImageView;
import com.dralania.student.view.CustomBottomLoadMoreListView;
import com.dralania.student.view.NoNetWorkView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 猜你喜欢的课程
 */
public class GuessYourCourseActivity extends BaseActivity implements View.OnClickListener {

    private SwipeRefreshLayout refreshLayout; // 下拉刷新
    private NoNetWorkView noNetView; // 无网络视图
    private CustomBottomLoadMoreListView moreListView; // 自定义list
    private RelativeLayout titleBar, addmoreContainer;
    private ImageView imgClose;
    private IndexFootRecommendAdapter adapter; // 适配器
    /**
     * Starts at "1" and is set back to "1" before every full reload; after each page it holds
     * whatever cursor the server returned, which loadMoreData sends with the next request.
     */
    private String next_cursor = "1"; //分页游标
    /**
     * Set to 1 by initData to force the first page request, then overwritten by each page
     * response; loadMoreData does nothing while it is 0.
     */
    private int has_more = 0; //判断是否还有数据，0为无更多数据，1为有更多数据
    private ImageLoader imageLoader; //ImageLoader对象
    private DisplayImageOptions options;
    /**
     * Kept so initData can remove the previous header before adding a new one; initHeadView
     * overwrites it each time.
     */
    private View headView; //List头view
    private Button btnUp, btnDown, btnBack;
    private TextView txtTitle, txtIdentity;
    /**
     * Number of interest tags the user has chosen; four or fewer makes the add-more prompt visible
     * once the list runs out.
     */
    private int interestNum = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run before registerListener, which attaches listeners to the views it
        // looks up, and the progress dialog is shown before initData because both of initData's
        // callbacks dismiss it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guess_your_course);
        // Paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
        initView();
        registerListener();
        showProgressDialog();
        initData();
    }

    /**
     * EventBus 收到事件后刷新数据
     */
    public void onEventMainThread(MyEventBusType event) {
        // Other events are ignored; this one marks the result OK so the calling screen can tell
        // something changed, then reloads from the first page.
        if (event.EventID == MyEventBusType.REFRESH_GUESS_YOUR_COURSE) {
            setResult(RESULT_OK);
            if (adapter != null) {
                adapter.removeAll();
            }
            next_cursor = "1";
            initData();
        }
    }

    private void registerListener() {
        imgClose.setOnClickListener(this);
        btnBack.setOnClickListener(this);
        addmoreContainer.setOnClickListener(this);
        txtIdentity.setOnClickListener(this);
    }

    /**
     * 初始化View
     */
    private void initView() {
        titleBar = (RelativeLayout) findViewById(R.id.activity_guess_your_course_titlebar);
        noNetView = (NoNetWorkView) findViewById(R.id.activity_guess_your_course_noNet);
        // Starts fully transparent; this matches the fully faded state that the scroll callback
        // produces at its maximum.
        titleBar.getBackground().setAlpha(0);
        noNetView.setOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showProgressDialog();
                initData();
            }
        });
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.activity_guess_your_course_refreshView);
        moreListView = (CustomBottomLoadMoreListView) findViewById(R.id.activity_guess_your_course_list);
        addmoreContainer = (RelativeLayout) findViewById(R.id.activity_guess_your_course_addmore);
        imgClose = (ImageView) findViewById(R.id.activity_guess_your_course_addmore_close);

        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.orange_n));


        btnDown = (Button) findViewById(R.id.activity_guess_your_course_btn_down);
        btnUp = (Button) findViewById(R.id.activity_guess_your_course_btn_up);
        btnBack = (Button) findViewById(R.id.activity_guess_your_course_btn_back);
        txtTitle = (TextView) findViewById(R.id.activity_guess_your_course_txt_title);
        txtIdentity = (TextView) findViewById(R.id.activity_guess_your_course_txt_identity);

        // The initial button and white text colours are the same as the scroll callback's state at
        // alpha 255.
        btnDown.getBackground().setAlpha(255);
        btnUp.getBackground().setAlpha(0);
        txtTitle.setTextColor(Color.argb(255, 255, 255, 255));
        txtIdentity.setTextColor(Color.argb(255, 255, 255, 255));

        moreListView.setScrollCallBack(new CustomBottomLoadMoreListView.OnScrollCallBack() {
            @Override
            public void scrollCallBack(int scrollY) {
                if (scrollY > 0) {

                    // Maps 219dp of scroll onto the range 0 to 255; on a screen where 1dp is 2px,
                    // 219dp is 438px, so each pixel adds about 0.58.
                    float danwei = 255.0F / DipToPx.dip2px(GuessYourCourseActivity.this, 219);
                    // Example at that density: scrollY 219 gives alpha about 127.5, which the cast
                    // below turns into 127.
                    float alpha = scrollY * danwei;
                    if (alpha > 255) {
                        alpha = 255;
                    }
                    // The cast binds to alpha before the integer multiply and divide, so each
                    // channel runs from 60 at alpha 0 to 255 at alpha 255; for alpha 127 it is 60
                    // + 127*195/255 = 60 + 97 = 157.
                    txtTitle.setTextColor(Color.argb(255,
                            60 + (int) alpha * (255 - 60) / 255,
                            60 + (int) alpha * (255 - 60) / 255,
                            60 + (int) alpha * (255 - 60) / 255));
                    txtIdentity.setTextColor(Color.argb(255,
                            60 + (int) alpha * (255 - 60) / 255,
                            60 + (int) alpha * (255 - 60) / 255,
                            60 + (int) alpha * (255 - 60) / 255));
                    // The two buttons cross-fade: one grows more opaque while the other grows more
                    // transparent by the same amount, and the bar background fades out at the same
                    // rate.
                    btnDown.getBackground().setAlpha((int) alpha);
                    btnUp.getBackground().setAlpha(255 - (int) alpha);
                    titleBar.setBackgroundColor(Color.argb(255 - (int) alpha, 255, 255, 255));

                } else {
                    // At zero or negative scroll the bar is reset to dark text on opaque white,
                    // which is also what the branch above produces as alpha approaches 0.
                    txtTitle.setTextColor(Color.argb(255, 60, 60, 60));
                    txtIdentity.setTextColor(Color.argb(255, 60, 60, 60));
                    btnDown.getBackground().setAlpha(0);
                    btnUp.getBackground().setAlpha(255);
                    titleBar.setBackgroundColor(Color.argb(255, 255, 255, 255));
                }
            }
        });
        moreListView.changeFooter("查看更多");

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Clears the rows before initData so the reload does not append to stale data; the
                // cursor reset makes the next page request start over.
                if (adapter != null) {
                    adapter.removeAll();
                }
                next_cursor = "1";
                initData();
                // Puts the footer back into its loading look, since a failed page request hides
                // the progress bar and replaces the footer text.
                moreListView.showProgressBar(true);
            }
        });

        moreListView.setLoadMoreListen(new CustomBottomLoadMoreListView.OnLoadMore() {
            @Override
            public void loadMore() {
                loadMoreData();
            }
        });

        imageLoader = ImageLoader.getInstance();
        // Images are cached in memory and on disk, and a placeholder is shown while loading and on
        // failure.
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .showImageOnLoading(R.drawable.ic_nophoto)
                .showImageOnFail(R.drawable.ic_nophoto)
                .considerExifParams(true)
                .build();
    }

    /**
     * 初始化头部
     */
    private View initHeadView(final ResultDataModel model) {
        // Inflated fresh on every call and stored in headView, so the caller must remove the old
        // header before calling this.
        headView = LayoutInflater.from(this).inflate(R.layout.headview_guess_your_course, null);
        TextView txt = (TextView) headView.findViewById(R.id.headview_guess_your_course_txt);

        CircleImageView imgAvatar = (CircleImageView) headView.findViewById(R.id.headview_guess_your_new_img_avatar);
        TextView txtRole = (TextView) headView.findViewById(R.id.headview_guess_your_course_role);
        ImageView imgBg = (ImageView) headView.findViewById(R.id.headview_guess_your_course_head_img_bg);
        TextView txtEditLable = (TextView) headView.findViewById(R.id.headview_guess_your_course_head_txt_editLable);
        TextView txtNoInterestTip = (TextView) headView.findViewById(R.id.headview_guess_your_course_head_txt_desc);
        Button btnChooseLable = (Button) headView.findViewById(R.id.headview_guess_your_course_head_btn_chooseLable);
        AutoChangeRowLayout autoLayout = (AutoChangeRowLayout) headView.findViewById(R.id.headview_guess_your_course_head_auto_rowLayout);

        // 显示当前系统时间作为更新时间
        SimpleDateFormat format = new SimpleDateFormat("HH:mm");
        // The header shows the current local time in hours and minutes as the update time, not a
        // time returned by the server.
        txt.setText(format.format(new Date()) + "已更新");
        //设置用户角色头像
        imageLoader.displayImage(ImageUtil.handleImageUrl(model.user_role_prefer.user_role_icon, DipToPx.dip2px(this, 74), DipToPx.dip2px(this, 74)), imgAvatar, options);
        //设置选择了用户角色，替换切换的文字
        if (!StringUtils.isEmpty(model.user_role_prefer.user_role)) {
            txtRole.setText(model.user_role_prefer.user_role);
            txtIdentity.setText("切换");
        } else {
            txtRole.setText("请选择学习阶段");
            txtIdentity.setText("选择");
        }
        // The background image is requested at full screen width and 180dp high.
        imageLoader.displayImage(ImageUtil.handleImageUrl(model.stu_role_bg, getResources().getDisplayMetrics().widthPixels, DipToPx.dip2px(this, 180)), imgBg, options);

        // A null or empty tag array both fall to the else branch, which hides the tag row and
        // shows the choose button with its tip instead.
        if (model.user_role_prefer.prefer != null && model.user_role_prefer.prefer.length != 0) {
            txtEditLable.setVisibility(View.VISIBLE);
            btnChooseLable.setVisibility(View.GONE);
            txtNoInterestTip.setVisibility(View.GONE);
            autoLayout.setVisibility(View.VISIBLE);
            // Each tag becomes a padded TextView (10dp sideways, 2dp vertically, 14sp text)
            // showing the CityModel's name, added in array order.
            for (CityModel city : model.user_role_prefer.prefer) { // 动态添加标签（行布局）
                TextView txtA = new TextView(this);
                txtA.setPadding(DipToPx.dip2px(MyApplication.getInstance(), 10), DipToPx.dip2px(MyApplication.getInstance(), 2), DipToPx.dip2px(MyApplication.getInstance(), 10), DipToPx.dip2px(MyApplication.getInstance(), 2));
                txtA.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_c15_bg_o));
                txtA.setTextColor(getResources().getColor(R.color.gray_500_n));
                txtA.setTextSize(14);
                txtA.setText(city.name);
                autoLayout.addView(txtA);
            }
        } else {
            autoLayout.setVisibility(View.GONE);
            txtEditLable.setVisibility(View.GONE);
            btnChooseLable.setVisibility(View.VISIBLE);
            txtNoInterestTip.setVisibility(View.VISIBLE);
        }

        // The avatar and the title-bar identity label both log an analytics event and then open
        // the same interest selection screen.
        imgAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UmengAgent.onEvent(MyApplication.getInstance(), "SwitchIdentity_Head");
                intentToInterestSelectionAnimActivity();

            }
        });

        txtEditLable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UmengAgent.onEvent(MyApplication.getInstance(), "Edittag_Click");
                ChooseYourInterestingActivity.loginChooseYourInterestingActivity(GuessYourCourseActivity.this);
            }
        });

        btnChooseLable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChooseYourInterestingActivity.loginChooseYourInterestingActivity(GuessYourCourseActivity.this);
            }
        });

        return headView;
    }

    /**
     * 跳转到兴趣选择动画页面
     */
    private void intentToInterestSelectionAnimActivity() {

        // Shared target for the avatar click and the identity label click in onClick.
        NewInterestSelectionActivity.start(this, true, false);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Called after the default back handling so the activity closes even if that handling did
        // not finish it.
        finish();
    }

    /**
     * 加载更多接口回调
     */
    private void loadMoreData() {
        // Does nothing once the server reports no more data, so further load-more triggers are
        // ignored until initData sets has_more back to 1.
        if (has_more != 0) {
            StudentAppApi.recommendCoursePrefer(GuessYourCourseActivity.this,
                    UserHolderUtil.getUserHolder(this).getAutoAuth(),
                    AppCacheHolder.getAppCacheHolder(GuessYourCourseActivity.this).getValueForKey("CACHE_CITY_ID"),
                    next_cursor,
                    new ApiListener() {
                        @Override
                        public void onSuccess(Object obj, String result) {
                            // Skips the update if moreListView has been cleared by the time the
                            // response arrives.
                            if (moreListView != null) {
                                ResultModel model = (ResultModel) obj;
                                // An empty or null page adds nothing but still updates the cursor
                                // and flag below; the adapter is created here only if initData has
                                // not made one yet.
                                if (model.result.course_prefer_list != null && model.result.course_prefer_list.size() != 0) {
                                    if (adapter == null) {
                                        adapter = new IndexFootRecommendAdapter(GuessYourCourseActivity.this, model.result.course_prefer_list);
                                        moreListView.setAdapter(adapter);
                                    } else {
                                        adapter.addData(model.result.course_prefer_list);
                                    }
                                }
                                moreListView.onLoadComplete();
                                // The server's values replace the local ones, so a response with
                                // has_more 0 ends paging until the next full reload.
                                has_more = model.result.has_more;
                                next_cursor = model.result.next_cursor;

                                if (has_more == 0) {
                                    // The add-more prompt appears only at the end of the list and
                                    // only when four or fewer interests are chosen; with five or
                                    // more it is hidden.
                                    if (interestNum <= 4) {
                                        addmoreContainer.setVisibility(View.VISIBLE);
                                    } else {
                                        addmoreContainer.setVisibility(View.GONE);
                                    }
                                    moreListView.onNoMoreData();
                                }
                            }
                        }

                        @Override
                        public void onFailed(int result, String info) {
                            // On failure the cursor and has_more are left unchanged, and the error
                            // text takes the footer's place.
                            moreListView.showProgressBar(false);
                            moreListView.changeFooter(info);
                        }
                    }
            );
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register call in onCreate.
        EventBus.getDefault().unregister(this);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // The request sends the auto-auth token and the city id cached under CACHE_CITY_ID; the
        // response provides the header data, and the course rows come from loadMoreData.
        StudentAppApi.coursePrefer(GuessYourCourseActivity.this,
                UserHolderUtil.getUserHolder(this).getAutoAuth(),
                AppCacheHolder.getAppCacheHolder(GuessYourCourseActivity.this).getValueForKey("CACHE_CITY_ID"),
                new ApiListener() {
                    @Override
                    public void onSuccess(Object obj, String result) {
                        dismissProgressDialog();
                        if (moreListView != null) {
                            if (adapter == null) {
                                // An empty adapter is attached so later pages can be appended with
                                // addData.
                                adapter = new IndexFootRecommendAdapter(GuessYourCourseActivity.this, new ArrayList<>());
                                moreListView.setAdapter(adapter);
                            }
                            // Undoes the layout that onFailed sets, so a retry from the no-network
                            // view restores the list.
                            if (noNetView.getVisibility() == View.VISIBLE) {
                                noNetView.setVisibility(View.GONE);
                            }
                            if (moreListView.getVisibility() == View.GONE) {
                                moreListView.setVisibility(View.VISIBLE);
                                refreshLayout.setVisibility(View.VISIBLE);
                            }
                            refreshLayout.setRefreshing(false);
                            moreListView.onLoadComplete();
                            ResultModel model = (ResultModel) obj;
                            // Must run before initHeadView, because initHeadView replaces
                            // headView; removing afterwards would target the new header instead of
                            // the old one.
                            if (moreListView.getHeaderViewsCount() != 0) {
                                moreListView.removeHeaderView(headView);
                            }
                            moreListView.addHeaderView(initHeadView(model.result));
                            // Forces loadMoreData past its has_more guard so the first page of
                            // courses is requested with the current cursor.
                            has_more = 1;
                            loadMoreData();

                            // A missing tag array counts as zero interests, which keeps the
                            // add-more prompt eligible.
                            if(model.result.user_role_prefer.prefer != null) {
                                interestNum = model.result.user_role_prefer.prefer.length;
                            } else {
                                interestNum = 0;
                            }
                            // Applies the same end-of-list handling as loadMoreData, using the
                            // interest count just set.
                            if (has_more == 0) {
                                if (interestNum <= 4) {
                                    addmoreContainer.setVisibility(View.VISIBLE);
                                } else {
                                    addmoreContainer.setVisibility(View.GONE);
                                }
                                moreListView.onNoMoreData();
                            }
                        }
                    }

                    @Override
                    public void onFailed(int result, String info) {
                        dismissProgressDialog();
                        // On failure the rows are cleared and the list and refresh layout are
                        // hidden behind the no-network view, whose click handler retries initData.
                        if (adapter != null) {
                            adapter.removeAll();
                        }
                        refreshLayout.setRefreshing(false);
                        noNetView.setVisibility(View.VISIBLE);
                        moreListView.setVisibility(View.GONE);
                        refreshLayout.setVisibility(View.GONE);
                        showToast(info);
                    }
                });
    }

    @Override
    public void onClick(View v) {
        // Only the four views registered in registerListener reach this method; any other id falls
        // through with no effect.
        switch (v.getId()) {
            case R.id.activity_guess_your_course_addmore:
                ChooseYourInterestingActivity.loginChooseYourInterestingActivity(this);
                break;

            case R.id.activity_guess_your_course_addmore_close:
                // Hides the prompt only until the list next runs out of data, when the end-of-list
                // check can show it again.
                addmoreContainer.setVisibility(View.GONE);
                break;
            case R.id.activity_guess_your_course_btn_back:
                onBackPressed();
                break;
            case R.id.activity_guess_your_course_txt_identity:
                // Logs a separate analytics event from the avatar click, then opens the same
                // screen.
                UmengAgent.onEvent(MyApplication.getInstance(), "SwitchIdentity_Click");
                intentToInterestSelectionAnimActivity();
                break;
        }
    }
}
