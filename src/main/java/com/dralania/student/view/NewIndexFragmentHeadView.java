/*
 * Builds and drives a home-screen header that combines a banner gallery with dot indicators, a
 * vertically sliding ticker of focus items, three tab tiles and a two-page pager of sixteen
 * category tiles. onCreate inflates the layout, binds the views and registers the tab click
 * listeners, so it must run before any of the data methods, which read those views and the
 * imageLoader set there. The host then pushes data through changeBannerList, setFocusItem,
 * updateTabsData and updateCategoryData, and may call changeGalleryItem to step the banner. Click
 * handlers read mTabsList and mCategoryList by fixed index at click time, while the field i is
 * shared between the ticker animation and the ticker's click handler.
 */
package com.dralania.student.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralania.student.BJActionUtil;
import com.dralania.student.R;
import com.dralania.student.UmengAgent;
import com.dralania.student.activity.DetailedCategoryActivity;
import com.dralania.student.activity.FilterCategoryActivity;
import com.dralania.student.activity.NewLoginActivity;
import com.dralania.student.adapter.IndexAdGalleryAdapter;
import com.dralania.student.adapter.IndexCourseCategoryPagerAdapter;
import com.dralania.student.model.BannerModel;
import com.dralania.student.model.CategoryModel;
import com.dralania.student.model.IndexFocusModel;
import com.dralania.student.model.TabsModel;
import com.dralania.student.util.ImageUtil;
import com.dralania.student.util.ScreenUnitTranslate;
import com.dralania.student.util.StringUtils;
import com.dralania.student.util.UserHolderUtil;
import com.dralania.student.webview.MyWebViewActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Receives lifecycle callbacks (onCreate, onResume, onDestory) through BaseView and serves as the
 * click listener for the three tab tiles; the category tiles and the focus area get their own
 * anonymous listeners when data arrives.
 */
public class NewIndexFragmentHeadView extends BaseView implements View.OnClickListener {

    /**
     * Context given at construction, used to inflate pages, log events and start activities;
     * onClick casts getContext() to Activity for startActivityForResult, so login redirects need
     * an Activity context.
     */
    private Context mContext;

    public NewIndexFragmentHeadView(Context context) {
        super(context);
        mContext = context;
    }

    /**
     * Called on every touch of the banner gallery, before the gallery itself handles the event;
     * the touch handler calls it directly, so a listener should be set before the banner can be
     * touched.
     */
    public interface OnGalleryTouchListener {
        public void onTouch();
    }

    private ViewPager courseCategoryViewPager;

    /**
     * Holds the two inflated category pages; it is cleared and refilled on each updateCategoryData
     * call rather than replaced.
     */
    private List<View> courseCategoryListView;

    /**
     * One dot per category page; the orange background marks the selected page and all others are
     * gray.
     */
    private ImageView[] courseCategoryDotArray;

    private IndexCourseCategoryPagerAdapter courseCategoryPagerAdapter;

    /**
     * After updateCategoryData, this field is the caller's own list object (assigned, not copied);
     * every category click reads entries 0 to 15 from it at click time.
     */
    private List<CategoryModel> mCategoryList = new ArrayList<CategoryModel>();

    /**
     * Category tiles: rlCate1 to rlCate8 live on the first page and rlCate9 to rlCate16 on the
     * second, all reassigned on every category update.
     */
    private RelativeLayout rlCate1;

    private RelativeLayout rlCate2;

    private RelativeLayout rlCate3;

    private RelativeLayout rlCate4;

    private RelativeLayout rlCate5;

    private RelativeLayout rlCate6;

    private RelativeLayout rlCate7;

    private RelativeLayout rlCate8;

    private RelativeLayout rlCate9;

    private RelativeLayout rlCate10;

    private RelativeLayout rlCate11;

    private RelativeLayout rlCate12;

    private RelativeLayout rlCate13;

    private RelativeLayout rlCate14;

    private RelativeLayout rlCate15;

    private RelativeLayout rlCate16;

    private RelativeLayout rlSurround; // 周边

    private RelativeLayout rlAskPublish; // 问答

    private RelativeLayout rlRecommend; // 推荐学习

    /**
     * Index 0 feeds the surround tile, 1 the ask tile and 2 the recommend tile; onClick ignores
     * taps until this list holds at least three entries.
     */
    private List<TabsModel> mTabsList = new ArrayList<TabsModel>(); // tab模块

    private final String TAG = NewIndexFragmentHeadView.class.getSimpleName();

    /**
     * Set by the host; invoked from the banner's touch handler.
     */
    private OnGalleryTouchListener touchListener;

    public void setOnGalleryTouchListener(OnGalleryTouchListener touchListener) {
        this.touchListener = touchListener;
    }

    private LinearLayout focusContainer;

    /**
     * Last model given to setFocusItem, null included; the listeners created there use the final
     * parameter instead of this field.
     */
    private IndexFocusModel focusModel;

    /**
     * focusContainer1 is the block that slides up; focusContainer2 is shown while it is hidden,
     * and the animation listener swaps their visibility at start and end.
     */
    private LinearLayout focusContainer1;

    private LinearLayout focusContainer2;

    private TextView focustxt3;

    private TextView focusContxt1;

    private TextView focusContxt2;

    private ImageView focusImg;

    /**
     * Both imgLoader and imageLoader hold ImageLoader.getInstance(), the library's shared
     * instance; imgLoader serves the focus image and imageLoader the tab and category icons.
     */
    private ImageLoader imgLoader;

    /**
     * Display options caching in memory and on disk and honouring EXIF orientation;
     * updateCategoryData and updateTabsData build their own local copies with the same settings.
     */
    private DisplayImageOptions options;

    /**
     * Its selected position drives which banner dot is highlighted, via position modulo the dot
     * count.
     */
    private MyGallery galleryBanner;

    private LinearLayout llDotContainer;

    private IndexAdGalleryAdapter adapter;

    /**
     * One dot per banner, rebuilt by changeBannerList; null after clearBannerList, which makes
     * changeGalleryItem skip both advancing and recoloring.
     */
    private ImageView[] dotArray;

    private ImageLoader imageLoader;

