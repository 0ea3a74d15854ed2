/*
 * Shows one group's home screen as a paged thread list, with a header of group info and pinned
 * threads, and lets admins mark, pin or delete threads and ban posters. It reads a GroupModel from
 * the arguments, fills the header from the cached pinned list, then starts a refresh after 300 ms.
 * When the list listener gets event type 3, it parses the share JSON, the group and the pinned
 * list in a background AsyncTask and reads the admin flag. Each admin action stores its HttpCall
 * per thread id in one of three maps, and the matching onEventMainThread handler patches the local
 * list and shows a toast only if that call was still stored. onDestroy cancels the pending
 * refresh, the tracked tasks and the stored calls.
 */
package com.valravia.social.ui.activity.group;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.valravia.common.http.HttpCall;
import com.valravia.common.http.HttpResponse;
import com.valravia.common.http.RequestParams;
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
import com.valravia.social.model.GroupModel;
import com.valravia.social.model.ThreadModel;
import com.valravia.social.model.TopThreadModel;
import com.valravia.social.ui.activity.thread.HubbleThreadListFragment;
import com.valravia.social.ui.viewsupport.EmptyLayout;
import com.valravia.widget.ConfirmDialog;
import com.valravia.widget.ListDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * mListView, mPagingListView, mAdapter, mListDataManager and mNavBarLayout are not declared here
 * and come from HubbleThreadListFragment.
 */
public class GroupHomeFragment extends HubbleThreadListFragment {

    /**
     * Starts as the argument model, which newInstance fills with only the group id, and is
     * replaced by the server's group object after the first type-3 list result.
     */
    private GroupModel mModel;
    private GroupHeaderView mHeaderView;
    /**
     * User ids banned during this session; together with getIsBaned it decides whether the ban
     * screen may open again, and it is cleared on every type-3 result.
     */
    private List<Long> mForbidList = new ArrayList<>();
    /**
     * Maps a thread id to its in-flight delete call, and a result handler shows its message only
     * when it can remove the entry. A second action on the same thread replaces the earlier entry.
     */
    private Map<Long, HttpCall> mDeleteMap = new HashMap<>();
    /**
     * Same per-thread-id bookkeeping as mDeleteMap, for mark and unmark calls.
     */
    private Map<Long, HttpCall> mWonderHandleMap = new HashMap<>();
    /**
     * Same per-thread-id bookkeeping as mDeleteMap, for pin and unpin calls.
     */
    private Map<Long, HttpCall> mTopMap = new HashMap<>();
    /**
     * The share menu item is added only once this holds non-empty text, which is why initTitle
     * runs again after the group result is parsed.
     */
    private String mShareJson;
    /**
     * Set from the is_admin field of each type-3 result; only the value 1 makes it true.
     */
    private boolean isAdmin = false;
    /**
     * Each AsyncTask started here is added before execute and removes itself in onPostExecute, so
     * whatever remains at onDestroy is still running.
     */
    private List<AsyncTask> mTaskList = new ArrayList<>();
    /**
     * Kept in a field so onDestroy can remove it from the shared handler if it has not run yet.
     */
    private Runnable mFirstRefreshRunnable;
    private ImageView mPublishThreadFlagView;
    private EmptyLayout mEmptyLayout;

    /**
     * The id is stored under "id" and a GroupModel carrying only that id under "item";
     * onCreateView reads only "item".
     */
    public static GroupHomeFragment newInstance(long groupId) {
        GroupHomeFragment fragment = new GroupHomeFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("id", groupId);
        GroupModel model = new GroupModel();
        model.setGroupId(groupId);
        bundle.putSerializable("item", model);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_group_home;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        if (null != bundle) {
            mModel = (GroupModel) bundle.getSerializable("item");
        }
        // Without a model or with an id of zero or less, the host activity is finished and no view
        // is returned; for example newInstance(0) closes the screen at once.
        if (null == mModel || mModel.getGroupId() <= 0) {
            getActivity().finish();
            return null;
        }
        // Two page-view events are sent, one keyed by the group name held in the model at this
        // point and one shared by all groups.
        HubbleStatisticsSDK.onEvent(this, "2", "Club_[" + mModel.getName() + "]pv", "", null);
        HubbleStatisticsSDK.onEvent(this, "2", "Club_pv", "", null);
        mHeaderView = new GroupHeaderView(getActivity());
        mHeaderView.setFragment(this);
        // The header is attached after the base class builds the view, and the false argument
        // makes the header row not selectable in the list.
        View view  = super.onCreateView(inflater, container, savedInstanceState);
        mListView.addHeaderView(mHeaderView, null, false);
        return view;
    }

