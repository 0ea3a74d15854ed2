/*
 * Shows a bottom panel where the user picks video sections of one course and queues them for
 * offline download. setData builds either a flat list (ListView with VideoItemAdapter) or chapter
 * groups (ExpandableListView with ExpanAdapter). setVideos then marks each item as not downloaded,
 * downloading or complete, by checking the finished videos in OfflineVideoManager and the queue in
 * VideoDownloadManager. Taps on rows and on the check-all icon fill mSelectedMap, and
 * refreshSelectedCount mirrors it into the count text, the check-all icon and the confirm button.
 * Confirm checks the network, the mobile-data setting and free storage before getDownloadList
 * stamps the selected items and hands them to the queue, while EventBus completion events flip
 * matching rows to complete.
 */
package com.dralania.student.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.valravia.hubble.sdk.HubbleStatisticsSDK;
import com.dralania.student.MyApplication;
import com.dralania.student.R;
import com.dralania.student.common.Constants;
import com.dralania.student.dialog.DialogUtils;
import com.dralania.student.manager.OfflineVideoManager;
import com.dralania.student.manager.VideoDownloadManager;
import com.dralania.student.model.OfflineCourse;
import com.dralania.student.model.OfflineVideo;
import com.dralania.student.model.ResultDataModel;
import com.dralania.student.model.VideoCourseDetailItemModel;
import com.dralania.student.model.VideoCourseDetailModel;
import com.dralania.student.mydownloadandreplay.MyDownloadActivity;
import com.dralania.student.myevent.MyEventBusType;
import com.dralania.student.setting.CacheDefinitionSettingActivity;
import com.dralania.student.setting.CacheSettingActivity;
import com.dralania.student.util.AppCacheHolder;
import com.dralania.student.util.CommonUtils;
import com.dralania.student.util.DipToPx;
import com.dralania.student.util.ListUtils;
import com.dralania.student.util.NetworkStatusUtil;
import com.dralania.student.util.StorageUtil;
import com.dralania.student.util.UmengAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Serves as its own click listener for the close, download-page, definition and confirm views,
 * dispatching on view id in onClick.
 */
public class OfflineCacheSectionListView extends FrameLayout implements View.OnClickListener {

    /**
     * Values stored in VideoCourseDetailItemModel.state; only rows still at STATE_NOT_DOWNLOAD can
     * be selected, counted as selectable or picked by check-all.
     */
    public static final int STATE_NOT_DOWNLOAD = 0;
    public static final int STATE_DOWNLOADING = 1;
    public static final int STATE_DOWNLOAD_COMPLETE = 2;
    TextView mDownloadCount;
    PopupWindow mDefinitionMenu;
    TextView mConfirm;
    Button mDefinition;
    ListView mListView;
    VideoItemAdapter mAdapter;
    /**
     * Backing list for VideoItemAdapter, filled only in flat mode (isChapter false); chapter mode
     * uses groupList and lists instead.
     */
    List<VideoCourseDetailItemModel> mVideoList;
    /**
     * Keyed by section_id, so selecting the same section twice stores it once; its size drives the
     * selected-count text, the check-all icon and whether confirm is enabled.
     */
    Map<String, VideoCourseDetailItemModel> mSelectedMap;
    AppCacheHolder mAppCacheHolder;
    String mCourseNumber;
    String mUserNumber;
    /**
     * Rebuilt on every setData call and serialized to JSON into each queued item by
     * getDownloadList.
     */
    OfflineCourse mOfflineCourse;
    /**
     * Read from styleable index 0 (default true); decides whether the definition button opens the
     * menu and which download page the download-page button opens.
     */
    private boolean definitionLevelEnable = true;
    /**
     * Read from styleable index 1; shown on the definition button only when definitionLevelEnable
     * is false at inflation.
     */
    private String defaultDefinition;
    /**
     * Chooses which pair of list and adapter is live; every method that touches rows branches on
     * it.
     */
    private boolean isChapter;
    /**
     * Parallel to lists: groupList.get(i) is the label of the chapter whose items are
     * lists.get(i).
     */
    private List<String> groupList;
    private List<List<VideoCourseDetailItemModel>> lists;

    private ExpandableListView expandableListView;
    private ExpanAdapter expanAdapter;

    private TextView txtCheckNum;
    private ImageView imgCheckAll;
    private TextView txtCheckAll;
    /**
     * Toggle state of the check-all icon; onCheckAllClick flips it and refreshSelectedCount
     * recomputes it from the counts.
     */
    private boolean hasCheckAll = false;

    public OfflineCacheSectionListView(Context context) {
        this(context, null);
    }

