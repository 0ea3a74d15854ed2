/*
 * Supplies ViewPager pages, one LearningHeadlineView per NewsPagerModel. Before a page is shown,
 * instantiateItem overlays banner and news from JSON cached under the model's channel_id. It then
 * either builds a new view or takes one that destroyItem put into convertList and refreshes it.
 * Because getItemPosition answers POSITION_NONE, every page is rebuilt through this recycle path
 * on notifyDataSetChanged.
 */
package com.dralania.student.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.dralania.student.model.NewsPagerModel;
import com.dralania.student.util.AppCacheHolder;
import com.dralania.student.util.MyGson;
import com.dralania.student.util.MyLog;
import com.dralania.student.util.StringUtils;
import com.dralania.student.view.LearningHeadlineView;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 资讯ViewPager的Adapter
 */
public class LearningHeadlinePagerAdapter extends PagerAdapter
{

    /**
     * Pool of views released by destroyItem; it grows by one per destroyed page and shrinks by one
     * per reuse, taken from the front.
     */
    private List<LearningHeadlineView> convertList = new ArrayList<LearningHeadlineView>();
    private List<NewsPagerModel> list;
    private Context context;

    public LearningHeadlinePagerAdapter(Context context, List<NewsPagerModel> list)
    {
        this.list = list;
        this.context = context;
        // Calls list.size(), so a null list throws here even though getCount tolerates null.
        for(int i=0;i<list.size();i++)
        {
            MyLog.e("channel_id",""+list.get(i).channel_id);
        }
    }

    /**
     * Only swaps the reference; the pager sees the new list after the caller invokes
     * notifyDataSetChanged.
     */
    public void setList(List<NewsPagerModel> list){
        this.list = list;
    }

    @Override
    public int getCount()
    {
        return list != null && list.size() > 0 ? list.size() : 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object)
    {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object)
    {
        container.removeView((View)object);
        MyLog.e("remove_position","remove_position:"+position);
        // The cast holds because instantiateItem only returns LearningHeadlineView objects.
        convertList.add((LearningHeadlineView)object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position)
    {
        MyLog.e("convertList", convertList.size() + ":"+position);
        LearningHeadlineView view = null;
        // Cache key is "NEWS_HEADLINE_CACHE_" followed by channel_id; an empty result leaves the
        // model as it came.
        String cache = AppCacheHolder.getAppCacheHolder(context).getValueForKey("NEWS_HEADLINE_CACHE_" + list.get(position).channel_id);
        if(!StringUtils.isEmpty(cache)) {
            NewsPagerModel np = MyGson.gson.fromJson(cache, new TypeToken<NewsPagerModel>(){}.getType());
            // Writes into the shared list element, so the caller's model also holds the cached
            // banner and news afterwards.
            list.get(position).banner = np.banner;
            list.get(position).news = np.news;
        }
        // reuse a view released by destroyItem when one is available
        if(convertList.isEmpty())
        {
            view = new LearningHeadlineView(context, list.get(position));
        }else
        {
            view = convertList.remove(0);
            view.refresh(list.get(position));
        }
        container.addView(view);

        return view;
    }

    @Override
    public int getItemPosition(Object object)
    {
        return POSITION_NONE;
    }
}
