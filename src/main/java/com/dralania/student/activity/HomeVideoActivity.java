/*
 * Shows the home video course screen, a pull-to-refresh list with a header and a footer, filled
 * from a network call and from a local cache of that call's last JSON reply. onCreate looks up the
 * views and attaches click handlers, shows any cached reply at once, then always requests fresh
 * data. On success the no-network views are hidden, the cache is rewritten and the header and
 * adapter are rebound. Failure codes -1 and 0 replace the list with a no-network view whose taps
 * retry. A sticky REFRESH_VIDEO event seen in onResume also triggers a reload.
 */
package com.dralania.student.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.valravia.hubble.sdk.HubbleStatisticsSDK;
import com.dralania.student.BaseActivity;
import com.dralania.student.R;
import com.dralania.student.adapter.HotVideoCourseAdapter;
import com.dralania.student.api.ApiListener;
import com.dralania.student.api.StudentAppApi;
import com.dralania.student.common.Constants;
import com.dralania.student.model.ResultDataModel;
import com.dralania.student.model.ResultModel;
import com.dralania.student.myevent.MyEventBusType;
import com.dralania.student.myvideocourse.MyVideoCourseActivity;
import com.dralania.student.activity.NewSearchHistorySuggestionActivity;
import com.dralania.student.util.AppCacheHolder;
import com.dralania.student.util.UmengAgent;
import com.dralania.student.util.UserHolderUtil;
import com.dralania.student.view.IndexRecommendFootView;
import com.dralania.student.view.NoNetWorkView;
import com.dralania.student.view.PullRefreshListView;
import com.dralania.student.view.VideoFragmentHeadView;
import com.google.gson.Gson;

import de.greenrobot.event.EventBus;

public class HomeVideoActivity  extends BaseActivity implements View.OnClickListener {

    private ImageView imgSearch;
    private PullRefreshListView listView;
    private Context context;
    private VideoFragmentHeadView headView;
    private IndexRecommendFootView reFootView;
    private HotVideoCourseAdapter adapter;
    private RelativeLayout noNetContainer;
    private NoNetWorkView noNetWorkView;
    private Button backButton;
    private ImageView imgStudyRecord;

    /**
     * Base name of the cache entry; both the save and the read path append Constants.VERSION, so a
     * reply cached under one VERSION value is not read back under another.
     */
    public static final String VIDEO_FRAGMENT_CACHE_KEY = "VIDEO_FRAGMENT_CACHE";

    private ResultModel resultModel;

    public HomeVideoActivity() {
    }

