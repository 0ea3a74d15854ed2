package com.talrolor.xxtt.adapter.baseadapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.talrolor.xxtt.fragment.IPagerViewFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager over a list: each page is the view that the factory makes for its item.
 */
public abstract class CommonPageAdapter<T> extends PagerAdapter {
    protected List<T> data = new ArrayList<T>();

    protected abstract IPagerViewFactory getPagerViewFactory();

    public void setData(List<T> data) {
        this.data = data == null ? new ArrayList<T>() : data;
        notifyDataSetChanged();
    }

    public List<T> getData() {
        return data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    @SuppressWarnings("unchecked")
    public Object instantiateItem(ViewGroup container, int position) {
        View view = getPagerViewFactory().creatView(container.getContext(), data.get(position));
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
