/*
 * Base for a home screen that pairs a horizontal channel strip with a ViewPager of channel pages
 * and keeps both on the same index. onCreateView runs a fixed order: the subclass inflates the
 * layout, the base finds the pager and strip in it, builds both adapters, runs subclass click
 * setup, wires strip taps and page changes to changeViewPagerPosition, registers with the
 * application bus, then starts loading. Subclasses supply the layout and pager adapter and pass
 * loaded channels through setData, and onDestroy undoes the bus registration.
 */
package com.talrolor.xxtt.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.baijiahulian.common.utils.DisplayUtils;
import com.tendcloud.tenddata.TCAgent;
import com.talrolor.api.common.ConstantEnums;
import com.talrolor.api.common.Constants;
import com.talrolor.utils.DipToPx;
import com.talrolor.utils.MyLog;
import com.talrolor.xxtt.R;
import com.talrolor.xxtt.ToutiaoApplication;
import com.talrolor.xxtt.adapter.ChannelHorizontalAdapter;
import com.talrolor.xxtt.view.MyHorizontalListView;
import com.talrolor.xxtt.view.mViewPage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * T must implement ChannelHorizontalAdapter.DataBeanI, and each element's getName() is the key
 * into the strip's width table.
 */
public abstract class BaseHomeFragment<T extends ChannelHorizontalAdapter.DataBeanI> extends Fragment {
    protected String TAG;
    protected MyHorizontalListView myHorizontalListView;
    protected mViewPage viewPager;
    protected ChannelHorizontalAdapter channelHorizontalAdapter;
    protected PagerAdapter pagerAdapter;
    /**
     * This list is handed to the strip adapter in initAdatper, so setData refills this same
     * instance rather than reassigning it.
     */
    protected List<T> subChannelModels = new ArrayList<>();
    /**
     * Starts at 0, so a request for index 0 before any other change is ignored by
     * changeViewPagerPosition.
     */
    protected int current_position = 0;
    private int next_position = -1;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // TAG is only set here, so it stays null until the view has been created.
        TAG = getClass().getName();
        MyLog.i(TAG, "onCreateView");
        //初始化UI
        View view = initView(inflater, container, savedInstanceState);

        //初始化基本UI
        baseInitView(view);

        //初始化适配器
        initAdatper();

        //初始化点击事件
        initClick();

        //注册监听
        registerListener();

        //初始化总线
        initBus();

        //初始化网络加载
        initHttp();

