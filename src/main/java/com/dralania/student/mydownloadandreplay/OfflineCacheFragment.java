/*
 * Shows the signed-in user's offline course cache as a list, with an optional header row for the
 * item currently downloading, and a login prompt or empty view otherwise. Construction inflates
 * the layout and looks up views, then checkAccountStatus picks the logged-in or logged-out layout.
 * The logged-in path runs getCurrentOnLoadingItem, which adds, refreshes or removes the header and
 * then refreshCacheList, which loads courses from OfflineVideoManager into OfflineCacheAdapter.
 * Edit mode is toggled by updatePattern. Choices arrive through onChecked/onUnChecked or long
 * presses and are kept in selectedList, and checkNum redraws the count label, check-all icon and
 * delete colour from that size plus the header checkbox. Deleting removes the chosen courses, and
 * also the downloads if the header was chosen, then reloads, leaves edit mode and reports to the
 * OnEditVisibilityListener.
 */
package com.dralania.student.mydownloadandreplay;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralania.student.BJActionUtil;
import com.dralania.student.BaseView;
import com.dralania.student.MyApplication;
import com.dralania.student.R;
import com.dralania.student.activity.HomeVideoActivity;
import com.dralania.student.activity.LivePlayBackListActivity;
import com.dralania.student.activity.OfflineDownloadActivity;
import com.dralania.student.activity.OfflineVideoActivity;
import com.dralania.student.activity.VideoCourseDetailActivity;
import com.dralania.student.dialog.DialogUtils;
import com.dralania.student.login.NewLoginActivity;
import com.dralania.student.manager.OfflineVideoManager;
import com.dralania.student.manager.VideoDownloadManager;
import com.dralania.student.material.MaterialManagerActivity;
import com.dralania.student.model.OfflineCourse;
import com.dralania.student.model.VideoCourseDetailItemModel;
import com.dralania.student.util.UmengAgent;
import com.dralania.student.util.UserHolderUtil;
import com.dralania.student.view.StorageSpaceBar;

import java.util.ArrayList;
import java.util.List;

/**
 * Handles its own clicks for the login, video-area, check-all and delete controls, and receives
 * per-row check changes from OfflineCacheAdapter.
 */
public class OfflineCacheFragment extends BaseView implements View.OnClickListener, OfflineCacheAdapter.OnCheckAllListener {

    /**
     * Header presence is tested everywhere through getHeaderViewsCount() > 0; when a header exists
     * it takes list position 0 and shifts every adapter position by one.
     */
    private ListView ltView;
    /** 没有课程View */
    private LinearLayout llEmptyView;
    /** 未登陆View visibility gone */
    private LinearLayout llUnLoginView;
    /** 到视频中心 */
    private TextView btnToVideoArea;
    /** 登陆 */
    private TextView btnLogin;
    /** 储存条 */
    private StorageSpaceBar storageSpaceBar;

    /** 编辑容器 */
    private RelativeLayout rlEditContainer;
    /** 全选按钮 */
    private ImageView imgCheckAll;
    /** 已选择个数 */
    private TextView txtSelectedNum;
    /** 删除按钮 */
    private TextView txtDelete;
    /** header */
    private View headView;
    /** onLoading title */
    private TextView txtTitleOnLoading;
    /** 缓存的条数 */
    private TextView txtLoadingNum;
    /** onLoading 进度条 */
    private ProgressBar proBarOnLoading;
    /** onloading 选择 */
    private RelativeLayout rlOnloadingCheck;
    /** onloading 选择框 */
    private CheckBox cbOnloarding;

    /** 缓存列表 */
    private List<OfflineCourse> offlineCacheList;

    /**
     * Courses ticked in edit mode; it never holds the downloading header, whose choice lives only
     * in cbOnloarding. Its size drives checkNum and it is passed as-is to deleteCourse.
     */
    private List<OfflineCourse> selectedList = new ArrayList<OfflineCourse>();

    /**
     * Created on the first non-empty load and reused afterwards through updateData; stays null
     * while no course has been listed.
     */
    private OfflineCacheAdapter adapter;

    /** 正在下载的Item */
    private VideoCourseDetailItemModel currentLoadingItem;

    /**
     * Mirrors the check-all icon; written by checkNum and the check-all click, and read to pick
     * which way that click toggles.
     */
    private boolean isCheckAll = false;

