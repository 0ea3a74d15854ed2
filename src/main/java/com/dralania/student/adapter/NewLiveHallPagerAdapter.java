/*
 * Pages a ViewPager through prebuilt NewLiveHallView instances, one for each navigation entry in
 * the result model, with page titles taken from the entry names. The view list must hold at least
 * as many views as there are navigation entries. Each page loads its data once, on its first
 * instantiateItem call, and positions records which pages have loaded. changeBegTime switches the
 * today flag and clears that record. Because getItemPosition returns POSITION_NONE, the pager then
 * rebuilds every page, and each one reloads with the new flag.
 */
package com.dralania.student.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.dralania.student.model.LiveTodayModel;
import com.dralania.student.model.ResultDataModel;
import com.dralania.student.model.ResultModel;
import com.dralania.student.view.NewLiveHallView;

import java.util.ArrayList;
import java.util.List;

public class NewLiveHallPagerAdapter extends PagerAdapter {

	private List<LiveTodayModel> titleList = new ArrayList<>();
	private List<NewLiveHallView> convertList = new ArrayList<>();
	private Context context;
	private boolean is_today = true;
	private boolean is_fresh = false;
	private String beg_time;
	private ResultModel model;
	/**
	 * Positions that have already called refresh since the last reset; it stops a page that is
	 * swiped away and back from reloading.
	 */
	private List<Integer> positions = new ArrayList<>();
	
	@SuppressWarnings("unchecked")
	public NewLiveHallPagerAdapter(Context context, ResultModel model, List<NewLiveHallView> list) {
		super();
		this.context = context;
		this.model = model;
		// The begin time is read once here and passed to every page refresh.
		beg_time = model.result.beg_time;
		titleList.addAll(model.result.navigate);
		convertList.addAll(list);
		positions.clear();
	}

	@Override
	public int getCount() {
		return titleList.size();
	}

	/**
	 * 刷新是否是今日的数据
	 * @param isToday boolean
	 */
	public void changeBegTime(boolean isToday){
		is_today = isToday;
		positions.clear();
		notifyDataSetChanged();
	}
	
	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		// Each page object is its view, so identity comparison is enough.
		return arg0 == arg1;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Only detaches the view; the same instance is added back if the page returns.
		container.removeView((View) object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		if(!positions.contains(position)){
			positions.add(position);
			convertList.get(position).refresh(titleList.get(position).role_id, beg_time, position, is_today);
		}
		container.addView(convertList.get(position));
		return convertList.get(position);
	}
	
	@Override
	public int getItemPosition(Object object) {
		// Returning POSITION_NONE makes notifyDataSetChanged rebuild every page instead of keeping
		// the current ones.
		return POSITION_NONE;
	}
	
	@Override
	public CharSequence getPageTitle(int position) {
		return titleList.get(position).name;
	}
}
