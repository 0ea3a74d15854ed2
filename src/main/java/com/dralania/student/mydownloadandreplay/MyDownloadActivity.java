/*
 * Shows the signed-in user's downloaded courses, with an optional header row for the video now
 * downloading, a storage bar and an edit mode for picking courses to delete. onCreate binds the
 * views, subscribes to EventBus and lets checkAccountStatus choose between the login prompt and
 * the download list. Download events go to getCurrentOnLoadingItem, which adds, refreshes or
 * removes the header and can reload the course list through refreshCacheList. Selection state is
 * shared by selectedList, each course's selected flag, the header check box, isCheckAll and
 * canEdit, and checkNum turns that state into the count text, the check-all icon and the delete
 * button colour. When the screen finishes, it reopens a course detail screen if it was started
 * with a course number.
 */
package com.dralania.student.mydownloadandreplay;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralania.student.BaseActivity;
import com.dralania.student.R;
import com.dralania.student.activity.HomeVideoActivity;
import com.dralania.student.activity.LivePlayBackListActivity;
import com.dralania.student.activity.OfflineDownloadActivity;
import com.dralania.student.activity.OfflineVideoActivity;
import com.dralania.student.activity.VideoCourseDetailActivity;
import com.dralania.student.dialog.DialogUtils;
import com.dralania.student.login.NewLoginActivity;
import com.dralania.student.manager.OfflineVideoManager;
import com.dralania.student.manager.PlayHistoryManager;
import com.dralania.student.manager.VideoDownloadManager;
import com.dralania.student.material.MaterialManagerActivity;
import com.dralania.student.model.OfflineCourse;
import com.dralania.student.model.VideoCourseDetailItemModel;
import com.dralania.student.myevent.MyEventBusType;
import com.dralania.student.util.UmengAgent;
import com.dralania.student.util.UserHolderUtil;
import com.dralania.student.video.VideoCourseDetailBJActivity;
import com.dralania.student.view.StorageSpaceBar;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("HardCodedStringLiteral,unchecked")
public class MyDownloadActivity extends BaseActivity implements View.OnClickListener,OfflineCacheAdapter.OnCheckAllListener
{
    /**
     * Starts the screen without a course number, so finishing it opens no detail screen.
     */
    public static void start(Context context) {
        start(context, null);
    }

    /**
     * A null context starts nothing; a non-empty course number goes into the extras, so that
     * finish() later reopens that course's detail screen.
     */
    public static void start(Context context, String videoCouseNumber) {
        if (context != null) {
            Intent intent  = new Intent(context,MyDownloadActivity.class);
            if (!TextUtils.isEmpty(videoCouseNumber)){
                intent.putExtra(VideoCourseDetailActivity.EXTRA_VIDEO_COURSE_NUMBER, videoCouseNumber);
            }
            context.startActivity(intent);
        }
    }
    /**
     * Like the two-argument start, but also stores the flag that backVideoDetail reads to choose
     * which detail activity to reopen.
     */
    public static void start(Context context, String videoCouseNumber,boolean isNewSdk) {
        if (context != null) {
            Intent intent  = new Intent(context,MyDownloadActivity.class);
            if (!TextUtils.isEmpty(videoCouseNumber)){
                intent.putExtra(VideoCourseDetailActivity.EXTRA_VIDEO_COURSE_NUMBER, videoCouseNumber);
            }
            intent.putExtra("isNewSdk",isNewSdk);
            context.startActivity(intent);
        }
    }
    /**
     * @Description : 点击返回按钮
     * @param :
     * @return :
     * @others: 有课程号表示是从视频课程界面跳转过来来,现在还是返回视频课程界面，没有课程号表示从首页tab进来
     */
    private void backVideoDetail() {
        Intent intent = getIntent();
        String number = intent.getStringExtra(VideoCourseDetailActivity.EXTRA_VIDEO_COURSE_NUMBER);
        // An absent flag reads as false, so screens opened through the two-argument start go back
        // to VideoCourseDetailActivity.
        boolean isNewSdk = intent.getBooleanExtra("isNewSdk",false);
        // Without a course number nothing is started, and finish simply closes this screen.
        if (!TextUtils.isEmpty(number)) {
            if (isNewSdk){
                Intent i = new Intent(this,VideoCourseDetailBJActivity.class);
                i.putExtra(VideoCourseDetailBJActivity.EXTRA_VIDEO_COURSE_NUMBER,number);
                startActivity(i);
            }else{
                Intent i = new Intent(this,VideoCourseDetailActivity.class);
                i.putExtra(VideoCourseDetailActivity.EXTRA_VIDEO_COURSE_NUMBER,number);
                startActivity(i);
            }
        }
    }