    public static void start(Context context) {
        Intent starter = new Intent(context, HomeVideoActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: init must run before registListener, which attaches handlers to the
        // views init looked up, and the cache check runs before initData so cached content or a
        // progress dialog is shown while the request is in flight.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_video);
        context = this;
        init();
        registListener();
        isHasVideoCache();
        initData();
    }

    @Override
    public void onResume() {
        super.onResume();
        MyEventBusType event = EventBus.getDefault().getStickyEvent(MyEventBusType.class);
        if (event != null) {
            switch (event.EventID) {
                case MyEventBusType.REFRESH_VIDEO:
                    // The sticky event is removed before refreshing so the same event does not
                    // cause a reload on every later resume; events with other IDs are left in
                    // place.
                    EventBus.getDefault().removeStickyEvent(event);
                    refresh();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_video_back:
                finish();
                break;
            case R.id.activity_video_search:
                UmengAgent.onEvent(this, "PageIndexVideoLesson_SearchClick");
                HubbleStatisticsSDK.onEvent(this, Constants.Hubble_EVENT_TYPE_CLICK, "PageIndexVideoLesson_SearchClick", "", null);
                Intent intent = new Intent();
                intent.setClass(context, NewSearchHistorySuggestionActivity.class);
                intent.putExtra("STATISTIC", "&source=asearch");
                intent.putExtra("SEARCH_TYPE", NewSearchHistorySuggestionActivity.SEARCH_COURSE);
                intent.putExtra("SEARCH_LESSON_WAY", "4");
                context.startActivity(intent);
                break;
            case R.id.activity_video_img_studyRecord:
                UmengAgent.onEvent(this, "PageIndexVideoLesson_VideoRecord");
                MyVideoCourseActivity.jump(this, MyVideoCourseActivity.VideoFragmentType.FRAGMENT_STUDY_RECORD);
                break;
            case R.id.fragment_video_ll_noNetContainer:
            case R.id.fragment_video_noNetWorkView:
                // Taps on either no-network view show a progress dialog and re-request; both
                // request callbacks dismiss that dialog.
                showProgressDialog();
                refresh();
                break;
            default:
                break;
        }
    }

    private void init(){
        imgSearch = (ImageView)findViewById(R.id.activity_video_search);
        listView = (PullRefreshListView)findViewById(R.id.fragment_video_listview);
        // A pull-down reload goes through refresh, and changeRefreshState in both request
        // callbacks ends the pull indicator.
        listView.setOnRefreshListener(new PullRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });
        headView = new VideoFragmentHeadView(context);
        listView.addHeaderView(headView);
        reFootView = new IndexRecommendFootView(context, 0);
        listView.addFooterView(reFootView);
        noNetContainer = (RelativeLayout) findViewById(R.id.fragment_video_ll_noNetContainer);
        noNetWorkView = (NoNetWorkView) findViewById(R.id.fragment_video_noNetWorkView);
        backButton = (Button)findViewById(R.id.activity_video_back);
        imgStudyRecord = (ImageView)findViewById(R.id.activity_video_img_studyRecord);
        // Retry handler passed through NoNetWorkView's own setOnClick; registListener also sets a
        // standard click listener on this view, which onClick routes to the same retry.
        noNetWorkView.setOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showProgressDialog();
                refresh();
            }
        });
    }

    private void refresh() {
        initData();
    }

    private void registListener() {
        backButton.setOnClickListener(this);
        imgSearch.setOnClickListener(this);
        noNetWorkView.setOnClickListener(this);
        noNetContainer.setOnClickListener(this);
        imgStudyRecord.setOnClickListener(this);
    }

    /**
     * isCache tells the header whether the data came from the cache; the adapter is built on the
     * first call and later refilled in place by clearing it and adding the new list, then set on
     * the list view again. Needs resultModel.result and its recommend list to be non-null.
     */
    private void setUpData(ResultModel resultModel, boolean isCache) {
        headView.setData(resultModel.result, isCache);
        if (adapter == null) {
            adapter = new HotVideoCourseAdapter(context, resultModel.result.recommend.list,
                    0, null);
        } else {
            adapter.removeAll();
            adapter.addData(resultModel.result.recommend.list);
        }
        listView.setAdapter(adapter);
    }

    private void isHasVideoCache() {
        resultModel = getVideoFragmentCache(VIDEO_FRAGMENT_CACHE_KEY);
        // With no cache a progress dialog stays up until the request returns; with a cache the
        // list is shown and the no-network views hidden, just as after a success.
        if (resultModel == null) {
            showProgressDialog();
        } else {
            listView.setVisibility(View.VISIBLE);
            noNetContainer.setVisibility(View.GONE);
            noNetWorkView.setVisibility(View.GONE);
            setUpData(resultModel, true);
        }
    }

    // cached for 30 days
    private void saveVideoFragmentCache(String result) {
        // The 30L makes the product a long: 30 * 24 * 60 * 60 * 1000 = 2,592,000,000 ms, which is
        // above the int maximum of 2,147,483,647, so int arithmetic would overflow.
        AppCacheHolder.getAppCacheHolder(context).saveKeyValueForTime(VIDEO_FRAGMENT_CACHE_KEY + Constants.VERSION, result, 30L * 24 * 60 * 60 * 1000);
    }

    /**
     * Returns null when nothing is stored under key + VERSION; otherwise Gson parses the cached
     * JSON back into a ResultModel.
     */
    private ResultModel getVideoFragmentCache(String key) {
        ResultModel model = null;
        String cacheString = AppCacheHolder.getAppCacheHolder(context).getValueForKey(key + Constants.VERSION);
        if (cacheString != null) {
            Gson gson = new Gson();
            model = gson.fromJson(cacheString, ResultModel.class);
        }
        return model;
    }

    private void initData() {
        // Sends the user's auto-auth value plus the city ID, longitude and latitude read from the
        // app cache; any of these cache values may be absent if never stored.
        StudentAppApi.getOnlineLearning(context, UserHolderUtil.getUserHolder(context).getAutoAuth(),
                AppCacheHolder.getAppCacheHolder(context).getValueForKey("CACHE_CITY_ID"),
                AppCacheHolder.getAppCacheHolder(context).getValueForKey("LONGITUDE"),
                AppCacheHolder.getAppCacheHolder(context).getValueForKey("LATITUDE"), new ApiListener() {
            @Override
            public void onSuccess(Object obj, String result) {
                dismissProgressDialog();
                listView.setVisibility(View.VISIBLE);
                noNetContainer.setVisibility(View.GONE);
                noNetWorkView.setVisibility(View.GONE);
                changeRefreshState();
                // The raw reply string is cached while the parsed obj is cast and bound; the next
                // launch re-parses this same string with Gson in getVideoFragmentCache.
                saveVideoFragmentCache(result);
                resultModel = (ResultModel) obj;
                setUpData(resultModel, false);
            }

            @Override
            public void onFailed(int result, String info) {
                dismissProgressDialog();
                changeRefreshState();
                // Only codes -1 and 0 show the toast and the no-network view; any other code
                // leaves whatever the list already shows, cached or earlier data, on screen.
                switch (result) {
                    case -1:
                    case 0:
                        Toast.makeText(context, "刷新失败", Toast.LENGTH_SHORT).show();
                        noNetWork();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Inverse of the visibility set in onSuccess and in the cache path of isHasVideoCache.
     */
    private void noNetWork() {
        listView.setVisibility(View.GONE);
        noNetContainer.setVisibility(View.VISIBLE);
        noNetWorkView.setVisibility(View.VISIBLE);
    }

    /**
     * Called from both callbacks so the pull-to-refresh indicator stops whether the request
     * succeeds or fails.
     */
    private void changeRefreshState() {
        listView.onRefreshComplete();
    }
}
