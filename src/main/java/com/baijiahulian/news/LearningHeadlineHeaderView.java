/*
 * Header view holding a banner gallery, a row of dot indicators and a title. changeBannerList
 * builds a new adapter and one dot per banner. It then starts the gallery near the middle of the
 * int range, on a multiple of the banner count, so scrolling can go either way. Each selection
 * lights dot position % count and shows that banner's name. changeGalleryItem moves one step
 * forward, and while the gallery is dragged, pull-to-refresh is switched off through the listener.
 */
package com.baijiahulian.news;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baijiahulian.model.BannerModel;
import com.baijiahulian.utils.MyLog;
import com.baijiahulian.utils.ScreenUnitTranslate;
import com.dralania.student.view.MyGallery;

import java.util.List;

public class LearningHeadlineHeaderView extends BaseView {

    private MyGallery galleryBanner;// 广告大图轮播
    private LearningHeadlineGalleryAdapter adapter;
    /**
     * One dot per banner, indexed like the banner list; null after clearBannerList.
     */
    private ImageView[] dotArray;// 轮播大图表中的显示的小点数组
    private TextView txtTitle;
    private LinearLayout llDotContainer;
    /**
     * Told to enable or disable pull-to-refresh as gallery drags start and stop.
     */
    private LearningHeadlineView.PullRefreshStatusListener pullRefreshStatusListener;

    public LearningHeadlineHeaderView(Context context, List<BannerModel> banners, String channel_id, LearningHeadlineView.PullRefreshStatusListener pullRefreshStatusListener) {
        super(context);
        this.pullRefreshStatusListener = pullRefreshStatusListener;
        changeBannerList(banners, channel_id);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        setContentView(R.layout.news_view_learning_headline_hearder);
        galleryBanner = (MyGallery) findViewById(R.id.headview_learning_headline_gallery);
        txtTitle = (TextView) findViewById(R.id.headview_learning_headline_gallery_title);
        llDotContainer = (LinearLayout) findViewById(R.id.headview_learning_headline_dotContainer);
        galleryBanner.setSpacing(0);

        // 拖动轮播图时禁用下拉刷新
        galleryBanner.setOnTouchEventChangeListener(new MyGallery.OnTouchEventChangeListener() {
            @Override
            public void isDragging(boolean isDragging) {
                MyLog.e("drag", isDragging + "");
                // Passes false while dragging and true when dragging ends, so a horizontal swipe
                // is not taken as a pull.
                pullRefreshStatusListener.changePullRefreshStatus(!isDragging);
            }
        });

    }

    public void clearBannerList() {
        // Nothing is cleared before the first changeBannerList call, since no adapter exists yet.
        if (adapter != null) {
            adapter.clearAdapter();
            llDotContainer.removeAllViews();
            dotArray = null;
        }
    }

    public void changeGalleryItem() {
        // Moves one position forward with animation. The dots are then recoloured from the new
        // selection, using the same modulo as the selection listener.
        galleryBanner.setSelection(galleryBanner.getSelectedItemPosition() + 1, true);

        if (dotArray != null) {
            for (int i = 0; i < dotArray.length; i++) {
                if (i == galleryBanner.getSelectedItemPosition() % dotArray.length) {
                    dotArray[i].setImageResource(R.drawable.news_ic_circle_current_orange_new2);
                } else {
                    dotArray[i].setImageResource(R.drawable.news_ic_circle_next_orange_new1);
                }
            }
        }
    }

    public void changeBannerList(final List<BannerModel> bannerList, String channel_id) {
        // Each call makes a new adapter instead of refilling the old one.
        adapter = new LearningHeadlineGalleryAdapter(getContext(), bannerList, channel_id);
        llDotContainer.removeAllViews();
        dotArray = null;
        // The dot array is remade at the new size and the old dots are removed from the container,
        // so the counts match; the first dot starts highlighted.
        dotArray = new ImageView[bannerList.size()];
        for (int i = 0; i < bannerList.size(); i++) {
            dotArray[i] = new ImageView(getContext());
            if (i == 0) {
                dotArray[i].setImageResource(R.drawable.news_ic_circle_current_orange_new2);
            } else {
                dotArray[i].setImageResource(R.drawable.news_ic_circle_next_orange_new1);
            }
        }
        // Dots are 4 dp square with 1.5 dp on each side.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ScreenUnitTranslate.dip2px(getContext(), 4), ScreenUnitTranslate.dip2px(getContext(), 4));
        params.setMargins(ScreenUnitTranslate.dip2px(getContext(), 1.5f), 0, ScreenUnitTranslate.dip2px(getContext(), 1.5f), 0);
        for (ImageView dot : dotArray) {
            llDotContainer.addView(dot, params);
        }

        // 设置轮播标题跟视图
        galleryBanner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // An empty list updates nothing, which also avoids modulo by a zero-length array.
                if (bannerList.size() > 0) {
                    for (int i = 0; i < dotArray.length; i++) {
                        if (i == position % dotArray.length) {
                            dotArray[i].setImageResource(R.drawable.news_ic_circle_current_orange_new2);
                        } else {
                            dotArray[i].setImageResource(R.drawable.news_ic_circle_next_orange_new1);
                        }
                    }
                    txtTitle.setText(bannerList.get(position % dotArray.length).name);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        galleryBanner.setAdapter(adapter);
        // Gallery is full screen width and 6/16 of it high, matching the image size the adapter
        // requests.
        galleryBanner.getLayoutParams().height = getResources().getDisplayMetrics().widthPixels / 16 * 6;
        galleryBanner.getLayoutParams().width = getResources().getDisplayMetrics().widthPixels;
        if (bannerList.size() > 0) {
            // A single banner is simply selected at 0.
            if (bannerList.size() < 2) {
                galleryBanner.setSelection(bannerList.size() - 1);
            } else {
                // Starts at the multiple of the list size nearest below Integer.MAX_VALUE / 2, so
                // position % size is 0 and the first banner shows. Example: size 3 gives
                // 1073741823, which divides by 3 exactly.
                galleryBanner.setSelection(Integer.MAX_VALUE / 2 - Integer.MAX_VALUE / 2 % bannerList.size());
            }
        }
    }

}