    /**
     * Built once, by the first refreshCacheList call that finds courses, and reused after that
     * through updateData; it stays null while there are none, so callers test it for null.
     */
    private OfflineCacheAdapter adapter;

    private TextView txtLoadingNum,txtTitleOnLoading,txtToVideo,txtLogin,txtEdit,txtDelete;


    private Button btnBack;
    private ImageView imgCheckAll;
    private TextView txtSelected;
    private StorageSpaceBar spaceBar;
    private RelativeLayout rlOnloadingCheck,rlCheckContainer;
    private CheckBox cbOnloarding;
    private ProgressBar proBarOnLoading;
    private ListView listView;
    private LinearLayout llUnlogin,llNoVideo;

    /**
     * Courses ticked in edit mode, kept in step with their selected flags by onChecked and
     * onUnChecked. The header row is never in it; its tick lives on cbOnloarding.
     */
    private List<OfflineCourse> selectedList = new ArrayList<>();

    /**
     * Inflated once and attached or detached as downloads come and go; a header count above zero
     * is used throughout to mean a download row is on show.
     */
    private View headView;

    /**
     * The item VideoDownloadManager reports for display; null means no header row is needed.
     */
    private VideoCourseDetailItemModel currentLoadingItem;
    /**
     * The latest list from OfflineVideoManager; it may be null or empty.
     */
    private List<OfflineCourse> offlineCacheList;
    /**
     * True when every course row, and the header if present, is ticked; it decides which way the
     * check-all button toggles.
     */
    private boolean isCheckAll = false;
    /**
     * Edit mode flag: it blocks normal row clicks and is re-applied to the adapter after each
     * reload.
     */
    private boolean canEdit = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_download);
        EventBus.getDefault().register(this);
        // The views must be bound before registerListener and checkAccountStatus, since both
        // dereference these fields.
        initView();
        registerListener();
        checkAccountStatus();
    }

    public void checkAccountStatus() {
        // Also called again on login and logout events, so the screen swaps layouts without being
        // recreated.
        if (UserHolderUtil.getUserHolder(this).checkLogin()) {
            hasLogin();
        } else {
            unLogin();
        }
    }

    /**
     * Delivered by EventBus on the main thread. Progress ticks only refresh the header, so the
     * list is not rebuilt on every tick. Start, completion and deletion can change which courses
     * exist, so they reload the list too. Logout clears play history before the screen switches to
     * the login prompt.
     */
    public void onEventMainThread(MyEventBusType event) {
        switch (event.EventID) {
            case MyEventBusType.LOGIN_SUCCESS:
                checkAccountStatus();
                break;
            case MyEventBusType.LOG_OUT:
                PlayHistoryManager.getInstance().deleteAll();
                checkAccountStatus();
                break;
            case MyEventBusType.OFFLINE_DOWNLOAD_PROGRESS:
                getCurrentOnLoadingItem(false);
                break;
            case MyEventBusType.OFFLINE_DOWNLOAD_COMPLETE:
            case MyEventBusType.OFFLINE_DOWNLOAD_START:
            case MyEventBusType.OFFLINE_DOWNLOAD_DELETE_TASK:
            case MyEventBusType.OFFLINE_VIDEO_DELETE_SECTION:
                getCurrentOnLoadingItem(true);
                break;
        }
    }
    /**
     * @Description : 若未登录,则显示未登录的界面
     * @param :
     * @return :
     * @others: 无
     */
    private void unLogin() {
        // Hides the list, the empty view and the storage bar, leaving only the login prompt.
        listView.setVisibility(View.GONE);
        llUnlogin.setVisibility(View.VISIBLE);
        llNoVideo.setVisibility(View.GONE);
        spaceBar.setVisibility(View.GONE);
    }
    /**
     * Marks the item and, unless it is already selected, adds it to selectedList before edit mode
     * is shown, so the count covers it.
     */
    private void itemLongClick(int position) {
        if (!((OfflineCourse)adapter.getItem(position)).selected) {
            ((OfflineCourse)adapter.getItem(position)).selected = true;
            onChecked(((OfflineCourse)adapter.getItem(position)));
        }
        // The position here already excludes the header. editPattern sets the flag and label, then
        // updatePattern shows the check boxes and the bottom bar.
        editPattern();
        updatePattern(true);
    }

    public void handleEditVisiblity(){
        // The edit button is shown only when something can be selected: the download header or at
        // least one course.
        if (listView.getHeaderViewsCount() > 0 || (offlineCacheList != null && offlineCacheList.size() > 0)){
            setVisibility(true);
        }else{
            setVisibility(false);
        }
    }

    public void setVisibility(boolean visibility){
        if (visibility){
            txtEdit.setVisibility(View.VISIBLE);
        }else{
            txtEdit.setVisibility(View.GONE);
        }
    }

    public void refresdHeadView() {
        txtTitleOnLoading.setText(currentLoadingItem.getTitle());
        // The badge shows how many downloads are queued and is hidden when there are none.
        if (VideoDownloadManager.getInstance().getDownloadList().size() != 0) {
            txtLoadingNum.setVisibility(View.VISIBLE);
            txtLoadingNum.setText(VideoDownloadManager.getInstance().getDownloadList().size() + "");
        } else {
            txtLoadingNum.setVisibility(View.GONE);
            txtLoadingNum.setBackground(getResources().getDrawable(R.drawable.ic_about_gray, null));
        }
        // Progress is a percentage of bytes fetched, computed in long and double and truncated by
        // the cast; for example, 30 of 120 bytes gives 3000 / 120.0 = 25.
        proBarOnLoading.setProgress((int) (currentLoadingItem.downloadSize * 100L / (currentLoadingItem.fileSize * 1.0)));
        // The storage bar is redrawn because a running download keeps using space.
        spaceBar.refresh();
    }

    /**
     * @Description : 有课程正在下载中的时候初始化headview
     * @param :
     * @return :
     * @others: 无
     */
    private void initHeadView() {
        // Inflated only once, so the header's child views and its check box listener survive each
        // remove and add cycle.
        if (headView == null) {
            headView = LayoutInflater.from(this).inflate(R.layout.headview_offline_cache, null);
            txtTitleOnLoading = (TextView) headView.findViewById(R.id.headview_offline_cache_txt_info);
            proBarOnLoading = (ProgressBar) headView.findViewById(R.id.headview_offline_cache_proBar);
            txtLoadingNum = (TextView) headView.findViewById(R.id.headview_offline_cache_txt_num);
            rlOnloadingCheck = (RelativeLayout) headView.findViewById(R.id.headview_offline_cache_rl_check);
            cbOnloarding = (CheckBox) headView.findViewById(R.id.headview_offline_cache_img_check);
            cbOnloarding.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Recounts with the current list size; checkNum adds one for the header when
                    // its box is ticked.
                    checkNum(selectedList.size());
                }
            });
        }
    }

    /**
     * @param isHasHeadView : 是否有需要显示的headview
     * @Description : 刷新列表里的数据
     * @others: 无
     */
    private void refreshCacheList(boolean isHasHeadView) {
        offlineCacheList = OfflineVideoManager.getInstance().getCourses();
        // With no courses, the adapter is dropped. The list stays visible when a header exists, so
        // the download row still shows; otherwise the empty view replaces it.
        if (offlineCacheList == null || offlineCacheList.size() == 0) {
            listView.setAdapter(null);
            if (isHasHeadView) {
                listView.setVisibility(View.VISIBLE);
                llNoVideo.setVisibility(View.GONE);
            } else {
                listView.setVisibility(View.GONE);
                llNoVideo.setVisibility(View.VISIBLE);
            }
        } else {
            listView.setVisibility(View.VISIBLE);
            llNoVideo.setVisibility(View.GONE);

            // keep the selection of courses that are still present after the reload
            if (canEdit && selectedList.size() > 0){
                for (int i = 0;i < selectedList.size();i++){
                    for (int j = 0;j< offlineCacheList.size();j++){
                        if (selectedList.get(i).number.equals(offlineCacheList.get(j).number)){
                            offlineCacheList.get(j).selected = true;
                            break;
                        }
                    }
                }
            }

            if (adapter == null) {
                adapter = new OfflineCacheAdapter(this, offlineCacheList,this);
            } else {
                adapter.updateData(offlineCacheList);
            }
            // Without this, a reload during edit mode would redraw the rows without their check
            // boxes.
            if (canEdit){
                adapter.updatePattern(true);
            }
            listView.setAdapter(adapter);
            // Restores the count text and check-all icon for the selection that was carried over.
            if(canEdit && selectedList.size() > 0){
                checkNum(selectedList.size());
            }
        }
    }

    /**
     * selectNum counts only course rows; a ticked header adds one to the shown count. Example:
     * header ticked and 2 of 3 courses picked shows 3 selected, check-all off and delete red.
     */
    public void checkNum(int selectNum){
        if (listView.getHeaderViewsCount() > 0){
            if (cbOnloarding.isChecked()){
                // With the header ticked, all is selected when there are no course rows or every
                // row is picked. The delete button stays red even at zero rows, because the header
                // counts.
                if (adapter == null || (adapter != null && adapter.getCount() == 0) || selectNum == adapter.getCount()){
                    isCheckAll =true;
                    imgCheckAll.setImageResource(R.drawable.ic_checkbox_press_n);
                    txtDelete.setBackgroundColor(getResources().getColor(R.color.red_n));
                }else{
                    isCheckAll = false;
                    txtDelete.setBackgroundColor(getResources().getColor(R.color.red_n));
                    imgCheckAll.setImageResource(R.drawable.ic_checkbox_nor_n);
                }
                txtSelected.setText("已选" + (selectNum + 1) + "个课程");
            }else{
                // Header present but unticked: zero picks clears the text and greys the delete
                // button.
                if (selectNum == 0){
                    isCheckAll =false;
                    txtSelected.setText("");
                    txtDelete.setBackgroundColor(getResources().getColor(R.color.gray_300_n));
                    imgCheckAll.setImageResource(R.drawable.ic_checkbox_nor_n);
                }else{
                    isCheckAll = false;
                    txtSelected.setText("已选" + selectNum + "个课程");
                    txtDelete.setBackgroundColor(getResources().getColor(R.color.red_n));
                    imgCheckAll.setImageResource(R.drawable.ic_checkbox_nor_n);
                }

            }
        }else{
            // No header: check-all needs every course picked and at least one course, so an empty
            // list never shows as all selected.
            txtSelected.setText("已选" + selectNum + "个课程");
            if (adapter != null && selectNum == adapter.getCount() && selectNum != 0){
                isCheckAll = true;
                imgCheckAll.setImageResource(R.drawable.ic_checkbox_press_n);
                txtDelete.setBackgroundColor(getResources().getColor(R.color.red_n));
            }else{
                // Zero picks clears the text just set above and greys the delete button.
                if (selectNum == 0){
                    isCheckAll = false;
                    txtSelected.setText("");
                    txtDelete.setBackgroundColor(getResources().getColor(R.color.gray_300_n));
                    imgCheckAll.setImageResource(R.drawable.ic_checkbox_nor_n);
                }else{
                    isCheckAll = false;
                    txtDelete.setBackgroundColor(getResources().getColor(R.color.red_n));
                    imgCheckAll.setImageResource(R.drawable.ic_checkbox_nor_n);
                }
            }
        }
    }

    @Override
    public void onChecked(OfflineCourse history) {
        // Adapter callback for a ticked row; it also serves itemLongClick, which sets the flag
        // first.
        selectedList.add(history);
        checkNum(selectedList.size());
    }

    @Override
    public void onUnChecked(OfflineCourse history) {
        // Removes the first element equal to the course, then recounts.
        selectedList.remove(history);
        checkNum(selectedList.size());
    }

    /**
     * @Description : 列表item点击事件
     * @param : position : item位置
     * @return :　无
     * @others: 无
     */
    private void itemClick(int position) {
        // The position is already an adapter index, with the header offset removed by the caller.
        final OfflineCourse temp = (OfflineCourse)adapter.getItem(position);
        // expireTime is compared in seconds since the epoch, and 0 means the course never expires.
        // An expired course offers a redownload and returns before any player opens.
        if (temp.expireTime != 0 && temp.expireTime <= System.currentTimeMillis()/1000) {
            final DialogUtils dialog = new DialogUtils(this, R.style.MyTheme_Dialog);
            dialog.show();
            dialog.setMessGravity(Gravity.CENTER);
            dialog.initCustemView(null, "课程已过期,请重新购买并下载"
                    , null, null
                    , "取消", new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    }, "去下载", new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            VideoCourseDetailActivity.start(MyDownloadActivity.this, temp.number);
                            dialog.dismiss();
                        }
                    });
            return;
        }
        UmengAgent.onEvent(this, "PageMineMyVideoLesson_DownloadPageDownloadLesson");
        Intent intent = new Intent();
        // Course type 1 opens the playback list, 3 opens the materials screen, and any other type
        // opens the offline video list. Each gets the same number and key extras.
        if (temp.courseType ==1 ){
            intent.setClass(this,LivePlayBackListActivity.class);
        }else if (temp.courseType == 3){
            intent.setClass(this, MaterialManagerActivity.class);
        }else{
            intent.setClass(this,OfflineVideoActivity.class);
        }

        intent.putExtra("course_number", temp.number);
        intent.putExtra("course_key",temp.courseKey);
        startActivity(intent);
    }

    /**
     * @Description : 首先显示的界面，分为有正在加载项和无正在加载项
     * @param :
     * @return :
     * @others: 无
     */
    private void hasLogin() {
        listView.setVisibility(View.VISIBLE);
        llUnlogin.setVisibility(View.GONE);
        // The empty view is shown first; getCurrentOnLoadingItem, through refreshCacheList, then
        // settles the final list and empty view visibility.
        llNoVideo.setVisibility(View.VISIBLE);
        spaceBar.setVisibility(View.VISIBLE);

        getCurrentOnLoadingItem(true);

        // Each call to hasLogin installs fresh listeners, replacing the previous ones.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row clicks do nothing in edit mode. With a header, position 0 opens the
                // downloading screen and later positions shift down by one.
                if (!canEdit) {
                    if (listView.getHeaderViewsCount() > 0)
                        switch (position) {
                            case 0:
                                UmengAgent.onEvent(MyDownloadActivity.this, "PageMineMyVideoLesson_DownloadPageDownloading");
                                Intent intent = new Intent(MyDownloadActivity.this, OfflineDownloadActivity.class);
                                startActivity(intent);
                                break;
                            default:
                                itemClick(position - 1);
                                break;
                        }
                    else
                        itemClick(position);
                }
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Long press works in either mode. On the header it ticks the header box, whose
                // listener recounts, and then enters edit mode.
                if (listView.getHeaderViewsCount() > 0)
                    switch (position) {
                        case 0:
                            cbOnloarding.setChecked(true);
                            editPattern();
                            updatePattern(true);
                            break;
                        default:
                            itemLongClick(position - 1);
                            break;
                    }
                else
                    itemLongClick(position);
                // Returns false, so the long click is reported as not consumed.
                return false;
            }

        });
    }

    /**
     * Sets only the flag and the button label; the check boxes and bar appear through
     * updatePattern.
     */
    public void editPattern(){
        canEdit = true;
        txtEdit.setText("完成");
    }

    /**
     * Counterpart of editPattern; selection is cleared separately through updatePattern(false).
     */
    public void finishPattern(){
        canEdit = false;
        txtEdit.setText("编辑");
    }

    /**
     * No display item: the header is detached and unticked, so a stale tick cannot be counted.
     * Header already shown: it is refreshed, and the list is reloaded only on request. A new item:
     * the header is built and added, and the list is always reloaded, whatever the argument,
     * because the adapter was just cleared.
     */
    public void getCurrentOnLoadingItem(boolean refreshCacheList) {
        currentLoadingItem = VideoDownloadManager.getInstance().getDisplayItem();
        if (currentLoadingItem == null) {
            if (listView.getHeaderViewsCount() > 0) {
                listView.removeHeaderView(headView);
                cbOnloarding.setChecked(false);
            }
            if (refreshCacheList)
                refreshCacheList(false);
        } else {
            if (listView.getHeaderViewsCount() > 0) {
                refresdHeadView();
                if (refreshCacheList)
                    refreshCacheList(true);
            } else {
                initHeadView();
                refresdHeadView();
                // The adapter is detached before the header is added, because older ListView
                // versions reject addHeaderView once an adapter is set; refreshCacheList sets it
                // again.
                listView.setAdapter(null);
                listView.addHeaderView(headView);
                refreshCacheList(true);
            }
        }

        // Runs last, after the header and list have settled.
        handleEditVisiblity();
    }

    /**
     * Entering shows the header check area and the bottom bar; leaving wipes every selection
     * through initUI before hiding the bar.
     */
    public void updatePattern(boolean canEdit){
        this.canEdit = canEdit;
        if (canEdit) {
            if (listView.getHeaderViewsCount() > 0)
                rlOnloadingCheck.setVisibility(View.VISIBLE);
            rlCheckContainer.setVisibility(View.VISIBLE);
        } else {
            if (listView.getHeaderViewsCount() > 0)
                rlOnloadingCheck.setVisibility(View.GONE);
            initUI();
            rlCheckContainer.setVisibility(View.GONE);
        }
        // The adapter is null while no courses have been loaded.
        if (adapter != null)
            adapter.updatePattern(canEdit);
    }



    /**
     * Unticking the header fires its listener with the old count first; the clear and checkNum(0)
     * that follow leave the final state at zero.
     */
    public void initUI(){
        if (listView.getHeaderViewsCount() > 0){
            cbOnloarding.setChecked(false);
        }
        selectedList.clear();
        if (offlineCacheList != null) {
            for (int i = 0; i < offlineCacheList.size(); i++) {
                offlineCacheList.get(i).selected = false;
            }
        }
        checkNum(0);
        rlCheckContainer.setVisibility(View.GONE);
    }

    private void initView() {
        btnBack = (Button) findViewById(R.id.activity_my_download_btn_back);
        txtEdit = (TextView) findViewById(R.id.activity_my_download_txt_edit);
        txtToVideo = (TextView) findViewById(R.id.activity_my_download_txt_video);
        txtLogin = (TextView) findViewById(R.id.activity_my_download_txt_login);
        txtDelete = (TextView) findViewById(R.id.activity_my_download_editContainer_txt_delete);
        txtSelected = (TextView) findViewById(R.id.activity_my_download_editContainer_txt_selected);
        spaceBar = (StorageSpaceBar) findViewById(R.id.activity_my_download_storageBar);
        listView = (ListView) findViewById(R.id.activity_my_download_list);
        llNoVideo = (LinearLayout) findViewById(R.id.activity_my_download_noVideoContainer);
        llUnlogin = (LinearLayout) findViewById(R.id.activity_my_download_unLoginContainer);
        rlCheckContainer = (RelativeLayout) findViewById(R.id.activity_my_download_editContainer);
        imgCheckAll = (ImageView)findViewById(R.id.activity_my_download_editContainer_img_checkAll);
    }

    private void registerListener() {
        btnBack.setOnClickListener(this);
        txtEdit.setOnClickListener(this);
        txtToVideo.setOnClickListener(this);
        txtLogin.setOnClickListener(this);
        imgCheckAll.setOnClickListener(this);
        txtDelete.setOnClickListener(this);
    }

    /**
     * Also handles the back button, the browse-videos and login links, check-all and delete.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_my_download_btn_back:
                finish();
                break;
            case R.id.activity_my_download_txt_edit:
                // Toggles edit mode inline, like editPattern and finishPattern; leaving through
                // updatePattern clears every selection.
                if (canEdit) {
                    canEdit = false;
                    txtEdit.setText("编辑");
                } else {
                    canEdit = true;
                    txtEdit.setText("完成");
                }
                updatePattern(canEdit);
                break;
            case R.id.activity_my_download_txt_video:
                Intent intent = new Intent(MyDownloadActivity.this, HomeVideoActivity.class);
                startActivity(intent);
                break;
            case R.id.activity_my_download_txt_login:
                Intent loginIntent = new Intent(this,NewLoginActivity.class);
                startActivity(loginIntent);
                break;
            case R.id.activity_my_download_editContainer_img_checkAll:
                // Both branches rebuild selectedList from nothing, so it never holds duplicates.
                // Setting the header box fires a recount with the old size, and the final checkNum
                // call corrects it.
                if (isCheckAll){
                    if (listView.getHeaderViewsCount() > 0)
                        cbOnloarding.setChecked(false);
                    imgCheckAll.setImageResource(R.drawable.ic_checkbox_nor_n);
                    isCheckAll = false;
                    selectedList.clear();
                    if (offlineCacheList != null && offlineCacheList.size() > 0){
                        for (int i = 0;i < offlineCacheList.size();i++){
                            offlineCacheList.get(i).selected = false;
                        }
                        // Redraws the rows from the flags just changed; the adapter is non-null
                        // whenever the list has courses.
                        adapter.notifyDataSetChanged();
                    }
                    checkNum(0);
                }else{
                    if (listView.getHeaderViewsCount() > 0)
                        cbOnloarding.setChecked(true);
                    imgCheckAll.setImageResource(R.drawable.ic_checkbox_press_n);
                    isCheckAll = true;
                    selectedList.clear();
                    if (offlineCacheList != null && offlineCacheList.size() > 0){
                        for (int i = 0;i < offlineCacheList.size();i++){
                            offlineCacheList.get(i).selected = true;
                            selectedList.add(offlineCacheList.get(i));
                        }
                        adapter.notifyDataSetChanged();
                    }
                    // Example: a header plus 3 courses gives selectedList 3 with the header
                    // ticked, so the text shows 4 selected and check-all is on.
                    checkNum(selectedList.size());
                }
                break;
            case R.id.activity_my_download_editContainer_txt_delete:
                DialogUtils dialog = new DialogUtils(this, R.style.MyTheme_Dialog);
                dialog.show();
                dialog.initCustemView(
                        null,
                        "确定要删除选中的视频吗?",
                        null,
                        null,
                        "取消",
                        new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        },
                        "确定",
                        new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                // A ticked header row means all pending downloads are removed
                                // along with the selected courses.
                                if (listView.getHeaderViewsCount() > 0 && cbOnloarding.isChecked()) {
                                    VideoDownloadManager.getInstance().deleteAll();
                                }
                                OfflineVideoManager.getInstance().deleteCourse(selectedList);
                                // The list is reloaded while still in edit mode, then
                                // updatePattern(false) clears the selection and hides the bar, and
                                // finishPattern restores the button label.
                                getCurrentOnLoadingItem(true);
                                checkNum(0);
                                updatePattern(false);
                                finishPattern();
                                spaceBar.refresh();
                            }
                        });
                break;
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unsubscribes, so events stop reaching a destroyed activity.
        EventBus.getDefault().unregister(this);
    }
    @Override
    public void finish() {
        // Runs on every finish, not only the back button, so any exit reopens the course detail
        // screen when a number was passed.
        backVideoDetail();
        super.finish();

    }
}
