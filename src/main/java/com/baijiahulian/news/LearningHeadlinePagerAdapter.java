/*
 * Serves one LearningHeadlineView per channel page in a ViewPager. Before a page is shown, its
 * model's banner and news are replaced from a JSON cache entry for that channel when one exists.
 * Views removed by destroyItem go into a pool, and instantiateItem reuses them through refresh
 * instead of building new ones.
 */
package com.baijiahulian.news;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.baijiahulian.common.utils.StringUtils;
import com.baijiahulian.model.NewsPagerModel;
import com.baijiahulian.utils.AppCacheHolder;
import com.baijiahulian.utils.MyGson;
import com.baijiahulian.utils.MyLog;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class LearningHeadlinePagerAdapter extends PagerAdapter {
	private Context context;
	private List<NewsPagerModel> list;
	private List<LearningHeadlineView> convertList = new ArrayList<LearningHeadlineView>();

	public LearningHeadlinePagerAdapter(Context context,
			List<NewsPagerModel> list) {
		this.list = list;
		this.context = context;
		for (NewsPagerModel m : list) {
			MyLog.e("channel_id", "" + m.channel_id);
		}
	}

	/**
	 * Replaces the list without calling notifyDataSetChanged.
	 */
	public void setList(List<NewsPagerModel> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return (list != null && list.size() > 0) ? list.size() : 0;
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		// Each page object is its own view, because instantiateItem returns the view it adds.
		return arg0 == arg1;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);// 移除当前的
		MyLog.e("remove_position", "remove_position:" + position);
		// The removed view goes into the pool, to be refreshed with another page's model later.
		convertList.add((LearningHeadlineView) object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		MyLog.e("convertList", convertList.size() + ":" + position);
		// The cache key is NEWS_HEADLINE_CACHE_ followed by the channel id. A non-empty entry
		// overwrites banner and news in the shared model itself.
		String cache = AppCacheHolder.getAppCacheHolder(context).getValueForKey("NEWS_HEADLINE_CACHE_" + list.get(position).channel_id);
		if (!StringUtils.isEmpty(cache)) {
			NewsPagerModel np = MyGson.gson.fromJson(cache,
					new TypeToken<NewsPagerModel>(){}.getType());
			list.get(position).banner = np.banner;
			list.get(position).news = np.news;
		}
		LearningHeadlineView view;
		// The first pooled view is reused if there is one. Otherwise a new view is built.
		if (convertList.isEmpty()) {
			view = new LearningHeadlineView(context, list.get(position));
		} else {
			view = convertList.remove(0);
			view.refresh(list.get(position));
		}
		container.addView(view);// 把视图加入容器
		return view;
	}

	@Override
	public int getItemPosition(Object object) {
		// Every page counts as changed, so notifyDataSetChanged destroys all pages and builds them
		// again.
		return POSITION_NONE;
	}

}