    @Override
    public void createView(LayoutInflater inflater, ViewGroup container, View parentView, Bundle savedInstanceState) {
        super.createView(inflater, container, parentView, savedInstanceState);
        // A floating button that starts a new thread through the header's publish action.
        mPublishThreadFlagView = (ImageView) parentView.findViewById(R.id.fragment_group_home_publish_thread_flag);
        mEmptyLayout = (EmptyLayout) parentView.findViewById(R.id.fragment_group_home_emptyView);
    }

    @Override
    public void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        // The paging list's own empty view is turned off; mEmptyLayout is shown and hidden by
        // setEmptyShowState instead.
        mPagingListView.setShowEmptyView(false);
        // The pinned threads cached for this group are shown at once, before any network result
        // arrives.
        List<TopThreadModel> topModelList = GroupManager.getInstance().getTopThreadListOfGroup(mModel.getGroupId());
        updateHeaderView(mModel, topModelList);
        setEmptyShowState(topModelList);
        mFirstRefreshRunnable = new Runnable() {
            @Override
            public void run() {
                startRefresh(true);
            }
        };
        // The first refresh runs once, 300 ms later, on the shared application handler.
        AppContext.getInstance().handler.postDelayed(mFirstRefreshRunnable, 300);
        mPublishThreadFlagView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mHeaderView.publish();
                MobclickAgent.onEvent(getContext(), "BBS_UmengClickNewThread", "悬浮");
            }
        });
    }

    @Override
    public void initTitle(NavBarLayout navBarLayout) {
        super.initTitle(navBarLayout);
        // The title uses the group name when there is one, otherwise the generic group home
        // string.
        if (null != mModel && !TextUtils.isEmpty(mModel.getName())) {
            mNavBarLayout.setTitle(mModel.getName());
        } else {
            mNavBarLayout.setTitle(R.string.group_home);
        }
        mNavBarLayout.setHomeAsUp(getActivity());
        // The share menu is registered only when both the model and the share JSON exist; on the
        // first call mShareJson is still null, so the menu appears only after the type-3 parse
        // calls initTitle again.
        if (null != mModel && !TextUtils.isEmpty(mShareJson)) {
            mNavBarLayout.setNavBarMenuListener(new OnNavBarMenuListener() {
                @Override
                public NavBarMenu onCreateOptionsMenu() {
                    NavBarMenu navBarMenu = new NavBarMenu();
                    navBarMenu.addItem(R.id.nav_bar_share, R.drawable.ic_detail_evalution_orange_n, R.string.navbar_share_tip, 0, true);
                    return navBarMenu;
                }

                @Override
                public void onPrepareOptionsMenu(NavBarMenu navBarMenu) {

                }

                @Override
                public boolean onOptionsItemSelected(NavBarMenuItem navBarMenuItem) {
                    if (navBarMenuItem.getItemId() == R.id.nav_bar_share) {
                        HubbleStatisticsSDK.onEvent(GroupHomeFragment.this, "2", "Club_share", "", null);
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
        // The same no-thread text is set on both empty views so either one reads the same.
        mPagingListView.setEmptyViewTip(R.string.no_thread);
        mEmptyLayout.setEmptyLayoutInstructionText(R.string.no_thread);
        mEmptyLayout.setTextGravity(Gravity.CENTER);
    }

    /**
     * The layout is hidden when either the thread list or the pinned list has items; for example
     * zero threads but two pinned gives GONE, and two null lists give VISIBLE.
     */
    public void setEmptyShowState(List<TopThreadModel> topModelList) {
        if ((mListDataManager.getList() != null && mListDataManager.getList().size() > 0)
                || (topModelList != null && topModelList.size() > 0)) {
            mEmptyLayout.setVisibility(View.GONE);
        } else {
            mEmptyLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The title is set only for a non-null model, while the header always gets both values, even
     * null ones.
     */
    private void updateHeaderView(GroupModel model, List<TopThreadModel> topModelList) {
        if (null != model) {
            mNavBarLayout.setTitle(model.getName());
        }
        mHeaderView.setGroupHeader(model);
        mHeaderView.setTopPostList(topModelList);
    }

    @Override
    protected boolean isNeedShowAdminUI() {
        return isAdmin;
    }

    /**
     * The order of the items is fixed, and their positions 0 to 3 must match the switch in
     * showManagementDialog; the first label depends on whether getIsGood is 1.
     */
    private List<String> getManagementDialogList(ThreadModel model) {
        List<String> list = new ArrayList<>();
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

    private void showManagementDialog(final ThreadModel model) {
        final ListDialog dialog = new ListDialog(getContext());
        dialog.setItems(getManagementDialogList(model));
        dialog.setDialogListener(new ListDialog.ListDialogListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                // Positions follow the order from getManagementDialogList: 0 mark or unmark, 1
                // pin, 2 delete, 3 ban.
                switch (position) {
                    case 0:
                        ThreadModel.Wonder addWonder = new ThreadModel.Wonder();
                        addWonder.model = model;
                        // The flag passed is true, meaning mark, whenever getIsGood is not 1; the
                        // call is stored under the thread id so the result event can find it.
                        HttpCall call = ThreadManager.getInstance().addWonderThread(mModel.getGroupId(), model.getId(), model.getIsGood() == 1 ? false : true);
                        mWonderHandleMap.put(model.getId(), call);
                        if (model.getIsGood() == 0) {
                            showProgressDialog(R.string.adding_wonder);
                        } else {
                            showProgressDialog(R.string.canceling_wonder);
                        }
                        break;
                    case 1:
                        // Pins unless getIsTop is 1, sending the thread name along, and stores the
                        // call in mTopMap for the ThreadModel.Top event.
                        call = ThreadManager.getInstance().addTopThread(mModel.getGroupId(), model.getId(), model.getName(), model.getIsTop() == 1 ? false : true);
                        mTopMap.put(model.getId(), call);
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
                        // The ban screen opens only if the poster was not banned in this session
                        // and the thread is not flagged as banned; otherwise a toast says the ban
                        // is already done.
                        if (!mForbidList.contains(model.getUserId()) && model.getIsBaned() != 1) {
                            Intent intent = IntentCommonBuilder.getForbidIntent(model.getUserId(), model.getGroupId(), model.getUserName());
                            startActivity(intent);
                        } else {
                            ToastUtils.showLongToast(getContext(), R.string.forbid_done);
                        }
                        break;
                }
            }
        });
        dialog.show();
    }

    /**
     * Cancel only dismisses the dialog. Confirm dismisses it, starts the delete call, records it
     * under the thread id and shows progress until the ThreadModel.Delete event arrives.
     */
    protected void showDeleteDialog(final ThreadModel model) {
        final ConfirmDialog dialog = new ConfirmDialog(getContext(), getString(R.string.delete_thread_tip));
        dialog.setDialogListener(new ConfirmDialog.DialogListener() {
            @Override
            public void onCancle(Dialog d, View view) {
                if (d != null && d.isShowing()) {
                    d.dismiss();
                }
            }

            @Override
            public void onConfirm(Dialog d, View view) {
                if (d != null && d.isShowing()) {
                    d.dismiss();
                }
                HttpCall call = ThreadManager.getInstance().deleteThread(mModel.getGroupId(), model.getId());
                mDeleteMap.put(model.getId(), call);
                showProgressDialog(R.string.input_deleting);
            }
        });
        dialog.show();
    }

    @Override
    public boolean isRegisterEvent() {
        // Returning true registers the fragment for the events handled by the onEventMainThread
        // methods below.
        return true;
    }

    @Override
    protected void onManagementClick(ThreadModel model) {
        showManagementDialog(model);
    }

    @Override
    protected RequestParams getRequestParams() {
        // Each page is a POST to the group home URL, with the group id sent as forum_group_id.
        RequestParams params = RequestParams.CreatePostRequestParams(UrlConstainer.REQUEST_GROUP_HOME_URL);
        params.put("forum_group_id", String.valueOf(mModel.getGroupId()));
        return params;
    }

    @Override
    protected String getListDataType() {
        // The list data key includes the group id, so each group's thread list is kept apart.
        return Const.LIST_DATA_MODEL_TYPE.getThreadListOfGroup(mModel.getGroupId());
    }

    @Override
    protected IDataListener<ThreadModel> getListDataListener() {
        return new IDataListener<ThreadModel>() {
            @Override
            public void onEvent(int eventType, String message, ListDataManager<ThreadModel> listDataManager, boolean isSuccess, int resultCode, int extraData, HttpResponse httpResponse, Bundle bundle) {
                // Every list event first stops the pull-to-refresh indicator and closes any
                // progress dialog, whatever its type.
                if (mPagingListView.isRefreshing()) {
                    mPagingListView.setRefreshing(false);
                }
                dismissProgressDialog();
                switch (eventType) {
                    // Type 0 hides the footer, type 2 shows the message, type 3 parses the group
                    // data and then rebinds the list, and types 1 and 4 only rebind it.
                    case 0:
                        mPagingListView.hiddenFooterView();
                        break;
                    case 2:
                        ToastUtils.showLongToast(getActivity(), message);
                        break;
                    case 3:
                        try {
                            AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>(){
                                List<TopThreadModel> topModelList;
                                @Override
                                protected Void doInBackground(Void... params) {
                                    try {
                                        // Share JSON, group and pinned list are parsed off the
                                        // main thread. A failure, such as a missing "top" array,
                                        // is caught and printed, and any fields already set stay
                                        // set.
                                        JSONObject jsonObject = httpResponse.getResultJSONObject().getJSONObject("share");
                                        if (null != jsonObject) {
                                            mShareJson = jsonObject.toJSONString();
                                        }
                                        // The parsed group replaces the argument model, so later
                                        // group id reads use the server's object.
                                        mModel = httpResponse.getResultJSONObject().getObject("group", GroupModel.class);
                                        topModelList = JSON.parseArray(httpResponse.getResultJSONObject().getJSONArray("top").toJSONString(), TopThreadModel.class);
                                        // The cached pinned list for the group is cleared and
                                        // saved again, so later getTopThreadListOfGroup calls in
                                        // handleDelete and handleTop return this list.
                                        GroupManager.getInstance().deleteTopThreadListOfGroup(mModel.getGroupId());
                                        GroupManager.getInstance().saveTopThreadListOfGroup(topModelList);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    return null;
                                }

                                @Override
                                protected void onPostExecute(Void aVoid) {
                                    // Runs on the main thread: it refreshes the header, calls
                                    // initTitle again so the share menu can appear now that
                                    // mShareJson is set, and updates the empty layout.
                                    mTaskList.remove(this);
                                    updateHeaderView(mModel, topModelList);
                                    initTitle(mNavBarLayout);
                                    setEmptyShowState(topModelList);
                                }
                            };
                            mTaskList.add(task);
                            task.execute();
                            // Read on the calling thread right after the task starts, without
                            // waiting for it; a missing value becomes 0, so for example null or 2
                            // both give isAdmin false.
                            Integer isAdminFlag = httpResponse.getResultJSONObject().getInteger("is_admin");
                            if (null == isAdminFlag) {
                                isAdminFlag = 0;
                            }
                            isAdmin = isAdminFlag == 1;
                            mForbidList.clear();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // falls through to refresh the list
                    case 1:
                    case 4:
                        mAdapter.setData(listDataManager.getList());
                        mAdapter.notifyDataSetChanged();
                        Logger.d("ListDataManager > onEvent hasNext : " + mListDataManager.hasNext());
                        // The footer is shown only while the data manager reports more pages.
                        if (mListDataManager.hasNext()) {
                            mPagingListView.showFooterView();
                        } else {
                            mPagingListView.hiddenFooterView();
                        }
                        break;
                }
            }
        };
    }

    /**
     * Finds the thread with the given id off the main thread and removes it on the main thread. It
     * then rebinds the list, reloads the header's pinned list from the cache, shows the message
     * only if this fragment's delete call was still stored, and always closes the progress dialog.
     */
    private void handleDelete(final long threadId, final String showMessage) {
        AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
            ThreadModel removeModel;
            @Override
            protected Void doInBackground(Void... params) {
                List<ThreadModel> list = mListDataManager.getList();
                // A null list is treated as empty, so the loop is skipped and nothing is removed.
                int count = list == null ? 0 : list.size();
                ThreadModel listItemModel;
                for (int i = 0; i < count; i++) {
                    listItemModel = list.get(i);
                    if (listItemModel.getId() == threadId) {
                        removeModel = listItemModel;
                        break;
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                mTaskList.remove(this);
                if (null != removeModel) {
                    mListDataManager.getList().remove(removeModel);
                }
                mAdapter.setData(mListDataManager.getList());
                mAdapter.notifyDataSetChanged();
                List<TopThreadModel> topModelList = GroupManager.getInstance().getTopThreadListOfGroup(mModel.getGroupId());
                mHeaderView.setTopPostList(topModelList);
                HttpCall call = mDeleteMap.remove(threadId);
                if (null != call) {
                    ToastUtils.showLongToast(getContext(), showMessage);
                }
                dismissProgressDialog();
            }
        };
        mTaskList.add(task);
        task.execute();
    }

    /**
     * Toggles the mark on the first thread with the given id: 1 becomes 0 and any other value
     * becomes 1, for example 0 becomes 1. The same message rule as handleDelete follows.
     */
    private void handleWonder(final long threadId, final String showMessage) {
        AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                List<ThreadModel> list = mListDataManager.getList();
                int count = list == null ? 0 : list.size();
                ThreadModel listItemModel;
                for (int i = 0; i < count; i++) {
                    listItemModel = list.get(i);
                    if (listItemModel.getId() == threadId) {
                        if (listItemModel.getIsGood() == 1) {
                            listItemModel.setIsGood(0);
                        } else {
                            listItemModel.setIsGood(1);
                        }
                        break;
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                mTaskList.remove(this);
                mAdapter.notifyDataSetChanged();
                HttpCall call = mWonderHandleMap.remove(threadId);
                if (null != call) {
                    ToastUtils.showLongToast(getContext(), showMessage);
                }
                dismissProgressDialog();
            }
        };
        mTaskList.add(task);
        task.execute();
    }

    /**
     * The event model's getIsTop value decides the result: 1 removes the matching thread from the
     * list, and any other value inserts the event's model at index 0. The header's pinned list is
     * then reloaded from the cache.
     */
    private void handleTop(final ThreadModel model, final String showMessage) {
        final long threadId = model.getId();
        AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
            ThreadModel removeModel;
            @Override
            protected Void doInBackground(Void... params) {
                List<ThreadModel> list = mListDataManager.getList();
                if (model.getIsTop() == 1) {
                    int count = list == null ? 0 : list.size();
                    ThreadModel listItemModel;
                    for (int i = 0; i < count; i++) {
                        listItemModel = list.get(i);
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
                } else if (null != removeModel) {
                    mListDataManager.getList().remove(removeModel);
                }
                List<TopThreadModel> topModelList = GroupManager.getInstance().getTopThreadListOfGroup(mModel.getGroupId());
                mHeaderView.setTopPostList(topModelList);
                mAdapter.setData(mListDataManager.getList());
                mAdapter.notifyDataSetChanged();
                HttpCall call = mTopMap.remove(threadId);
                if (null != call) {
                    ToastUtils.showLongToast(getContext(), showMessage);
                }
                dismissProgressDialog();
            }
        };
        mTaskList.add(task);
        task.execute();
    }

    /**
     * A resultCode of 1 means success and applies the change. Any other code drops the stored
     * call, shows the server message only if this fragment started the request, and closes the
     * progress dialog.
     */
    public void onEventMainThread(ThreadModel.Top addTop) {
        if (addTop.result.resultCode == 1) {
            handleTop(addTop.model, addTop.result.message);
        } else {
            HttpCall call = mTopMap.remove(addTop.model.getId());
            if (null != call) {
                ToastUtils.showLongToast(getContext(), addTop.result.message);
            }
            dismissProgressDialog();
        }
    }

    /**
     * Same success and failure handling as the pin handler, using mWonderHandleMap.
     */
    public void onEventMainThread(ThreadModel.Wonder addWonder) {
        if (addWonder.result.resultCode == 1) {
            handleWonder(addWonder.model.getId(), addWonder.result.message);
        } else {
            HttpCall call = mWonderHandleMap.remove(addWonder.model.getId());
            if (null != call) {
                ToastUtils.showLongToast(getContext(), addWonder.result.message);
            }
            dismissProgressDialog();
        }
    }

    /**
     * Same success and failure handling as the pin handler, using mDeleteMap.
     */
    public void onEventMainThread(ThreadModel.Delete delete) {
        if (delete.result.resultCode == 1) {
            handleDelete(delete.model.getId(), delete.result.message);
        } else {
            HttpCall call = mDeleteMap.remove(delete.model.getId());
            if (null != call) {
                ToastUtils.showLongToast(getContext(), delete.result.message);
            }
            dismissProgressDialog();
        }
    }

    /**
     * A successful ban records the user id so the ban screen is not offered again this session; a
     * failure shows the message and closes the progress dialog.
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
     * A successful new thread in this group is inserted at the top of the list, the empty layout
     * is hidden, and the header's thread count goes up by one, for example from 12 to 13.
     */
    public void onEventMainThread(ThreadModel.Create create) {
        if (create.result.resultCode == 1) {
            // With no model the group id falls back to -1, so a thread with an ordinary group id
            // does not match.
            long g = mModel == null ? -1 : mModel.getGroupId();
            if(create.model.getGroupId() == g) {
                mListDataManager.getList().add(0, create.model);
                mAdapter.setData(mListDataManager.getList());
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
    protected String getSKU() {
        // The group id as text, for example "42" for group 42.
        return String.valueOf(mModel.getGroupId());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing the runnable stops a refresh that has not started yet from running after
        // destruction.
        AppContext.getInstance().handler.removeCallbacks(mFirstRefreshRunnable);
        for (AsyncTask task : mTaskList) {
            if (!task.isCancelled()) {
                // A cancelled AsyncTask runs onCancelled instead of onPostExecute, so no list or
                // view updates happen after destruction.
                task.cancel(true);
            }
        }
        // Every stored call that is not already cancelled is cancelled, and all three maps are
        // then cleared.
        for (Map.Entry<Long, HttpCall> m : mDeleteMap.entrySet()) {
            HttpCall call = m.getValue();
            if (call != null && !call.isCanceled()) {
                call.cancel();
            }
        }
        for (Map.Entry<Long, HttpCall> m : mWonderHandleMap.entrySet()) {
            HttpCall call = m.getValue();
            if (call != null && !call.isCanceled()) {
                call.cancel();
            }
        }
        for (Map.Entry<Long, HttpCall> m : mTopMap.entrySet()) {
            HttpCall call = m.getValue();
            if (call != null && !call.isCanceled()) {
                call.cancel();
            }
        }
        mDeleteMap.clear();
        mWonderHandleMap.clear();
        mTopMap.clear();
    }
}