    /**
     * Banner container whose height is fixed to 6/16 of the screen width in initView.
     */
    private RelativeLayout rlContainer;

    private TextView focusTag1;

    private TextView focusTag2;

    private TextView focusTag3;

    /**
     * Can be set to null by clearCategoryViewPager; initCourseCategoryDotArray looks it up again
     * before adding dots.
     */
    private LinearLayout courseCategoryDotContainer;

    /**
     * Divider hidden whenever a non-empty focus model is shown.
     */
    private View focusline;
    /**
     * Index of the focus item that will next be written into the first ticker slot; the item on
     * screen is i-1, or the last item when i is 0. With three items it starts at 1 and each
     * animation end moves it 1 to 2, 2 to 0 (wrap), 0 to 1; setFocusItem resets it.
     */
    private int i = 0; 
    /**
     * Order matters: the loader is fetched first, then setContentView inflates the layout that
     * initView searches with findViewById, and only then can registerListener attach to the bound
     * tiles.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        imageLoader = ImageLoader.getInstance();
        
        setContentView(R.layout.headview_index_new);
        
        initView();
        
        registerListener();
    }


    /**
     * Binds the banner, focus and tab views from the inflated layout; category views are not bound
     * here because they live on pages inflated later by updateCategoryData.
     */
    private void initView() {

        imgLoader = ImageLoader.getInstance();

        options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
                .build();

        galleryBanner = (MyGallery) this.findViewById(R.id.headview_index_new_gallery_banner);
        llDotContainer = (LinearLayout) findViewById(R.id.headview_index_new_ll_dotContainer);

        courseCategoryDotContainer = (LinearLayout) findViewById(R.id.headview_index_new_course_category_dot_container);

        rlSurround = (RelativeLayout) findViewById(R.id.headview_index_new_rl_surround);

        rlAskPublish = (RelativeLayout) findViewById(R.id.headview_index_new_rl_ask_publish);

        rlContainer = (RelativeLayout) findViewById(R.id.headview_index_new_rl_bannerContainer);

        focusContainer = (LinearLayout) findViewById(R.id.headview_index_new_focus_container);
        focusContainer1 = (LinearLayout) findViewById(R.id.headview_index_new_focus_txt_container1);

        focusContainer2 = (LinearLayout) findViewById(R.id.headview_index_new_focus_txt_container2);

        focustxt3 = (TextView) findViewById(R.id.headview_index_new_focus_txt_container_txt3);
        focusContxt1 = (TextView) findViewById(R.id.headview_index_new_focus_txt_container_txt1);
        focusContxt2 = (TextView) findViewById(R.id.headview_index_new_focus_txt_container_txt2);
        focusline = findViewById(R.id.headview_index_new_focus_line);
        focusImg = (ImageView) findViewById(R.id.headview_index_new_focus_container_img);
        focusTag1 = (TextView) findViewById(R.id.headview_index_new_focus_txt_container_information1);

        focusTag2 = (TextView) findViewById(R.id.headview_index_new_focus_txt_container_information2);
        focusTag3 = (TextView) findViewById(R.id.headview_index_new_focus_txt_container_information3);
        rlRecommend = (RelativeLayout) findViewById(R.id.headview_index_new_rl_recommend);

        // Integer division happens before the multiply: a 1080px wide screen gives 1080/16 = 67,
        // then 67*6 = 402px, about a 3:8 height-to-width ratio.
        rlContainer.getLayoutParams().height = (getResources().getDisplayMetrics().widthPixels / 16) * 6;

        // No gap between banner items, so consecutive banners sit edge to edge.
        galleryBanner.setSpacing(0);

        galleryBanner.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {

                touchListener.onTouch();

                // Returning false leaves the event unconsumed, so the gallery still scrolls and
                // flings after the listener is told.
                return false;
            }
        });
        // Looked up here and again in updateCategoryData if still null.
        courseCategoryViewPager = (ViewPager) findViewById(R.id.headview_index_new_course_category_viewpager);
    }

    /**
     * Only the three tab tiles are wired here; the sixteen category tiles get listeners when their
     * pages are built.
     */
    private void registerListener() {
        rlAskPublish.setOnClickListener(this);
        rlSurround.setOnClickListener(this);
        rlRecommend.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Tabs have not arrived yet (updateTabsData needs at least three); without this guard the
        // get(0..2) calls below would throw.
        if (mTabsList.size() < 3) {
            return;
        }
        switch (v.getId()) {
            case R.id.headview_index_new_rl_surround: { // 周边
                // Logs the tab title under the event key before checking the url, so the event is
                // sent even when the url is empty.
                UmengAgent.onEvent(mContext, "pageIndexSlideBar", mTabsList.get(0).getTitle()); 
                String url = mTabsList.get(0).getUrl();
                if (!TextUtils.isEmpty(url)) {
                    rlSurround.setClickable(false); // onResume 时恢复可点击
                    BJActionUtil.sendToTarget(mContext, url);
                }
            }
                break;

            case R.id.headview_index_new_rl_ask_publish: { // 问答
                UmengAgent.onEvent(mContext, "pageIndexSlideBar", mTabsList.get(1).getTitle());
                // Unlike the surround tile, this tile requires a logged-in user; otherwise it
                // opens the login screen instead of following the url.
                boolean checkLogin = UserHolderUtil.getUserHolder(mContext).checkLogin();
                if (!checkLogin) {
                    Intent in = new Intent();
                    in.setClass(getContext(), NewLoginActivity.class);
                    ((Activity) getContext()).startActivityForResult(in, 8);
                } else {
                    String url = mTabsList.get(1).getUrl();
                    if (!TextUtils.isEmpty(url)) {
                        BJActionUtil.sendToTarget(mContext, url);
                    }
                }

            }
                break;

            case R.id.headview_index_new_rl_recommend: { // 推荐学习
               
                // Same login gate as the ask tile, but it reads tab index 2.
                boolean checkLogin = UserHolderUtil.getUserHolder(mContext).checkLogin();
                if (!checkLogin) {
                    Intent in = new Intent();
                    in.setClass(getContext(), NewLoginActivity.class);
                    ((Activity) getContext()).startActivityForResult(in, 8);
                } else {
                    String url = mTabsList.get(2).getUrl();
                    if (!TextUtils.isEmpty(url)) {
                        BJActionUtil.sendToTarget(mContext, url);
                    }
                }

            }
                break;

            default:
                break;
        }

    }
    @Override
    public void onResume() {
        super.onResume();
        // Re-enables the surround tile that onClick disabled before sending its url.
        rlSurround.setClickable(true);
    }
    /**
     * Fills the ticker with the model's first one or two items, then, for two or more items, runs
     * a chain of slide-up animations that keep rotating through the list. The method proceeds only
     * for a non-null model with at least one list item; otherwise nothing is shown or changed
     * apart from storing the model.
     */
    public void setFocusItem(final IndexFocusModel focusModel) {

        this.focusModel = focusModel;

        if (!"null".equals(focusModel) && !"".equals(focusModel) && focusModel != null
                && (focusModel.getList().size() > 0)) {


            // Each call restarts the rotation from the first item.
            i = 0;
            focusContainer.setVisibility(View.VISIBLE);
            focusline.setVisibility(View.GONE);
            // The focus image and its click target come from the model's image and logo_url,
            // separate from the list items.
            imgLoader.displayImage(focusModel.getImage(), focusImg, options);
            focusImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BJActionUtil.sendToTarget(getContext(), focusModel.logo_url);
                    UmengAgent.onEvent(getContext(), "indexToFocus", focusModel.logo_url);

                }
            });

            // A blank tag hides its label with GONE so the title moves into its place rather than
            // leaving a gap.
            if (!StringUtils.isEmpty(focusModel.getList().get(0).getTag())) {
                focusTag1.setText(focusModel.getList().get(0).getTag());
                focusTag1.setVisibility(View.VISIBLE);
            } else {
                focusTag1.setVisibility(View.GONE);
            }
            focusContxt1.setText(focusModel.getList().get(0).getTitle());
            // i now points at item 1, the next item for the first slot; with a single item the
            // ticker stays static and the click handler resolves i 0 to the last, that is the
            // only, item.
            if (focusModel.getList().size() > 1) { i=i+1;// 如果只有一条就不用播放动画
                // The second item is written to both the second and the third slots so every
                // hidden slot already holds the upcoming text before the first animation runs.
                if (!StringUtils.isEmpty(focusModel.getList().get(1).getTag())) {
                    focusTag2.setText(focusModel.getList().get(1).getTag());
                    focusTag2.setVisibility(View.VISIBLE);
                } else {
                    focusTag2.setVisibility(View.GONE);
                }
                focusContxt2.setText(focusModel.getList().get(1).getTitle());

                if (!StringUtils.isEmpty(focusModel.getList().get(1).getTag())) {
                    focusTag3.setText(focusModel.getList().get(1).getTag());
                    focusTag3.setVisibility(View.VISIBLE);
                } else {
                    focusTag3.setVisibility(View.GONE);
                }
                focustxt3.setText(focusModel.getList().get(1).getTitle());

                // One Animation object is reused for every cycle; onAnimationEnd restarts it on
                // the same container.
                final Animation outToUp = AnimationUtils.loadAnimation(getContext(), R.anim.out_to_up);

                // Without persisting the end transform, the container snaps back to its start
                // position after each run, so the next run slides up from the same place.
                outToUp.setFillAfter(false);
                // The model's interval, in milliseconds, delays each run, so every item stays
                // visible for that long before sliding away.
                outToUp.setStartOffset(focusModel.interval);
                outToUp.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        focusContainer1.setVisibility(View.INVISIBLE);
                        focusContainer2.setVisibility(View.VISIBLE);
                        if (!StringUtils.isEmpty(focusModel.getList().get(i).getTag())) {
                            focusTag1.setText(focusModel.getList().get(i).getTag());
                            focusTag1.setVisibility(View.VISIBLE);
                        } else {
                            focusTag1.setVisibility(View.GONE);
                        }

                        focusContxt1.setText(focusModel.getList().get(i).getTitle());
                        i = i+1;
                        // Example with two items: i is 1, item 1 goes into the first slot, i
                        // becomes 2, which is not below the size, so it wraps to 0 and item 0 goes
                        // into the second slot.
                        if (focusModel.getList().size()<=i) { //如果已经是最后一条信息了，就转为第一条
                            i = 0 ;
                        }

                        if (!StringUtils.isEmpty(focusModel.getList().get(i).getTag())) {
                            focusTag2.setText(focusModel.getList().get(i).getTag());
                            focusTag2.setVisibility(View.VISIBLE);
                        } else {
                            focusTag2.setVisibility(View.GONE);
                        }

                        focusContxt2.setText(focusModel.getList().get(i).getTitle());
                        // Restarting from inside onAnimationEnd makes the ticker loop for as long
                        // as the view lives; nothing here stops it.
                        focusContainer1.startAnimation(outToUp);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }

                    @Override
                    public void onAnimationStart(Animation animation) {
                        // The sliding block is shown again and the third slot is filled with item
                        // i, the item due next.
                        focusContainer1.setVisibility(View.VISIBLE);
                        focusContainer2.setVisibility(View.INVISIBLE);
                        // Keeps i within the list before it is used as an index.
                        if (focusModel.getList().size()<=i){
                            i = 0;
                        }
                        if (!StringUtils.isEmpty(focusModel.getList().get(i).getTag())) {
                            focusTag3.setText(focusModel.getList().get(i).getTag());
                            focusTag3.setVisibility(View.VISIBLE);
                        } else {
                            focusTag3.setVisibility(View.GONE);
                        }
                            focustxt3.setText(focusModel.getList().get(i).getTitle());
                    }
                });

                // Starts the first cycle; later cycles are started from onAnimationEnd.
                focusContainer1.startAnimation(outToUp);
            }
            // Opens the item currently in the first slot, i-1, taking the last item when i has
            // wrapped to 0; for example, with three items and i at 0, it opens item 2.
            focusContainer.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    String url = "";
                    // This branch also covers the single-item case, where i stays 0 and size-1 is
                    // item 0.
                    if(i==0) {
                        url = focusModel.getList().get(focusModel.getList().size()-1).getUrl();
                    }else {
                    url = focusModel.getList().get(i-1).getUrl();
                    }
                    if (!TextUtils.isEmpty(url)) {
                        BJActionUtil.sendToTarget(getContext(), url);
                        UmengAgent.onEvent(getContext(), "indexToFocus", url);
                    }
                }
            });
        }
    }

    /**
     * Steps the banner forward by one with animation when there are at least two banners, then
     * repaints the dots from the new position; with no banners or one banner the selection is left
     * alone.
     */
    public void changeGalleryItem() {
        if (dotArray == null || dotArray.length < 2) {
        } else {
            galleryBanner.setSelection(galleryBanner.getSelectedItemPosition() + 1, true);
        }
        if (null != dotArray) {   
            for (int i = 0; i < dotArray.length; i++) {
                // The dot index is the gallery position modulo the banner count, so a position of
                // 7 with three banners lights dot 1.
                if (i == galleryBanner.getSelectedItemPosition() % dotArray.length) {
                    dotArray[i].setImageResource(R.drawable.ic_circle_current_orange);
                } else {
                    dotArray[i].setImageResource(R.drawable.ic_circle_next_orange);
                }
            }
        }
    }

    /**
     * Does nothing before the first changeBannerList call, since the adapter is only created
     * there; afterwards it clears the adapter, removes the dots and nulls dotArray.
     */
    public void clearBannerList() {
        if (adapter != null) {
            adapter.clearAdapter();
            llDotContainer.removeAllViews();
            dotArray = null;
        }

    }

   
    /**
     * Rebuilds both category pages from the first sixteen entries; a null list or one with fewer
     * than sixteen entries leaves the current pages, the list and the listeners untouched.
     */
    public void updateCategoryData(Context context, List<CategoryModel> list) {

        if (list != null && list.size() >= 16) {
            // clear() empties the list object held so far, which after an earlier call is the
            // caller's previous list; the field then refers to the new list without copying it.
            mCategoryList.clear();
            mCategoryList = list;
           
            // A local options object that shadows the field with the same cache and EXIF settings.
            DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                    .considerExifParams(true).build();

            // The list is reused so that the pager adapter, built once below with this same
            // object, keeps working with it on later calls.
            if (courseCategoryListView == null) {
                courseCategoryListView = new ArrayList<View>();
            }
            courseCategoryListView.clear();
            LayoutInflater lf = LayoutInflater.from(mContext);

            // Both pages come from the same layout with eight slots (cate1 to cate8); the first
            // page gets entries 0 to 7 and the second entries 8 to 15.
            View p1View = lf.inflate(R.layout.item_headview_index_new_viewpager, null);
            View p2View = lf.inflate(R.layout.item_headview_index_new_viewpager, null);

            // //////////////////Cg1///////////////////////////////
            rlCate1 = (RelativeLayout) p1View.findViewById(R.id.item_headview_index_new_viewpager_rl_cate1);

            ImageView imgCg1 = (ImageView) p1View.findViewById(R.id.item_headview_index_new_viewpager_rl_cate1_img);

            TextView txtCg1 = (TextView) p1View.findViewById(R.id.item_headview_index_new_viewpager_rl_cate1_txt);

            // The icon url is adjusted by ImageUtil.handleImageUrl for a 40dp square converted to
            // pixels for this context.
            imageLoader.displayImage(ImageUtil.handleImageUrl(mCategoryList.get(0).getIcon(),
                    ScreenUnitTranslate.dip2px(context, 40), ScreenUnitTranslate.dip2px(context, 40)), imgCg1, options);

            txtCg1.setText(mCategoryList.get(0).getName());

            // The listener reads mCategoryList when tapped, so it follows any later list
            // assignment; toNewActivity rechecks the index and the list size.
            rlCate1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UmengAgent.onEvent(mContext, "pageIndexCategory", mCategoryList.get(0).getName());
                    toNewActivity(0);
                }
            });

            // /////////////////Cg2/////////////////////////////////
            rlCate2 = (RelativeLayout) p1View.findViewById(R.id.item_headview_index_new_viewpager_rl_cate2);

            ImageView imgCg2 = (ImageView) p1View.findViewById(R.id.item_headview_index_new_viewpager_rl_cate2_img);

            TextView txtCg2 = (TextView) p1View.findViewById(R.id.item_headview_index_new_viewpager_rl_cate2_txt);

            imageLoader.displayImage(ImageUtil.handleImageUrl(mCategoryList.get(1).getIcon(),
                    ScreenUnitTranslate.dip2px(context, 40), ScreenUnitTranslate.dip2px(context, 40)), imgCg2, options);

            txtCg2.setText(mCategoryList.get(1).getName());

            rlCate2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UmengAgent.onEvent(mContext, "pageIndexCategory", mCategoryList.get(1).getName());
                    toNewActivity(1);
                }
            });

            // ///////////////Cg3///////////////////////////////////
            rlCate3 = (RelativeLayout) p1View.findViewById(R.id.item_headview_index_new_viewpager_rl_cate3);

            ImageView imgCg3 = (ImageView) p1View.findViewById(R.id.item_headview_index_new_viewpager_rl_cate3_img);

            TextView txtCg3 = (TextView) p1View.findViewById(R.id.item_headview_index_new_viewpager_rl_cate3_txt);

            imageLoader.displayImage(ImageUtil.handleImageUrl(mCategoryList.get(2).getIcon(),
                    ScreenUnitTranslate.dip2px(context, 40), ScreenUnitTranslate.dip2px(context, 40)), imgCg3, options);

            txtCg3.setText(mCategoryList.get(2).getName());

            rlCate3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UmengAgent.onEvent(mContext, "pageIndexCategory", mCategoryList.get(2).getName());
                    toNewActivity(2);
                }
            });

            // //////////////////Cg4////////////////////////////////
            rlCate4 = (RelativeLayout) p1View.findViewById(R.id.item_headview_index_new_viewpager_rl_cate4);

            ImageView imgCg4 = (ImageView) p1View.findViewById(R.id.item_headview_index_new_viewpager_rl_cate4_img);

            TextView txtCg4 = (TextView) p1View.findViewById(R.id.item_headview_index_new_viewpager_rl_cate4_txt);

            imageLoader.displayImage(ImageUtil.handleImageUrl(mCategoryList.get(3).getIcon(),
                    ScreenUnitTranslate.dip2px(context, 40), ScreenUnitTranslate.dip2px(context, 40)), imgCg4, options);

            txtCg4.setText(mCategoryList.get(3).getName());

            rlCate4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UmengAgent.onEvent(mContext, "pageIndexCategory", mCategoryList.get(3).getName());
                    toNewActivity(3);
                }
            });

            // //////////////////Cg5////////////////////////////////
            rlCate5 = (RelativeLayout) p1View.findViewById(R.id.item_headview_index_new_viewpager_rl_cate5);

            ImageView imgCg5 = (ImageView) p1View.findViewById(R.id.item_headview_index_new_viewpager_rl_cate5_img);

            TextView txtCg5 = (TextView) p1View.findViewById(R.id.item_headview_index_new_viewpager_rl_cate5_txt);

            imageLoader.displayImage(ImageUtil.handleImageUrl(mCategoryList.get(4).getIcon(),
                    ScreenUnitTranslate.dip2px(context, 40), ScreenUnitTranslate.dip2px(context, 40)), imgCg5, options);

            txtCg5.setText(mCategoryList.get(4).getName());

            rlCate5.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UmengAgent.onEvent(mContext, "pageIndexCategory", mCategoryList.get(4).getName());
                    toNewActivity(4);
                }
            });

            // //////////////////Cg6////////////////////////////////
            rlCate6 = (RelativeLayout) p1View.findViewById(R.id.item_headview_index_new_viewpager_rl_cate6);

            ImageView imgCg6 = (ImageView) p1View.findViewById(R.id.item_headview_index_new_viewpager_rl_cate6_img);

            TextView txtCg6 = (TextView) p1View.findViewById(R.id.item_headview_index_new_viewpager_rl_cate6_txt);

            imageLoader.displayImage(ImageUtil.handleImageUrl(mCategoryList.get(5).getIcon(),
                    ScreenUnitTranslate.dip2px(context, 40), ScreenUnitTranslate.dip2px(context, 40)), imgCg6, options);

            txtCg6.setText(mCategoryList.get(5).getName());

            rlCate6.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UmengAgent.onEvent(mContext, "pageIndexCategory", mCategoryList.get(5).getName());
                    toNewActivity(5);
                }
            });

            // //////////////////Cg7////////////////////////////////
            rlCate7 = (RelativeLayout) p1View.findViewById(R.id.item_headview_index_new_viewpager_rl_cate7);

            ImageView imgCg7 = (ImageView) p1View.findViewById(R.id.item_headview_index_new_viewpager_rl_cate7_img);

            TextView txtCg7 = (TextView) p1View.findViewById(R.id.item_headview_index_new_viewpager_rl_cate7_txt);

            imageLoader.displayImage(ImageUtil.handleImageUrl(mCategoryList.get(6).getIcon(),
                    ScreenUnitTranslate.dip2px(context, 40), ScreenUnitTranslate.dip2px(context, 40)), imgCg7, options);

            txtCg7.setText(mCategoryList.get(6).getName());

            rlCate7.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UmengAgent.onEvent(mContext, "pageIndexCategory", mCategoryList.get(6).getName());
                    toNewActivity(6);
                }
            });

            // /////////////Cg8/////////////////////////////////
            rlCate8 = (RelativeLayout) p1View.findViewById(R.id.item_headview_index_new_viewpager_rl_cate8);

            ImageView imgCg8 = (ImageView) p1View.findViewById(R.id.item_headview_index_new_viewpager_rl_cate8_img);

            TextView txtCg8 = (TextView) p1View.findViewById(R.id.item_headview_index_new_viewpager_rl_cate8_txt);

            imageLoader.displayImage(ImageUtil.handleImageUrl(mCategoryList.get(7).getIcon(),
                    ScreenUnitTranslate.dip2px(context, 40), ScreenUnitTranslate.dip2px(context, 40)), imgCg8, options);

            txtCg8.setText(mCategoryList.get(7).getName());

            rlCate8.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UmengAgent.onEvent(mContext, "pageIndexCategory", mCategoryList.get(7).getName());
                    toNewActivity(7);
                }
            });

            // //////////////////Cg9////////////////////////////////
            rlCate9 = (RelativeLayout) p2View.findViewById(R.id.item_headview_index_new_viewpager_rl_cate1);

            // The second page reuses slot ids cate1 to cate8 but maps them to entries 8 to 15, so
            // slot cate1 here is the ninth category.
            ImageView imgCg9 = (ImageView) p2View.findViewById(R.id.item_headview_index_new_viewpager_rl_cate1_img);

            TextView txtCg9 = (TextView) p2View.findViewById(R.id.item_headview_index_new_viewpager_rl_cate1_txt);

            imageLoader.displayImage(ImageUtil.handleImageUrl(mCategoryList.get(8).getIcon(),
                    ScreenUnitTranslate.dip2px(context, 40), ScreenUnitTranslate.dip2px(context, 40)), imgCg9, options);

            txtCg9.setText(mCategoryList.get(8).getName());

            rlCate9.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UmengAgent.onEvent(mContext, "pageIndexCategory", mCategoryList.get(8).getName());
                    toNewActivity(8);
                }
            });

            // /////////////////Cg10/////////////////////////////////
            rlCate10 = (RelativeLayout) p2View.findViewById(R.id.item_headview_index_new_viewpager_rl_cate2);

            ImageView imgCg10 = (ImageView) p2View.findViewById(R.id.item_headview_index_new_viewpager_rl_cate2_img);

            TextView txtCg10 = (TextView) p2View.findViewById(R.id.item_headview_index_new_viewpager_rl_cate2_txt);

            imageLoader.displayImage(ImageUtil.handleImageUrl(mCategoryList.get(9).getIcon(),
                    ScreenUnitTranslate.dip2px(context, 40), ScreenUnitTranslate.dip2px(context, 40)), imgCg10, options);

            txtCg10.setText(mCategoryList.get(9).getName());

            rlCate10.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UmengAgent.onEvent(mContext, "pageIndexCategory", mCategoryList.get(9).getName());
                    toNewActivity(9);
                }
            });

            // ///////////////Cg11///////////////////////////////////
            rlCate11 = (RelativeLayout) p2View.findViewById(R.id.item_headview_index_new_viewpager_rl_cate3);

            ImageView imgCg11 = (ImageView) p2View.findViewById(R.id.item_headview_index_new_viewpager_rl_cate3_img);

            TextView txtCg11 = (TextView) p2View.findViewById(R.id.item_headview_index_new_viewpager_rl_cate3_txt);

            imageLoader.displayImage(ImageUtil.handleImageUrl(mCategoryList.get(10).getIcon(),
                    ScreenUnitTranslate.dip2px(context, 40), ScreenUnitTranslate.dip2px(context, 40)), imgCg11, options);

            txtCg11.setText(mCategoryList.get(10).getName());

            rlCate11.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UmengAgent.onEvent(mContext, "pageIndexCategory", mCategoryList.get(10).getName());
                    toNewActivity(10);
                }
            });

            // //////////////////Cg12////////////////////////////////
            rlCate12 = (RelativeLayout) p2View.findViewById(R.id.item_headview_index_new_viewpager_rl_cate4);

            ImageView imgCg12 = (ImageView) p2View.findViewById(R.id.item_headview_index_new_viewpager_rl_cate4_img);

            TextView txtCg12 = (TextView) p2View.findViewById(R.id.item_headview_index_new_viewpager_rl_cate4_txt);

            imageLoader.displayImage(ImageUtil.handleImageUrl(mCategoryList.get(11).getIcon(),
                    ScreenUnitTranslate.dip2px(context, 40), ScreenUnitTranslate.dip2px(context, 40)), imgCg12, options);

            txtCg12.setText(mCategoryList.get(11).getName());

            rlCate12.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UmengAgent.onEvent(mContext, "pageIndexCategory", mCategoryList.get(11).getName());
                    toNewActivity(11);
                }
            });

            // //////////////////Cg13////////////////////////////////
            rlCate13 = (RelativeLayout) p2View.findViewById(R.id.item_headview_index_new_viewpager_rl_cate5);

            ImageView imgCg13 = (ImageView) p2View.findViewById(R.id.item_headview_index_new_viewpager_rl_cate5_img);

            TextView txtCg13 = (TextView) p2View.findViewById(R.id.item_headview_index_new_viewpager_rl_cate5_txt);

            imageLoader.displayImage(ImageUtil.handleImageUrl(mCategoryList.get(12).getIcon(),
                    ScreenUnitTranslate.dip2px(context, 40), ScreenUnitTranslate.dip2px(context, 40)), imgCg13, options);

            txtCg13.setText(mCategoryList.get(12).getName());

            rlCate13.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UmengAgent.onEvent(mContext, "pageIndexCategory", mCategoryList.get(12).getName());
                    toNewActivity(12);
                }
            });

            // //////////////////Cg14////////////////////////////////
            rlCate14 = (RelativeLayout) p2View.findViewById(R.id.item_headview_index_new_viewpager_rl_cate6);

            ImageView imgCg14 = (ImageView) p2View.findViewById(R.id.item_headview_index_new_viewpager_rl_cate6_img);

            TextView txtCg14 = (TextView) p2View.findViewById(R.id.item_headview_index_new_viewpager_rl_cate6_txt);

            imageLoader.displayImage(ImageUtil.handleImageUrl(mCategoryList.get(13).getIcon(),
                    ScreenUnitTranslate.dip2px(context, 40), ScreenUnitTranslate.dip2px(context, 40)), imgCg14, options);

            txtCg14.setText(mCategoryList.get(13).getName());

            rlCate14.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UmengAgent.onEvent(mContext, "pageIndexCategory", mCategoryList.get(13).getName());
                    toNewActivity(13);
                }
            });

            // //////////////////Cg15////////////////////////////////
            rlCate15 = (RelativeLayout) p2View.findViewById(R.id.item_headview_index_new_viewpager_rl_cate7);

            ImageView imgCg15 = (ImageView) p2View.findViewById(R.id.item_headview_index_new_viewpager_rl_cate7_img);

            TextView txtCg15 = (TextView) p2View.findViewById(R.id.item_headview_index_new_viewpager_rl_cate7_txt);

            imageLoader.displayImage(ImageUtil.handleImageUrl(mCategoryList.get(14).getIcon(),
                    ScreenUnitTranslate.dip2px(context, 40), ScreenUnitTranslate.dip2px(context, 40)), imgCg15, options);

            txtCg15.setText(mCategoryList.get(14).getName());

            rlCate15.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UmengAgent.onEvent(mContext, "pageIndexCategory", mCategoryList.get(14).getName());
                    toNewActivity(14);
                }
            });

            // /////////////Cg16/////////////////////////////////
            rlCate16 = (RelativeLayout) p2View.findViewById(R.id.item_headview_index_new_viewpager_rl_cate8);

            ImageView imgCg16 = (ImageView) p2View.findViewById(R.id.item_headview_index_new_viewpager_rl_cate8_img);

            TextView txtCg16 = (TextView) p2View.findViewById(R.id.item_headview_index_new_viewpager_rl_cate8_txt);

            imageLoader.displayImage(ImageUtil.handleImageUrl(mCategoryList.get(15).getIcon(),
                    ScreenUnitTranslate.dip2px(context, 40), ScreenUnitTranslate.dip2px(context, 40)), imgCg16, options);

            txtCg16.setText(mCategoryList.get(15).getName());

            rlCate16.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UmengAgent.onEvent(mContext, "pageIndexCategory", mCategoryList.get(15).getName());
                    toNewActivity(15);
                }
            });

            // Page order: p1View (entries 0 to 7) is page 0 and p2View (entries 8 to 15) is page
            // 1, which the dots follow.
            courseCategoryListView.add(p1View);
            courseCategoryListView.add(p2View);

            // Created only on the first call; later calls keep it and setAdapter is called on it
            // again below.
            if (courseCategoryPagerAdapter == null) {
                courseCategoryPagerAdapter = new IndexCourseCategoryPagerAdapter(courseCategoryListView);
            }

            // Covers a pager not found when initView ran; every step below that touches the pager
            // is inside the null check except the page change listener.
            if (courseCategoryViewPager == null) {
                courseCategoryViewPager = (ViewPager) findViewById(R.id.headview_index_new_course_category_viewpager);
            }

            if (courseCategoryViewPager != null) {
                courseCategoryViewPager.setAdapter(courseCategoryPagerAdapter);
                // A limit of 1 keeps the one page on either side alive, so with two pages both
                // stay in memory.
                courseCategoryViewPager.setOffscreenPageLimit(1);
                courseCategoryViewPager.setCurrentItem(0);
            }

            // A fresh array sized to the page count, currently 2, which initCourseCategoryDotArray
            // then fills.
            courseCategoryDotArray = null;
            courseCategoryDotArray = new ImageView[courseCategoryListView.size()];
            initCourseCategoryDotArray(courseCategoryListView.size());

            courseCategoryViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageSelected(int arg0) {
                    // Every dot is reset to gray and only the dot matching the selected page index
                    // turns orange.
                    for (int i = 0; i < courseCategoryDotArray.length; i++) {
                        courseCategoryDotArray[i].setBackgroundResource(R.drawable.ic_date_gray_n);
                        if (i == arg0) {
                            courseCategoryDotArray[i].setBackgroundResource(R.drawable.ic_date_orange_n);
                        }
                    }
                }

                @Override
                public void onPageScrolled(int arg0, float arg1, int arg2) {
                }

                @Override
                public void onPageScrollStateChanged(int arg0) {
                }
            });

        }

    }

    /**
     * Fills courseCategoryDotArray with length new dots, which requires the array to be at least
     * that long; a length below 1 returns early and leaves the container as it was.
     */
    private void initCourseCategoryDotArray(int length) {

        if (length < 1) {
            return;
        }
        // After clearCategoryViewPager sets the container to null, it is looked up again here.
        if (courseCategoryDotContainer == null) {
            courseCategoryDotContainer = (LinearLayout) findViewById(R.id.headview_index_new_course_category_dot_container);
        }
        if (courseCategoryDotContainer != null) {
            courseCategoryDotContainer.removeAllViews();
        }
        for (int i = 0; i < length; i++) {
            courseCategoryDotArray[i] = new ImageView(mContext);
            // Each dot is 4dp square with 1.5dp on its left and right, so neighbouring dots sit
            // 3dp apart.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ScreenUnitTranslate.dip2px(mContext, 4),
                    ScreenUnitTranslate.dip2px(mContext, 4));
            params.setMargins(ScreenUnitTranslate.dip2px(mContext, 1.5f), 0,
                    ScreenUnitTranslate.dip2px(mContext, 1.5f), 0);
            courseCategoryDotArray[i].setLayoutParams(params);

            // Dot 0 starts orange to match setCurrentItem(0) in updateCategoryData.
            if (i == 0) {
                courseCategoryDotArray[i].setBackgroundResource(R.drawable.ic_date_orange_n);
            } else {
                courseCategoryDotArray[i].setBackgroundResource(R.drawable.ic_date_gray_n);
            }
            if (courseCategoryDotContainer != null) {
                courseCategoryDotContainer.addView(courseCategoryDotArray[i]);
            }
        }
    }

    // 初始化tab项
    public void updateTabsData(Context context, List<TabsModel> list) {
        // Accepts three or more tabs, since indexes 0, 1 and 2 are read below.
        if (list != null && list.size() >= 3) {
             
            // Like the category list, the old tab list is emptied and the field then holds the
            // caller's list itself; onClick reads it by index later.
            mTabsList.clear();
            mTabsList = list;

            // A local options object shadowing the field, with the same caching and EXIF settings.
            DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                    .considerExifParams(true).build();

            // ////////surrond/////////////////
            ImageView imgSurrond = (ImageView) findViewById(R.id.headview_index_new_img_surround);

            TextView txtSurrondTitle = (TextView) findViewById(R.id.headview_index_new_surround_title);

            TextView txtSurrondTips = (TextView) findViewById(R.id.headview_index_new_surround_tips);

            // Tab icons are requested at 34dp square, smaller than the 40dp category icons.
            imageLoader.displayImage(
                    ImageUtil.handleImageUrl(mTabsList.get(0).getIcon(), ScreenUnitTranslate.dip2px(context, 34),
                            ScreenUnitTranslate.dip2px(context, 34)), imgSurrond, options);

            // Title and subtitle come straight from the tab; the same title is logged when the
            // surround tile is tapped.
            txtSurrondTitle.setText(mTabsList.get(0).getTitle());

            txtSurrondTips.setText(mTabsList.get(0).getSub_title());

            // ////////ask-publish///////////////
            ImageView imgAskPublish = (ImageView) findViewById(R.id.headview_index_new_img_ask_publish);

            TextView txtAskPublishTitle = (TextView) findViewById(R.id.headview_index_new_ask_publish_title);

            TextView txtAskPublishTips = (TextView) findViewById(R.id.headview_index_new_ask_publish_tips);

            imageLoader.displayImage(
                    ImageUtil.handleImageUrl(mTabsList.get(1).getIcon(), ScreenUnitTranslate.dip2px(context, 34),
                            ScreenUnitTranslate.dip2px(context, 34)), imgAskPublish, options);

            txtAskPublishTitle.setText(mTabsList.get(1).getTitle());

            txtAskPublishTips.setText(mTabsList.get(1).getSub_title());

            // ////////recommend/////////////////
            ImageView imgRecommend = (ImageView) findViewById(R.id.headview_index_new_img_recommend);

            TextView txtRecommendTitle = (TextView) findViewById(R.id.headview_index_new_recommend_title);

            TextView txtRecommendTips = (TextView) findViewById(R.id.headview_index_new_recommend_tips);

            imageLoader.displayImage(
                    ImageUtil.handleImageUrl(mTabsList.get(2).getIcon(), ScreenUnitTranslate.dip2px(context, 34),
                            ScreenUnitTranslate.dip2px(context, 34)), imgRecommend, options);

            txtRecommendTitle.setText(mTabsList.get(2).getTitle());

            txtRecommendTips.setText(mTabsList.get(2).getSub_title());
        }
    }

    /**
     * Replaces the banner adapter and dots with a new set built from bannerList, which must not be
     * null since its size is read at once; an empty list gives no dots and no selection.
     */
    public void changeBannerList(List<BannerModel> bannerList) {

        adapter = new IndexAdGalleryAdapter(getContext(), bannerList);
        llDotContainer.removeAllViews();
        dotArray = null;
        // One dot per banner; the first starts as the current dot.
        dotArray = new ImageView[bannerList.size()];
        for (int i = 0; i < bannerList.size(); i++) {
            dotArray[i] = new ImageView(getContext());
            if (i == 0) {
                dotArray[i].setImageResource(R.drawable.ic_circle_current_orange);
            } else {
                dotArray[i].setImageResource(R.drawable.ic_circle_next_orange);
            }
        }

        // One LayoutParams object is shared by all dots: 4dp square with 1.5dp side margins.
        LinearLayout.LayoutParams dotParams = new LinearLayout.LayoutParams(
                ScreenUnitTranslate.dip2px(mContext, 4), ScreenUnitTranslate.dip2px(mContext, 4));
        dotParams.setMargins(ScreenUnitTranslate.dip2px(mContext, 1.5f), 0,
                ScreenUnitTranslate.dip2px(mContext, 1.5f), 0);
        for (ImageView e : dotArray) {
            llDotContainer.addView(e, dotParams);
        }

        galleryBanner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Guards the modulo below, which would divide by zero with an empty dot array.
                if (bannerList.size() > 0) {
                    for (int i = 0; i < dotArray.length; i++) {
                        if (i == position % dotArray.length) {
                            dotArray[i].setImageResource(R.drawable.ic_circle_current_orange);
                        } else {
                            dotArray[i].setImageResource(R.drawable.ic_circle_next_orange);
                        }
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }

        });

        // The adapter is set before setSelection below, which selects a position within it.
        galleryBanner.setAdapter(adapter);
        // Banner height uses the same width/16*6 rule as the container, and its width is the full
        // screen width.
        galleryBanner.getLayoutParams().height = (getResources().getDisplayMetrics().widthPixels / 16) * 6;
        galleryBanner.getLayoutParams().width = getResources().getDisplayMetrics().widthPixels;

        if (bannerList.size() > 0) {
            if (bannerList.size() < 2) {
                // With exactly one banner this selects position 0.
                galleryBanner.setSelection(bannerList.size() - 1);
            } else {
                // Selects the largest multiple of the banner count not above 2^30-1, so position
                // modulo size is 0 and the first dot matches; for four banners, 1073741823 % 4 is
                // 3, giving 1073741820.
                galleryBanner.setSelection((1 << 30) - 1 - ((1 << 30) - 1) % bannerList.size());
            }
        }

    }

    @Override
    public void onDestory() {
        super.onDestory();
    }
  
    /**
     * Removes the category dots and drops the container reference only when dots exist; an empty
     * container is kept as it is.
     */
    public void clearCategoryViewPager() {
        if (courseCategoryDotContainer != null) {
            if (courseCategoryDotContainer.getChildCount() > 0) {
                courseCategoryDotContainer.removeAllViews();
                // The container is dropped only when it had dots. Later updates look it up
                // again.
                courseCategoryDotContainer = null;
            }
        }
    }

    /**
     * Routes a tapped category: with no url, subject id "0" opens the filter screen and any other
     * id opens the category detail screen; with a url, it opens the in-app web view. Indexes
     * outside 0 to 15 and lists shorter than sixteen are ignored.
     */
    private void toNewActivity(int i) {
        if (i < 0 || i > 15 || mCategoryList == null || mCategoryList.size() < 16) {
            return;
        }
        if (TextUtils.isEmpty(mCategoryList.get(i).getUrl())) { 
            if (mCategoryList.get(i).getSubject_ids().equals("0")) {
                toFilterCategoryActivity();
            } else {
                // Spaces in the category name are replaced with a middle dot, so "Piano Basics"
                // becomes "Piano·Basics".
                toSearch(mCategoryList.get(i).getSubject_ids(), mCategoryList.get(i).getName()
                        .replaceAll(" ", "·"));
            }
        } else {
            toWebViewActivity(mCategoryList.get(i).getUrl());
        }
    }

    /**
     * Opens the category detail screen with the subject id, display name and fixed extras naming
     * MAIN as the previous screen and a statistic suffix.
     */
    private void toSearch(String id, String name) {
        if (mContext != null) {
            Intent intent = new Intent();
            intent.setClass(getContext(), DetailedCategoryActivity.class);
            intent.putExtra("CATEGORY_ID", id);
            intent.putExtra("CATEGORY_NAME", name);
            intent.putExtra("LAST_ACTIVITY", "MAIN");
            intent.putExtra("STATISTIC", "&source=acat");
            mContext.startActivity(intent);
        }
    }

    private void toWebViewActivity(String url) { // 是否跳webview
        if (mContext != null && !TextUtils.isEmpty(url)
                && (url.startsWith("http://") || url.startsWith("https://"))) {
            Intent intent = new Intent();
            intent.setClass(mContext, MyWebViewActivity.class);
            intent.putExtra("URL", url);
            mContext.startActivity(intent);
        }
    }

    /** 筛选 */
    private void toFilterCategoryActivity() {
        if (mContext != null) {
            Intent intent = new Intent(getContext(), FilterCategoryActivity.class);
            intent.putExtra("LAST_ACTIVITY", "MAIN");
            // Joins the subject ids of every category in the list, not only the sixteen shown,
            // with commas between them, for example ids 3, 0 and 7 give "3,0,7".
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < mCategoryList.size(); i++) {
                if (i > 0) {
                    sb.append(",");
                }
                sb.append(mCategoryList.get(i).getSubject_ids());
            }
            intent.putExtra(FilterCategoryActivity.EXTRA_CATEGORY_SUBJECT_IDS, sb.toString());
            mContext.startActivity(intent);
        }
    }

}
