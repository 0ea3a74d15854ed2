/*
 * Supplies ViewPager pages, one LiveHallView per title in the caller's list, and keeps the views
 * of destroyed pages in a pool for reuse. instantiateItem builds a new view only while the pool is
 * empty, from the ResultModel at position 0 and from the title elsewhere; otherwise it takes a
 * pooled view and refreshes it with the title and position.
 */
package com.dralania.student.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.dralania.student.model.ResultModel;
import com.dralania.student.util.MyLog;
import com.dralania.student.view.LiveHallView;

import java.util.ArrayList;
import java.util.List;

public class LiveHallPagerAdapter extends PagerAdapter {

    private List<String> list = new ArrayList<String>();
    private List<LiveHallView> convertList = new ArrayList<LiveHallView>();
    private Context context;
    private ResultModel model;
    private String date_time;

    public LiveHallPagerAdapter(Context context, List<String> list, ResultModel model) {
        this.context = context;
        this.list = list;
        this.model = model;
    }

    public void removeAll() {
        list.removeAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        // The page object returned by instantiateItem is the view itself, so comparing identity is
        // enough.
        return arg0 == arg1;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        MyLog.e("remove_position", "remove_position:" + position);
        // The removed view goes back into the pool that instantiateItem draws from.
        convertList.add((LiveHallView) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LiveHallView view;
        MyLog.e("convertList", convertList.size() + ":" + position);
        if (convertList.isEmpty()) {
            if (position == 0) {
                view = new LiveHallView(context, model, position);
            } else {
                view = new LiveHallView(context, list.get(position), position);
            }
        } else {
            view = convertList.remove(0);
            view.refresh(list.get(position), position);
        }
        container.addView(view);
        return view;
    }

    @Override
    public int getItemPosition(Object Object) {
        // POSITION_NONE makes ViewPager destroy and recreate every page on notifyDataSetChanged,
        // such as after removeAll.
        return POSITION_NONE;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return list.get(position);
    }
}
