/*
 * Supplies one pager page per channel and caches the page views in an LruCache keyed by channel
 * id. instantiateItem tries the cache first, then the getSelfView hook, then the factory for
 * ChannelsBean items. getItemPosition returns POSITION_NONE, so notifyDataSetChanged
 * re-instantiates every page, and pages for known ids come back from the cache.
 */
package com.talrolor.xxtt.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.talrolor.model.XXTT_ChannelModel;

import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * HomeFragmentPagerAdapter  由此适配器提供自定义View
 * 填充首页列表所需要的所有ViewPage 由IPagerViewFactory提供
 */
public class XXTTHomeFragmentPagerAdapter<T extends XXTTHomeFragmentPagerAdapter.DataBeanI> extends PagerAdapter {
	private static final String TAG = "HomeFragmentPagerAdapter";

	private IPagerViewFactory pagerViewFactory = new XXTTPagerViewFactory();
	private Context context;
	private List<T> subChannelModels;
	private boolean isFeedList;

	/**
	 * Keyed by getId(), so two channels with the same id share one cached page.
	 */
	private LruCache<Integer, View> mapList;

	public XXTTHomeFragmentPagerAdapter(Context context, List<T> subChannelModels,boolean isFeedList) {
		this.context = context;
		this.subChannelModels = subChannelModels;
		this.isFeedList=isFeedList;
		// For example, a 256 MiB heap gives 262144 KiB, so the cache holds up to 32768 KiB of page
		// bitmaps.
		int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
		int cachSize = maxMemory / 8;
		mapList = new LruCache<Integer, View>(cachSize) {
			// Weak keys let recorded sizes disappear once a view is garbage collected.
			private final Map<View, Integer> sizes = new WeakHashMap<View, Integer>();

			@Override
			protected int sizeOf(Integer key, View view) {
				// Page size is measured once from its drawing cache in KiB, the same unit as the limit,
				// and that size is kept for the view so it stays the same while cached.
				// A view with no bitmap counts as 1.
				Integer recorded = sizes.get(view);
				if (recorded != null) {
					return recorded;
				}
				view.setDrawingCacheEnabled(true);
				view.buildDrawingCache();
				Bitmap bitmap = view.getDrawingCache();
				int size;
				if (bitmap != null) {
					size = bitmap.getRowBytes() * bitmap.getHeight() / 1024;
				} else {
					size = 1;
				}
				sizes.put(view, size);
				return size;
			}
		};
	}

	@Override
	public int getCount() {
		// A null or empty list gives zero pages.
		return (null != subChannelModels && subChannelModels.size() > 0) ? subChannelModels.size() : 0;
	}

	@Override
	public boolean isViewFromObject(View view, Object o) {
		return view == o;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Only detaches the view; it stays in the cache for reuse.
		container.removeView((View) object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {

		View view = mapList.get(subChannelModels.get(position).getId());
		if (view == null) {
			view = getSelfView(position);
		}
		// Only ChannelsBean items go to the factory; the raw List cast bridges the generic T.
		if (null == view && subChannelModels.get(position) instanceof XXTT_ChannelModel.ChannelsBean) {
			List<XXTT_ChannelModel.ChannelsBean> subChannelModels2 = (List<XXTT_ChannelModel.ChannelsBean>) (List) subChannelModels;
			view = pagerViewFactory.creatView(context, subChannelModels2.get(position));
		}
		// Re-putting a cached view keeps its recorded size and marks it most recently used.
		this.mapList.put(subChannelModels.get(position).getId(), view);
		// A cached view may still be attached to the container, and adding it again would fail.
		if (null == view.getParent()) {
			container.addView(view);
		}
		return view;
	}

	/**
	 * 获取自定义View
	 */
	protected View getSelfView(int position){
		// Hook for subclasses; returning null falls back to the cache-miss factory path.
		return null;
	}

    @Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;

	}

	public interface DataBeanI {
		public boolean isthirdChannel();
		public int getId();
		public long getParent();
	}


}
