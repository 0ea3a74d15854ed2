/*
 * Shows a personalised course list under a header that holds the user's identity, avatar,
 * background and interest tags. initData fetches the header data, rebuilds the header view, then
 * starts paging through recommendCoursePrefer via loadMoreData; later pages arrive when the list
 * reaches its bottom. next_cursor, has_more, interestNum and loadGeneration are shared between
 * these callbacks. Pull-to-refresh and the EventBus refresh event both clear the adapter and reset
 * the cursor before calling initData. A scroll callback fades the title bar, its text and the two
 * title buttons as the list moves.
 */
package com.dralania.student.activity;

import android.content.Intent;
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
import com.dralania.student.adapter.IndexFootRecommendAdapter;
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
import java.util.Date;

/**
 * Handles clicks for the four views wired in registerListener, routing them by view id.
 */
public class GuessYourCourseActivity extends BaseActivity implements View.OnClickListener{

    private Button btnBack, btnUp, btnDown ;
    private TextView txtTitle ,txtIdentity ;
    private ImageView imgClose;

    private View headView;
    private CustomBottomLoadMoreListView moreListView;
    private SwipeRefreshLayout refreshLayout;
    private RelativeLayout addmoreContainer ,titleBar ;
    private NoNetWorkView noNetView;

    /**
     * Paging token sent to recommendCoursePrefer; "1" starts from the first page, and each
     * successful page replaces it with the server's next_cursor.
     */
    private String next_cursor = "1" ;
    /**
     * 0 makes loadMoreData return without a request; initData sets it to 1 before the first page,
     * and each page response overwrites it.
     */
    private int has_more = 0 ;
    /**
     * Number of interest tags in the last header response; 4 or fewer shows the "add more" prompt
     * once paging ends.
     */
    private int interestNum = 0 ;
    /**
     * Bumped by every initData call. Page callbacks compare it with the value they captured and
     * drop their results if a newer load has started, so an old page is never appended to a
     * freshly cleared list.
     */
    private int loadGeneration = 0 ;
    private IndexFootRecommendAdapter adapter ;