        return view;
    }

    /**
     * 初始化基本UI,请勿在子类重写
     *
     * @param view
     */
    protected void baseInitView(View view) {
        // Both views must exist under these ids in the layout returned by initView, because
        // baseInitView runs right after it.
        viewPager = (mViewPage) view.findViewById(R.id.home_f_viewpager);
        // Keeps one page on each side of the visible page attached.
        viewPager.setOffscreenPageLimit(1);
        myHorizontalListView = (MyHorizontalListView) view.findViewById(R.id.home_myHorizontalListView);
    }

    /**
     * 初始化适配器，请不要在子类中重写
     */
    protected void initAdatper() {
        //初始化数据
        current_position = 0;

        //初始化适配器
        channelHorizontalAdapter = new ChannelHorizontalAdapter(
                getActivity(),
                subChannelModels,
                "#ffffff",
                "#505050",
                "#f85959",
                1f,
                1f,
                17f,
                17f);
        myHorizontalListView.setAdapter(channelHorizontalAdapter);

        //初始化viewpager
        pagerAdapter = getHomeFragmentPagerAdapter();
        viewPager.setAdapter(pagerAdapter);
    }

    /**
     * 初始化网络请求
     */
    protected void initHttp() {
    }


    /**
     * 设置数据
     */
    protected void setData(List<T> subChannelModels) {
        // Clearing and then copying keeps the list object the strip adapter was given. Passing the
        // field itself in would leave it empty, because clear() empties the source before addAll.
        this.subChannelModels.clear();
        this.subChannelModels.addAll(subChannelModels);
        //设置适配器
        channelHorizontalAdapter.notifyDataSetChanged();
        pagerAdapter.notifyDataSetChanged();
    }

    /**
     * 注册点击监听
     */
    protected void registerListener() {

        myHorizontalListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                changeViewPagerPosition(position);
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                pagescrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                pageselected(position);
                // The subclass hook runs before current_position changes, so it can still read the
                // previous index. After that the strip is synced, and setCurrentItem is called
                // with the already selected index.
                changeViewPagerPosition(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                pagescrollstatechanged(state);
            }
        });
    }

    /**
     * viewpager 左右滑动时调用
     */
    protected void pagescrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /**
     * viewpager 划到新页面时调用
     */
    protected void pageselected(int position) {
    }

    /**
     * viewpager 的具体状态变化
     */
    protected void pagescrollstatechanged(int state) {
    }

    /**
     * Runs after both adapters are set but before registerListener, so subclass code sees the
     * strip and pager while the base listeners are not yet attached.
     */
    protected abstract void initClick();

    /**
     * 业务类，必须实现，用于初始化UI
     *
     * @param inflater
     * @param container
     * @param savedInstanceState
     * @return
     */
    protected abstract View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    /**
     * 业务类，必须实现，初始化新的viewpagerAdapter
     *
     * @return
     */
    protected abstract PagerAdapter getHomeFragmentPagerAdapter();


    /**
     * 改变当前viewPager的position
     */
    protected void changeViewPagerPosition(int position) {
        // Only acts on an index that differs from the current one, which absorbs repeated
        // page-change callbacks. An index past the end is clamped: with 5 channels, 7 becomes 4.
        if (current_position != position) {
            //位置不超过最后一个频道
            current_position = position >= subChannelModels.size() ? subChannelModels.size() - 1 : position;

            //把上方剧左右滑动到当前页
            myHorizontalListView.setSelection(current_position);

            changeHorizontalListPosition(current_position);

            channelHorizontalAdapter.changeSelected(current_position);

            //设定viewpager位置
            viewPager.setCurrentItem(current_position, false);
        }
    }


    /**
     * 改变horizontal里面的当前位置
     */
    public void changeHorizontalListPosition(int position) {
        //记录切换频道次数
        Map map = new HashMap();
        // Logs the switch through TCAgent twice: once with the channel name and user id, and once
        // as a plain count.
        map.put("articleChannel_UV", ToutiaoApplication.userId);
        TCAgent.onEvent(getActivity(), "articleChannel_pv", subChannelModels.get(position).getName(), map);
        TCAgent.onEvent(getActivity(), "首页切换频道次数", "BpageIndex_channelswitchin");

        //把上方剧左右滑动到当前页
        int total_left = 0;
        // Adds the widths of all items before position plus half of the selected item's width,
        // which gives the x of its centre. With widths of 200 px each, position 5 gives 5*200+100
        // = 1100. Every name up to position needs an entry in length_recorder.
        for (int i = 0; i <= position; i++) {
            //获取view
            LinkedHashMap<String, Integer> length_recorder = channelHorizontalAdapter.getLength_recorder();
            //获取view的长度
            int length = length_recorder.get(subChannelModels.get(i).getName().toString());
            if (i == position) {
                total_left += length / 2;
                break;
            } else {
                total_left += length;
            }
        }

        // Padding in dp that is trimmed from the screen width before halving; the KaoYanTT
        // configuration uses none.
        float padding = 60;
        if (Constants.MJ == ConstantEnums.MaJiaConfiguration.KaoYanTT) {
            padding = 0;
        }

        // Half of the strip's visible width in px. A 1080 px screen where dip2px(60) is 180 gives
        // (1080-180)/2 = 450, so the centre at 1100 scrolls to 650 and the item sits mid-strip.
        int half_screnn_width = (DisplayUtils.getScreenWidthPixels(ToutiaoApplication.getContext()) - DipToPx.dip2px(padding)) / 2;
        final int total_left1 = total_left;
        // Posted so that the scroll runs later on the strip's UI queue rather than inside this
        // call.
        myHorizontalListView.post(new Runnable() {
            @Override
            public void run() {
                myHorizontalListView.scrollTo(total_left1 - half_screnn_width);
            }
        });
    }


    protected void initBus() {
        ToutiaoApplication.bus.register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ToutiaoApplication.bus.unregister(this);
    }
}