    public OfflineCacheSectionListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Attributes must be read before init, because findView uses definitionLevelEnable and
     * defaultDefinition to set up the definition button.
     */
    public OfflineCacheSectionListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.OfflineCacheSectionListView);
        definitionLevelEnable = typedArray.getBoolean(0, true);
        defaultDefinition = typedArray.getString(1);
        // The TypedArray is recycled right after the two reads so it is not held past
        // construction.
        typedArray.recycle();
        init();
    }

    /**
     * Acts only when the value changes. Disabling keeps the click listener, but onClick checks the
     * flag, so the menu no longer opens; the label still shows the saved setting, not
     * defaultDefinition.
     */
    public void setDefinitionLevelEnable(boolean definitionLevelEnable) {
        if (this.definitionLevelEnable != definitionLevelEnable) {
            this.definitionLevelEnable = definitionLevelEnable;
            if (this.definitionLevelEnable) {
                mDefinition.setText(CacheSettingActivity.getSettingDefinition());
                mDefinition.setOnClickListener(this);
                mDefinition.setCompoundDrawablePadding(DipToPx.dip2px(getContext(), 4));
                mDefinition.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_hc_arrowdown_n, 0);
            } else {
                mDefinition.setText(CacheSettingActivity.getSettingDefinition());
                mDefinition.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
        }
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // init already registers, so the guard avoids a second registration on the first attach
        // while still re-registering after a detach.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Unregisters, closes an open definition menu, and cancels a pending mResumeEnable,
     * re-enabling the button at once so a re-attached view is not left disabled.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
        if (mDefinitionMenu != null && mDefinitionMenu.isShowing()) {
            mDefinitionMenu.dismiss();
        }
        mDefinition.removeCallbacks(mResumeEnable);
        mDefinition.setEnabled(true);
    }


    /**
     * Sends one statistics event per selected item, queues the items, then resets the selection
     * UI. Each getDownloadList call rebuilds its list from the unchanged mSelectedMap, so the
     * events and the queued list cover the same items.
     */
    private void confirmCacheVideoCourse() {
        // getDownloadList returns null when nothing is selected.
        if (getDownloadList() != null) {
            for (VideoCourseDetailItemModel video : getDownloadList()) {
                HashMap<String, String> haboParams = new HashMap<String, String>();
                haboParams.put("course_number", video.getNumber());
                haboParams.put("video_id", video.getSection_id());
                HubbleStatisticsSDK.onEvent(this.getContext(), Constants.Hubble_EVENT_TYPE_CLICK,
                        "VideoPage_Download", "", haboParams);
            }
        }

        CustemToast.makeBottomToast(getContext(), "成功加入下载列表", Toast.LENGTH_SHORT);
        // Must run before mSelectedMap.clear(), since getDownloadList reads the map.
        VideoDownloadManager.getInstance().addDownloadTask(getDownloadList());
        mSelectedMap.clear();
        // With the map empty this shows a count of zero and disables confirm.
        refreshSelectedCount();
        refreshDownloadCount(VideoDownloadManager.getInstance().getDownloadCount());
    }

    /**
     * Free space is read from StorageUtil with argument 0 and compared with 0.5. When it is below,
     * a warning dialog is shown whose single button still continues to confirmCacheVideoCourse, so
     * low space warns but never blocks.
     */
    private void checkSurplusStorageSpace() {
        if (StorageUtil.getSurplusStorageSpace(getContext(), 0) < 0.5) {
            final DialogUtils dialog = new DialogUtils(getContext(), R.style.MyTheme_Dialog);
            dialog.show();
            dialog.initCustemView(null, "你当前剩余空间较小,建议您及时清理存储文件哦~", "我知道了", new OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    confirmCacheVideoCourse();
                }
            }, null, null, null, null);
        } else {
            confirmCacheVideoCourse();
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // With definitionLevelEnable the download page opens for this course and the hosting
            // Activity is finished, which relies on the context being an Activity; otherwise the
            // general download page opens and this screen stays.
            case R.id.view_offline_cache_section_list_to_download_page:
                UmengAgent.onEvent(getContext(), "PageMineMyVideoLesson_DownloadPage");
                if (definitionLevelEnable) {
                    MyDownloadActivity.start(getContext(), mCourseNumber, isNewSdk);
                    ((Activity) getContext()).finish();
                } else {
                    MyDownloadActivity.start(getContext());
                }
                break;
            case R.id.view_offline_cache_section_list_definition:
                if (definitionLevelEnable) {
                    UmengAgent.onEvent(getContext(), "VideoPage_DownloadPageDefinition");
                    // The popup is built lazily on the first tap and reused afterwards.
                    if (mDefinitionMenu == null) {
                        initDefinitionMenu();
                    }
                    if (!mDefinitionMenu.isShowing()) {
                        // The button stays disabled while the menu is open; the dismiss listener
                        // re-enables it 300 ms later through mResumeEnable, so a tap on the button
                        // while the menu closes does not reopen it at once.
                        mDefinition.setEnabled(false);
                        mDefinitionMenu.showAsDropDown(mDefinition, 0, DipToPx.dip2px(getContext(), 8));
                        mDefinition.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_hc_arrowup_n, 0);
                    }
                }
                break;
            case R.id.view_offline_cache_section_list_close:
                setVisibility(View.GONE);
                // Setting hasCheckAll to true forces onCheckAllClick into its clear branch, so
                // hiding the panel always deselects every row and empties mSelectedMap.
                hasCheckAll = true;
                onCheckAllClick();
                break;
            case R.id.view_offline_cache_section_list_confirm: {
                UmengAgent.onEvent(getContext(), "VideoPage_DownloadPageStartDownload");
                // Four outcomes: no network shows a toast; wifi goes to the storage check; mobile
                // data with the by-SIM setting allowed also goes there; mobile data without it
                // shows a dialog offering the cache settings and queues nothing.
                if (NetworkStatusUtil.isNetworkConnected(getContext())) {
                    // Matches the same "wifi" type name that getDownloadState checks.
                    if (NetworkStatusUtil.getNetworkTypeName(getContext()).equals("wifi")) {
                        checkSurplusStorageSpace();
                    } else {
                        if (AppCacheHolder.getAppCacheHolder(getContext()).isAllowCacheBySim()) {
                            checkSurplusStorageSpace();
                            // Leaves the switch so the settings dialog below is skipped.
                            break;
                        }
                        final DialogUtils dialog = new DialogUtils(getContext(), R.style.MyTheme_Dialog);
                        dialog.show();
                        dialog.initCustemView(null, "当前为运行商网络,课程将在wifi环境下自动启动下载,是否要进行下载设置?", null,
                                null, "不用了",
                                new OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();

                                    }
                                }, "去设置",
                                new OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                        CacheSettingActivity.jumpIn(getContext());
                                    }
                                });

                    }
                } else {
                    CustemToast.makeBottomToast(getContext(), "请检查网络设置", Toast.LENGTH_SHORT);
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Showing the panel first recomputes the selection UI, then slides it in; GONE slides it out,
     * and INVISIBLE gets no animation.
     */
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility == VISIBLE) {
            refreshSelectedCount();
            startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.in_bottom_to_top));
        } else if (visibility == GONE) {
            startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.out_top_to_bottom));
        }
    }

    public void hideDownloadListButton() {
        findViewById(R.id.view_offline_cache_section_list_to_download_page).setVisibility(GONE);
    }

    /**
     * Passed to MyDownloadActivity.start; it starts false and setIsNewSdk can only turn it on.
     */
    private boolean isNewSdk;

    public void setIsNewSdk() {
        isNewSdk = true;
    }

    /**
     * Uses video_courses when present, otherwise video_course_info. Flat video_items win over
     * video_items_chapter; if both are empty, the course fields are updated but the rows and
     * adapters keep their previous content.
     */
    public void setData(ResultDataModel resultModel) {
        mUserNumber = CommonUtils.getUserNumber();

        VideoCourseDetailModel model = null;
        if (resultModel.video_courses != null) {
            model = resultModel.video_courses;
        } else {
            model = resultModel.video_course_info;
        }
        // A fresh OfflineCourse replaces the previous one, so items queued later carry this
        // course's data.
        mOfflineCourse = new OfflineCourse();
        mOfflineCourse.title = model.name;
        mOfflineCourse.number = model.number;
        mOfflineCourse.photoUrl = model.portrait;
        mOfflineCourse.expireTime = resultModel.expire_time;
        mOfflineCourse.userNumber = mUserNumber;
        mCourseNumber = model.number;
        mOfflineCourse.courseType = resultModel.downLoadCourseType;

        if (!ListUtils.isEmpty(model.video_items)) {
            // update adapter
            isChapter = false;
            mOfflineCourse.videoTotal = model.video_items.size();
            setVideos(model.video_items);
        } else if (!ListUtils.isEmpty(model.video_items_chapter)) {
            isChapter = true;
            // update adapter
            List<VideoCourseDetailItemModel> temp = new ArrayList<VideoCourseDetailItemModel>();
            // The lists are created once and cleared on reuse, so ExpanAdapter, which reads these
            // fields, sees the new data.
            if (groupList == null) {
                groupList = new ArrayList<String>();
            }
            groupList.clear();
            if (lists == null) {
                lists = new ArrayList<List<VideoCourseDetailItemModel>>();
            }
            lists.clear();
            isChapter = true;
            for (VideoCourseDetailModel item : model.video_items_chapter) {
                // Label example: index 2 and title "Basics" give "第2章  Basics"; the same text is
                // copied to every item of the chapter as chapterTitle.
                groupList.add("第" + item.index + "章  " + item.title);
                for (int i = 0; i < item.item_list.size(); i++) {
                    // Each section records its chapter id and title, so those values travel with
                    // the item when it is queued.
                    item.item_list.get(i).chapterId = item.id;
                    item.item_list.get(i).chapterTitle = "第" + item.index + "章  " + item.title;
                }
                // lists and temp hold the same item objects, so state changes made through either
                // are seen by both.
                lists.add(item.item_list);
                temp.addAll(item.item_list);
            }
            // Counts sections across all chapters, e.g. chapters of 3 and 4 items give 7.
            mOfflineCourse.videoTotal = temp.size();
            setVideos(temp);
        }
    }

    /**
     * onEventMainThread compares String.valueOf(mCourseNumber), which for null is the text "null",
     * so real course numbers stop matching after this call.
     */
    public void setNumberEmpty() {
        mCourseNumber = null;
    }

    /**
     * EventBus delivers onEventMainThread on the main thread, so adapters and views can be touched
     * directly. Registration happens in init and again on each attach, and is undone in
     * onDetachedFromWindow.
     */
    public void onEventMainThread(MyEventBusType event_bus_type) {
        switch (event_bus_type.EventID) {
            case MyEventBusType.OFFLINE_DOWNLOAD_COMPLETE: {
                String courseNumber = event_bus_type.getValueForKey("course_number");
                // String.valueOf keeps the comparison from failing with a null pointer when
                // mCourseNumber was cleared.
                if (String.valueOf(mCourseNumber).equals(courseNumber)) {
                    String sectionId = event_bus_type.getValueForKey("section_id");
                    VideoCourseDetailItemModel model = getItemBySectionId(sectionId);
                    if (model != null) {
                        model.state = STATE_DOWNLOAD_COMPLETE;
                        if (isChapter) {
                            expanAdapter.notifyDataSetChanged();
                        } else {
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                }
                // The badge is refreshed for every completion event, including events for other
                // courses.
                refreshDownloadCount(VideoDownloadManager.getInstance().getDownloadCount());
                break;
            }
            default:
                break;
        }
    }

    /**
     * Sets each item's state: complete if its section is among the course's finished offline
     * videos, otherwise downloading if it is in the download queue, otherwise not downloaded. It
     * then shows the matching list and refreshes the badge.
     */
    private void setVideos(List<VideoCourseDetailItemModel> videos) {
        List<VideoCourseDetailItemModel> downloadVideo = VideoDownloadManager.getInstance().getDownloadList();
        // Finished videos are looked up by course number and course type together; with no stored
        // course, nothing counts as complete.
        OfflineCourse course = OfflineVideoManager.getInstance().findCourseByNumberAndType(mOfflineCourse.number,
                mOfflineCourse.courseType);
        List<OfflineVideo> downloadlist = null;
        if (course != null) {
            downloadlist = OfflineVideoManager.getInstance().getVideos(course.courseKey);
        }


        // In chapter mode the videos argument is not used; states are written straight into the
        // items in lists, which are the same objects.
        if (isChapter) {
            for (int i = 0; i < lists.size(); i++) {
                for (int j = 0; j < lists.get(i).size(); j++) {
                    // A probe holding only sectionId; whether contains finds it depends on
                    // OfflineVideo.equals.
                    OfflineVideo tempVideo = new OfflineVideo();
                    tempVideo.sectionId = lists.get(i).get(j).section_id;

                    if (downloadlist != null && downloadlist.contains(tempVideo)) {
                        lists.get(i).get(j).state = STATE_DOWNLOAD_COMPLETE;
                    } else if (downloadVideo.contains(lists.get(i).get(j))) {
                        lists.get(i).get(j).state = STATE_DOWNLOADING;
                    } else {
                        lists.get(i).get(j).state = STATE_NOT_DOWNLOAD;
                    }

                }
            }
            mListView.setVisibility(GONE);
            expandableListView.setVisibility(VISIBLE);
            if (expanAdapter == null) {
                expanAdapter = new ExpanAdapter();
            }
            expandableListView.setAdapter(expanAdapter);
            // The chapter branch is reached only from a non-empty video_items_chapter, so group 0
            // exists and the first chapter opens expanded.
            expandableListView.expandGroup(0);
        } else {

            // mVideoList is the adapter's backing list, so it is cleared and refilled in place
            // instead of replaced.
            mVideoList.clear();
            for (int i = 0; i < videos.size(); i++) {
                VideoCourseDetailItemModel model = videos.get(i);
                OfflineVideo tempVideo = new OfflineVideo();
                tempVideo.sectionId = model.section_id;

                if (downloadlist != null && downloadlist.contains(tempVideo)) {
                    model.state = STATE_DOWNLOAD_COMPLETE;
                } else if (downloadVideo.contains(model)) {
                    model.state = STATE_DOWNLOADING;
                } else {
                    model.state = STATE_NOT_DOWNLOAD;
                }

                mVideoList.add(model);
            }
            mListView.setVisibility(VISIBLE);
            expandableListView.setVisibility(GONE);
            if (mAdapter == null) {
                mAdapter = new VideoItemAdapter();
            }
            mListView.setAdapter(mAdapter);
        }

        // The badge shows the size of the whole download queue, not only this course's items.
        refreshDownloadCount(downloadVideo.size());
    }


    /**
     * Order matters: the collections must exist before inflation, findView needs the inflated
     * layout, and registerListener needs the views findView looked up.
     */
    private void init() {
        // Registration happens here and again on each attach. It is paired with unregistering on
        // detach.
        EventBus.getDefault().register(this);
        mAppCacheHolder = AppCacheHolder.getAppCacheHolder(MyApplication.getInstance());
        mVideoList = new ArrayList<VideoCourseDetailItemModel>();
        mSelectedMap = new HashMap<String, VideoCourseDetailItemModel>();

        LayoutInflater.from(getContext()).inflate(R.layout.view_offline_cache_section_list, this);
        findView();
        registerListener();
    }

    private void findView() {
        findViewById(R.id.view_offline_cache_section_list_close).setOnClickListener(this);
        findViewById(R.id.view_offline_cache_section_list_to_download_page).setOnClickListener(this);
        mConfirm = (TextView) findViewById(R.id.view_offline_cache_section_list_confirm);
        mDefinition = (Button) findViewById(R.id.view_offline_cache_section_list_definition);
        mDownloadCount = (TextView) findViewById(R.id.view_offline_cache_section_list_download_count);
        mListView = (ListView) findViewById(R.id.view_offline_cache_section_list_lv);
        expandableListView = (ExpandableListView) findViewById(R.id.view_offline_cache_section_expandablelist);
        mConfirm.setOnClickListener(this);
        // Confirm stays disabled until refreshSelectedCount sees at least one selection.
        mConfirm.setEnabled(false);
        if (definitionLevelEnable) {
            mDefinition.setText(CacheSettingActivity.getSettingDefinition());
            mDefinition.setOnClickListener(this);
            mDefinition.setCompoundDrawablePadding(DipToPx.dip2px(getContext(), 4));
            mDefinition.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_hc_arrowdown_n, 0);
        } else {

            // When the attribute is absent, TypedArray.getString gave null for defaultDefinition.
            mDefinition.setText(defaultDefinition);
        }

        txtCheckNum = (TextView) findViewById(R.id.view_offline_cache_section_list_rl_confirm_txt_checkNum);
        imgCheckAll = (ImageView) findViewById(R.id.view_offline_cache_section_list_rl_confirm_img_checkAll);
        txtCheckAll = (TextView) findViewById(R.id.view_offline_cache_section_list_rl_confirm_txt_checkAll);
    }

    private void registerListener() {
        // Only the flat list uses an item listener; chapter rows get their own click listener in
        // ExpanAdapter.getChildView.
        mListView.setOnItemClickListener(mOnItemClickListener);

        imgCheckAll.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                onCheckAllClick();
            }
        });
    }

    /**
     * Toggles between selecting every not-downloaded row and clearing every selection. Example: 4
     * rows with 1 complete select 3 rows and show the pressed icon; refreshSelectedCount then
     * finds 3 selectable equal to 3 selected and keeps hasCheckAll true.
     */
    private void onCheckAllClick() {

        if (!hasCheckAll) {
            // Clearing first drops stale entries so the map ends up holding exactly the selectable
            // rows.
            mSelectedMap.clear();
            hasCheckAll = true;
            imgCheckAll.setImageResource(R.drawable.ic_checkbox_press_n);
            if (isChapter) {
                for (int i = 0; i < lists.size(); i++) {
                    for (int j = 0; j < lists.get(i).size(); j++) {
                        if (lists.get(i).get(j).state == STATE_NOT_DOWNLOAD) {
                            lists.get(i).get(j).isSelected = true;
                            mSelectedMap.put(lists.get(i).get(j).section_id, lists.get(i).get(j));
                        }
                    }
                }
                expanAdapter.notifyDataSetChanged();
            } else {
                for (VideoCourseDetailItemModel video : mVideoList) {
                    if (video.state == STATE_NOT_DOWNLOAD) {
                        video.isSelected = true;
                        mSelectedMap.put(video.section_id, video);
                    }
                }
                mAdapter.notifyDataSetChanged();
            }
        } else {
            hasCheckAll = false;
            imgCheckAll.setImageResource(R.drawable.ic_checkbox_nor_n);
            if (isChapter) {
                for (int i = 0; i < lists.size(); i++) {
                    for (int j = 0; j < lists.get(i).size(); j++) {
                        // Every item is reset, whatever its state, before the map is cleared.
                        lists.get(i).get(j).isSelected = false;
                    }
                }
                mSelectedMap.clear();
                expanAdapter.notifyDataSetChanged();
            } else {
                for (VideoCourseDetailItemModel video : mVideoList) {
                    video.isSelected = false;
                }
                mSelectedMap.clear();
                mAdapter.notifyDataSetChanged();
            }

        }
        refreshSelectedCount();
    }

    /**
     * Toggles only not-downloaded rows, updating the row's checkbox through its ViewHolder
     * directly instead of rebinding the whole list.
     */
    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            VideoCourseDetailItemModel item = mAdapter.getItem(position);

            if (item.state == STATE_NOT_DOWNLOAD) {
                item.isSelected = !item.isSelected;
                ViewHolder holder = (ViewHolder) view.getTag();
                if (item.isSelected) {
                    mSelectedMap.put(item.section_id, item);
                    holder.checkbox.setImageResource(R.drawable.ic_check_press_n);
                } else {
                    mSelectedMap.remove(item.section_id);
                    holder.checkbox.setImageResource(R.drawable.ic_check_nor_n);
                }
                refreshSelectedCount();
            }

        }
    };

    /**
     * Posted on mDefinition so onDetachedFromWindow can cancel it with removeCallbacks.
     */
    private Runnable mResumeEnable = new Runnable() {

        @Override
        public void run() {
            mDefinition.setEnabled(true);
        }
    };

    /**
     * Builds a wrap-content popup listing the definition choices; it can be touched, and
     * setOutsideTouchable lets a tap outside it dismiss it.
     */
    private void initDefinitionMenu() {
        View menu = LayoutInflater.from(getContext()).inflate(R.layout.layout_definition_menu, null);
        ListView listView = (ListView) menu.findViewById(R.id.layout_definition_menu_list);
        listView.setOnItemClickListener(mDefinitionItemClickListener);
        listView.setAdapter(new DefinitionAdapter());
        mDefinitionMenu = new PopupWindow(menu, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        mDefinitionMenu.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_eye));
        mDefinitionMenu.setTouchable(true);
        mDefinitionMenu.setOutsideTouchable(true);
        mDefinitionMenu.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                // On every dismissal the arrow flips back down and the button is re-enabled after
                // 300 ms.
                mDefinition.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_hc_arrowdown_n, 0);
                mDefinition.postDelayed(mResumeEnable, 300);
            }
        });
    }

    private AdapterView.OnItemClickListener mDefinitionItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            updateDefinition(position);
        }
    };

    /**
     * The row position indexes cacheDefinitionArray: entry [0] is saved as the cache definition
     * setting and entry [1] becomes the button label. getDownloadList parses the saved value with
     * Integer.parseInt, so [0] must be numeric text.
     */
    private void updateDefinition(int position) {
        String[] definitionItem = CacheDefinitionSettingActivity.cacheDefinitionArray[position];
        mAppCacheHolder.setCacheDefinitionSetting(definitionItem[0]);
        mDefinition.setText(definitionItem[1]);
        mDefinitionMenu.dismiss();
    }

    /**
     * Returns null when nothing is selected, otherwise a new list of the selected items, each
     * marked downloading and stamped with the download state, user, definition, auto-next flag,
     * course type and course JSON. It changes the models in place, and the list follows HashMap
     * iteration order, not display order.
     */
    private List<VideoCourseDetailItemModel> getDownloadList() {
        // The parse runs before the empty check, so a non-numeric setting throws even when nothing
        // is selected.
        int definition = Integer.parseInt(mAppCacheHolder.getCacheDefinitionSetting());
        List<VideoCourseDetailItemModel> downloadList = null;
        if (mSelectedMap != null && mSelectedMap.size() > 0) {
            downloadList = new ArrayList<VideoCourseDetailItemModel>();

            // Computed once so every item in this batch gets the same state.
            int state = getDownloadState();
            Iterator<Map.Entry<String, VideoCourseDetailItemModel>> it = mSelectedMap.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, VideoCourseDetailItemModel> entry = it.next();
                VideoCourseDetailItemModel item = entry.getValue();
                item.state = STATE_DOWNLOADING;
                item.downloadState = state;
                item.userNumber = mUserNumber;
                item.downloadDefinition = definition;
                item.isAutoNext = true;
                item.downloadType = mOfflineCourse.courseType;
                item.course = JSONObject.toJSONString(mOfflineCourse);
                downloadList.add(item);
            }
        }
        // Redraws the rows so newly stamped items show the downloading icon and lose their
        // checkbox.
        if (isChapter) {
            expanAdapter.notifyDataSetChanged();
        } else {
            mAdapter.notifyDataSetChanged();
        }
        return downloadList;
    }

    // 1 starts the download right away, 0 waits for wifi
    private int getDownloadState() {
        String temp = NetworkStatusUtil.getNetworkTypeName(getContext());
        if ("wifi".equals(temp) || AppCacheHolder.getAppCacheHolder(getContext()).isAllowCacheBySim()) {
            return 1;
        }
        return 0;
    }

    /**
     * Linear search returning the first item whose section_id equals sectionId, or null when none
     * matches or the active list is empty.
     */
    private VideoCourseDetailItemModel getItemBySectionId(String sectionId) {
        if (isChapter && !ListUtils.isEmpty(lists)) {
            for (int i = 0; i < lists.size(); i++) {
                for (int j = 0; j < lists.get(i).size(); j++) {
                    if (lists.get(i).get(j).section_id.equals(sectionId)) {
                        return lists.get(i).get(j);
                    }
                }
            }
        } else {
            if (mVideoList != null && mVideoList.size() > 0) {
                for (VideoCourseDetailItemModel item : mVideoList) {
                    if (item.section_id.equals(sectionId)) {
                        return item;
                    }
                }
            }
        }
        return null;
    }

    private void refreshDownloadCount(int count) {
        // A count of zero or less hides the badge and clears its text.
        if (count > 0) {
            mDownloadCount.setVisibility(VISIBLE);
            mDownloadCount.setText(String.valueOf(count));
        } else {
            mDownloadCount.setVisibility(View.GONE);
            mDownloadCount.setText("");
        }
    }

    /**
     * selectableNum counts the rows still selectable (STATE_NOT_DOWNLOAD), whether
     * or not they are selected.
     */
    private void refreshSelectedCount() {
        // Example: 5 rows with 2 downloading give 3 selectable; selecting all 3 shows the pressed
        // check-all icon, while selecting 2 leaves it unpressed.
        int selectableNum = 0;
        if (isChapter && !ListUtils.isEmpty(lists)) {
            for (int i = 0; i < lists.size(); i++) {
                for (int j = 0; j < lists.get(i).size(); j++) {
                    if (lists.get(i).get(j).state == STATE_NOT_DOWNLOAD) {
                        selectableNum++;
                    }
                }
            }
        } else {
            for (VideoCourseDetailItemModel video : mVideoList) {
                if (video.state == STATE_NOT_DOWNLOAD) {
                    selectableNum++;
                }
            }

        }
        // The check-all label turns the lighter gray when there is nothing left to select.
        if (selectableNum == 0) {
            txtCheckAll.setTextColor(getResources().getColor(R.color.gray_400_n));
        } else {
            txtCheckAll.setTextColor(getResources().getColor(R.color.gray_600_n));

        }

        // The non-zero check keeps check-all off for an empty or fully downloaded list, where 0
        // would equal an empty map.
        if (selectableNum == mSelectedMap.size() && selectableNum != 0) {
            hasCheckAll = true;
            imgCheckAll.setImageResource(R.drawable.ic_checkbox_press_n);
        } else {
            hasCheckAll = false;
            imgCheckAll.setImageResource(R.drawable.ic_checkbox_nor_n);

        }
        txtCheckNum.setText("已选" + mSelectedMap.size() + "个");
        // Confirm gets white text and is enabled only with at least one selection.
        if (mSelectedMap.size() > 0) {
            mConfirm.setTextColor(getResources().getColor(R.color.white));
            mConfirm.setEnabled(true);
        } else {
            mConfirm.setTextColor(getResources().getColor(R.color.orange_200_n));
            mConfirm.setEnabled(false);
        }
    }

    /**
     * Binds mVideoList rows for flat mode; each row shows the index with a dot, the title, and
     * either a checkbox or a status icon.
     */
    class VideoItemAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mVideoList.size();
        }

        @Override
        public VideoCourseDetailItemModel getItem(int position) {
            // Out-of-range positions return null instead of throwing.
            return position >= 0 && position < mVideoList.size() ? mVideoList.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_offlien_cache_section, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            VideoCourseDetailItemModel item = mAdapter.getItem(position);
            holder.index.setText(item.index + ".");
            holder.title.setText(getItem(position).title);
            holder.checkbox.setImageResource(R.drawable.ic_check_nor_n);
            // Each state branch sets the visibility of both the checkbox and the status icon, so a
            // recycled row never keeps the previous row's icons.
            if (item.state == STATE_NOT_DOWNLOAD) {
                holder.checkbox.setVisibility(View.VISIBLE);
                holder.imgStatus.setVisibility(View.GONE);

                if (item.isSelected) {
                    holder.checkbox.setImageResource(R.drawable.ic_check_press_n);
                } else {
                    holder.checkbox.setImageResource(R.drawable.ic_check_nor_n);
                }
            } else if (item.state == STATE_DOWNLOAD_COMPLETE) {
                holder.checkbox.setVisibility(View.GONE);
                holder.imgStatus.setVisibility(View.VISIBLE);
                holder.imgStatus.setImageResource(R.drawable.ic_hc_download_done_n);
            } else if (item.state == STATE_DOWNLOADING) {
                holder.checkbox.setVisibility(View.GONE);
                holder.imgStatus.setVisibility(View.VISIBLE);
                holder.imgStatus.setImageResource(R.drawable.ic_hc_downloading_n);
            }
            return convertView;
        }
    }

    /**
     * Lists every cacheDefinitionArray entry, showing each entry's [1] label.
     */
    class DefinitionAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return CacheDefinitionSettingActivity.cacheDefinitionArray.length;
        }

        @Override
        public String[] getItem(int position) {
            return CacheDefinitionSettingActivity.cacheDefinitionArray[position];
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_definition_menu, null);
            }
            View line = convertView.findViewById(R.id.item_definition_menu_top_line);
            TextView value = (TextView) convertView.findViewById(R.id.item_definition_menu_value);
            value.setText(getItem(position)[1]);
            // The top divider line is hidden on the first row only.
            if (position == 0) {
                line.setVisibility(GONE);
            } else {
                line.setVisibility(VISIBLE);
            }
            return convertView;
        }
    }

    /**
     * Shared by both adapters, since both inflate the same section row layout.
     */
    private class ViewHolder {

        TextView index;
        TextView title;
        ImageView checkbox;
        ImageView imgStatus;

        ViewHolder(View view) {
            index = (TextView) view.findViewById(R.id.item_offline_cache_section_index);
            title = (TextView) view.findViewById(R.id.item_offline_cache_section_title);
            checkbox = (ImageView) view.findViewById(R.id.item_offline_cache_section_checkbox);
            imgStatus = (ImageView) view.findViewById(R.id.item_offline_cache_section_status);
        }
    }

    /**
     * Group i is the label groupList.get(i) and its children are lists.get(i); ids are all 0 and
     * not stable.
     */
    class ExpanAdapter extends BaseExpandableListAdapter {

        @Override
        public int getGroupCount() {
            return groupList.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return lists.get(groupPosition).size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return groupList.get(groupPosition);
        }

        @Override
        public VideoCourseDetailItemModel getChild(int groupPosition, int childPosition) {
            return lists.get(groupPosition).get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            return 0;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return 0;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            ViewHolderGroup holder;
            if (convertView == null) {
                holder = new ViewHolderGroup();
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_video_course_catelog_group, null);
                holder.txtGroup = (TextView) convertView.findViewById(R.id.item_video_course_catelog_group_txt);
                holder.imgArrow = (ImageView) convertView.findViewById(R.id.item_video_course_catelog_group_img_arrow);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolderGroup) convertView.getTag();
            }

            holder.txtGroup.setText(groupList.get(groupPosition));
            // The arrow points up for an expanded chapter and down for a collapsed one.
            if (isExpanded) {
                holder.imgArrow.setImageResource(R.drawable.ic_arrow_up_gray_n);
            } else {
                holder.imgArrow.setImageResource(R.drawable.ic_arrow_down_gray_n);

            }
            return convertView;
        }

        @Override
        public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild,
                                 View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_offlien_cache_section, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // A final copy so the click listener below can update this row's checkbox.
            final ViewHolder holderTemp = holder;
            VideoCourseDetailItemModel item = getChild(groupPosition, childPosition);
            holder.index.setText(item.index + ".");
            holder.title.setText(getChild(groupPosition, childPosition).title);

            if (item.state == STATE_NOT_DOWNLOAD) {
                holder.checkbox.setVisibility(View.VISIBLE);
                holder.imgStatus.setVisibility(View.GONE);

                if (item.isSelected) {
                    holder.checkbox.setImageResource(R.drawable.ic_check_press_n);
                } else {
                    holder.checkbox.setImageResource(R.drawable.ic_check_nor_n);
                }
            } else if (item.state == STATE_DOWNLOAD_COMPLETE) {
                holder.checkbox.setVisibility(View.GONE);
                holder.imgStatus.setVisibility(View.VISIBLE);
                holder.imgStatus.setImageResource(R.drawable.ic_hc_download_done_n);
            } else if (item.state == STATE_DOWNLOADING) {
                holder.checkbox.setVisibility(View.GONE);
                holder.imgStatus.setVisibility(View.VISIBLE);
                holder.imgStatus.setImageResource(R.drawable.ic_hc_downloading_n);
            }

            // The listener is replaced on every bind, so a recycled view always acts on the group
            // and child it currently shows; it mirrors the flat list's item click, selecting only
            // not-downloaded rows.
            convertView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Re-reads the child when clicked, so the toggle acts on the current model
                    // object.
                    VideoCourseDetailItemModel item = getChild(groupPosition, childPosition);

                    if (item.state == STATE_NOT_DOWNLOAD) {
                        item.isSelected = !item.isSelected;
                        if (item.isSelected) {
                            mSelectedMap.put(item.section_id, item);
                            holderTemp.checkbox.setImageResource(R.drawable.ic_check_press_n);
                        } else {
                            mSelectedMap.remove(item.section_id);
                            holderTemp.checkbox.setImageResource(R.drawable.ic_check_nor_n);
                        }
                        refreshSelectedCount();
                    }
                }
            });
            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }
    }

    /**
     * Filled once in getGroupView and kept as the group view's tag for reuse.
     */
    private class ViewHolderGroup {
        TextView txtGroup;
        ImageView imgArrow;
    }

}
