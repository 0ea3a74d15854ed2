/*
 * Splits the home category list into pages of ten and shows them in a ViewPager, each page an
 * IndexV1CategoryGridView built in advance, with a row of dots marking the current page. The
 * constructor copies the categories and calls initData. initData builds the pages, attaches the
 * adapter and page listener, and creates one dot per page; onPageSelected then recolors the dots.
 * initData uses the pager and dot container found by initView, so onCreate must have run first.
 * onDestory drops the adapter and pager and clears the dots.
 */
package com.dralania.student.main.indexv1;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dralania.student.BaseView;
import com.dralania.student.R;
import com.dralania.student.model.IndexV1CategoryModel;
import com.dralania.student.util.DipToPx;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页分类
 */
public class IndexV1CategoryView extends BaseView {

    private ViewPager categoryView;
    private LinearLayout dotContainer;
    private RelativeLayout marginView;
    private MyAdapter adapter;
    private Context mContext;
    private List<IndexV1CategoryModel> mCategoryList = new ArrayList<>();
    /**
     * Prebuilt page views in page order; the pager adapter adds and removes these same instances
     * and never creates new ones.
     */
    private List<IndexV1CategoryGridView> list = new ArrayList<>();

    public IndexV1CategoryView(Context context, List<IndexV1CategoryModel> list) {
        super(context);
        mContext = context;
        mCategoryList.addAll(list);
        initData();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        setContentView(R.layout.view_index_category);
        initView();
    }

    private void initView() {
        categoryView = (ViewPager) findViewById(R.id.view_index_category_viewpager);
        dotContainer = (LinearLayout) findViewById(R.id.view_index_category_dot_contaienr);
    }

    private ImageView[] dotArray;

    private void initData() {
        list.clear();
        // Builds only the full pages: 23 categories give 23 / 10 = 2 pages, [0,10) and [10,20),
        // with page indices 0 and 1.
        for (int pagesize = 0; pagesize < (mCategoryList.size() / 10); pagesize++) {
            list.add(new IndexV1CategoryGridView(mContext, mCategoryList.subList(pagesize * 10, (pagesize + 1) * 10), pagesize));
        }
        // Remainder page: 23 categories give [20,23). Every page gets its own index as currentPage.
        if (mCategoryList.size() % 10 > 0) {
            list.add(new IndexV1CategoryGridView(mContext, mCategoryList.subList(mCategoryList.size() - mCategoryList.size() % 10,
                    mCategoryList.size()), mCategoryList.size() / 10));
        }
        if (adapter == null) {
            adapter = new MyAdapter();
        }
        categoryView.setAdapter(adapter);
        categoryView.setOnPageChangeListener(new MyOnPageChangeListener());
        dotArray = null;
        // Makes one dot per page and draws the first as current. With no categories the array is
        // empty and no dots are added.
        dotArray = new ImageView[list.size()];
        for (int i = 0; i < list.size(); i++) {
            dotArray[i] = new ImageView(getContext());
            if (i == 0) {
                dotArray[i].setImageResource(R.drawable.ic_circle_orange);
            } else {
                dotArray[i].setImageResource(R.drawable.ic_circle_next_gray);
            }
        }
        // Dots are 8 dp square with 1.5 dp of margin on each side.
        LinearLayout.LayoutParams dotParams = new LinearLayout.LayoutParams(DipToPx.dip2px(mContext, 8), DipToPx.dip2px(mContext, 8));
        dotParams.setMargins(DipToPx.dip2px(mContext,1.5f),0,DipToPx.dip2px(mContext,1.5f),0);
        for (ImageView v : dotArray) {
            dotContainer.addView(v, dotParams);
        }
        // Dots appear only when there are more than ten categories, that is, at least two pages.
        if (mCategoryList.size() > 10) {
            dotContainer.setVisibility(View.VISIBLE);
        } else {
            dotContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestory() {
        super.onDestory();
        // Only the first call clears anything; after that the adapter is null and the block is
        // skipped.
        if (adapter != null) {
            adapter = null;
            categoryView = null;
            dotContainer.removeAllViews();
            dotArray = null;
        }
    }

    private class MyAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // Pages are matched by identity, because instantiateItem returns the page view itself
            // as the key.
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Adds the prebuilt page for this position. destroyItem only detaches it, so
            // revisiting a page reuses the same view together with its grid adapter.
            container.addView(list.get(position));
            return list.get(position);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager treat every page as changed on notifyDataSetChanged,
            // so it rebuilds all of them.
            return POSITION_NONE;
        }

    }

    private class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int position) {
            // dotArray has one entry per page, so the selected position always has a matching dot
            // to mark as current.
            if (list.size() > 0) {
                for (int i = 0; i < dotArray.length; i++) {
                    if (i == position) {
                        dotArray[i].setImageResource(R.drawable.ic_circle_orange);
                    } else {
                        dotArray[i].setImageResource(R.drawable.ic_circle_next_gray);
                    }
                }
            }
        }

    }

}
