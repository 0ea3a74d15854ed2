/*
 * Builds the header of a video course page from a ResultDataModel: a category grid, a row of hot
 * courses, a ranking entry and the title of a recommended list, each shown or hidden according to
 * its data. onCreate must run before setData, because it sets the content view and finds the views
 * that setData fills. Each setData also rebuilds a full-width category popup and an empty Dialog
 * that carries it. Tapping the more button shows the dialog, the dialog's show callback opens the
 * popup at the top, and dismissing the popup in turn dismisses the dialog. Category and ranking
 * taps log Umeng and Hubble events and open their url through BJActionUtil.
 */
package com.dralania.student.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valravia.hubble.sdk.HubbleStatisticsSDK;
import com.dralania.student.BJActionUtil;
import com.dralania.student.BaseView;
import com.dralania.student.R;
import com.dralania.student.adapter.VideoFragmentHeadGridAdapter;
import com.dralania.student.common.Constants;
import com.dralania.student.model.ResultDataModel;
import com.dralania.student.activity.NewSearchHistorySuggestionActivity;
import com.dralania.student.util.DipToPx;
import com.dralania.student.util.ImageUtil;
import com.dralania.student.util.UmengAgent;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class VideoFragmentHeadView extends BaseView {
    private GridView gridView;
    private VideoFragmentHeadGridAdapter gridAdapter;
    private RelativeLayout btnMore;
    private RelativeLayout rankContainer;
    private TextView rankTilte;
    private TextView rankDesc;
    private ImageView rankImg;
    /**
     * Image options for the rank icon: cached in memory and on disk, with ic_nophoto shown while
     * loading and on failure.
     */
    private DisplayImageOptions options;
    private ImageLoader imageLoader;
    private LinearLayout hotcourse_container;
    private LayoutInflater inflater;
    private HorizontalScrollView hsContainer;
    /**
     * Cast to Activity in the popup code, so this view must be created with an Activity context.
     */
    private Context context;
    private TextView hotTitle;
    private View hotLine;
    private TextView listTitle;
    private View listLine;
    /**
     * popupWindow and dlgPopupwindow are replaced on every setData; the listeners read these
     * fields when they run, so they act on the latest pair.
     */
    private PopupWindow popupWindow;

    private View view;
    private TextView txtBackGround;
    private RelativeLayout btnCancle;
    private GridView itemGrid;
    private Button btnBack;
    private VideoFragmentHeadGridAdapter moreAdapter;
    private ImageView imgSearch;
    private Dialog dlgPopupwindow;

    public VideoFragmentHeadView(Context context) {
        super(context);
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The content view is set before initView, whose findViewById calls depend on it.
        setContentView(R.layout.view_video_fragment_head);
        imageLoader = ImageLoader.getInstance();
        options = new DisplayImageOptions.Builder().cacheInMemory(true)
        .cacheOnDisk(true)
        .showImageOnLoading(R.drawable.ic_nophoto)
        .showImageOnFail(R.drawable.ic_nophoto)
        .considerExifParams(true)
        .build();
        initView();
    }

    private void initView() {
        gridView = (GridView) findViewById(R.id.view_video_fragment_head_gridview);
        btnMore = (RelativeLayout) findViewById(R.id.view_video_fragment_head_more);
        rankContainer = (RelativeLayout) findViewById(R.id.view_video_fragment_head_video_container);
        rankTilte = (TextView) findViewById(R.id.view_video_fragment_head_video_title);
        rankDesc = (TextView) findViewById(R.id.view_video_fragment_head_video_desc);
        rankImg = (ImageView) findViewById(R.id.view_video_fragment_head_video_img);
        hotcourse_container = (LinearLayout) findViewById(R.id.view_video_fragment_head_hotcourse_container);
        hsContainer = (HorizontalScrollView) findViewById(R.id.view_video_fragment_head_hotcourse_container_hs);
        hotTitle = (TextView) findViewById(R.id.view_video_fragment_head_hotcourse_title);
        hotLine = findViewById(R.id.view_video_fragment_head_hotcourse_line);
        listTitle = (TextView) findViewById(R.id.view_video_fragment_head_list_title);
        listLine = findViewById(R.id.view_video_fragment_head_list_line);
    }

    /**
     * Any old popup or dialog that is showing is closed first, because the fields are overwritten
     * below and the old instances could not be reached through them afterwards.
     */
    private void initPopupWindow(final ResultDataModel data) {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        if (dlgPopupwindow != null && dlgPopupwindow.isShowing()) {
            dlgPopupwindow.dismiss();
        }
        view = inflater.inflate(R.layout.activity_video_category, null);
        // The last argument makes the popup focusable, so it takes key and touch input, and
        // outside touches are allowed to close it.
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setOutsideTouchable(true);
        // The popup gets a non-null background drawable holding no bitmap, which PopupWindow uses
        // to handle outside touches and the back key on older Android versions.
        popupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
        popupWindow.setAnimationStyle(R.style.mPopupWindowAnim);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {

                // The dialog dismissal is posted with zero delay, then run on the UI thread; it
                // reads the dlgPopupwindow field at that moment, so closing the popup also closes
                // the dialog that hosts it.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ((Activity) context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dlgPopupwindow.dismiss();
                            }
                        });

                    }
                }, 0);

            }
        });

        txtBackGround = (TextView) view.findViewById(R.id.activity_video_category_backGround);
        btnCancle = (RelativeLayout) view.findViewById(R.id.activity_video_category_cancle);
        itemGrid = (GridView) view.findViewById(R.id.activity_video_category_gridView);
        btnBack = (Button) view.findViewById(R.id.activity_video_category_back);
        imgSearch = (ImageView) view.findViewById(R.id.activity_video_category_search);

        // moreAdapter is reused across calls; it and gridAdapter are built from the same
        // data.category, differing only in the boolean flag.
        if (moreAdapter != null) {
            moreAdapter.clearList();
            moreAdapter.changeList(data.category);
        } else {
            moreAdapter = new VideoFragmentHeadGridAdapter(context, data.category, true);
        }

        itemGrid.setAdapter(moreAdapter);
        itemGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                popupWindow.dismiss();
                UmengAgent.onEvent(context, "PageIndexVideoLesson_ClassifyClick");
                HubbleStatisticsSDK.onEvent(context, Constants.Hubble_EVENT_TYPE_CLICK,
                "PageIndexVideoLesson_ClassifyClick", "", null);
                // For a category named Math this logs "PageIndexVideoLesson_Classify_MathClick" to
                // both Umeng and Hubble.
                UmengAgent.onEvent(context, "PageIndexVideoLesson_Classify_"
                + data.category.get(position).name + "Click");
                HubbleStatisticsSDK.onEvent(context, Constants.Hubble_EVENT_TYPE_CLICK,
                "PageIndexVideoLesson_Classify_"
                + data.category.get(position).name + "Click", "", null);
                BJActionUtil.sendToTarget(context, data.category.get(position).url);
            }
        });

        // A dialog with empty content, as wide as the display and full height, which is shown
        // before the popup and carries it.
        dlgPopupwindow = new Dialog(context, R.style.MyTheme_Dialog);
        View empty = new View(dlgPopupwindow.getContext());
        dlgPopupwindow.setContentView(empty, new ViewGroup.LayoutParams(
        ((Activity) context).getWindow().getWindowManager().getDefaultDisplay().getWidth(), ViewGroup.LayoutParams.MATCH_PARENT));
        dlgPopupwindow.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // The empty view has a window only once the dialog is showing, so the popup is
                // opened from this callback, pinned to the top edge.
                popupWindow.showAtLocation(empty, Gravity.TOP, 0, 0);
            }
        });

    }

    /**
     * Needs data.category, data.hot_course.list and data.recommend.list to be non-null; data.rank
     * may be null, which hides the ranking entry.
     */
    public void setData(final ResultDataModel data, boolean isCache) {
        if (gridAdapter != null) {
            gridAdapter.clearList();
            gridAdapter.changeList(data.category);
        } else {
            gridAdapter = new VideoFragmentHeadGridAdapter(context, data.category, false);
        }

        gridView.setAdapter(gridAdapter);
        initPopupWindow(data);
        // The listener is set after initPopupWindow, so the first tap already finds a non-null
        // dlgPopupwindow.
        btnMore.setOnClickListener(new PopuOnClickListener());

        if (data.hot_course.list.size() > 0) {
            hotTitle.setVisibility(View.VISIBLE);
            hotLine.setVisibility(View.VISIBLE);
            hsContainer.setVisibility(View.VISIBLE);
            // Old children are removed before adding, so repeated setData calls do not duplicate
            // hot courses; each HotCourseView also gets its index i.
            hotcourse_container.removeAllViews();
            for (int i = 0; i < data.hot_course.list.size(); i++) {
                hotcourse_container.addView(new HotCourseView(context, data.hot_course.list.get(i), i));
            }
        } else {
            // With no hot courses the section is only hidden; children from an earlier call stay
            // in hotcourse_container.
            hotTitle.setVisibility(View.GONE);
            hotLine.setVisibility(View.GONE);
            hsContainer.setVisibility(View.GONE);
        }

        if (data.rank != null) {
            rankContainer.setVisibility(View.VISIBLE);
            rankTilte.setText(data.rank.name);
            rankDesc.setText(data.rank.desc);
            if(!TextUtils.isEmpty(data.rank.icon)){
                // Requests the icon at 60 by 47 dp converted to pixels; when icon is empty,
                // rankImg keeps whatever image it showed before.
                imageLoader.displayImage(ImageUtil.handleImageUrl(data.rank.icon, DipToPx.dip2px(context, 60), DipToPx.dip2px(context, 47)), rankImg,
                        options);
            }
            rankContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UmengAgent.onEvent(context, "PageIndexVideoLesson_RankingListClick");
                    HubbleStatisticsSDK.onEvent(context, Constants.Hubble_EVENT_TYPE_CLICK,
                    "PageIndexVideoLesson_RankingListClick", "", null);
                    BJActionUtil.sendToTarget(context, data.rank.url);
                }
            });
        } else {
            rankContainer.setVisibility(View.GONE);
        }

        // Only the recommended list's title and divider are toggled here.
        if (data.recommend.list.size() < 1) {
            listTitle.setVisibility(View.GONE);
            listLine.setVisibility(View.GONE);
        } else {
            listTitle.setVisibility(View.VISIBLE);
            listLine.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestory() {
        super.onDestory();
        // Dismissing the popup fires its dismiss listener, which also closes the dialog.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * Attached only to btnMore; any other view id falls through to default and does nothing.
     */
    private class PopuOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            System.out.println("onClick myCursor");
            switch (v.getId()) {
                case R.id.view_video_fragment_head_more:
                    dlgPopupwindow.show();
                    // The control listeners are attached at click time so they bind to the views
                    // of the popup built by the latest setData; each control closes the popup,
                    // which then closes the dialog.
                    btnCancle.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            popupWindow.dismiss();
                        }
                    });
                    txtBackGround.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            popupWindow.dismiss();
                        }
                    });
                    btnBack.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            popupWindow.dismiss();

                        }
                    });
                    imgSearch.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            popupWindow.dismiss();
                            // Opens the course search screen with a statistic source, the course
                            // search type and search way "4" as extras.
                            Intent intent = new Intent();
                            intent.setClass(context, NewSearchHistorySuggestionActivity.class);
                            intent.putExtra("STATISTIC", "&source=asearch");
                            intent.putExtra("SEARCH_TYPE", NewSearchHistorySuggestionActivity.SEARCH_COURSE);
                            intent.putExtra("SEARCH_LESSON_WAY", "4");
                            context.startActivity(intent);
                        }
                    });
                    break;
                default:
                    break;
            }
        }
    }
}
