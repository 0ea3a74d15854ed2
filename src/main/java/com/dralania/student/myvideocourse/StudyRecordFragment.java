/*
 * Shows the user's play history in a list and lets them select records for deletion. The
 * constructor that takes a listener inflates the layout, binds views and click handlers, then
 * calls getData, which rebuilds the adapter and picks between the list and an empty view.
 * updatePattern switches edit mode on and off. Long clicks, the adapter's check callbacks and the
 * check-all button all fill selectedList, and checkNum turns its size into the label, the
 * check-all icon and the delete color. Deleting asks for confirmation, removes the selected
 * records through PlayHistoryManager, reloads and leaves edit mode, reporting each step to the
 * host listener.
 */
package com.dralania.student.myvideocourse;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralania.student.BaseView;
import com.dralania.student.R;
import com.dralania.student.activity.HomeVideoActivity;
import com.dralania.student.dialog.DialogUtils;
import com.dralania.student.login.NewLoginActivity;
import com.dralania.student.manager.PlayHistoryManager;
import com.dralania.student.model.PlayHistory;
import com.dralania.student.util.UmengAgent;
import com.dralania.student.util.UserHolderUtil;
import com.dralania.student.video.LivePlayBackActivity;
import com.dralania.student.video.VideoCourseDetailBJActivity;
import com.dralania.student.view.LoadMoreListView;

import java.util.ArrayList;
import java.util.List;

public class StudyRecordFragment extends BaseView implements View.OnClickListener, StudyRecordAdapter.OnCheckAllListener {

    private LoadMoreListView listView;
    private LinearLayout noVideoContainer;
    private Button btnLogin;
    private TextView txtVideo;
    /**
     * Holds the history from the last getData call and is replaced on every reload, so item clicks
     * and check-all read the current list.
     */
    private List<PlayHistory> studyHistroyList;
    private StudyRecordAdapter adapter;
    private RelativeLayout rlUnLogin;
    private LinearLayout llContentContainer;
    private RelativeLayout rlEditContainer;
    private ImageView imgCheckAll;
    private TextView txtSelectedNum;
    private TextView txtDelete;
    /**
     * Holds the records the user has checked. Its size drives checkNum and its contents are what
     * the delete confirmation removes. initUI and the check-all toggle empty it.
     */
    private List<PlayHistory> selectedList = new ArrayList<PlayHistory>();

    /**
     * Tracks whether every row is selected. The check-all button flips it and checkNum recomputes
     * it.
     */
    private boolean isCheckAll = false;
    private OnEditVisibilityListener listener;

    /**
     * This constructor does not inflate the content view, bind views or load data, so the view
     * fields stay null and listener is never set.
     */
    public StudyRecordFragment(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * When true, item clicks no longer open a course. updatePattern stores it even when there is
     * no adapter.
     */
    private boolean canEdit = false;

    /**
     * Order matters: views must be found before handlers are attached and before getData touches
     * them. listener must be stored first because getData reports visibility through it.
     */
    public StudyRecordFragment(Context context, OnEditVisibilityListener listener) {
        super(context);
        this.listener = listener;
        setContentView(R.layout.fragment_study_record);
        initView();
        registerListener();
        getData();
    }

    /**
     * With no adapter (empty history) only the flag is stored and no view changes. Leaving edit
     * mode runs initUI first, so selections are cleared before the adapter redraws in normal mode.
     */
    public void updatePattern(boolean canEdit) {
        this.canEdit = canEdit;
        if (adapter != null) {
            if (canEdit) {
                rlEditContainer.setVisibility(VISIBLE);
            } else {
                initUI();
                rlEditContainer.setVisibility(GONE);
            }
            adapter.updatePattern(canEdit);
        }
    }

    /**
     * Returns 0 when the history was empty at the last load, because getData then drops the
     * adapter.
     */
    public int getAdapterSize() {
        return adapter != null ? adapter.getCount() : 0;
    }

    /**
     * Reloads the history and builds a new adapter each time, and it runs again after a delete. On
     * a null or empty list edit state is reset, the adapter is dropped and the empty view is shown,
     * and the item listeners are left as they were.
     */
    public void getData() {
        studyHistroyList = PlayHistoryManager.getInstance().getPlayHistoryList();
        if (studyHistroyList == null || studyHistroyList.isEmpty()) {
            initUI();
            adapter = null;
            noVideo();
        } else {
            // When records exist, a signed-out user still sees the list, and hasVideoUnlogin also
            // shows the login prompt.
            if (UserHolderUtil.getUserHolder(getContext()).checkLogin()) {
                hasVideoLogin();
            } else {
                hasVideoUnlogin();
            }
            adapter = new StudyRecordAdapter(getContext(), this, studyHistroyList);
            // The whole history goes to the adapter at once, so the list is marked as having no
            // further pages right afterwards.
            listView.setAdapter(adapter);
            //没有更多数据时
            listView.onBottomLoadMoreFailed("没有更多记录啦");
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // In edit mode a row tap does nothing here.
                    if (canEdit == false) {
                        //事件统计
                        UmengAgent.onEvent(getContext(), "PageMineMyVideoLesson_ VideoRecordSKUClick");

                        // Indexes studyHistroyList directly by position; it is the same list the
                        // adapter was built from.
                        PlayHistory playHistory = studyHistroyList.get(position);
                        // Type 3 opens the course detail screen with isPlayBack true only when the
                        // record's isPlayBack is 1. For example, courseType 3 with isPlayBack 0
                        // opens detail with false. Every other type opens the playback screen with
                        // false.
                        if (playHistory.courseType == 3) {
                            boolean isPlayBack = false;
                            if (playHistory.isPlayBack == 1) {
                                isPlayBack = true;
                            }
                            VideoCourseDetailBJActivity.start(getContext(), playHistory.courseNumber, isPlayBack);
                        } else {
                            LivePlayBackActivity.start(getContext(), playHistory.courseNumber, false);
                        }
                    }

                }
            });


            listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                    // Marks and adds the row only if it is not already selected, so a second long
                    // press adds no duplicate to selectedList and does not inflate the count.
                    if (!((PlayHistory) adapter.getItem(position)).selected) {
                        ((PlayHistory) adapter.getItem(position)).selected = true;
                        onChecked((PlayHistory) adapter.getItem(position));
                    }
                    // Notifies the host before this view switches into edit mode.
                    listener.setEditAction();
                    updatePattern(true);
                    // Returning false leaves the long press unconsumed, so the list may still
                    // perform an item click on release. updatePattern(true) has already set
                    // canEdit, so that click opens nothing.
                    return false;
                }
            });
        }
    }

    /**
     * Resets the selection without reloading: the adapter returns to normal mode, selectedList is
     * emptied, every record's selected flag is cleared, checkNum(0) resets the labels and the edit
     * bar is hidden. The flag loop is skipped when no list was loaded.
     */
    public void initUI() {
        if (adapter != null) {
            adapter.updatePattern(false);
        }
        selectedList.clear();
        if (studyHistroyList != null) {
            for (int i = 0; i < studyHistroyList.size(); i++) {
                studyHistroyList.get(i).selected = false;
            }
        }
        checkNum(0);
        rlEditContainer.setVisibility(GONE);
    }

    private void registerListener() {
        txtVideo.setOnClickListener(this);
        btnLogin.setOnClickListener(this);
        imgCheckAll.setOnClickListener(this);
        txtDelete.setOnClickListener(this);


    }

    private void initView() {
        noVideoContainer = (LinearLayout) findViewById(R.id.fragment_study_record_noVideoContainer);
        btnLogin = (Button) findViewById(R.id.fragment_study_record_btn_login);
        listView = (LoadMoreListView) findViewById(R.id.fragment_study_record_list);
        txtVideo = (TextView) findViewById(R.id.fragment_study_record_txt_video);
        rlUnLogin = (RelativeLayout) findViewById(R.id.fragment_study_record_rl_login);
        llContentContainer = (LinearLayout) findViewById(R.id.fragment_study_record_contentContainer);
        rlEditContainer = (RelativeLayout) findViewById(R.id.fragment_study_record_rl_editContainer);
        imgCheckAll = (ImageView) findViewById(R.id.fragment_study_record_rl_editContainer_img_checkAll);
        txtSelectedNum = (TextView) findViewById(R.id.fragment_study_record_rl_editContainer_txt_selected);
        txtDelete = (TextView) findViewById(R.id.fragment_study_record_rl_editContainer_txt_delete);
    }


    /**
     * Used when the user is logged in and history exists: shows the list, hides the login prompt
     * and the empty view, and tells the host there is content.
     */
    private void hasVideoLogin() {
        llContentContainer.setVisibility(VISIBLE);
        rlUnLogin.setVisibility(GONE);
        noVideoContainer.setVisibility(GONE);
        listener.setVisibility(true);
    }

    /**
     * Hides the content and tells the host there is nothing to show. The login prompt's visibility
     * is not changed here.
     */
    private void noVideo() {
        llContentContainer.setVisibility(GONE);
        noVideoContainer.setVisibility(VISIBLE);
        listener.setVisibility(false);
    }

    public void hasVideoUnlogin() {
        llContentContainer.setVisibility(VISIBLE);
        rlUnLogin.setVisibility(VISIBLE);
        noVideoContainer.setVisibility(GONE);
        listener.setVisibility(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fragment_study_record_btn_login:
                Intent loginIntent = new Intent(getContext(), NewLoginActivity.class);
                getContext().startActivity(loginIntent);
                break;
            case R.id.fragment_study_record_txt_video:
                Intent intent = new Intent(getContext(), HomeVideoActivity.class);
                getContext().startActivity(intent);
                break;
            // Toggles between all and none based on isCheckAll. Selecting all rebuilds
            // selectedList from every record in list order, so with 4 records checkNum(4) equals
            // the adapter count and sets isCheckAll true with a red delete button. This relies on
            // studyHistroyList and adapter having been set by a non-empty load.
            case R.id.fragment_study_record_rl_editContainer_img_checkAll:
                if (isCheckAll) {
                    imgCheckAll.setImageResource(R.drawable.ic_checkbox_nor_n);
                    isCheckAll = false;
                    selectedList.clear();
                    for (int i = 0; i < studyHistroyList.size(); i++) {
                        studyHistroyList.get(i).selected = false;
                    }
                    checkNum(0);
                } else {
                    imgCheckAll.setImageResource(R.drawable.ic_checkbox_press_n);
                    isCheckAll = true;
                    selectedList.clear();
                    for (int i = 0; i < studyHistroyList.size(); i++) {
                        studyHistroyList.get(i).selected = true;
                        selectedList.add(studyHistroyList.get(i));
                    }
                    checkNum(selectedList.size());
                }
                // Redraws the rows so their check marks follow the selected flags changed above.
                adapter.notifyDataSetChanged();
                break;
            case R.id.fragment_study_record_rl_editContainer_txt_delete:
                // With nothing selected the tap does nothing and no dialog appears.
                if (selectedList.size() > 0) {

                    final DialogUtils dialog = new DialogUtils(getContext(), R.style.MyTheme_Dialog);
                    dialog.show();
                    dialog.initCustemView(null, "确定要删除选中的学习记录么?", null, null, "取消", new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    }, "确定", new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Records are deleted before getData reloads, so the new adapter
                            // reflects the deletion. checkNum(0) then resets the labels against
                            // that new adapter. updatePattern(false) clears selectedList through
                            // initUI when an adapter exists; an empty reload clears it inside
                            // getData instead.
                            dialog.dismiss();
                            PlayHistoryManager.getInstance().delete(selectedList);
                            getData();
                            checkNum(0);
                            updatePattern(false);
                            listener.deleteFinishAction();

                        }
                    });

                }
                break;

        }
    }


    /**
     * Turns a selection count into UI state and does nothing when there is no adapter. With 5
     * rows: a count of 5 shows the all-checked icon and a red delete and sets isCheckAll. A count
     * of 0 clears the label, greys the delete and shows the unchecked icon. A count of 3 shows
     * "已选3个课程" with the unchecked icon and a red delete.
     */
    public void checkNum(int selectNum) {
        if (adapter != null) {
            txtSelectedNum.setText("已选" + selectNum + "个课程");
            if (selectNum == adapter.getCount() && selectNum != 0) {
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

    /**
     * Called by the adapter and by a long press; the count shown is always selectedList's size.
     */
    @Override
    public void onChecked(PlayHistory playHistory) {
        selectedList.add(playHistory);
        checkNum(selectedList.size());
    }

    @Override
    public void onUnChecked(PlayHistory playHistory) {
        // Removes the first entry equal to the record, then refreshes the count.
        selectedList.remove(playHistory);
        checkNum(selectedList.size());
    }
}