    /**
     * True while edit mode is on; row taps are ignored then and reloads re-apply the kept
     * selection.
     */
    private boolean canEdit = false;

    /**
     * Owner callbacks for the edit button, entering edit mode and finishing a delete; used without
     * null checks, so it must be supplied.
     */
    private OnEditVisibilityListener listener;

    /**
     * Only calls the superclass: no layout, views or listener are set here, while the other
     * methods rely on what the two-argument constructor sets up.
     */
    public OfflineCacheFragment(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Order matters: the layout must be set before initView can find views, listeners need those
     * views, and checkAccountStatus then fills the list.
     */
    public OfflineCacheFragment(Context context, OnEditVisibilityListener listener) {
        super(context);
        this.setContentView(R.layout.fragment_offline_cache);
        this.listener = listener;
        initView();
        registerListener();
        checkAccountStatus();
    }

    //切换编辑模式
    public void updatePattern(boolean canEdit) {
        this.canEdit = canEdit;
        // Entering edit mode keeps the current selection; leaving it clears it through initUI.
        if (canEdit) {
            //可编辑 && 有正在下载
            if (ltView.getHeaderViewsCount() > 0) {
                //显示选择控件
                rlOnloadingCheck.setVisibility(View.VISIBLE);
            }
            //显示编辑区域
            rlEditContainer.setVisibility(View.VISIBLE);
        } else {
            // Tests headView rather than the header count, so the checkbox is hidden even after
            // the header was removed from the list.
            if (headView != null) {
                rlOnloadingCheck.setVisibility(View.GONE);
            }
            initUI();
            rlEditContainer.setVisibility(View.GONE);
        }
        // The adapter can still be null when no course has ever been listed.
        if (adapter != null) {
            adapter.updatePattern(canEdit);
        }
    }

    /**
     * 恢复初始状态
     */
    public void initUI() {
        // Unchecking fires the header checkbox listener, which calls checkNum with the size before
        // the clear below; the final checkNum(0) then sets the idle state.
        if (ltView.getHeaderViewsCount() > 0) {
            cbOnloarding.setChecked(false);
        }
        selectedList.clear();
        // The selected flags live on the course objects, so they are reset as well as the list.
        if (offlineCacheList != null) {
            for (int i = 0; i < offlineCacheList.size(); i++) {
                offlineCacheList.get(i).selected = false;
            }
        }
        checkNum(0);
        rlEditContainer.setVisibility(View.GONE);
    }

    /**
     * Picks the logged-in or logged-out layout from the stored user state.
     */
    public void checkAccountStatus() {
        if (UserHolderUtil.getUserHolder(getContext()).checkLogin()) {
            hasLogin();
        } else {
            unLogin();
        }
    }

    /**
     * 决定是否显示编辑按钮
     */
    public void handleEditVisiblity() {
        // 没有正在下载项并且没有任何缓存时隐藏编辑按钮
        if (ltView.getHeaderViewsCount() <= 0 && (offlineCacheList == null || offlineCacheList.size() <= 0)) {
            // A header row alone counts as editable content, even with no cached course.
            listener.setVisibility(false);
        } else {
            listener.setVisibility(true);
        }
    }

    /**
     * 刷新头部
     */
    public void refresdHeadView() {
        // 更新正在下载的title
        txtTitleOnLoading.setText(currentLoadingItem.getTitle());
        // Requires currentLoadingItem to be non-null. The count label shows the download queue
        // size and is hidden for an empty queue. Progress below is downloadSize * 100 divided by
        // fileSize as a double and truncated: 250 of 1000 gives 25; a fileSize of 0 gives infinity
        // or NaN, which the int cast turns into Integer.MAX_VALUE or 0.
        if (VideoDownloadManager.getInstance().getDownloadList().size() != 0) {
            txtLoadingNum.setVisibility(View.VISIBLE);
            txtLoadingNum.setText(VideoDownloadManager.getInstance().getDownloadList().size() + "");
        } else {
            txtLoadingNum.setVisibility(View.GONE);
        }
        // 更新下载进度
        proBarOnLoading.setProgress((int) (currentLoadingItem.downloadSize * 100L / (currentLoadingItem.fileSize * 1.0)));
        // 更新存储信息
        storageSpaceBar.refresh();
    }

    /**
     * Leaves only the login prompt visible; the list, empty view and storage bar are hidden.
     */
    private void unLogin() {
        ltView.setVisibility(View.GONE);
        llUnLoginView.setVisibility(View.VISIBLE);
        llEmptyView.setVisibility(View.GONE);
        storageSpaceBar.setVisibility(View.GONE);
    }

    /**
     * Inflates the header once and reuses it on later additions. The checkbox listener recounts so
     * the header's choice is added to or dropped from the label.
     */
    private void initHeadView() {
        if (headView == null) {
            headView = LayoutInflater.from(getContext()).inflate(R.layout.headview_offline_cache, null);
            txtTitleOnLoading = (TextView) headView.findViewById(R.id.headview_offline_cache_txt_info);
            proBarOnLoading = (ProgressBar) headView.findViewById(R.id.headview_offline_cache_proBar);
            txtLoadingNum = (TextView) headView.findViewById(R.id.headview_offline_cache_txt_num);
            rlOnloadingCheck = (RelativeLayout) headView.findViewById(R.id.headview_offline_cache_rl_check);
            cbOnloarding = (CheckBox) headView.findViewById(R.id.headview_offline_cache_img_check);
            cbOnloarding.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // selectedList holds only list rows; checkNum adds one for the header when the
                    // box is checked.
                    checkNum(selectedList.size());
                }
            });
        }
    }

    /**
     * isHasHeadView says whether a header row is present, which keeps the list visible even with
     * no cached course.
     */
    private void refreshCacheList(boolean isHasHeadView) {
        offlineCacheList = OfflineVideoManager.getInstance().getCourses();
        if (offlineCacheList == null || offlineCacheList.size() == 0) {
            // With no rows, clearing the adapter leaves either a header-only list or the empty
            // view.
            ltView.setAdapter(null);
            if (isHasHeadView) {
                ltView.setVisibility(View.VISIBLE);
                llEmptyView.setVisibility(View.GONE);
            } else {
                ltView.setVisibility(View.GONE);
                llEmptyView.setVisibility(View.VISIBLE);
            }
        } else {
            ltView.setVisibility(View.VISIBLE);
            llEmptyView.setVisibility(View.GONE);
            // Selections are re-applied to the loaded list by matching course number, not object
            // identity, so they survive a reload; a selected number with no match is skipped.
            if (canEdit && selectedList.size() > 0) {
                for (int i = 0; i < selectedList.size(); i++) {
                    for (int j = 0; j < offlineCacheList.size(); j++) {
                        if (selectedList.get(i).number.equals(offlineCacheList.get(j).number)) {
                            offlineCacheList.get(j).selected = true;
                            break;
                        }
                    }
                }
            }
            // The adapter is created once and then fed new data, keeping its link to this view for
            // check callbacks.
            if (adapter == null) {
                adapter = new OfflineCacheAdapter(getContext(), offlineCacheList, this);
            } else {
                adapter.updateData(offlineCacheList);
            }
            // Edit mode is pushed to the adapter again so a reload during editing keeps the check
            // controls.
            if (canEdit) {
                adapter.updatePattern(true);
            }
            // Setting the adapter after any addHeaderView shows the header above the rows.
            ltView.setAdapter(adapter);
            // 刷新显示的选择个数
            if(canEdit && selectedList.size() > 0){
                // Redraws the label from the kept selection.
                checkNum(selectedList.size());
            }
        }
    }

    /**
     * Returns nothing: it syncs the header row with the download manager's display item and, if
     * asked, reloads the course list. With a header already present and false passed, only header
     * text, progress and storage are refreshed.
     */
    public void getCurrentOnLoadingItem(boolean refreshCacheList) {
        currentLoadingItem = VideoDownloadManager.getInstance().getDisplayItem();
        if (currentLoadingItem == null) {// 没有正在下载项, 移除头部
            // Unchecking the box triggers a recount, which now takes the no-header branch of
            // checkNum.
            if (ltView.getHeaderViewsCount() > 0) {
                ltView.removeHeaderView(headView);
                cbOnloarding.setChecked(false);
            }
            if (refreshCacheList) {
                refreshCacheList(false);
            }
        } else {
            if (ltView.getHeaderViewsCount() > 0) {// 有正在下载项，并且有头部，刷新头部和缓存列表
                refresdHeadView();
                if (refreshCacheList) {
                    refreshCacheList(true);
                }
            } else {// 有正在下载项，没有头部，就初始化头部，并且添加头部
                // The adapter is cleared before addHeaderView and set again by refreshCacheList,
                // so the header is attached while no adapter is set; the list is reloaded here
                // whatever was passed.
                initHeadView();
                refresdHeadView();
                ltView.setAdapter(null);
                ltView.addHeaderView(headView);
                refreshCacheList(true);
            }
        }
        // Runs on every path so the edit button follows the new header and list state.
        handleEditVisiblity();
    }

    /**
     * selectNum counts list rows only. With the header checked, the label shows selectNum + 1 and
     * check-all is on when every row is chosen or there are no rows: 3 rows, 3 chosen and the
     * header checked gives check-all and a count of 4. With the header unchecked check-all stays
     * off. Without a header check-all needs selectNum equal to the row count and above zero.
     * Delete turns red when anything is chosen and grey otherwise.
     */
    public void checkNum(int selectNum) {
        if (ltView.getHeaderViewsCount() > 0) {// 有正在缓存
            if (cbOnloarding.isChecked()) {
                // 有缓存的Video 并且 选择的个数不等于缓存的Video数
                if (adapter != null && adapter.getCount() != 0 && selectNum != adapter.getCount()) {
                    isCheckAll = false;
                    txtDelete.setBackgroundColor(getResources().getColor(R.color.red_n));
                    imgCheckAll.setImageResource(R.drawable.ic_checkbox_nor_n);
                } else {
                    isCheckAll = true;
                    imgCheckAll.setImageResource(R.drawable.ic_checkbox_press_n);
                    txtDelete.setBackgroundColor(getResources().getColor(R.color.red_n));
                }
                txtSelectedNum.setText("已选" + (selectNum + 1) + "个课程");
            } else {
                // Nothing chosen at all: the label is emptied instead of showing zero.
                if (selectNum == 0) {
                    isCheckAll = false;
                    txtSelectedNum.setText("");
                    txtDelete.setBackgroundColor(getResources().getColor(R.color.gray_300_n));
                    imgCheckAll.setImageResource(R.drawable.ic_checkbox_nor_n);
                } else {
                    isCheckAll = false;
                    txtSelectedNum.setText("已选" + selectNum + "个课程");
                    txtDelete.setBackgroundColor(getResources().getColor(R.color.red_n));
                    imgCheckAll.setImageResource(R.drawable.ic_checkbox_nor_n);
                }
            }
        } else {// 没有正在缓存项
            // The label set here is blanked again below when selectNum is 0.
            txtSelectedNum.setText("已选" + selectNum + "个课程");
            // 选择的个数等于缓存的VIdeo数
            if (adapter != null && selectNum == adapter.getCount() && selectNum != 0) {
                isCheckAll = true;
                imgCheckAll.setImageResource(R.drawable.ic_checkbox_press_n);
                txtDelete.setBackgroundColor(getResources().getColor(R.color.red_n));
            } else if (selectNum == 0) {
                isCheckAll = false;
                txtSelectedNum.setText("");
                txtDelete.setBackgroundColor(getResources().getColor(R.color.gray_300_n));
                imgCheckAll.setImageResource(R.drawable.ic_checkbox_nor_n);
            } else {
                isCheckAll = false;
                txtDelete.setBackgroundColor(getResources().getColor(R.color.red_n));
                imgCheckAll.setImageResource(R.drawable.ic_checkbox_nor_n);
            }
        }
    }

    //已经登陆
    private void hasLogin() {
        // The empty view is shown provisionally; getCurrentOnLoadingItem then sets list and empty
        // view from the loaded data.
        ltView.setVisibility(View.VISIBLE);
        llUnLoginView.setVisibility(View.GONE);
        llEmptyView.setVisibility(View.VISIBLE);
        storageSpaceBar.setVisibility(View.VISIBLE);

        getCurrentOnLoadingItem(true);

        // Rows open only outside edit mode; with a header, row positions are shifted back by one
        // before reaching the adapter.
        ltView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (!canEdit) {
                    if (ltView.getHeaderViewsCount() > 0) {
                        switch (position) {
                            // The header row opens the download screen instead of a course.
                            case 0: // 头部
                                UmengAgent.onEvent(getContext(), "PageMineMyVideoLesson_DownloadPageDownloading");
                                Intent intent = new Intent(getContext(), OfflineDownloadActivity.class);
                                getContext().startActivity(intent);
                                break;

                            default:
                                itemClick(position - 1);
                                break;
                        }
                    } else {
                        itemClick(position);
                    }
                }
            }

        });

        // A long press enters edit mode from any row, selecting the pressed row or the header.
        ltView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                if (ltView.getHeaderViewsCount() > 0) {
                    switch (position) {
                        // Long-pressing the header ticks its box, which recounts through its
                        // listener, then enters edit mode.
                        case 0:
                            cbOnloarding.setChecked(true);
                            listener.setEditAction();
                            updatePattern(true);
                            break;

                        default:
                            itemLongClick(position - 1);
                            break;
                    }
                } else {
                    itemLongClick(position);
                }
                // Returning false leaves the press unconsumed; canEdit is already true, so
                // onItemClick ignores any tap delivered after it.
                return false;
            }
        });
    }

    /**
     * Selects the row only if not yet selected, so repeated presses add no duplicate to
     * selectedList, then enters edit mode without clearing earlier choices.
     */
    private void itemLongClick(int position){
        if (!((OfflineCourse) adapter.getItem(position)).selected) {
            ((OfflineCourse) adapter.getItem(position)).selected = true;
            //收集选择的项
            onChecked((OfflineCourse) adapter.getItem(position));
        }
        listener.setEditAction();
        updatePattern(true);
    }

    /**
     * Opens the course, or offers to buy and download it again when it has expired.
     */
    private void itemClick(int position){
        final OfflineCourse temp = (OfflineCourse) adapter.getItem(position);
        // expireTime is in seconds and 0 means no expiry; for example expireTime 1500 with the
        // clock at 2000 s counts as expired.
        if (temp.expireTime != 0 && temp.expireTime <= System.currentTimeMillis() / 1000) {
            final DialogUtils dialog = new DialogUtils(getContext(), R.style.MyTheme_Dialog);
            dialog.show();
            dialog.setMessGravity(Gravity.CENTER);
            dialog.initCustemView(null, "课程已过期,请重新购买并下载", null, null, "取消", new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            }, "去下载", new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // courseType 2 goes through an in-app action string carrying the course
                    // number; other types open the course detail page.
                    if (temp.courseType == 2) {
                        BJActionUtil.sendToTarget(getContext(), "bjhlstudent://o.c?a=video_course&number=" + temp.number);
                    } else {
                        VideoCourseDetailActivity.start(getContext(), temp.number);
                    }
                    dialog.dismiss();
                }
            });
        } else {
            UmengAgent.onEvent(MyApplication.getInstance(), "PageMineMyVideoLesson_DownloadPageDownloadLesson");
            // courseType picks the screen: 1 the playback list, 3 the material manager, anything
            // else the offline video page; each gets the course number and key as extras.
            Intent intent = new Intent();
            // 直播课程
            if (temp.courseType == 1) {
                intent.setClass(getContext(), LivePlayBackListActivity.class);
            }
            // 素材课程
            else if (temp.courseType == 3) {
                intent.setClass(getContext(), MaterialManagerActivity.class);
            }
            // 视频课程
            else {
                intent.setClass(getContext(), OfflineVideoActivity.class);
            }
            intent.putExtra("course_number", temp.number);
            intent.putExtra("course_key", temp.courseKey);
            getContext().startActivity(intent);
        }
    }

    /**
     * These ids come from the fragment_offline_cache layout, which must already be set.
     */
    private void initView() {
        ltView = (ListView) findViewById(R.id.fragment_offline_cache_list);
        llEmptyView = (LinearLayout) findViewById(R.id.fragment_offline_cache_noVideoContainer);
        llUnLoginView = (LinearLayout) findViewById(R.id.fragment_offline_cache_unLoginContainer);
        btnToVideoArea = (TextView) findViewById(R.id.fragment_offline_cache_txt_video);
        btnLogin = (TextView) findViewById(R.id.fragment_offline_cache_txt_login);
        storageSpaceBar = (StorageSpaceBar) findViewById(R.id.fragment_offline_cache_storageBar);
        rlEditContainer = (RelativeLayout) findViewById(R.id.fragment_offline_cache_editContainer);
        imgCheckAll = (ImageView) findViewById(R.id.fragment_offline_cache_editContainer_img_checkAll);
        txtSelectedNum = (TextView) findViewById(R.id.fragment_offline_cache_editContainer_txt_selected);
        txtDelete = (TextView) findViewById(R.id.fragment_offline_cache_editContainer_txt_delete);
    }

    /**
     * The header checkbox and list listeners are attached elsewhere, since those views are created
     * or used later.
     */
    private void registerListener() {
        btnLogin.setOnClickListener(this);
        btnToVideoArea.setOnClickListener(this);
        imgCheckAll.setOnClickListener(this);
        txtDelete.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fragment_offline_cache_txt_video: //到达视频桌面
                Intent intent = new Intent(getContext(), HomeVideoActivity.class);
                getContext().startActivity(intent);
                break;

            case R.id.fragment_offline_cache_txt_login: //登陆
                Intent loginIntent = new Intent(getContext(), NewLoginActivity.class);
                getContext().startActivity(loginIntent);
                break;

            case R.id.fragment_offline_cache_editContainer_img_checkAll: // 全选
                // isCheckAll sets the direction of the toggle.
                if (isCheckAll) {// 全选-》不全选
                    if (ltView.getHeaderViewsCount() > 0) {
                        // Unchecking fires the header listener, which recounts before the
                        // selection is cleared; checkNum(0) below gives the final state.
                        cbOnloarding.setChecked(false);
                    }
                    imgCheckAll.setImageResource(R.drawable.ic_checkbox_nor_n);
                    isCheckAll = false;
                    selectedList.clear();
                    if (offlineCacheList != null && offlineCacheList.size() > 0) {
                        for (int i = 0; i < offlineCacheList.size(); i++) {
                            offlineCacheList.get(i).selected = false;
                        }
                        // Reached only with a non-empty list, which means refreshCacheList has
                        // already created the adapter.
                        adapter.notifyDataSetChanged();
                    }
                    checkNum(0);
                } else {// 不全选-》全选
                    if (ltView.getHeaderViewsCount() > 0) {
                        cbOnloarding.setChecked(true);
                    }
                    imgCheckAll.setImageResource(R.drawable.ic_checkbox_press_n);
                    isCheckAll = true;
                    // Cleared first so rows already ticked are not added twice.
                    selectedList.clear();
                    if (offlineCacheList != null && offlineCacheList.size() > 0) {
                        for (int i = 0; i < offlineCacheList.size(); i++) {
                            offlineCacheList.get(i).selected = true;
                            selectedList.add(offlineCacheList.get(i));
                        }
                        adapter.notifyDataSetChanged();
                    }
                    // The size is the row count; checkNum adds one for the header if its box is
                    // checked.
                    checkNum(selectedList.size());
                }

                break;

            case R.id.fragment_offline_cache_editContainer_txt_delete: // 删除
                final DialogUtils dialog = new DialogUtils(getContext(), R.style.MyTheme_Dialog);
                dialog.show();
                dialog.initCustemView(null, "确定要删除选中的视频吗?", null,
                        null, "取消", new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        }, "确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();

                                // The header's box stands for the downloads, so deleteAll runs
                                // only when the header is present and checked.
                                if (ltView.getHeaderViewsCount() > 0 && cbOnloarding.isChecked()) {
                                    VideoDownloadManager.getInstance().deleteAll();
                                }

                                // Order matters: courses are deleted while selectedList still
                                // holds the choice; the reload, the count reset and
                                // updatePattern(false), which clears the selection through initUI,
                                // come after.
                                OfflineVideoManager.getInstance().deleteCourse(selectedList);
                                getCurrentOnLoadingItem(true);
                                checkNum(0);
                                updatePattern(false);

                                // The owner is told last, once list and edit mode are settled.
                                listener.deleteFinishAction();
                            }
                        });

                break;
        }
    }

    @Override
    public void onChecked(OfflineCourse history) {
        selectedList.add(history);
        checkNum(selectedList.size());
    }

    @Override
    public void onUnChecked(OfflineCourse history) {
        // remove drops the first entry equal to the given course.
        selectedList.remove(history);
        checkNum(selectedList.size());
    }
}
