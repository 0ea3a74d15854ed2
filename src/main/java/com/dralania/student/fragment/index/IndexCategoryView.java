/*
 * Splits the category list into pages of ten and builds an IndexCategoryGridView for each page.
 * The pages are shown in a ViewPager with one dot per page, and the dot marks the selected page.
 * Pages and dots are built once, in the constructor, through initData, and the adapter hands out
 * those prebuilt views instead of creating new ones. user_role is turned into a number that each
 * grid attaches to its click statistics.
 */
package com.dralania.student.fragment.index;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dralania.student.BaseView;
import com.dralania.student.R;
import com.dralania.student.model.CategoryModel;
import com.dralania.student.util.ScreenUnitTranslate;

import java.util.ArrayList;
import java.util.List;

public class IndexCategoryView extends BaseView {

    private ViewPager categoryView;
    private MyAdapter adapter;
    private List<CategoryModel> mCategoryList = new ArrayList<CategoryModel>();
    private Context context;
    private String user_role;
    private int user_role_number;
    private LinearLayout dotContainer;
    private ImageView[] dotArray;
    private List<IndexCategoryGridView> list = new ArrayList<>();

    public IndexCategoryView(Context context, List<CategoryModel> list, String usr) {
        super(context);
        this.context = context;
        this.mCategoryList.addAll(list);
        this.user_role = usr;
        initData();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        setContentView(R.layout.view_index_category);
        initView();
    }

    @Override
    public void onDestory() {
        super.onDestory();
        // Cleanup runs only while the adapter is still set, so a second call does nothing. It
        // releases the pager and the dots and empties the dot row.
        if (adapter != null) {
            adapter = null;
            categoryView = null;
            dotContainer.removeAllViews();
            dotArray = null;
        }
    }

    private void initView() {
        categoryView = (ViewPager) findViewById(R.id.view_index_category_viewpager);
        dotContainer = (LinearLayout) findViewById(R.id.view_index_category_dot_contaienr);
    }

    private void initData() {
        // The nine known role strings map to 0 through 8 in the order listed. Any other value,
        // including null, leaves the field at its int default of 0, the same as "default".
        if ("default".equals(user_role)) {
            user_role_number = 0;
        } else if ("学生-初中生".equals(user_role)) {
            user_role_number = 1;
        } else if ("学生-高中生".equals(user_role)) {
            user_role_number = 2;
        } else if ("学生-大学生".equals(user_role)) {
            user_role_number = 3;
        } else if ("上班族-男".equals(user_role)) {
            user_role_number = 4;
        } else if ("上班族-女".equals(user_role)) {
            user_role_number = 5;
        } else if ("家长-学前".equals(user_role)) {
            user_role_number = 6;
        } else if ("家长-小学".equals(user_role)) {
            user_role_number = 7;
        } else if ("家长-中学".equals(user_role)) {
            user_role_number = 8;
        }

        list.clear();
        // Full pages come first. For example, 23 categories give pages for 0-9 and 10-19, then the
        // remainder 23 % 10 = 3 gives a third page from 20 to 23. An empty list gives no pages and
        // no dots.
        for (int i = 0; i < mCategoryList.size() / 10; i++) {
            // subList is a view of mCategoryList; each grid copies it in its own constructor.
            list.add(new IndexCategoryGridView(getContext(), mCategoryList.subList(i * 10, (i + 1) * 10), user_role, user_role_number));
        }

        if (mCategoryList.size() % 10 > 0) {
            list.add(new IndexCategoryGridView(getContext(), mCategoryList.subList(mCategoryList.size() - mCategoryList.size() % 10, mCategoryList.size()), user_role, user_role_number));
        }

        if (adapter == null) {
            adapter = new MyAdapter();
        }
        categoryView.setAdapter(adapter);
        categoryView.setOnPageChangeListener(new MyOnPageChangeListener());

        dotArray = null;
        // One dot per page. The first dot starts highlighted because the pager opens on page 0.
        dotArray = new ImageView[list.size()];
        for (int i = 0; i < list.size(); i++) {
            dotArray[i] = new ImageView(getContext());
            if (i == 0) {
                dotArray[i].setImageResource(R.drawable.ic_circle_orange);
            } else {
                dotArray[i].setImageResource(R.drawable.ic_circle_next_gray);
            }
        }

        // Dots are 8dp squares spaced by 1.5dp on each side.
        LinearLayout.LayoutParams dotParams = new LinearLayout.LayoutParams(ScreenUnitTranslate.dip2px(context, 8), ScreenUnitTranslate.dip2px(context, 8));
        dotParams.setMargins(ScreenUnitTranslate.dip2px(context, 1.5f), 0, ScreenUnitTranslate.dip2px(context, 1.5f), 0);
        for (ImageView dot : dotArray) {
            dotContainer.addView(dot, dotParams);
        }
    }

    private class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int i, float v, int i2) {

        }

        @Override
        public void onPageSelected(int position) {
            // Only the selected index turns orange and every other dot is reset to gray, so the
            // previously selected dot needs no separate tracking.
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

        @Override
        public void onPageScrollStateChanged(int i) {

        }
    }

    private class MyAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The prebuilt grid view is itself the page object. That is why isViewFromObject
            // compares by identity and destroyItem removes the same view.
            container.addView(list.get(position));
            return list.get(position);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager treat every page as changed when its data set changes,
            // so all pages are recreated.
            return POSITION_NONE;
        }
    }
}
