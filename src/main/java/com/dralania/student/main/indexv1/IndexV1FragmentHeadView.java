/*
 * Builds the home page header from one IndexV1CateryAndBannerModel, stacking a main banner, the
 * category pager and an ad banner, each in its own container. setCateryAndBannerData shows each
 * section that has data, replacing its container's content with a fresh child view, and hides the
 * sections without data. It uses containers found by initView, so onCreate must have run before
 * it. The main banner and the ad strip are both IndexV1BannerView, told apart by the isAd flag.
 * initView starts both the open-course and ad containers hidden.
 */
package com.dralania.student.main.indexv1;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.dralania.student.BaseView;
import com.dralania.student.R;
import com.dralania.student.main.indexclassify.IndexCourseItemView;
import com.dralania.student.model.IndexV1CateryAndBannerModel;
import com.dralania.student.view.MyGridView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class IndexV1FragmentHeadView extends BaseView implements View.OnClickListener {

    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    private Context mContext;
    private LinearLayout llBannerContainer;
    private LinearLayout llCategoryContainer;
    private LinearLayout llOpenCourseContainer;
    private LinearLayout llOpenCourseMoreContainer;
    private LinearLayout llChangeContainer;
    private LinearLayout llAdContainer;
    private LinearLayout llGoodCourseMoreContainer;
    private IndexV1CateryAndBannerModel classifyModel;
    private IndexV1BannerView indexAdView;
    private IndexV1CategoryView indexNewCategoryView;
    private IndexV1BannerView indexNewBannerView;
    private MyGridView myGridView;

    public IndexV1FragmentHeadView(Context context, IndexV1CateryAndBannerModel classifyModel) {
        super(context);
        mContext = context;
        setCateryAndBannerData(classifyModel);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        imageLoader = ImageLoader.getInstance();
        setContentView(R.layout.fragment_index_new_fragment_head_view);
        initView();
    }

    private void initView() {
        // These options set only caching and EXIF handling, with no loading or failure
        // placeholder.
        options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).
                considerExifParams(true).
                build();
        llBannerContainer = (LinearLayout) findViewById(R.id.head_view_index_new_banner_container);
        llCategoryContainer = (LinearLayout) findViewById(R.id.head_view_index_new_category_container);
        llOpenCourseContainer = (LinearLayout) findViewById(R.id.head_view_index_new_open_course_container);
        llOpenCourseMoreContainer = (LinearLayout) findViewById(R.id.head_view_index_new_open_course_ll_more);
        myGridView = (MyGridView) findViewById(R.id.head_view_index_new_open_course_grid_view);
        llChangeContainer = (LinearLayout) findViewById(R.id.head_view_index_new_change_container);
        llAdContainer = (LinearLayout) findViewById(R.id.head_view_index_new_ad_container);
        // The ad container stays hidden until setCateryAndBannerData receives a non-null ads list.
        llAdContainer.setVisibility(View.GONE);
        llGoodCourseMoreContainer = (LinearLayout) findViewById(R.id.head_view_index_new_good_lesson_ll_more);
        llOpenCourseContainer.setVisibility(View.GONE);
    }

    /**
     * A null model changes nothing. In each section a null list hides the container, while any
     * non-null list, even an empty one, builds a new child view that replaces the old one, so
     * repeated calls do not stack children.
     */
    public void setCateryAndBannerData(IndexV1CateryAndBannerModel classifyModel) {
        if (classifyModel != null) {
            if (classifyModel.banners == null) {
                llBannerContainer.setVisibility(View.GONE);
            } else {
                llBannerContainer.setVisibility(View.VISIBLE);
                // isAd false gives the main banner its 7:15 height, with no ad label and no top
                // margin.
                indexNewBannerView = new IndexV1BannerView(mContext, classifyModel.banners, false);
                llBannerContainer.removeAllViews();
                llBannerContainer.addView(indexNewBannerView);
            }
            if (classifyModel.categories == null) {
                llCategoryContainer.setVisibility(View.GONE);
            } else {
                llCategoryContainer.setVisibility(View.VISIBLE);
                indexNewCategoryView = new IndexV1CategoryView(mContext, classifyModel.categories);
                llCategoryContainer.removeAllViews();
                llCategoryContainer.addView(indexNewCategoryView);
            }
            if (classifyModel.ads == null) {
                llAdContainer.setVisibility(View.GONE);
            } else {
                llAdContainer.setVisibility(View.VISIBLE);
                // isAd true switches the banner to the ad height, shows its ad label and top
                // margin, and hides each page's mask.
                indexAdView = new IndexV1BannerView(mContext, classifyModel.ads, true);
                llAdContainer.removeAllViews();
                llAdContainer.addView(indexAdView);
            }
        }
    }


    public void setOpenCourse() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }

    }

    /**
     * getView inflates the open-course item layout only for new cells and keeps a holder in the
     * tag, but looks up the course item view on every call. getCount returns 0, so a grid using
     * this adapter shows no cells.
     */
    class MyGridViewAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return 0;
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself rather than a model object.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolderOpenCourse holder;
            if (convertView == null) {
                holder = new ViewHolderOpenCourse();
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_head_view_index_new_open_course,
                        null);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolderOpenCourse) convertView.getTag();
            }
            holder.indexCourseItemView = (IndexCourseItemView) convertView.findViewById(R.id.head_view_index_new_course_item);
            return convertView;
        }

        class ViewHolderOpenCourse {
            IndexCourseItemView indexCourseItemView;
        }

    }
}
