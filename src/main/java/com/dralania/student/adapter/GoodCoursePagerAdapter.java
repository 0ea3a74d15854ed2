/*
 * Drives a ViewPager over course channels, with one GoodCourseView per channel title at the same
 * index. Each page's view is refreshed with its channel's subject ids, index and title only the
 * first time that index is instantiated, as tracked in positions. After that, the view is only
 * re-added. Every instantiation also sends a tab event whose name depends on courseDsrc.
 */
package com.dralania.student.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.valravia.hubble.sdk.HubbleStatisticsSDK;
import com.dralania.student.common.Constants;
import com.dralania.student.model.GoodCourseModel;
import com.dralania.student.view.GoodCourseView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GoodCoursePagerAdapter extends PagerAdapter {

    private Context context;
    private List<GoodCourseModel.Channel> titleList;
    private List<GoodCourseView> viewList;
    private List<Integer> positions;
    private String courseDsrc;

    /**
     * The title and view lists are copied, so later changes to the caller's lists do not reach the
     * pager. viewList needs an entry for every title index.
     */
    public GoodCoursePagerAdapter(Context context, List<GoodCourseModel.Channel> title, List<GoodCourseView> view, String courseDsrc) {
        this.titleList = new ArrayList<>();
        this.viewList = new ArrayList<>();
        this.positions = new ArrayList<>();
        this.context = context;
        titleList.addAll(title);
        viewList.addAll(view);
        this.courseDsrc = courseDsrc;
        positions.clear();
    }

    @Override
    public int getCount() {
        return titleList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
         // Returning POSITION_NONE makes the ViewPager rebuild every page on notifyDataSetChanged
         // rather than keep the current ones.
         return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // 统计
        HashMap param = new HashMap();
        // The tab event fires on each instantiation, including when a page is created again after
        // being destroyed.
        param.put("tab_index", String.valueOf(position));//点击的位置
        param.put("tab_name", titleList.get(position).title);
        param.put("tab_id", titleList.get(position).subject_ids);
        if(courseDsrc != null){
            if(courseDsrc.equals("appGoodClassListRec")){
                HubbleStatisticsSDK.onEvent(context, Constants.Hubble_EVENT_TYPE_CLICK, "good_list_tab", null, param);
            }else if(courseDsrc.equals("appPublicClassListRec")){
                HubbleStatisticsSDK.onEvent(context, Constants.Hubble_EVENT_TYPE_CLICK, "open_list_tab", null, param);
            }
        }
        // 每页只在第一次实例化时加载数据
        if(!positions.contains(position)){
            positions.add(position);
            viewList.get(position).refresh(titleList.get(position).subject_ids , position , titleList.get(position).title);
        }
        container.addView(viewList.get(position));
        return viewList.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The view stays in viewList, so a later instantiateItem re-adds it with its loaded data
        // instead of building a new one.
        container.removeView((View) object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titleList.get(position).title;
    }
}
