/*
 * Builds the live hall screen. It fetches the navigation tabs, creates one NewLiveHallView per
 * tab, and shows them in a ViewPager linked to a sliding tab strip. A segmented today/tomorrow
 * switch forwards its choice to the pager adapter. Tab changes are reported to Hubble statistics
 * with the tab's statistic value. A guide overlay is shown or hidden from a cached flag and is
 * dismissed through an EventBus event that also saves the flag. onCreate finds the views, starts
 * loading, attaches listeners and then registers with EventBus. onDestroy unregisters before the
 * superclass call. A failed load shows the no-network view, and tapping it reloads.
 */
package com.dralania.student.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioGroup;

import com.valravia.hubble.sdk.HubbleStatisticsSDK;
import com.dralania.student.BaseActivity;
import com.dralania.student.R;
import com.dralania.student.adapter.NewLiveHallPagerAdapter;
import com.dralania.student.api.ApiListener;
import com.dralania.student.api.LiveHallApi;
import com.dralania.student.common.Constants;
import com.dralania.student.model.LiveTodayModel;
import com.dralania.student.model.ResultDataModel;
import com.dralania.student.model.ResultModel;
import com.dralania.student.myevent.MyEventBusType;
import com.dralania.student.activity.NewSearchHistorySuggestionActivity;
import com.dralania.student.util.AppCacheHolder;
import com.dralania.student.util.ListUtils;
import com.dralania.student.util.UserHolderUtil;
import com.dralania.student.view.CustemToast;
import com.dralania.student.view.LiveHallGuideView;
import com.dralania.student.view.NewLiveHallView;
import com.dralania.student.view.NoNetWorkView;
import com.dralania.student.view.PagerSlidingTabStrip;
import com.dralania.student.view.SegmentedGroup;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NewLiveHallActivity extends BaseActivity {

    private Button          btnBack;
    private SegmentedGroup  segment;
    private ImageView       imgSearch;
    private PagerSlidingTabStrip    tabStrip;
    private ViewPager       viewPager;
    private LiveHallGuideView   liveHallGuideView;

    private NewLiveHallPagerAdapter pagerAdapter;
    private ResultModel             model;
    private List<String>            list        = new ArrayList<>();
    /**
     * Navigation entries from the latest successful load. Index i here matches hallViews index i
     * and pager position i.
     */
    private List<LiveTodayModel>    titleList   = new ArrayList<>();
    private List<NewLiveHallView>   hallViews   = new ArrayList<>();

    private NoNetWorkView   noNetWorkView;
    /**
     * The last page reported to statistics. onPageSelected compares against it so that only a real
     * change sends an event, and each load resets it from the entries' selected flag.
     */
    private int             selectPosition      = 0;
    private String          beg_time;
    /**
     * Stays true until the tomorrow button is checked. It is read when page views are built and is
     * sent as stype "0" or "1".
     */
    private boolean         is_today_tab        = true;

    public static void start(Context context) {
        Intent starter = new Intent(context, NewLiveHallActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_live_hall);
        initView();
        initData();
        registerListener();
        // Registration comes after initView, so liveHallGuideView is already set when
        // onEventMainThread runs.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        if (viewPager != null) {
            viewPager.removeAllViews();
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * EventBus calls this on the main thread for every posted MyEventBusType, and only the
     * guide-gone ID is acted on. The flag is stored through saveLiveGuideFlag, and initView reads
     * it back with readLiveGuideFlag the next time the screen is created.
     */
    public void onEventMainThread(MyEventBusType event) {
        switch (event.EventID) {
            case MyEventBusType.LIVE_HALL_GUIDE_CHANGE_GONE:
                liveHallGuideView.setVisibility(View.GONE);
                AppCacheHolder.getAppCacheHolder(this).saveLiveGuideFlag();
                break;
        }
    }

    private void initView() {
        btnBack = (Button) findViewById(R.id.activity_new_livehall_back);
        segment = (SegmentedGroup) findViewById(R.id.activity_new_livehall_segment);

        imgSearch = (ImageView) findViewById(R.id.activity_new_livehall_search);

        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.activity_new_livehall_tabstrip);
        viewPager = (ViewPager) findViewById(R.id.activity_new_livehall_viewpager);

        noNetWorkView = (NoNetWorkView) findViewById(R.id.activity_new_livehall_noNetWorkView);
        liveHallGuideView = (LiveHallGuideView) findViewById(R.id.activity_new_livehall_guide_view);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // For example, with selectPosition 0 and a swipe to page 2, the second put
                // replaces the first "location" value. The event therefore carries
                // titleList.get(2).statistic, and selectPosition becomes 2.
                if (selectPosition != position) {
                    HashMap<String, String> param = new HashMap<String, String>();
                    param.put("stype", is_today_tab ? "0" : "1");
                    param.put("location", titleList.get(selectPosition).statistic);
                    param.put("location", titleList.get(position).statistic);
                    param.put("role", AppCacheHolder.getAppCacheHolder(NewLiveHallActivity.this).getUserRole());
                    HubbleStatisticsSDK.onEvent(NewLiveHallActivity.this, Constants.Hubble_EVENT_TYPE_CLICK,
                            "LiveZone_TabClick", null, param);
                    selectPosition = position;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Decided from the cache on each creation; the overlay is hidden later only by the event
        // handler.
        if (AppCacheHolder.getAppCacheHolder(this).readLiveGuideFlag()) {
            liveHallGuideView.setVisibility(View.VISIBLE);
        } else {
            liveHallGuideView.setVisibility(View.GONE);
        }
    }

    private void registerListener() {

        segment.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The choice is saved in is_today_tab even while the adapter is still null, so
                // page views built by a later initData start with the right day.
                switch (checkedId) {
                    case R.id.activity_new_livehall_btn_today:
                        is_today_tab = true;
                        if (pagerAdapter != null) {
                            pagerAdapter.changeBegTime(true);
                        }
                        break;
                    case R.id.activity_new_livehall_btn_tomorrow:
                        is_today_tab = false;
                        if (pagerAdapter != null) {
                            pagerAdapter.changeBegTime(false);
                        }
                        break;
                }
            }
        });
        btnBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();

            }
        });

        imgSearch.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent intent = new Intent();

                intent.setClass(NewLiveHallActivity.this, NewSearchHistorySuggestionActivity.class);
                // These extras pass a source tag, the course search type and lesson way "3" to the
                // search screen.
                intent.putExtra("STATISTIC", "&source=asearch");
                intent.putExtra("SEARCH_TYPE", NewSearchHistorySuggestionActivity.SEARCH_COURSE);
                intent.putExtra("SEARCH_LESSON_WAY", "3");
                startActivity(intent);

            }
        });

        // Retry is attached both as the view's ordinary click listener and through its own
        // setOnClick callback. Each path reloads with initData.
        noNetWorkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initData();
            }
        });

        noNetWorkView.setOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initData();
            }
        });
    }

    private void initData() {
        // Each request returns to the first page and opens a progress dialog that both callbacks
        // dismiss.
        viewPager.setCurrentItem(0);
        showProgressDialog();
        LiveHallApi.getLiveNavigate(this, UserHolderUtil.getUserHolder(this).getAutoAuth(),
                new ApiListener() {
                    @Override
                    public void onSuccess(Object obj, String result) {
                        tabStrip.setVisibility(View.VISIBLE);
                        viewPager.setVisibility(View.VISIBLE);
                        noNetWorkView.setVisibility(View.GONE);
                        ResultModel model = (ResultModel) obj;
                        beg_time = model.result.beg_time;
                        if (ListUtils.isEmpty(titleList)) {
                            titleList = new ArrayList<>();
                        }
                        // The list is cleared and refilled, so it holds exactly the latest
                        // navigate entries and no leftovers from an earlier load.
                        titleList.clear();
                        titleList.addAll(model.result.navigate);

                        if (hallViews == null) {
                            hallViews = new ArrayList<>();
                        }
                        hallViews.clear();
                        // Every entry gets a view built with its role_id, the shared beg_time, its
                        // index, the current day choice and its statistic. If several entries'
                        // selected contains "1", the last one wins. If none does, selectPosition
                        // keeps its previous value.
                        for (int i = 0; i < titleList.size(); i++) {
                            NewLiveHallView hallView = new NewLiveHallView(NewLiveHallActivity.this,
                                    titleList.get(i).role_id, beg_time, i, is_today_tab, titleList.get(i).statistic);
                            hallViews.add(hallView);
                            if (titleList.get(i).selected.contains("1")) {
                                selectPosition = i;
                            }

                        }
                        // The adapter is created only on the first success, from that response's
                        // model. Later loads reuse it and do not pass it the new model.
                        if (pagerAdapter == null) {
                            pagerAdapter = new NewLiveHallPagerAdapter(NewLiveHallActivity.this, model, hallViews);
                            // The adapter's pages load for today unless told otherwise, so a
                            // choice recorded before this first load is passed on here.
                            pagerAdapter.changeBegTime(is_today_tab);
                        }
                        // The pager is re-bound on every success, and the tab strip is attached
                        // afterwards so it reads the bound adapter. Because selectPosition was
                        // already set from the entries, the setCurrentItem jump that follows
                        // normally matches it and sends no statistics event.
                        viewPager.setAdapter(pagerAdapter);
                        tabStrip.setViewPager(viewPager);

                        viewPager.setCurrentItem(selectPosition);
                        dismissProgressDialog();
                    }

                    @Override
                    public void onFailed(int result, String info) {
                        dismissProgressDialog();
                        CustemToast.makeBottomToast(NewLiveHallActivity.this, info, 0);
                        // The tabs and pager are hidden on failure so that only the no-network
                        // retry view remains visible.
                        tabStrip.setVisibility(View.GONE);
                        viewPager.setVisibility(View.GONE);
                        noNetWorkView.setVisibility(View.VISIBLE);
                    }
                });
    }
}
