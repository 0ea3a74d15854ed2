/*
 * Older pager adapter that caches channel page views in an LruCache keyed by channel id and
 * bounded by each view's drawn size in kilobytes. instantiateItem checks the cache first, then the
 * overridable getSelfView hook. Only after that does it build a view itself for
 * XXTT_ChannelModel.ChannelsBean models: an XXTTHomeView for id 0, otherwise an XXTTHomeOtherView
 * after adding the channel's "更多" entry through NewHomeFragmentPagerAdapter.moreEntryFor. Each
 * resulting view is put back into the cache, which can evict older pages, and getItemPosition
 * makes the pager rebuild pages on every data change.
 */
package com.talrolor.xxtt.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.talrolor.model.XXTT_ChannelModel;
import com.talrolor.utils.ScreenUtils;
import com.talrolor.xxtt.view.BaseView;
import com.talrolor.xxtt.view.XXTTHomeOtherView;
import com.talrolor.xxtt.view.XXTTHomeView;
import com.talrolor.xxtt.view.XXTT_NewHomeOtherView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class OldXXTTHomeFragmentPagerAdapter<T extends XXTTHomeFragmentPagerAdapter.DataBeanI> extends PagerAdapter {

    private static final String TAG = "HomeFragmentPagerAdapter";
    private Context context;
    private List<T> subChannelModels;
    private boolean isFeedList;
    private LruCache<Integer, View> mapList;
    private XXTT_ChannelModel.ChannelsBean.SubChannelsBean subModels;
    private Map<Integer, XXTT_ChannelModel.ChannelsBean.SubChannelsBean> moreModels = new HashMap<>();

    public OldXXTTHomeFragmentPagerAdapter(Context context, List<T> subChannelModels, boolean isFeedList) {
        this.context = context;
        this.subChannelModels = subChannelModels;
        this.isFeedList = isFeedList;
        // The heap limit in KB, with an eighth of it as the cache budget: a 256 MB heap gives
        // 262144 KB and a 32768 KB cache. sizeOf must return the same KB unit.
        int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024L);
        int cachSize = (maxMemory / 8);
        mapList = new LruCache<Integer, View>(cachSize) {
            // Weak keys let a remembered size drop out once its view is no longer referenced
            // anywhere else.
            private final Map<View, Integer> sizes = new WeakHashMap<View, Integer>();

            @Override
            protected int sizeOf(Integer key, View view) {
                // Measured once per view, so an entry leaves the cache with the size it came in with.
                if (!sizes.containsKey(view)) {
                    sizes.put(view, measure(view));
                }
                return sizes.get(view);
            }

            private int measure(View view) {
                // Renders the view into its drawing cache so it can be sized from the resulting
                // bitmap.
                view.setDrawingCacheEnabled(true);
                view.buildDrawingCache();
                Bitmap bitmap = view.getDrawingCache();
                if (null == bitmap) {
                    // Without a bitmap, the size falls back to a full window at 4 bytes per pixel
                    // in KB; 1080x1920 gives 8100.
                    return ScreenUtils.getWindowsHight() * ScreenUtils.getWindowsWidth() * 4 / 1024;
                }
                // Bitmap bytes in KB: row bytes times height, so 4320 x 1920 / 1024 = 8100.
                return (bitmap.getRowBytes() * bitmap.getHeight()) / 1024;
            }
        };
        subModels = new XXTT_ChannelModel.ChannelsBean.SubChannelsBean();
        subModels.setName("更多");
        subModels.setParent(-1);
        subModels.setId(-1);
    }

    @Override
    public int getCount() {
        return subChannelModels != null && subChannelModels.size() > 0 ? subChannelModels.size() : 0;
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        View view;
        // A cached view is reused as it is, without a refresh.
        view = mapList.get(this.subChannelModels.get(position).getId());

        if (view == null) {
            // This is a hook for subclasses; the base returns null and defers to the channel-model
            // branch below.
            view = getSelfView(position);
        }

        // A view must exist by the time it is put into the cache. Models that are not ChannelsBean
        // can only get one from the cache or from getSelfView.
        if (view == null && subChannelModels.get(position) instanceof XXTT_ChannelModel.ChannelsBean) {

            // Re-types the same list without a check; only the element at position is known to be
            // a ChannelsBean.
            List<XXTT_ChannelModel.ChannelsBean> subChannelModels = (List<XXTT_ChannelModel.ChannelsBean>) (List) this.subChannelModels;

            if (subChannelModels.get(position) != null && subChannelModels.get(position).getId() == 0) {
                //创建新的首页view
                XXTTHomeView newHomeView = (XXTTHomeView) mapList.get(subChannelModels.get(position).getId());
                if (null == newHomeView) {
                    newHomeView = new XXTTHomeView(context, subChannelModels.get(position));
                }
                view = newHomeView;
            } else {
                // Each channel gets its own "more" entry so its parent is not overwritten.
                XXTT_ChannelModel.ChannelsBean.SubChannelsBean moreModel = NewHomeFragmentPagerAdapter.moreEntryFor(moreModels, subChannelModels.get(position).getId());
                // The entry is added once per channel because moreEntryFor returns the same object
                // for a given id.
                if (subChannelModels.get(position).isHasMoreSubChannels() && !subChannelModels.get(position).getSubChannels().contains(moreModel)) {
                    moreModel.setParent(subChannelModels.get(position).getId());
                    subChannelModels.get(position).getSubChannels().add(moreModel);
                }
                view = mapList.get(subChannelModels.get(position).getId());
                if (null == view) {
                    view = new XXTTHomeOtherView(context, subChannelModels.get(position));
                    if (subChannelModels.get(position).isIntoStickBlock() && view instanceof XXTT_NewHomeOtherView) {
                        ((XXTT_NewHomeOtherView) view).setBlockId(subChannelModels.get(position).getBlockId());
                        ((BaseView) view).refresh(subChannelModels.get(position).getId(), position);
                    }
                }
            }
        }

        // put sizes the entry through sizeOf and may evict the least recently used pages.
        mapList.put(this.subChannelModels.get(position).getId(), view);

        // Skips adding a view that is still attached, which would otherwise throw.
        if (view.getParent() == null) container.addView(view);

        return view;
    }

    protected View getSelfView(int position) {
        return null;
    }

    @Override
    public int getItemPosition(Object object) {
        // Pages are rebuilt on data changes, so a page evicted from the cache is created anew.
        return POSITION_NONE;
    }

    public interface DataBeanI {

        int getId();

        boolean isthirdChannel();
    }
}
