/*
 * Shows one group's home screen: a header view with the group's info, top threads and bulletin
 * board, then a list that switches between two thread lists held by two ListDataManager instances
 * sharing one list view and adapter. mCurrentPosition (0 for the thread list, 1 for the marrow
 * list) decides which manager every refresh, paging, empty-state and footer step uses. A third
 * tab, leaderboard, is passed to the header and never changes mCurrentPosition. Admin actions from
 * a management dialog start HttpCalls kept in maps keyed by thread id. Their results come back as
 * onEventMainThread events, which patch the cached lists in AsyncTasks and then redraw the
 * adapter. Each tab keeps its own saved scroll offset, which is restored on every tab switch.
 */
package com.valravia.social.ui.activity.group;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.valravia.common.http.HttpCall;
import com.valravia.common.http.HttpResponse;
import com.valravia.common.http.RequestParams;
import com.valravia.common.utils.DipPixUtil;
import com.valravia.common.utils.Logger;
import com.valravia.common.utils.ToastUtils;
import com.valravia.hubble.sdk.HubbleStatisticsSDK;
import com.valravia.navigation.NavBarLayout;
import com.valravia.navigation.NavBarMenu;
import com.valravia.navigation.NavBarMenuItem;
import com.valravia.navigation.OnNavBarMenuListener;
import com.valravia.social.R;
import com.valravia.social.application.AppContext;
import com.valravia.social.common.Const;
import com.valravia.social.common.EventModel;
import com.valravia.social.common.IntentCommonBuilder;
import com.valravia.social.common.UrlConstainer;
import com.valravia.social.listdata.IDataListener;
import com.valravia.social.listdata.ListDataManager;
import com.valravia.social.manager.GroupManager;
import com.valravia.social.manager.ThreadManager;
import com.valravia.social.model.BulletinBoardModel;
import com.valravia.social.model.GroupModel;
import com.valravia.social.model.ThreadModel;
import com.valravia.social.model.TopThreadModel;
import com.valravia.social.ui.activity.AbstractAdapter;
import com.valravia.social.ui.activity.thread.HubbleThreadListFragment;
import com.valravia.social.ui.activity.thread.ThreadListFragment;
import com.valravia.social.ui.viewsupport.CustomerListView;
import com.valravia.social.ui.viewsupport.EmptyLayout;
import com.valravia.social.utils.CommonUtils;
import com.valravia.widget.ConfirmDialog;
import com.valravia.widget.ListDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewGroupHomeFragment extends HubbleThreadListFragment implements CustomerListView.OnScrollChangedListener {
    /**
     * One flag per tab (index 0 thread list, 1 marrow list), set by refreshData; a tab whose flag
     * is still false is refreshed the first time it is shown.
     */
    private boolean[] isCheckedArr = {false, false};
    /**
     * Only ever 0 or 1: the leaderboard paths never assign it, so it always names the tab whose
     * list the adapter is showing.
     */
    private int mCurrentPosition;
    private int mScreenHeight;
    private int mScreenWidth;
    private int mNavbarHeight;
    private GroupModel mModel;
    /**
     * Share payload copied from the "share" object of a refresh response; initTitle adds the share
     * menu item only once this is non-empty.
     */
    private String mShareJson;
    private NewGroupHeaderView mHeaderView;
    private ImageView mPublishThreadFlagView;
    private EmptyLayout mEmptyLayout;
    /**
     * Floating copy of the tab bar pinned above the list; onScroll shows it only after the
     * header's own tab row has scrolled out of view.
     */
    private View mGroupTabLayout;
    private RadioButton mThreadListRB, mMarrowThreadListRB, mLeaderboardRB;
    private RadioGroup mGroupTabRG;
    /**
     * Padding footer whose inner view's height is recomputed by setListViewFooterView so that
     * short lists can still scroll the header away.
     */
    private View mEmptyFooterLayout;
    private View mEmptyFooterView;

    /**
     * User ids forbidden in this session through ForbidEventModel; emptied on every refresh
     * response that carries group data.
     */
    private List<Long> mForbidList = new ArrayList<>();
    /**
     * In-flight requests keyed by thread id. An entry means this fragment started the call, so the
     * result handlers show a toast only when they remove an entry. A second request for the same
     * thread replaces the earlier entry.
     */
    private Map<Long, HttpCall> mDeleteMap = new HashMap<>();
    private Map<Long, HttpCall> mWonderHandleMap = new HashMap<>();
    private Map<Long, HttpCall> mTopMap = new HashMap<>();

    private boolean isAdmin = false;
    /**
     * AsyncTasks started by the handleX methods; each removes itself in onPostExecute, and any
     * left are cancelled in onDestroy.
     */
    private List<AsyncTask> mTaskList = new ArrayList<>();
    /**
     * Kept so that onDestroy can cancel the delayed first refresh if the fragment goes away within
     * 300 ms.
     */
    private Runnable mFirstRefreshRunnable;
    /**
     * Manager for the marrow tab, built in initListDataManager; mListDataManager from the base
     * class serves the thread-list tab.
     */
    private ListDataManager mMarrowListDataManager;
    /**
     * Saved scroll state per tab (suffix 1 thread list, suffix 2 marrow list): first visible
     * adapter position and the top of child 0, written by onScroll and by the tab-switch methods.
     */
    private int mFirstPosition1, mChild0Top1;
    private int mFirstPosition2, mChild0Top2;

    /**
     * Packs both the raw id and a GroupModel holding only that id; onCreateView reads the model
     * from "item" and closes the activity when the id is not positive.
     */
    public static GroupHomeFragment newInstance(long id) {
        GroupHomeFragment fragment = new GroupHomeFragment();
        Bundle args = new Bundle();
        args.putLong("id", id);
        GroupModel model = new GroupModel();
        model.setGroupId(id);
        args.putSerializable("item", model);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_group_home_new;
    }

    /**
     * Reads the group model before calling super so the later init steps that use
     * mModel.getGroupId() have it; with a missing model or an id of 0 or less, the activity is
     * finished and no view is returned.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        Bundle bundle = getArguments();
        if (bundle != null) {
            mModel = (GroupModel) bundle.getSerializable("item");
        }

        if (mModel == null || mModel.getGroupId() <= 0) {
            getActivity().finish();
            return null;
        }
        HubbleStatisticsSDK.onEvent(this, "2", "Club_pv", "", null);
        mScreenHeight = DipPixUtil.getWindowDiaplay(getActivity()).getHeight();
        mScreenWidth = DipPixUtil.getWindowDiaplay(getActivity()).getWidth();
        mNavbarHeight = (int) getActivity().getResources().getDimension(R.dimen.nav_size);
        // The header needs its fragment and tab listener before it is attached, because its tab
        // clicks call back into this fragment's switching logic.
        mHeaderView = new NewGroupHeaderView(getActivity());
        mHeaderView.setFragment(this);
        mHeaderView.setOnCheckedChangListener(mOnCheckedChangeListener);

        mEmptyFooterLayout = LayoutInflater.from(getActivity()).inflate(R.layout.layout_group_home_empty_footer_view, null);
        mEmptyFooterView = mEmptyFooterLayout.findViewById(R.id.layout_group_home_empty_footer_view);
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Header and footer are attached only after super.onCreateView has returned; passing false
        // makes them non-selectable rows, so thread rows follow the header in adapter positions.
        mListView.addHeaderView(mHeaderView, null, false);
        mListView.addFooterView(mEmptyFooterLayout, null, false);
        return view;
    }

    @Override
    public void createView(LayoutInflater inflater, ViewGroup container, View view, Bundle savedInstanceState) {
        super.createView(inflater, container, view, savedInstanceState);
        // Besides the base views, inflates the floating tab bar and hands it to the paging list
        // view as top content with the group_header_tab_height height, then looks up its radio
        // buttons for init.
        mPublishThreadFlagView = (ImageView)view.findViewById(R.id.fragment_group_home_publish_thread_flag);
        mEmptyLayout = (EmptyLayout) view.findViewById(R.id.fragment_group_home_emptyView);
        mGroupTabLayout = LayoutInflater.from(getActivity()).inflate(R.layout.layout_group_home_tab, null);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, (int) getActivity().getResources().getDimension(R.dimen.group_header_tab_height));
        mPagingListView.addTopContentView(mGroupTabLayout, params);

        mGroupTabRG = (RadioGroup) mGroupTabLayout.findViewById(R.id.layout_group_home_tab_group);
        mThreadListRB = (RadioButton) mGroupTabLayout.findViewById(R.id.layout_group_home_thread_list_rb);
        mMarrowThreadListRB = (RadioButton) mGroupTabLayout.findViewById(R.id.layout_group_home_marrow_thread_list_rb);
        mLeaderboardRB = (RadioButton) mGroupTabLayout.findViewById(R.id.layout_group_home_leaderboard_rb);
    }

    /**
     * Shows cached header data at once, schedules the first network refresh, and wires the
     * floating tab bar so it mirrors the header's tabs.
     */
    @Override
    public void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        // The base empty view is turned off; mEmptyLayout takes its place so the header can still
        // be seen on an empty group.
        mPagingListView.setShowEmptyView(false);
        mGroupTabLayout.setVisibility(View.INVISIBLE);

        // Cached top threads and bulletin board for this group are drawn before any network reply;
        // the refresh response later overwrites both caches.
        List<TopThreadModel> topModelList = GroupManager.getInstance().getTopThreadListOfGroup(mModel.getGroupId());
        List<BulletinBoardModel> bulletinBoardModelList = AppContext.getInstance().commonSetting.getBulletinBoardList(mModel.getGroupId());
        updateHeaderView(mModel, topModelList, bulletinBoardModelList);
        // At this point the list is most likely empty, so the empty layout depends mainly on
        // whether cached top threads exist.
        setEmptyShowState(topModelList);

        mFirstRefreshRunnable = new Runnable() {
            @Override
            public void run() {
                startRefresh(true);
            }
        };
        // The first refresh is delayed by 300 ms through the shared handler and can be removed
        // again in onDestroy.
        AppContext.getInstance().handler.postDelayed(mFirstRefreshRunnable, 300);

        mPublishThreadFlagView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mHeaderView.publish();
                MobclickAgent.onEvent(getContext(), "BBS_UmengClickNewThread", "悬浮");
            }
        });
        // Keeps the floating tab bar and the header tabs in step. A leaderboard tap opens the
        // leaderboard and then re-checks the tab that was active, so leaderboard never stays
        // selected. That re-check re-enters this listener, but only the header sync runs, because
        // mCurrentPosition has not changed.
        mGroupTabRG.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                if (checkedId == R.id.layout_group_home_thread_list_rb) {
                    mHeaderView.setCheckPosition(0);
                    // When the header's listener already switched tabs it has set mCurrentPosition
                    // first, so this guard skips a second switch and only the header's check
                    // position is synced.
                    if (mCurrentPosition != 0 && mThreadListRB.isChecked()) {
                        onCheckThreadList();
                        mCurrentPosition = 0;
                    }
                } else if (checkedId == R.id.layout_group_home_marrow_thread_list_rb) {
                    mHeaderView.setCheckPosition(1);
                    if (mCurrentPosition != 1 && mMarrowThreadListRB.isChecked()) {
                        onCheckMarrowThreadList();
                        mCurrentPosition = 1;
                    }
                } else if (checkedId == R.id.layout_group_home_leaderboard_rb) {
                    //leaderboard
                    onCheckLeaderboard();
                    if (mCurrentPosition == 0) {
                        mGroupTabRG.check(R.id.layout_group_home_thread_list_rb);
                    } else if (mCurrentPosition == 1) {
                        mGroupTabRG.check(R.id.layout_group_home_marrow_thread_list_rb);
                    }
                }
            }
        });
        // Checking the first tab fires the listener once; mCurrentPosition starts at 0, so only
        // the header's check position is set and no switch happens.
        mGroupTabRG.check(R.id.layout_group_home_thread_list_rb);
    }

    @Override
    protected void initListView() {
        super.initListView();
        mListView.setOnScrollChangedListener(this);
        mListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mListView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
    }

    @Override
    protected AbstractAdapter<ThreadModel> getAdapter() {
        return new ThreadListOfGroupAdapter(getActivity());
    }

    @Override
    protected void initListDataManager() {
        // Builds the second manager with the same URL and group id as the main one plus type 2.
        // Position 1 is stored in the request's paramBundle so the listener can tell its replies
        // apart. Both managers share the tag list.
        super.initListDataManager();
        RequestParams requestParams = RequestParams.CreatePostRequestParams(UrlConstainer.REQUEST_GROUP_HOME_URL);
        requestParams.put("forum_group_id", String.valueOf(mModel.getGroupId()));
        requestParams.put("type", "2");
        requestParams.paramBundle.putInt("position", 1);
        // Cache key for the marrow list, separate per group.
        String type = Const.LIST_DATA_MODEL_TYPE.getMarrowThreadListOfGroup(mModel.getGroupId());
        mMarrowListDataManager = new ListDataManager<ThreadModel>(requestParams, type, ThreadModel.class);
        mMarrowListDataManager.setListTag(getTagList());
        mMarrowListDataManager.setListener(getListDataListener());
    }

    /**
     * Reloads only the visible tab from an empty cursor and marks that tab as loaded, whatever the
     * outcome of the request.
     */
    protected void refreshData() {
        ListDataManager dataManager;
        if (mCurrentPosition == 0) {
            dataManager = mListDataManager;
        } else {
            dataManager = mMarrowListDataManager;
        }
        dataManager.refresh("cursor");
        isCheckedArr[mCurrentPosition] = true;
    }

    /**
     * The thread-list tab defers to the base check; the marrow tab counts a null list as empty.
     */
    public boolean isEmpty() {
        boolean isEmpty = false;
        if (mCurrentPosition == 0) {
            isEmpty = super.isEmpty();
        } else {
            List<ThreadModel> list = mMarrowListDataManager.getList();
            isEmpty = list == null || list.size() == 0;
        }
        return isEmpty;
    }

    /**
     * Cursor paging: the next page starts from the id of the last loaded thread, for example ids
     * [90, 75, 60] send cursor "60"; an empty list sends "0". The current manager's getList() must
     * not return null here.
     */
    protected void loadData() {
            ListDataManager dataManager;
            if (mCurrentPosition == 0) {
                dataManager = mListDataManager;
            } else {
                dataManager = mMarrowListDataManager;
            }
            List<ThreadModel> list = dataManager.getList();
            int size = list.size();
            long nextCursor = size <= 0 ? 0 : list.get(size - 1).getId();
            dataManager.next("cursor", String.valueOf(nextCursor));
    }

    @Override
    public void initTitle(NavBarLayout navBarLayout) {
        super.initTitle(navBarLayout);
        if (mModel != null && !TextUtils.isEmpty(mModel.getName())) {
            mNavBarLayout.setTitle(mModel.getName());
        } else {
            mNavBarLayout.setTitle(R.string.group_home);
        }
        mNavBarLayout.setHomeAsUp(getActivity());
        if (mModel != null && !TextUtils.isEmpty(mShareJson)) {
            mNavBarLayout.setNavBarMenuListener(new OnNavBarMenuListener() {
                @Override
                public NavBarMenu onCreateOptionsMenu() {
                    NavBarMenu menu = new NavBarMenu();
                    menu.addItem(
                            R.id.nav_bar_share,
                            R.drawable.ic_detail_evalution_orange_n,
                            R.string.navbar_share_tip, 0, true);
                    return menu;
                }

                @Override
                public void onPrepareOptionsMenu(NavBarMenu navBarMenu) {

                }

                @Override
                public boolean onOptionsItemSelected(NavBarMenuItem item) {
                    int id = item.getItemId();
                    if (id == R.id.nav_bar_share) {//分享
                        // Share goes through the app's compat listener with the raw share JSON
                        // from the last response.
                        AppContext.getInstance().compatListener.onShare(getActivity(), mShareJson);
                        MobclickAgent.onEvent(getActivity(), "BBS_UmengClickGroupShare");
                    }
                    return false;
                }
            });
        }
    }

    @Override
    public void initEmptyLayout() {
        mPagingListView.setEmptyViewTip(R.string.no_thread);
        mEmptyLayout.setEmptyLayoutInstructionText(R.string.no_thread);
        mEmptyLayout.setTextGravity(Gravity.CENTER);
    }

    /**
     * Hides the empty layout when the current tab's list or the given top-thread list has any
     * item. For example an empty list with two top threads stays hidden, while the marrow path
     * passes null so only its own list counts.
     */
    public void setEmptyShowState(List<TopThreadModel> topModelList) {
        ListDataManager dataManager = mListDataManager;
        if (mCurrentPosition == 1) {
            dataManager = mMarrowListDataManager;
        }
        if ((dataManager.getList() != null && dataManager.getList().size() > 0) || (topModelList != null && topModelList.size() > 0)) {
            mEmptyLayout.setVisibility(View.GONE);
        } else {
            mEmptyLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sets the title and refreshes the header's group card, top threads and bulletin board in one
     * step; the lists may be null when called from init with empty caches.
     */
    private void updateHeaderView(GroupModel model, List<TopThreadModel> topModelList, List<BulletinBoardModel> bulletinBoardModelList) {
        if (model != null) {
            mNavBarLayout.setTitle(model.getName());
        }
        mHeaderView.setGroupHeader(model);
        mHeaderView.setTopThreadList(topModelList);
        mHeaderView.setBulletinBoardList(bulletinBoardModelList);
    }

    @Override
    protected boolean isNeedShowAdminUI() {
        return mCurrentPosition == 0 ? isAdmin : false;
    }

    /**
     * The order of the items is the contract with showManagementDialog's switch: 0 wonder toggle,
     * 1 top, 2 delete, 3 forbid. Only item 0's label changes, following isGood.
     */
    private List<String> getManagementDialogList(ThreadModel model) {
        List<String> list = new ArrayList<String>();
        if (model.getIsGood() == 1) {
            list.add(getContext().getString(R.string.cancel_wonder));
        } else {
            list.add(getContext().getString(R.string.add_wonder));
        }
        list.add(getContext().getString(R.string.add_top));
        list.add(getContext().getString(R.string.delete_posts));
        list.add(getContext().getString(R.string.forbid_speak));
        return list;
    }

    /**
     * Each request-starting action stores its HttpCall under the thread id and shows a progress
     * dialog; the dialog is closed by the matching onEventMainThread handler.
     */
    private void showManagementDialog(final ThreadModel model) {
        ListDialog managementDialog = new ListDialog(getContext());
        managementDialog.setItems(getManagementDialogList(model));
        managementDialog.setDialogListener(new ListDialog.ListDialogListener() {

            @Override
            public void onItemClick(View v, int position) {
                switch (position) {
                    case 0:
                        ThreadModel.Wonder wonder = new ThreadModel.Wonder();
                        wonder.model = model;
                        // The flag sent is true unless the thread is already marked good, so the
                        // same item both adds and cancels.
                        HttpCall wonderCall = ThreadManager.getInstance().addWonderThread(mModel.getGroupId(), model.getId(), model.getIsGood() != 1);
                        mWonderHandleMap.put(model.getId(), wonderCall);
                        if (model.getIsGood() == 0) {
                            showProgressDialog(R.string.adding_wonder);
                        } else {
                            showProgressDialog(R.string.canceling_wonder);
                        }
                        break;
                    case 1:
                        // The same toggle for top: true unless isTop is already 1.
                        boolean isTop = model.getIsTop() != 1;
                        HttpCall topCall = ThreadManager.getInstance().addTopThread(mModel.getGroupId(), model.getId(), model.getName(), isTop);
                        mTopMap.put(model.getId(), topCall);
                        if (model.getIsTop() == 0) {
                            showProgressDialog(R.string.adding_top);
                        } else {
                            showProgressDialog(R.string.canceling_top);
                        }
                        break;
                    case 2:
                        showDeleteDialog(model);
                        break;
                    case 3:
                        // A user already forbidden in this session, or already banned by the
                        // model, gets a toast instead of a second forbid screen.
                        if (mForbidList.contains(model.getUserId()) || model.getIsBaned() == 1) {
                            ToastUtils.showLongToast(getContext(), R.string.forbid_done);
                        } else {

                            // The forbid screen's outcome comes back as a ForbidEventModel,
                            // handled below.
                            Intent intent = IntentCommonBuilder.getForbidIntent(model.getUserId(), model.getGroupId(), model.getUserName());
                            startActivity(intent);
                            // 发布回调添加ForbidEventModel
                        }
                        break;
                    default:
                        break;
                }
            }
        });
        managementDialog.show();
    }

    protected void showDeleteDialog(final ThreadModel model) {
        // The delete request starts only on confirm, and its call is tracked in mDeleteMap like
        // the other admin actions.
        ConfirmDialog deleteDialog = new ConfirmDialog(getContext(), getString(R.string.delete_thread_tip));
        deleteDialog.setDialogListener(new ConfirmDialog.DialogListener() {
            @Override
            public void onCancle(Dialog dialog, View v) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }

            @Override
            public void onConfirm(Dialog dialog, View v) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                HttpCall call = ThreadManager.getInstance().deleteThread(mModel.getGroupId(), model.getId());
                mDeleteMap.put(model.getId(), call);
                showProgressDialog(R.string.input_deleting);
            }
        });
        deleteDialog.show();
    }

    /**
     * Returns true so the fragment is registered for events; the onEventMainThread handlers below
     * depend on it.
     */
    public boolean isRegisterEvent() {
        return true;
    }

    @Override
    protected void onManagementClick(ThreadModel model) {
        showManagementDialog(model);
    }

    @Override
    protected RequestParams getRequestParams() {
        RequestParams requestParams = RequestParams.CreatePostRequestParams(UrlConstainer.REQUEST_GROUP_HOME_URL);
        requestParams.put("forum_group_id", String.valueOf(mModel.getGroupId()));
        return requestParams;
    }

    /**
     * Cache key for the thread-list tab, separate per group.
     */
    protected String getListDataType() {
        return Const.LIST_DATA_MODEL_TYPE.getThreadListOfGroup(mModel.getGroupId());
    }

    @Override
    protected IDataListener<ThreadModel> getListDataListener() {
        return new IDataListener<ThreadModel>() {

            @Override
            public void onEvent(int what, String message,
                                final ListDataManager<ThreadModel> list, boolean hasNext,
                                int hasMore, int totalCount, final HttpResponse result, Bundle extData) {
                // The marrow manager's replies carry position 1; a Bundle without the key gives 0,
                // which matches the thread-list tab. A reply for the tab that is not shown is
                // dropped without redrawing.
                if (extData != null) {
                    int position = extData.getInt("position");
                    if (mCurrentPosition != position) {
                        return;
                    }
                }

                if (mPagingListView.isRefreshing()) {
                    mPagingListView.setRefreshing(false);
                }
                dismissProgressDialog();
                switch (what) {
                    case 2:
                        ToastUtils.showLongToast(getActivity(), message);
                        return;
                    case 1:
                    case 4:
                        break;
                    case 0:
                        mPagingListView.hiddenFooterView();
                        return;
                    case 3:
                        try {

                            // Parses the header data off the main thread: share JSON, a
                            // replacement group model, top threads and bulletin board. Missing
                            // lists become empty lists, so an absent key clears the caches rather
                            // than keeping old entries. Any exception is swallowed, leaving
                            // whatever had been parsed so far.
                            new AsyncTask<Void, Void, Void>() {
                                List<TopThreadModel> topModelList;
                                List<BulletinBoardModel> bulletinBoardList;

                                @Override
                                protected Void doInBackground(Void... params) {
                                    try {
                                        JSONObject resultJsonObj = result.getResultJSONObject();
                                        if (resultJsonObj.containsKey("share")) {
                                            JSONObject shareJsonObj = resultJsonObj.getJSONObject("share");
                                            if (shareJsonObj != null) {
                                                mShareJson = shareJsonObj.toJSONString();
                                            }
                                        }
                                        if (resultJsonObj.containsKey("group")) {
                                            // mModel is replaced by the server's group object;
                                            // from here on the group id used by every request and
                                            // cache comes from this parsed model.
                                            mModel = JSON.parseObject(resultJsonObj.getJSONObject("group").toJSONString(), GroupModel.class);
                                        }
                                        if (resultJsonObj.containsKey("top")) {
                                            topModelList = JSON.parseArray(resultJsonObj.getJSONArray("top").toJSONString(), TopThreadModel.class);
                                        }

                                        if (resultJsonObj.containsKey("bulletin_board")) {
                                            bulletinBoardList = JSON.parseArray(resultJsonObj.getJSONArray("bulletin_board").toJSONString(),
                                                    BulletinBoardModel.class);
                                        }

                                        if (topModelList == null) {
                                            topModelList = new ArrayList<TopThreadModel>();
                                        }
                                        if (bulletinBoardList == null) {
                                            bulletinBoardList = new ArrayList<BulletinBoardModel>();
                                        }
                                        // Delete before save, so threads no longer on top do not
                                        // stay in the cache.
                                        GroupManager.getInstance().deleteTopThreadListOfGroup(mModel.getGroupId());
                                        GroupManager.getInstance().saveTopThreadListOfGroup(topModelList);
                                        AppContext.getInstance().commonSetting.setBulletinBoardList(bulletinBoardList, mModel.getGroupId());
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                    return null;
                                }

                                @Override
                                protected void onPostExecute(Void aVoid) {
                                    // Back on the main thread the header, the title (and with it
                                    // the share menu) and the empty state are redrawn from the
                                    // parsed data.
                                    updateHeaderView(mModel, topModelList, bulletinBoardList);
                                    initTitle(mNavBarLayout);
                                    setEmptyShowState(topModelList);
                                }
                            }.execute();

                            // Read on the calling thread while the task runs; a missing is_admin
                            // counts as 0 and only 1 grants admin UI.
                            Integer admin = result.getResultJSONObject().getInteger(
                                    "is_admin");
                            if (admin == null) {
                                admin = 0;
                            }
                            isAdmin = (admin == 1);
                            // After a refresh a user can be forbidden again unless the reloaded
                            // thread model already has isBaned set to 1.
                            mForbidList.clear();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    default:
                        return;
                }
                // The redraw is posted to the shared handler, so it runs after this callback
                // returns, using the manager that sent the event.
                AppContext.getInstance().handler.post(new Runnable() {
                    @Override
                    public void run() {
                        notifyDataChange(list);
                    }
                });
                Logger.d("ListDataManager > onEvent hasNext : " + (mListDataManager.hasNext()));
            }
        };
    }

    /**
     * 如果没有更多数据,则不显示底部布局
     */
    private void setFooterViewState() {
        // Shows the loading footer only while the visible tab's manager reports another page.
        if (mCurrentPosition == 0) {
            if (mListDataManager.hasNext()) {
                mPagingListView.showFooterView();
            } else {
                mPagingListView.hiddenFooterView();
            }
        } else {
            if (mMarrowListDataManager.hasNext()) {
                mPagingListView.showFooterView();
            } else {
                mPagingListView.hiddenFooterView();
            }

        }
    }

    /**
     * Finds the deleted thread in both lists off the main thread and removes it from each on the
     * main thread, so a deleted thread cannot stay on the other tab. The top-thread header is
     * reloaded from the cache, and the redraw uses whichever tab is visible.
     */
    private void handleDelete(final long threadId, final String msg) {
        AsyncTask task = new AsyncTask<Void, Void, Void>() {
            ThreadModel removeModel, removeMarrowModel;
            @Override
            protected Void doInBackground(Void... params) {
                List<ThreadModel> list = mListDataManager.getList();
                int size = list == null ? 0 : list.size();
                for (int i = 0; i < size; i++) {
                    ThreadModel listItemModel = list.get(i);
                    if (listItemModel.getId() == threadId) {
                        removeModel = listItemModel;
                        break;
                    }
                }

                list = mMarrowListDataManager.getList();
                size = list == null ? 0 : list.size();
                for (int i = 0; i < size; i++) {
                    ThreadModel listItemModel = list.get(i);
                    if (listItemModel.getId() == threadId) {
                        removeMarrowModel = listItemModel;
                        break;
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                mTaskList.remove(this);
                if (removeModel != null) {
                    mListDataManager.getList().remove(removeModel);
                }
                if (removeMarrowModel != null) {
                    mMarrowListDataManager.getList().remove(removeMarrowModel);
                }
                List<TopThreadModel> topModelList = GroupManager.getInstance().getTopThreadListOfGroup(mModel.getGroupId());
                mHeaderView.setTopThreadList(topModelList);
                notifyDataChange(getCurrentListDataManager());
                // The toast shows only when this fragment issued the delete, but the progress
                // dialog is closed either way.
                HttpCall call = mDeleteMap.remove(threadId);
                if (call != null) {
                    ToastUtils.showLongToast(getContext(), msg);
                }
                dismissProgressDialog();
            }
        };
        mTaskList.add(task);
        task.execute();
    }

    /**
     * model is the event's copy, whose isGood gives the new state. The matching thread-list item
     * is updated to that state. When isGood is 1 it is put at the head of the marrow list (the
     * thread-list instance is preferred, so both tabs share one object); otherwise the first item
     * with that id is removed from the marrow list.
     */
    private void handleWonder(final long threadId, final String msg, final ThreadModel model) {
        AsyncTask task = new AsyncTask<Void, Void, Void>() {
            ThreadModel listItemModel = null;
            @Override
            protected Void doInBackground(Void... params) {
                List<ThreadModel> list = mListDataManager.getList();
                int size = list == null ? 0 : list.size();
                for (int i = 0; i < size; i++) {
                    ThreadModel item = list.get(i);
                    if (item.getId() == threadId) {
                        listItemModel = item;
                        if (model.getIsGood() == 1) {
                            listItemModel.setIsGood(1);
                        } else {
                            listItemModel.setIsGood(0);
                        }
                        break;
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                mTaskList.remove(this);
                List<ThreadModel> list = mMarrowListDataManager.getList();
                if (model.getIsGood() == 1) {
                    if (listItemModel != null) {
                        list.add(0, listItemModel);
                    } else {
                        list.add(0, model);
                    }
                } else {
                    int size = list == null ? 0 : list.size();
                    for (int i = 0; i < size; i++) {
                        ThreadModel listItemModel1 = list.get(i);
                        if (listItemModel1.getId() == threadId) {
                            list.remove(i);
                            break;
                        }
                    }
                }
                notifyDataChange(getCurrentListDataManager());
                HttpCall call = mWonderHandleMap.remove(threadId);
                if (call != null) {
                    ToastUtils.showLongToast(getContext(), msg);
                }
                dismissProgressDialog();
            }
        };
        mTaskList.add(task);
        task.execute();
    }

    /**
     * When the event's model has isTop 1, the matching item is removed from the thread list;
     * otherwise the model is inserted at its head. The header's top list is then reloaded from the
     * cache before the visible tab is redrawn.
     */
    private void handleTop(final ThreadModel model, final String msg) {
        final long threadId = model.getId();
        AsyncTask task = new AsyncTask<Void, Void, Void>() {
            ThreadModel removeModel;
            @Override
            protected Void doInBackground(Void... params) {
                List<ThreadModel> list = mListDataManager.getList();
                if (model.getIsTop() == 1) {
                    int size = list == null ? 0 : list.size();
                    for (int i = 0; i < size; i++) {
                        ThreadModel listItemModel = list.get(i);
                        if (listItemModel.getId() == threadId) {
                            removeModel = listItemModel;
                            break;
                        }
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                mTaskList.remove(this);
                if (model.getIsTop() != 1) {
                    mListDataManager.getList().add(0, model);
                } else if (removeModel != null) {
                    mListDataManager.getList().remove(removeModel);
                }
                List<TopThreadModel> topModelList = GroupManager.getInstance().getTopThreadListOfGroup(mModel.getGroupId());
                mHeaderView.setTopThreadList(topModelList);
                notifyDataChange(getCurrentListDataManager());
                HttpCall call = mTopMap.remove(threadId);
                if (call != null) {
                    ToastUtils.showLongToast(getContext(), msg);
                }
                dismissProgressDialog();
            }
        };
        mTaskList.add(task);
        task.execute();
    }

    /**
     * Success hands the model and message to handleTop; failure drops the tracked call, shows the
     * server message only if this fragment made the call, and closes the progress dialog.
     */
    public void onEventMainThread(ThreadModel.Top addTop) {
        if (addTop.result.resultCode == 1) {
            handleTop(addTop.model, addTop.result.message);
        } else {
            HttpCall call = mTopMap.remove(addTop.model.getId());
            if (call != null) {
                ToastUtils.showLongToast(getContext(), addTop.result.message);
            }
            dismissProgressDialog();
        }
    }

    /**
     * Same success and failure split as the top handler, for the wonder toggle.
     */
    public void onEventMainThread(ThreadModel.Wonder addWonder) {
        if (addWonder.result.resultCode == 1) {
            handleWonder(addWonder.model.getId(), addWonder.result.message, addWonder.model);
        } else {
            HttpCall call = mWonderHandleMap.remove(addWonder.model.getId());
            if (call != null) {
                ToastUtils.showLongToast(getContext(), addWonder.result.message);
            }
            dismissProgressDialog();
        }
    }

    /**
     * Same split for deletes; the list changes happen only on success.
     */
    public void onEventMainThread(ThreadModel.Delete delete) {
        if (delete.result.resultCode == 1) {
            handleDelete(delete.model.getId(), delete.result.message);
        } else {
            HttpCall call = mDeleteMap.remove(delete.model.getId());
            if (call != null) {
                ToastUtils.showLongToast(getContext(), delete.result.message);
            }
            dismissProgressDialog();
        }
    }

    /**
     * Forbid results are not tracked in a map: success records the user id for the dialog's check,
     * and failure always shows the message.
     */
    public void onEventMainThread(EventModel.ForbidEventModel forbidEventModel) {
        if (forbidEventModel.resultCode == 1) {
            mForbidList.add(forbidEventModel.userId);
        } else {
            ToastUtils.showLongToast(getContext(), forbidEventModel.message);
            dismissProgressDialog();
        }
    }

    /**
     * A new thread in this group is put at the head of the thread list, even while the marrow tab
     * is showing. The adapter is reset from the visible tab. The header's thread count is raised
     * by one, for example 41 becomes 42.
     */
    public void onEventMainThread(ThreadModel.Create create) {
        if (create.result.resultCode == 1) {
            long id = mModel == null ? -1 : mModel.getGroupId();
            if (create.model.getGroupId() == id) {
                mListDataManager.getList().add(0, create.model);
                // This redraws the visible tab's list, so on the marrow tab the new thread only
                // appears after switching back.
                mAdapter.setData(getCurrentListDataManager().getList());
                mAdapter.notifyDataSetChanged();
                if (mListDataManager.getList() != null && mListDataManager.getList().size() > 0) {
                    mEmptyLayout.setVisibility(View.GONE);
                }

                GroupModel model = mHeaderView.getGroupModel();
                if (model != null) {
                    model.setThreads(model.getThreads() + 1);
                    mHeaderView.setGroupHeader(model);
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Posted so it runs after layout; setListViewFooterView needs mListView's measured height,
        // which is 0 before the first layout.
        AppContext.getInstance().handler.post(new Runnable() {
            @Override
            public void run() {
                mHeaderView.updateHeaderInfoView();
                setListViewFooterView(mListView);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppContext.getInstance().handler.removeCallbacks(mFirstRefreshRunnable);

        for (AsyncTask task : mTaskList) {
            if (!task.isCancelled()) {
                task.cancel(true);
            }
        }

        for (Map.Entry<Long, HttpCall> httpCallEntry : mDeleteMap.entrySet()) {
            HttpCall call = httpCallEntry.getValue();
            if (call != null && !call.isCanceled()) {
                call.cancel();
            }
        }

        for (Map.Entry<Long, HttpCall> httpCallEntry : mWonderHandleMap.entrySet()) {
            HttpCall call = httpCallEntry.getValue();
            if (call != null && !call.isCanceled()) {
                call.cancel();
            }
        }

        for (Map.Entry<Long, HttpCall> httpCallEntry : mTopMap.entrySet()) {
            HttpCall call = httpCallEntry.getValue();
            if (call != null && !call.isCanceled()) {
                call.cancel();
            }
        }

        mDeleteMap.clear();
        mWonderHandleMap.clear();
        mTopMap.clear();
        if (mHeaderView != null) {
            mHeaderView.release();
        }
    }

    /**
     * Header tab handler. mCurrentPosition is set before the switch method and before the radio
     * group is checked, so the radio group's listener then sees no change and only syncs the
     * header. Position 2 opens the leaderboard and leaves the current tab as it is.
     */
    private NewGroupHeaderView.OnCheckedChangListener mOnCheckedChangeListener = new NewGroupHeaderView.OnCheckedChangListener() {
        @Override
        public void onChecked(int position) {
            if (position == mCurrentPosition) {
                return;
            }
            if (position == 0) {
                if (position != mCurrentPosition) {
                    mCurrentPosition = position;
                    onCheckThreadList();
                }
                mGroupTabRG.check(R.id.layout_group_home_thread_list_rb);
            } else if (position == 1) {
                //精华帖
                if (position != mCurrentPosition) {
                    mCurrentPosition = position;
                    onCheckMarrowThreadList();
                }
                mGroupTabRG.check(R.id.layout_group_home_marrow_thread_list_rb);
            } else if (position == 2) {
                onCheckLeaderboard();
            }
        }
    };

    /**
     * Points the shared adapter at the given manager's list, then recomputes the loading footer
     * and the padding footer, which both depend on the new row set.
     */
    private void notifyDataChange(ListDataManager listDataManager) {
        mAdapter.setData(listDataManager.getList());
        mAdapter.notifyDataSetChanged();
        setFooterViewState();
        setListViewFooterView(mListView);
    }

    /**
     * Same 0/1 mapping used throughout: 0 gives the base manager, any other value the marrow
     * manager.
     */
    private ListDataManager getCurrentListDataManager() {
        return mCurrentPosition == 0 ? mListDataManager : mMarrowListDataManager;
    }

    @Override
    public void onScroll(int leftPosition, int topPosition, int oldLeft, int oldTop) {
        int coveTabViewTop = mHeaderView.getCoveredTabView().getTop();
        View view = mListView.getChildAt(0);
        if (view != null) {
            if (mCurrentPosition == 0) {
                mFirstPosition1 = mListView.getFirstVisiblePosition();
                mChild0Top1 = view.getTop();
                if (mFirstPosition1 <= 0 && (-mChild0Top1 < coveTabViewTop)) {
                    mGroupTabLayout.setVisibility(View.INVISIBLE);
                } else {
                    mGroupTabLayout.setVisibility(View.VISIBLE);
                }
            } else {
                mFirstPosition2 = mListView.getFirstVisiblePosition();
                mChild0Top2 = view.getTop();
                if (mFirstPosition2 <= 0 && (-mChild0Top2 < coveTabViewTop)) {
                    mGroupTabLayout.setVisibility(View.INVISIBLE);
                } else {
                    mGroupTabLayout.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Restores the thread-list tab. If the marrow tab was left with the header's tab row still
     * visible, its offset is reused so the header does not jump. Otherwise the saved thread-list
     * offset is used; at position 0 it is clamped to at most minus the tab row's top, so that top
     * 400 and a saved -100 give -400, which puts the tab row at the top edge to match the visible
     * floating bar.
     */
    private void onCheckThreadList() {
        mHeaderView.showTopListView(true);
        List<TopThreadModel> topModelList = GroupManager.getInstance().getTopThreadListOfGroup(mModel.getGroupId());
        setEmptyShowState(topModelList);
        mPagingListView.setRefreshing(false);
        notifyDataChange(mListDataManager);
        int y;
        int selection;
        if (mFirstPosition2 <= 0 && mGroupTabLayout.getVisibility() != View.VISIBLE) {
            y = mChild0Top2;
            selection = mFirstPosition2;
        } else {
            if (mFirstPosition1 == 0) {
                y = Math.min(mHeaderView.getCoveredTabView().getTop() * -1, mChild0Top1);
            } else {
                y = mChild0Top1;
            }
            selection = mFirstPosition1;
        }
        // The restored position and offset are written back as this tab's saved state.
        mListView.setSelection(selection);
        mListView.setSelectionFromTop(selection, y);
        mFirstPosition1 = selection;
        mChild0Top1 = y;

        // isEmpty and setEmptyShowState read mCurrentPosition, which the header path has already
        // updated but the radio-group path sets only after this method returns. The footer is
        // hidden before a forced refresh.
        if (isEmpty() || !isCheckedArr[0]) {
            mPagingListView.hiddenFooterView();
            startRefresh(true);
        }
    }

    /**
     * Mirror of onCheckThreadList for the marrow tab: the top-thread strip in the header is
     * hidden, and the scroll state is restored with the saved fields swapped.
     */
    private void onCheckMarrowThreadList() {
        mHeaderView.showTopListView(false);
        mPagingListView.setRefreshing(false);
        notifyDataChange(mMarrowListDataManager);
        int y;
        int selection;

        if (mFirstPosition1 <= 0 && mGroupTabLayout.getVisibility() != View.VISIBLE) {
            y = mChild0Top1;
            selection = mFirstPosition1;
        } else {
            if (mFirstPosition2 == 0) {
                y = Math.min(mHeaderView.getCoveredTabView().getTop() * -1, mChild0Top2);
            } else {
                y = mChild0Top2;
            }
            selection = mFirstPosition2;
        }
        mListView.setSelection(selection);
        mListView.setSelectionFromTop(selection, y);
        mFirstPosition2 = selection;
        mChild0Top2 = y;

        // Passing null means only the list decides the empty state, because top threads are not
        // shown on this tab.
        setEmptyShowState(null);
        if (isEmpty() || !isCheckedArr[1]) {
            mPagingListView.hiddenFooterView();
            startRefresh(true);
        }
    }

    private void onCheckLeaderboard() {
        mHeaderView.leaderboard();
    }

    /**
     * Sizes the padding footer so the content is at least the header layout height plus the list
     * view's height, which lets the header scroll fully away. The padding is reset to 0 first;
     * every adapter row, header and footer rows included, is then measured and summed, stopping
     * early once the target is passed. For example 600 + 1200 = 1800 against rows summing to 1500
     * gives a 300 px footer.
     */
    public void setListViewFooterView(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter != null) {
            ViewGroup.LayoutParams params = mEmptyFooterView.getLayoutParams();
            params.height = 0;
            mEmptyFooterView.setLayoutParams(params);
            int leastHeight = (int) getActivity().getResources().getDimension(R.dimen.group_header_layout_height);
            int listViewHeight = mListView.getHeight();
            leastHeight = leastHeight + listViewHeight;
            int totalHeight = 0;
            int indexThreadDisplayed = 0;
            for (int i = 0; i < listAdapter.getCount(); i++) {
                View listItem = listAdapter.getView(i, null, listView);
                listItem.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                totalHeight += listItem.getMeasuredHeight();
                // Only thread rows have this title view, so the counter steps through the
                // adapter's data in order and skips header and footer rows.
                TextView tvTitle = (TextView) listItem.findViewById(R.id.layout_thread_item_title);
                if (tvTitle != null) {
                    ThreadModel model = (ThreadModel) mAdapter.getData().get(indexThreadDisplayed);
                    Paint paint = tvTitle.getPaint();
                    int titleTextWidth = (int) paint.measureText(model.getName());
                    // A title wider than the screen minus both margins is taken to wrap, and the
                    // extra wrapped height is added because the UNSPECIFIED measure above may
                    // count a single line.
                    if (titleTextWidth > mScreenWidth - 2 * getActivity().getResources().getDimension(R.dimen.common_margin)) {
                        int textViewHeight = CommonUtils.getTextViewHeight(tvTitle);
                        int fix = textViewHeight - tvTitle.getHeight();
                        if (fix > 0) {
                            totalHeight += fix;
                        }
                    }
                    indexThreadDisplayed++;
                }

                if (totalHeight > leastHeight) {
                    return;
                }
            }
            params = mEmptyFooterView.getLayoutParams();
            params.height = leastHeight - totalHeight;
            mEmptyFooterView.setLayoutParams(params);
        }
    }

    /**
     * Thread-list adapter whose only change is to show the thread type on the thread-list tab and
     * hide it on the marrow tab.
     */
    public class ThreadListOfGroupAdapter extends ThreadListFragment.ThreadListAdapter {

        public ThreadListOfGroupAdapter(Context context) {
            super(context);
        }

        @Override
        public void initView(int position, View convertView, ThreadModel item) {
            super.initView(position, convertView, item);
        }

        @Override
        public boolean isNeedShowThreadType() {
            return mCurrentPosition == 0;
        }
    }
}