    private ImageLoader imageLoader;
    private DisplayImageOptions options;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guess_your_course);

        // Must be matched by the unregister in onDestroy.
        EventBus.getDefault().register(this);

        initView();
        registerListener();
        // Dismissed by either the success or failure callback of initData.
        showProgressDialog();
        initData();
    }

    /**
     * Named by the EventBus convention, so it is delivered on the main thread. Only
     * REFRESH_GUESS_YOUR_COURSE is handled: it sets RESULT_OK for the launching activity, then
     * does the same clear-and-reload as pull-to-refresh.
     */
    public void onEventMainThread(MyEventBusType event) {
        if(event.EventID == MyEventBusType.REFRESH_GUESS_YOUR_COURSE) {
            setResult(RESULT_OK);
            // 清空数据再请求
            if(adapter != null) {
                adapter.removeAll();
            }
            // Reset so loadMoreData restarts from the first page.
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

    private void initView() {
        titleBar = (RelativeLayout)findViewById(R.id.activity_guess_your_course_titlebar);

        noNetView = (NoNetWorkView)findViewById(R.id.activity_guess_your_course_noNet);

        // The title bar starts with a transparent background; the scroll callback repaints it
        // later.
        titleBar.getBackground().setAlpha(0);
        noNetView.setOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showProgressDialog();
                initData();
            }
        });

        refreshLayout = (SwipeRefreshLayout)findViewById(R.id.activity_guess_your_course_refreshView);
        moreListView = (CustomBottomLoadMoreListView)findViewById(R.id.activity_guess_your_course_list);
        addmoreContainer = (RelativeLayout)findViewById(R.id.activity_guess_your_course_addmore);
        imgClose = (ImageView)findViewById(R.id.activity_guess_your_course_addmore_close);
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.orange_n));

        btnDown = (Button) findViewById(R.id.activity_guess_your_course_btn_down);
        btnUp = (Button) findViewById(R.id.activity_guess_your_course_btn_up);
        btnBack = (Button) findViewById(R.id.activity_guess_your_course_btn_back);
        txtTitle = (TextView) findViewById(R.id.activity_guess_your_course_txt_title);
        txtIdentity = (TextView) findViewById(R.id.activity_guess_your_course_txt_identity);

        // Starting state: the down button's background is opaque, the up button's is hidden, and
        // the title texts are white.
        btnDown.getBackground().setAlpha(0xff);
        btnUp.getBackground().setAlpha(0x0);
        txtTitle.setTextColor(Color.argb(0xff, 0xff, 0xff, 0xff));
        txtIdentity.setTextColor(Color.argb(0xff, 0xff, 0xff, 0xff));

        moreListView.setScrollCallBack(new CustomBottomLoadMoreListView.OnScrollCallBack() {
            @Override
            public void scrollCallBack(int scrollY) {
                if(scrollY > 0){
                    // Maps scroll distance onto 0–255 over 219 dp. For example, if dip2px returns
                    // 657, danwei is about 0.388, so scrollY 300 gives an alpha of about 116.4,
                    // and scrolls of 657 or more are clamped to 255.
                    float danwei = (float)255/ DipToPx.dip2px(GuessYourCourseActivity.this,139+80);
                    float alpha = scrollY*danwei;
                    if(alpha>255){
                        alpha = 255 ;
                     }
                    // The cast applies to alpha before the multiplication, and the result uses
                    // integer division. With alpha 116.4: 116*195 = 22620, /255 = 88, +60 = 148.
                    txtTitle.setTextColor(Color.argb(0xff , (int)alpha*195/255+60 , (int)alpha*195/255+60 , (int)alpha*195/255) + 60);
                    txtIdentity.setTextColor(Color.argb(0xff , (int)alpha*195/255+60 , (int)alpha*195/255+60 , (int)alpha*195/255) + 60);
                    // The two button backgrounds cross-fade in opposite directions, and the title
                    // bar's white background alpha falls as alpha rises.
                    btnDown.getBackground().setAlpha((int) alpha);
                    btnUp.getBackground().setAlpha(0xff - (int) alpha);
                    titleBar.setBackgroundColor(Color.argb(0xff - (int) alpha, 0xff, 0xff, 0xff));
                }else{

                    // At zero or negative scroll the view returns to a fixed state: dark text, up
                    // button shown, and an opaque white title bar.
                    txtTitle.setTextColor(Color.argb(0xff , 60 , 60 , 60));
                    txtIdentity.setTextColor(Color.argb(0xff , 60 , 60 , 60));
                    btnDown.getBackground().setAlpha(0x0);
                    btnUp.getBackground().setAlpha(0xff);
                    titleBar.setBackgroundColor(Color.argb(0xff, 0xff, 0xff, 0xff));
                }
            }
        });

        moreListView.changeFooter("查看更多");
        // Clears the list, resets the cursor and reloads both the header and the first page.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if(adapter != null) {
                    adapter.removeAll();
                }
                next_cursor = "1";
                initData();
            }
        });

        // Fires when the list reaches its bottom; loadMoreData ignores it once has_more is 0.
        moreListView.setLoadMoreListen(new CustomBottomLoadMoreListView.OnLoadMore() {
            @Override
            public void loadMore() {
                loadMoreData();
            }
        });

        imageLoader = ImageLoader.getInstance();
        // One option set shared by the avatar and background loads, with the same placeholder used
        // while loading and on failure.
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .showImageOnLoading(R.drawable.ic_nophoto)
                .showImageOnFail(R.drawable.ic_nophoto)
                .considerExifParams(true)
                .build();
    }

    /**
     * Inflates a new header on each call and stores it in headView, so initData can remove it on
     * the next reload. Every field of model.user_role_prefer used here is dereferenced, so that
     * object must be present.
     */
    private View initHeadView(ResultDataModel model) {
        headView = LayoutInflater.from(this).inflate(R.layout.headview_guess_your_course, null);

        TextView txt = (TextView) headView.findViewById(R.id.headview_guess_your_course_txt);
        CircleImageView imgAvatar = (CircleImageView) headView.findViewById(R.id.headview_guess_your_new_img_avatar);
        TextView txtRole = (TextView) headView.findViewById(R.id.headview_guess_your_course_role);
        ImageView imgBg = (ImageView) headView.findViewById(R.id.headview_guess_your_course_head_img_bg);

        TextView txtEditLable = (TextView)headView.findViewById(R.id.headview_guess_your_course_head_txt_editLable);
        TextView txtNoInterestTip = (TextView)headView.findViewById(R.id.headview_guess_your_course_head_txt_desc);
        Button btnChooseLable = (Button)headView.findViewById(R.id.headview_guess_your_course_head_btn_chooseLable);
        AutoChangeRowLayout autoLayout = (AutoChangeRowLayout) headView.findViewById(R.id.headview_guess_your_course_head_auto_rowLayout);

        // Stamps the header with the local time it was built, for example "09:05" followed by the
        // updated label.
        SimpleDateFormat format = new SimpleDateFormat("HH:mm");
        txt.setText(format.format(new Date()) + "已更新");

        imageLoader.displayImage(ImageUtil.handleImageUrl(model.user_role_prefer.user_role_icon, DipToPx.dip2px(this, 74), DipToPx.dip2px(this, 74)), imgAvatar, options);

        // Also sets the title-bar identity text outside the header: switch wording when a role
        // exists, and choose wording when it is empty.
        if(!StringUtils.isEmpty(model.user_role_prefer.user_role)) {

            txtRole.setText(model.user_role_prefer.user_role);
            txtIdentity.setText("切换身份");

        }else {

            txtRole.setText("请选择身份");
            txtIdentity.setText("选择身份");
        }

        // The background is requested at screen width by 180 dp to match its slot.
        imageLoader.displayImage(ImageUtil.handleImageUrl(model.stu_role_bg,
                getResources().getDisplayMetrics().widthPixels, DipToPx.dip2px(this, 180)), imgBg, options);

        //　未设置兴趣标签
        if(model.user_role_prefer.prefer == null || model.user_role_prefer.prefer.length == 0) {

            // A null or empty tag array hides the tag row and edit link, and shows the choose
            // button and tip instead.
            autoLayout.setVisibility(View.GONE);
            txtEditLable.setVisibility(View.GONE);

            btnChooseLable.setVisibility(View.VISIBLE);
            txtNoInterestTip.setVisibility(View.VISIBLE);

        // 已设置兴趣标签
        }else {

            txtEditLable.setVisibility(View.VISIBLE);
            btnChooseLable.setVisibility(View.GONE);
            txtNoInterestTip.setVisibility(View.GONE);
            autoLayout.setVisibility(View.VISIBLE);

            // Each tag becomes a padded pill TextView, added in array order. The row belongs to
            // the newly inflated header, so tags from a previous load do not pile up.
            for(CityModel city : model.user_role_prefer.prefer) {
                TextView txtA = new TextView(this);
                txtA.setPadding(DipToPx.dip2px(MyApplication.getInstance(), 10), DipToPx.dip2px(MyApplication.getInstance(), 2), DipToPx.dip2px(MyApplication.getInstance(), 10), DipToPx.dip2px(MyApplication.getInstance(), 2));
                txtA.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_c15_bg_o));
                txtA.setTextColor(getResources().getColor(R.color.gray_500_n));
                txtA.setTextSize(14);
                txtA.setText(city.getName());
                autoLayout.addView(txtA);
            }

        }

        // The avatar and the title identity text both open identity selection; they differ only in
        // the analytics event name.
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
                ChooseYourInterestingActivity.loginChooseYourInterestingActivity(
                        GuessYourCourseActivity.this);
            }
        });

        btnChooseLable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChooseYourInterestingActivity.loginChooseYourInterestingActivity(
                        GuessYourCourseActivity.this);
            }
        });

        return headView;
    }

    /**
     * 跳转到选择身份页面
     */
    private void intentToInterestSelectionAnimActivity() {

        Intent idenityIntent = new Intent(GuessYourCourseActivity.this, InterestSelectionAnimActivity.class);
        // The MODE extra asks InterestSelectionAnimActivity for its identity mode.
        idenityIntent.putExtra("MODE", InterestSelectionAnimActivity.MODE_IDENTITY);
        startActivity(idenityIntent);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    private void loadMoreData() {

        // Covers both the end of the list and the window before initData has enabled paging.
        if(has_more == 0) { return;}

        // Captured so the callback can detect a refresh that started while this request was in
        // flight.
        final int generation = loadGeneration;
        StudentAppApi.recommendCoursePrefer(this, UserHolderUtil.getUserHolder(this).getAutoAuth(),
                AppCacheHolder.getAppCacheHolder(this).getValueForKey("CACHE_CITY_ID"),
                next_cursor, new ApiListener() {
            @Override
            public void onSuccess(Object obj, String result) {
                // Discards the page if the view is gone or a newer initData has run.
                if(moreListView == null || generation != loadGeneration) return ;
                ResultModel model = (ResultModel) obj;
                // A null or empty page adds no rows but still updates the cursor and has_more
                // below.
                if (model.getResult().course_prefer_list != null && model.getResult().course_prefer_list.size() != 0){

                    // The first page creates and attaches the adapter; later pages append to it.
                    if(adapter == null) {
                        adapter = new IndexFootRecommendAdapter(GuessYourCourseActivity.this, model.getResult().course_prefer_list);
                        moreListView.setAdapter(adapter);
                    }else {
                        adapter.addData(model.getResult().course_prefer_list);
                    }

                }
                moreListView.onLoadComplete();

                has_more = model.getResult().has_more;
                next_cursor = model.getResult().next_cursor;

                // At the end of the data, the prompt to add interests appears only for users with
                // 4 or fewer tags, and the footer switches to its no-more state.
                if(has_more == 0 ) {
                    if(interestNum <= 4) {
                        addmoreContainer.setVisibility(View.VISIBLE);
                    }else {
                        addmoreContainer.setVisibility(View.GONE);
                    }
                    moreListView.onNoMoreData();
                }
            }

            @Override
            public void onFailed(int result, String info) {
                // Only the footer text changes; next_cursor and has_more stay as they were, so the
                // next loadMore retries the same page.
                moreListView.changeFooter(info);
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void initData() {

        // Invalidates any page request still in flight from an earlier load.
        loadGeneration++;
        StudentAppApi.coursePrefer(this, UserHolderUtil.getUserHolder(this).getAutoAuth(),
                AppCacheHolder.getAppCacheHolder(this).getValueForKey("CACHE_CITY_ID"), new ApiListener() {
            @Override
            public void onSuccess(Object obj, String result) {

                dismissProgressDialog();

                // Checked after dismissing the dialog, so the dialog still closes when the view is
                // gone.
                if (moreListView == null) return;

                if (noNetView.getVisibility() == View.VISIBLE) {
                    noNetView.setVisibility(View.GONE);
                }

                // Brings the list back after an earlier failure had hidden it.
                if (moreListView.getVisibility() == View.GONE) {
                    moreListView.setVisibility(View.VISIBLE);
                    refreshLayout.setVisibility(View.VISIBLE);
                }

                refreshLayout.setRefreshing(false);

                moreListView.onLoadComplete();

                ResultModel model = (ResultModel) obj;

                // Must run before initHeadView, because that call overwrites headView and the old
                // header could then no longer be removed.
                if(moreListView.getHeaderViewsCount() != 0) {
                    moreListView.removeHeaderView(headView);
                }
                moreListView.addHeaderView(initHeadView(model.getResult()));

                // Enables paging so loadMoreData fetches the page at next_cursor. Refresh paths
                // set next_cursor to "1" before calling here.
                has_more = 1 ;
                loadMoreData();

                // A null tag array counts as zero tags.
                if(model.getResult().user_role_prefer.prefer != null) {
                    interestNum = model.getResult().user_role_prefer.prefer.length;
                }else {
                    interestNum = 0 ;
                }

                if (has_more == 0) {
                    if (interestNum <= 4){
                        addmoreContainer.setVisibility(View.VISIBLE);
                    } else {
                        addmoreContainer.setVisibility(View.GONE);
                    }
                    moreListView.onNoMoreData();
                }

            }

            @Override
            public void onFailed(int result, String info) {
                dismissProgressDialog();
                // On failure the list is emptied and replaced by the no-network view, whose click
                // handler retries initData.
                if(adapter != null) { adapter.removeAll(); }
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

        // The back button, the close icon, the identity text and the "add more" container are the
        // only ids registered with this listener.
        switch (v.getId()){
            case R.id.activity_guess_your_course_btn_back:
                onBackPressed();
                break;
            case R.id.activity_guess_your_course_addmore_close:
                addmoreContainer.setVisibility(View.GONE);
                break;
            case R.id.activity_guess_your_course_txt_identity:
                UmengAgent.onEvent(MyApplication.getInstance(), "SwitchIdentity_Click");
                intentToInterestSelectionAnimActivity();
                break;
            case R.id.activity_guess_your_course_addmore:
                ChooseYourInterestingActivity.loginChooseYourInterestingActivity(this);
                break;
        }

    }
}
