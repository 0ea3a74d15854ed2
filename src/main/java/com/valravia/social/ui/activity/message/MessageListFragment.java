/*
 * Shows the signed-in user's message list, lets the user delete one message or clear them all, and
 * opens the post, reply or group each message refers to. A ListDataManager fetches and pages the
 * data, and its listener binds the results into the adapter that feeds the PagingListView. Deletes
 * and the clear-all run as HttpCalls whose results come back as MessageModel events through the
 * onEventMainThread methods. Confirmed single deletes are tracked in two maps keyed by message id,
 * and pending list-edit tasks sit in mTaskList until onDestroy cancels them. The inner adapter
 * builds each row, and setTipText with MessageClickableSpan turns each message type into a
 * sentence with a tappable title or group name.
 */
package com.valravia.social.ui.activity.message;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.valravia.common.http.HttpCall;
import com.valravia.common.http.HttpResponse;
import com.valravia.common.http.RequestParams;
import com.valravia.common.utils.Logger;
import com.valravia.common.utils.TimeUtils;
import com.valravia.common.utils.ToastUtils;
import com.valravia.hubble.sdk.HubbleStatisticsSDK;
import com.valravia.navigation.NavBarLayout;
import com.valravia.navigation.NavBarMenu;
import com.valravia.navigation.NavBarMenuItem;
import com.valravia.navigation.OnNavBarMenuListener;
import com.valravia.social.R;
import com.valravia.social.application.AppContext;
import com.valravia.social.common.Const;
import com.valravia.social.common.IntentCommonBuilder;
import com.valravia.social.common.UrlConstainer;
import com.valravia.social.listdata.IDataListener;
import com.valravia.social.listdata.ListDataManager;
import com.valravia.social.manager.MessageManager;
import com.valravia.social.model.GroupModel;
import com.valravia.social.model.MessageModel;
import com.valravia.social.model.PostModel;
import com.valravia.social.model.ThreadModel;
import com.valravia.social.ui.activity.AbstractAdapter;
import com.valravia.social.ui.activity.HubbleFragment;
import com.valravia.social.ui.viewsupport.ClickSpanTextView;
import com.valravia.social.ui.viewsupport.ResourceImageView;
import com.valravia.social.ui.viewsupport.paginglistview.PagingListView;
import com.valravia.social.utils.CommonUtils;
import com.valravia.widget.ConfirmDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MessageListFragment extends HubbleFragment {

    protected PagingListView mPagingListView;
    protected ListView mListView;
    protected AbstractAdapter<MessageModel> mAdapter;
    protected ListDataManager<MessageModel> mListDataManager;
    /**
     * Set by startRefresh and reset by loadData; startRefresh(false) fetches only while this is
     * false.
     */
    protected boolean isRefreshed = false;
    private HttpCall mClearMessageCall;
    private ConfirmDialog dialog;
    /**
     * Kept so onDestroy can remove the delayed first refresh if the fragment dies within the 300
     * ms delay.
     */
    private Runnable mFirstRefreshRunnable;
    /**
     * Each delete task adds itself here before it runs and removes itself in onPostExecute, so
     * onDestroy cancels only tasks that have not finished.
     */
    private List<AsyncTask> mTaskList = new ArrayList<AsyncTask>();
    /**
     * Message ids whose delete the user confirmed in this fragment; handleDeleteMessage shows the
     * success toast only for ids still in this map, then removes them.
     */
    private HashMap<Long, MessageModel> mDeleteMessageMap = new HashMap<Long, MessageModel>();
    /**
     * One delete HttpCall per message id, so confirming the same message again cancels the earlier
     * call first; a failure result shows a toast only when its id has an entry here.
     */
    private Map<Long, HttpCall> mDeleteCallMap = new HashMap<Long, HttpCall>();

    @Override
    public int getLayoutId() {
        return R.layout.fragment_message_list;
    }

    /**
     * Looks up the PagingListView and its inner ListView, which initListView and the listeners
     * depend on, so this must run before init.
     */
    @Override
    public void createView(LayoutInflater inflater, ViewGroup container, View parentView, Bundle savedInstanceState) {
        mPagingListView = (PagingListView) parentView.findViewById(R.id.listView);
        mListView = mPagingListView.getListView();

        // Records a page-view statistics event each time the view is created.
        HubbleStatisticsSDK.onEvent(this, "2", "Club_pv", "", null);
    }

    /**
     * Order matters: initListDataManager must run before initListView, which binds the adapter to
     * the manager's list.
     */
    @Override
    public void init(Bundle savedInstanceState) {
        initEmptyLayout();
        initListDataManager();
        initListView();

        mFirstRefreshRunnable = new Runnable() {
            @Override
            public void run() {
                startRefresh(true);
            }
        };
        // The first forced refresh is delayed 300 ms on the shared app handler; onDestroy removes
        // this runnable.
        AppContext.getInstance().handler.postDelayed(mFirstRefreshRunnable, 300);
    }

    /**
     * Adds a single menu item whose confirm dialog starts the clear-all request; the result
     * arrives in onEventMainThread(ClearAllMessage).
     */
    @Override
    public void initTitle(NavBarLayout navBarLayout) {
        super.initTitle(navBarLayout);
        mNavBarLayout.setTitle(R.string.input_message);
        mNavBarLayout.setHomeAsUp(getActivity());
        mNavBarLayout.setNavBarMenuListener(new OnNavBarMenuListener() {
            @Override
            public NavBarMenu onCreateOptionsMenu() {
                NavBarMenu menu = new NavBarMenu();
                menu.addItem(R.id.nav_bar_delete_message, 0, "清空全部", 1, true);
                return menu;
            }

            @Override
            public void onPrepareOptionsMenu(NavBarMenu menu) {

            }

            @Override
            public boolean onOptionsItemSelected(NavBarMenuItem item) {
                if (item.getItemId() == R.id.nav_bar_delete_message) {
                    ConfirmDialog dialog = new ConfirmDialog(getContext(), getResources().getString(R.string.message_clear_tip));
                    dialog.setDialogListener(new ConfirmDialog.DialogListener() {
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
                            showProgressDialog(getResources().getString(R.string.input_deleting));
                            // Cancels any clear-all still in flight, so only the newest request's
                            // call is held for onDestroy to cancel.
                            CommonUtils.cancelHttpCallRequest(mClearMessageCall);
                            mClearMessageCall = MessageManager.getInstance().clearAllMessage();
                        }
                    });
                    dialog.show();
                }
                // Returning false happens for every item, including after the dialog is shown.
                return false;
            }
        });
    }

    /**
     * Handles the clear-all result; the progress dialog shown on confirm is dismissed first, for
     * success and failure alike.
     */
    public void onEventMainThread(MessageModel.ClearAllMessage clearMessage) {
        dismissProgressDialog();
        // A resultCode of 1 counts as success; any other code shows the server's message and
        // leaves the list unchanged.
        if (clearMessage.result.resultCode == 1) {
            mAdapter.clearData();
            mAdapter.notifyDataSetChanged();
            // Both the adapter's data and the manager's list are cleared, so a later page load
            // starts with an empty list and loadData sends 0 as the last id.
            mListDataManager.getList().clear();
            ToastUtils.showLongToast(getContext(), getResources().getString(R.string.message_clear_all_success));
        } else {
            ToastUtils.showLongToast(getContext(), clearMessage.result.message);
        }
    }

    /**
     * Builds the paging manager from the overridable request params, list type and tag, and routes
     * its results to getListDataListener.
     */
    protected void initListDataManager() {
        RequestParams params = getRequestParams();
        String listDataType = getListDataType();
        mListDataManager = new ListDataManager<>(params, listDataType, MessageModel.class);
        mListDataManager.setListTag(getTagList());
        mListDataManager.setListener(getListDataListener());
        mListDataManager.setDBType(Const.DB_TYPE_USER);
    }

    /**
     * getAdapter is overridable; the default is only used if an override returns null.
     */
    protected void initListView() {
        mAdapter = getAdapter();
        if (mAdapter == null) {
            mAdapter = new MessageListAdapter(getContext());
        }
        // The adapter starts with the manager's current list, which may already hold data before
        // the first refresh.
        mAdapter.setData(mListDataManager.getList());
        mListView.setAdapter(mAdapter);
        // Pull-to-refresh calls refreshData and scrolling to the footer calls loadData.
        mPagingListView.setDataListener(new PagingListView.DataListener() {
            @Override
            public void onRefresh() {
                refreshData();
            }

            @Override
            public void onLoading() {
                loadData();
            }
        });
        // The footer stays hidden until a result reports more pages.
        mPagingListView.hiddenFooterView();
    }

    /**
     * Shows at most one delete confirmation at a time: a new dialog is built only when none exists
     * or the stored one is no longer showing, so repeated long presses while it is open do
     * nothing.
     */
    private void deleteMessageDialog(final MessageModel item) {
        if ((dialog == null) || (dialog != null && !dialog.isShowing())) {
            dialog = new ConfirmDialog(getContext(), getResources().getString(R.string.message_delete_tip));
            dialog.setDialogListener(new ConfirmDialog.DialogListener() {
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
                    // Marks the id as deleted by the user here, which later lets
                    // handleDeleteMessage show the success toast.
                    mDeleteMessageMap.put(item.getMsgId(), item);
                    // Cancels an earlier delete for the same message before replacing its map
                    // entry.
                    CommonUtils.cancelHttpCallRequest(mDeleteCallMap.get(item.getMsgId()));
                    HttpCall call = MessageManager.getInstance().deleteMessage(item.getMsgId());
                    mDeleteCallMap.put(item.getMsgId(), call);
                    showProgressDialog(R.string.input_deleting);
                }
            });
            dialog.show();
        }
    }

    /**
     * Handles a single-delete result; a resultCode of 1 hands the id to handleDeleteMessage, which
     * removes the row and dismisses the progress dialog.
     */
    public void onEventMainThread(MessageModel.DeleteMessage mDeleteMessage) {
        if (mDeleteMessage.result.resultCode == 1) {
            handleDeleteMessage(mDeleteMessage.model.getMsgId(), getResources().getString(R.string.delete_thread_success));
        } else {
            // The failure toast appears only when this fragment has a delete call recorded for
            // that id.
            HttpCall call = mDeleteCallMap.get(mDeleteMessage.model.getMsgId());
            if (call != null) {
                ToastUtils.showLongToast(getContext(), mDeleteMessage.result.message);
            }
            dismissProgressDialog();
        }
    }

    /**
     * Finds the row for msgId in the background, then removes it and rebinds the adapter on the
     * main thread.
     */
    private void handleDeleteMessage(final long msgId, final String message) {
        // The search runs in doInBackground; the list edit, adapter refresh and toast run in
        // onPostExecute on the main thread.
        AsyncTask<Void, Void, MessageModel> deleteTask = new AsyncTask<Void, Void, MessageModel>() {
            @Override
            protected MessageModel doInBackground(Void... params) {
                // A linear scan by message id that returns the first match; a null list counts as
                // empty and yields null.
                List<MessageModel> list = mListDataManager.getList();
                int size = 0;
                if (list == null) {
                    size = 0;
                } else {
                    size = list.size();
                }
                for (int i = 0; i < size; i++) {
                    MessageModel listItemModel = list.get(i);
                    if (listItemModel.getMsgId() == msgId) {
                        return listItemModel;
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(MessageModel found) {
                super.onPostExecute(found);
                // Drops itself from the pending-task list so onDestroy does not try to cancel a
                // finished task.
                mTaskList.remove(this);
                if (found != null) {
                    // When no row has the id, nothing is removed, but the adapter is still rebound
                    // and the progress dialog still dismissed.
                    mListDataManager.getList().remove(found);
                }
                mAdapter.setData(mListDataManager.getList());
                mAdapter.notifyDataSetChanged();
                // For example, after confirming a delete of id 42 the map holds 42, so the toast
                // shows and 42 is removed; a result for an id not in the map removes the row
                // without a toast.
                if (mDeleteMessageMap.containsKey(msgId)) {
                    ToastUtils.showLongToast(getContext(), message);
                }
                dismissProgressDialog();
                mDeleteMessageMap.remove(msgId);
            }
        };
        // Registered before execute so clearCallAndTask can cancel it while it runs.
        mTaskList.add(deleteTask);
        deleteTask.execute();
    }

    protected void refreshData() {
        mListDataManager.refresh();
    }

    /**
     * Requests the next page keyed by the last loaded message's id as "eid"; with an empty list it
     * sends "0", otherwise for example a last id of 9876 sends "9876".
     */
    protected void loadData() {
        // Clearing the flag means a later startRefresh(false) will fetch again.
        isRefreshed = false;
        List<MessageModel> list = mListDataManager.getList();
        int size = list.size();
        long l = size > 0 ? list.get(size - 1).getMsgId() : 0;

        mListDataManager.next("eid", String.valueOf(l));
    }

    /**
     * With isForceRefresh false the fetch happens only once until loadData clears isRefreshed;
     * true always fetches.
     */
    public void startRefresh(boolean isForceRefresh) {
        if (isForceRefresh || !isRefreshed) {
            isRefreshed = true;
            // A list that already has rows shows the pull-to-refresh spinner; an empty or null
            // list shows the blocking progress dialog instead.
            if (mAdapter.getData() != null && mAdapter.getData().size() > 0) {
                mPagingListView.setRefreshing(true);
            } else {
                showProgressDialog();
            }
            refreshData();
        }
    }

    public void initEmptyLayout() {
        mPagingListView.setEmptyViewTip(R.string.no_message);
    }

    protected String getTagList() {
        return "list";
    }

    /**
     * Subclasses can supply another adapter; the default is the inner MessageListAdapter.
     */
    protected AbstractAdapter<MessageModel> getAdapter() {
        return new MessageListAdapter(getContext());
    }

    /**
     * Every result stops the refresh spinner and dismisses the progress dialog before the code in
     * "what" is handled.
     */
    protected IDataListener<MessageModel> getListDataListener() {
        return new IDataListener<MessageModel>() {
            @Override
            public void onEvent(int what, String message, ListDataManager<MessageModel> list, boolean hasNext, int next, int totalCount, HttpResponse result, Bundle bundle) {
                if (mPagingListView.isRefreshing()) {
                    mPagingListView.setRefreshing(false);
                }
                dismissProgressDialog();
                switch (what) {
                    case 0:
                        // A code of 0 only hides the footer and leaves the adapter's data
                        // unchanged.
                        mPagingListView.hiddenFooterView();
                        break;
                    // A code of 3 first asks the server to mark messages as read, then falls into
                    // the code-1 rebind.
                    case 3:
                        MessageManager.getInstance().requestSetMessageState(MessageModel.TYPE_READ);
                        // falls through to update the list
                    case 1:
                        mAdapter.setData(list.getList());
                        mAdapter.notifyDataSetChanged();
                        Logger.d("ListDataManager > onEvent hasNext : " + mListDataManager.hasNext());
                        // The footer is shown only while the manager reports another page, which
                        // is what lets onLoading reach loadData.
                        if (mListDataManager.hasNext()) {
                            mPagingListView.showFooterView();
                        } else {
                            mPagingListView.hiddenFooterView();
                        }
                        break;
                    case 2:
                        // A code of 2 only shows the supplied message; codes other than 0 to 3 are
                        // ignored.
                        ToastUtils.showLongToast(getActivity(), message);
                        break;
                }
            }
        };
    }

    protected RequestParams getRequestParams() {
        RequestParams params = RequestParams.CreatePostRequestParams(UrlConstainer.REQUEST_MESSAGE_LIST_URL);
        return params;
    }

    protected String getListDataType() {
        return "MESSAGE_LIST";
    }

    /**
     * Returns false for the five types 101, 102, 201, 202 and 301 and true for every other type;
     * initView uses true to show the fixed notice icon and system name instead of the sender.
     */
    public boolean isSocialNotify(int type) {
        return !(type == MessageModel.TYPE_101
                || type == MessageModel.TYPE_102
                || type == MessageModel.TYPE_201
                || type == MessageModel.TYPE_202
                || type == MessageModel.TYPE_301);
    }

    /**
     * Rebuilds the tip sentence for one message: setText puts the fixed prefix in place of any
     * earlier text, then a span over the title or group name is appended, followed by any suffix.
     * A null model or a type not listed here leaves the view's current text as it is.
     */
    public void setTipText(final TextView textView, final Context context, final MessageModel model) {
        if (model != null) {
            int type = model.getType();

            // The 101 to 301 branches, and 405, put the thread title after the prefix and end with
            // a space.
            if (type == MessageModel.TYPE_101) {
                textView.setText("评论了您的帖子");
                String text = model.getThreadTitle();
                // A null title becomes empty, so the span covers zero characters and only the
                // prefix and suffix show.
                if (text == null) {
                    text = "";
                }
                SpannableString typeHandleSS = new SpannableString(text);
                // An orange span with isClick true opens the thread when the title is tapped.
                MessageClickableSpan cs = new MessageClickableSpan(text, context, model, getResources().getColor(R.color.orange), true);
                typeHandleSS.setSpan(cs, 0, text.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                textView.append(typeHandleSS);
                textView.setMovementMethod(LinkMovementMethod.getInstance());
                textView.append(" ");
            } else if (type == MessageModel.TYPE_102) {
                textView.setText("赞了您的帖子");
                String text = model.getThreadTitle();
                if (text == null) {
                    text = "";
                }
                SpannableString typeHandleSS = new SpannableString(text);
                MessageClickableSpan cs = new MessageClickableSpan(text, context, model, getResources().getColor(R.color.orange), true);
                typeHandleSS.setSpan(cs, 0, text.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                textView.append(typeHandleSS);
                textView.setMovementMethod(LinkMovementMethod.getInstance());
                textView.append(" ");
            } else if (type == MessageModel.TYPE_201) {
                textView.setText("回复了您的评论，来自");
                String text = model.getThreadTitle();
                if (text == null) {
                    text = "";
                }
                SpannableString typeHandleSS = new SpannableString(text);
                MessageClickableSpan cs = new MessageClickableSpan(text, context, model, getResources().getColor(R.color.orange), true);
                typeHandleSS.setSpan(cs, 0, text.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                textView.append(typeHandleSS);
                textView.setMovementMethod(LinkMovementMethod.getInstance());
                textView.append(" ");
            } else if (type == MessageModel.TYPE_202) {
                textView.setText("赞了您的评论，来自");
                String text = model.getThreadTitle();
                if (text == null) {
                    text = "";
                }
                SpannableString typeHandleSS = new SpannableString(text);
                MessageClickableSpan cs = new MessageClickableSpan(text, context, model, getResources().getColor(R.color.orange), true);
                typeHandleSS.setSpan(cs, 0, text.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                textView.append(typeHandleSS);
                textView.setMovementMethod(LinkMovementMethod.getInstance());
                textView.append(" ");
            } else if (type == MessageModel.TYPE_301) {
                textView.setText("回复了您的回复，来自");
                String text = model.getThreadTitle();
                if (text == null) {
                    text = "";
                }
                SpannableString typeHandleSS = new SpannableString(text);
                MessageClickableSpan cs = new MessageClickableSpan(text, context, model, getResources().getColor(R.color.orange), true);
                typeHandleSS.setSpan(cs, 0, text.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                textView.append(typeHandleSS);
                textView.setMovementMethod(LinkMovementMethod.getInstance());
                textView.append(" ");
            } else if (type == MessageModel.TYPE_401) {
                textView.setText("您的帖子");
                String text = model.getThreadTitle();
                if (text == null) {
                    text = "";
                }
                SpannableString typeHandleSS = new SpannableString(text);
                MessageClickableSpan cs = new MessageClickableSpan(text, context, model, getResources().getColor(R.color.orange), true);
                typeHandleSS.setSpan(cs, 0, text.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                textView.append(typeHandleSS);
                textView.append("被管理员加精");
                textView.setMovementMethod(LinkMovementMethod.getInstance());
            } else if (type == MessageModel.TYPE_402) {
                textView.setText("您的帖子");
                String text = model.getThreadTitle();
                if (text == null) {
                    text = "";
                }
                SpannableString typeHandleSS = new SpannableString(text);
                MessageClickableSpan cs = new MessageClickableSpan(text, context, model, getResources().getColor(R.color.orange), true);
                typeHandleSS.setSpan(cs, 0, text.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                textView.append(typeHandleSS);
                textView.append("被管理员置顶");
                textView.setMovementMethod(LinkMovementMethod.getInstance());
            } else if (type == MessageModel.TYPE_403) {
                textView.setText("您的帖子");
                String text = model.getThreadTitle();
                if (text == null) {
                    text = "";
                }
                SpannableString typeHandleSS = new SpannableString(text);
                // This type uses a black span with isClick false, so the title is colored but
                // tapping it does nothing.
                MessageClickableSpan cs = new MessageClickableSpan(text, context, model, getResources().getColor(R.color.black), false);
                typeHandleSS.setSpan(cs, 0, text.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                textView.append(typeHandleSS);
                textView.append("由于");
                // The reason text is appended after the title and before the fixed suffix.
                textView.append(model.getReason());
                textView.append("被举报而删除");
                textView.setMovementMethod(LinkMovementMethod.getInstance());
            } else if (type == MessageModel.TYPE_404) {
                textView.setText("您对帖子");
                String text = model.getThreadTitle();
                if (text == null) {
                    text = "";
                }
                SpannableString typeHandleSS = new SpannableString(text);
                MessageClickableSpan cs = new MessageClickableSpan(text, context, model, getResources().getColor(R.color.orange), true);
                typeHandleSS.setSpan(cs, 0, text.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                textView.append(typeHandleSS);
                textView.append("的举报无效");
                textView.setMovementMethod(LinkMovementMethod.getInstance());
            } else if (type == MessageModel.TYPE_405) {
                textView.setText("管理员恢复了您被删除的帖子");
                String text = model.getThreadTitle();
                if (text == null) {
                    text = "";
                }
                SpannableString typeHandleSS = new SpannableString(text);
                MessageClickableSpan cs = new MessageClickableSpan(text, context, model, getResources().getColor(R.color.orange), true);
                typeHandleSS.setSpan(cs, 0, text.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                textView.append(typeHandleSS);
                textView.setMovementMethod(LinkMovementMethod.getInstance());
                textView.append(" ");
            } else if (type == MessageModel.TYPE_406) {
                textView.setText("您的帖子");
                String text = model.getThreadTitle();
                if (text == null) {
                    text = "";
                }
                SpannableString typeHandleSS = new SpannableString(text);
                MessageClickableSpan cs = new MessageClickableSpan(text, context, model, getResources().getColor(R.color.orange), true);
                typeHandleSS.setSpan(cs, 0, text.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                textView.append(typeHandleSS);
                textView.append("成为热门帖子了");
                textView.setMovementMethod(LinkMovementMethod.getInstance());
            } else if (type == MessageModel.TYPE_407) {
                textView.setText("您的帖子");
                String text = model.getThreadTitle();
                if (text == null) {
                    text = "";
                }
                SpannableString typeHandleSS = new SpannableString(text);
                MessageClickableSpan cs = new MessageClickableSpan(text, context, model, getResources().getColor(R.color.orange), true);
                typeHandleSS.setSpan(cs, 0, text.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                textView.append(typeHandleSS);
                textView.append("被管理员取消加精");
                textView.setMovementMethod(LinkMovementMethod.getInstance());
            } else if (type == MessageModel.TYPE_408) {
                textView.setText("您的帖子");
                String text = model.getThreadTitle();
                if (text == null) {
                    text = "";
                }
                SpannableString typeHandleSS = new SpannableString(text);
                MessageClickableSpan cs = new MessageClickableSpan(text, context, model, getResources().getColor(R.color.orange), true);
                typeHandleSS.setSpan(cs, 0, text.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                textView.append(typeHandleSS);
                textView.append("被管理员取消置顶");
                textView.setMovementMethod(LinkMovementMethod.getInstance());
            } else if (type == MessageModel.TYPE_501) {
                textView.setText("您已被禁言，");
                // The banned-days count is shown in a black, non-clickable span between the prefix
                // and suffix.
                String text = String.valueOf(model.getBannedDays());
                if (text == null) {
                    text = "";
                }
                SpannableString typeHandleSS = new SpannableString(text);
                MessageClickableSpan cs = new MessageClickableSpan(text, context, model, getResources().getColor(R.color.black), false);
                typeHandleSS.setSpan(cs, 0, text.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                textView.append(typeHandleSS);
                textView.append("天内不能发帖、评论及回复");
                textView.setMovementMethod(LinkMovementMethod.getInstance());
            } else if (type == MessageModel.TYPE_502) {
                // This type has no span, only fixed text.
                textView.setText("您已被解除禁言");
            } else if (type == MessageModel.TYPE_503) {
                // Types 503 and 504 show the group name, and MessageClickableSpan opens the group
                // for these two types.
                textView.setText("您已成为");
                String text = model.getGroupName();
                if (text == null) {
                    text = "";
                }
                SpannableString typeHandleSS = new SpannableString(text);
                MessageClickableSpan cs = new MessageClickableSpan(text, context, model, getResources().getColor(R.color.orange), true);
                typeHandleSS.setSpan(cs, 0, text.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                textView.append(typeHandleSS);
                textView.append("小组的管理员");
                textView.setMovementMethod(LinkMovementMethod.getInstance());
            } else if (type == MessageModel.TYPE_504) {
                textView.setText("您在");
                String text = model.getGroupName();
                if (text == null) {
                    text = "";
                }
                SpannableString typeHandleSS = new SpannableString(text);
                MessageClickableSpan cs = new MessageClickableSpan(text, context, model, getResources().getColor(R.color.orange), true);
                typeHandleSS.setSpan(cs, 0, text.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                textView.append(typeHandleSS);
                textView.append("小组的管理员申请被驳回");
                textView.setMovementMethod(LinkMovementMethod.getInstance());
            }
        }
    }

    @Override
    public boolean isRegisterEvent() {
        // Returning true has the fragment receive the MessageModel result events handled by the
        // onEventMainThread methods.
        return true;
    }

    /**
     * Cancels every delete call that is not already canceled, empties both delete maps, and
     * cancels with interruption any list task not yet cancelled.
     */
    private void clearCallAndTask() {
        Set<Map.Entry<Long, HttpCall>> set = mDeleteCallMap.entrySet();
        Iterator<Map.Entry<Long, HttpCall>> iterator = set.iterator();
        while (iterator.hasNext()) {
            Map.Entry<Long, HttpCall> entry = iterator.next();
            HttpCall call = entry.getValue();
            // Calls already canceled are skipped before the map is cleared.
            if (call != null && call.isCanceled() == false) {
                call.cancel();
            }
        }
        mDeleteCallMap.clear();

        mDeleteMessageMap.clear();

        Iterator<AsyncTask> iter = mTaskList.iterator();
        while (iter.hasNext()) {
            AsyncTask task = iter.next();
            if (!task.isCancelled()) {
                task.cancel(true);
            }
        }
    }

    /**
     * Removes the pending first refresh, stops delete calls, tasks and the clear-all call, then
     * releases the list manager so no result reaches a destroyed fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        AppContext.getInstance().handler.removeCallbacks(mFirstRefreshRunnable);
        clearCallAndTask();
        CommonUtils.cancelHttpCallRequest(mClearMessageCall);
        mListDataManager.release();
    }

    /**
     * Binds one message row per item; its listeners read the MessageModel from each view's tag,
     * which initView sets on every bind.
     */
    public class MessageListAdapter extends AbstractAdapter<MessageModel> {

        public MessageListAdapter(Context context) {
            super(context);
        }

        @Override
        public int getLayoutId(int position) {
            return R.layout.layout_message_item;
        }

        /**
         * Opens the sender's homepage; initView attaches this only to rows where isSocialNotify is
         * false.
         */
        private View.OnClickListener mAvatarClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MessageModel model = (MessageModel) v.getTag();
                if (model != null) {
                    AppContext.getInstance().getSocialHandler().enterUserHomepage(getActivity(), model.getUserRole(), model.getUserNumber(), model.getHomepage());
                }
            }
        };

        /**
         * Set on both the row and the tip text, so long-pressing either opens the delete
         * confirmation for the tagged message.
         */
        private View.OnLongClickListener mLongClickListener = new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                MessageModel model = (MessageModel) v.getTag();
                deleteMessageDialog(model);
                // Returning true consumes the long press, so no click follows.
                return true;
            }
        };

        /**
         * Opens the target of the tagged message by type: thread types go to the thread detail,
         * 201, 202 and 301 go to the reply detail by post id, and 503 and 504 go to the group
         * home; any other type does nothing.
         */
        private View.OnClickListener mItemClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A TextView flagged as clicked under the tip-clicked tag key is skipped, so the
                // same touch does not also trigger this navigation.
                if (v instanceof TextView) {
                    Boolean isTextViewClicked = (Boolean) v.getTag(R.id.message_item_tip_text_is_clicked);
                    if ((isTextViewClicked != null && isTextViewClicked) == true) {
                        return;
                    }
                }
                MessageModel model = (MessageModel) v.getTag();
                if (model != null) {
                    if (model.getType() == MessageModel.TYPE_101
                            || model.getType() == MessageModel.TYPE_102
                            || model.getType() == MessageModel.TYPE_401
                            || model.getType() == MessageModel.TYPE_402
                            || model.getType() == MessageModel.TYPE_405
                            || model.getType() == MessageModel.TYPE_406
                            || model.getType() == MessageModel.TYPE_407
                            || model.getType() == MessageModel.TYPE_408) {

                        // Only the id, title and avatar are set on the ThreadModel used to build
                        // the detail intent.
                        ThreadModel tModel = new ThreadModel();
                        tModel.setId(model.getThreadId());
                        tModel.setName(model.getThreadTitle());
                        tModel.setAvatar(model.getAvatar());

                        Intent intent = IntentCommonBuilder.getThreadDetailIntent(tModel);
                        startActivity(intent);

                    } else if (model.getType() == MessageModel.TYPE_201
                            || model.getType() == MessageModel.TYPE_202) {
                        PostModel postModel = new PostModel();
                        postModel.setId(model.getPostId());

                        Intent intent = IntentCommonBuilder.getReplyDetailIntent(model.getPostId());
                        startActivity(intent);
                    } else if (model.getType() == MessageModel.TYPE_301) {
                        PostModel postModel = new PostModel();
                        postModel.setId(model.getPostId());

                        Intent intent = IntentCommonBuilder.getReplyDetailIntent(model.getPostId());
                        startActivity(intent);
                    } else if (model.getType() == MessageModel.TYPE_503
                            || model.getType() == MessageModel.TYPE_504) {
                        // Only the group id and name are filled in before the group-home intent is
                        // built.
                        GroupModel gModel = new GroupModel();
                        gModel.setGroupId(model.getGroupId());
                        gModel.setName(model.getGroupName());

                        Intent intent = IntentCommonBuilder.getGroupHomeIntent(gModel);
                        startActivity(intent);
                    }
                }
            }
        };

        /**
         * Rows are recycled, so every branch below sets the click listener, background and
         * post-text visibility again; otherwise values from an earlier item would stay on the
         * reused view.
         */
        @Override
        public void initView(int position, View convertView, MessageModel item) {
            ResourceImageView avatarView = (ResourceImageView) convertView.findViewById(R.id.layout_message_item_avatar_view);
            TextView nameView = (TextView) convertView.findViewById(R.id.layout_message_item_name_view);
            final ClickSpanTextView tipView = (ClickSpanTextView) convertView.findViewById(R.id.layout_message_item_tip_view);
            TextView timeView = (TextView) convertView.findViewById(R.id.layout_message_item_time_view);
            TextView postView = (TextView) convertView.findViewById(R.id.layout_message_item_post_view);

            // The avatar tag is set even for system rows, but those get no click listener.
            avatarView.setTag(item);
            if (isSocialNotify(item.getType())) {
                avatarView.setImageResource(R.drawable.ic_bbs_notice_n);
                nameView.setText(R.string.input_system_message);
                avatarView.setOnClickListener(null);
            } else {
                avatarView.setImageUrl(CommonUtils.getThumbnailsUrl(item.getAvatar()));
                nameView.setText(item.getUserName());
                avatarView.setOnClickListener(mAvatarClickListener);
            }

            // setTipText sets LinkMovementMethod, which the next line replaces with the custom
            // view's own movement method.
            setTipText(tipView, mContext, item);
            tipView.setMovementMethod(ClickSpanTextView.LocalLinkMovementMethod.getInstance());
            // Setting a movement method can make the TextView focusable, which would keep the list
            // row from getting clicks; turning focus off keeps row clicks working.
            tipView.setFocusable(false);
            tipView.setTag(item);
            tipView.setOnLongClickListener(mLongClickListener);
            timeView.setText(TimeUtils.getFormatDateTime(item.getCreateTime()));

            // Hidden by default and shown only when the item's type has non-empty quoted content;
            // the branches below choose post, comment or reply text.
            postView.setVisibility(View.GONE);
            if (item.getType() == MessageModel.TYPE_101) {
                String postContent = item.getPostContent();
                if (!TextUtils.isEmpty(postContent)) {
                    postView.setVisibility(View.VISIBLE);
                    postView.setText(postContent);
                } else {
                    postView.setVisibility(View.GONE);
                }
                tipView.setTag(item);
                convertView.setOnClickListener(mItemClickListener);
                convertView.setBackgroundResource(R.drawable.selectable_item_background);

            } else if (item.getType() == MessageModel.TYPE_201
                    || item.getType() == MessageModel.TYPE_202) {
                String commentContent = item.getCommentContent();
                if (!TextUtils.isEmpty(commentContent)) {
                    postView.setVisibility(View.VISIBLE);
                    postView.setText(commentContent);
                } else {
                    postView.setVisibility(View.GONE);
                }
                tipView.setTag(item);
                convertView.setOnClickListener(mItemClickListener);

                convertView.setBackgroundResource(R.drawable.selectable_item_background);
            } else if (item.getType() == MessageModel.TYPE_301) {
                String recommentContent = item.getRecommentContent();
                if (!TextUtils.isEmpty(recommentContent)) {
                    postView.setVisibility(View.VISIBLE);
                    postView.setText(recommentContent);
                } else {
                    postView.setVisibility(View.GONE);
                }
                tipView.setTag(item);
                convertView.setOnClickListener(mItemClickListener);

                convertView.setBackgroundResource(R.drawable.selectable_item_background);
            } else if (item.getType() == MessageModel.TYPE_102
                    || item.getType() == MessageModel.TYPE_401
                    || item.getType() == MessageModel.TYPE_402
                    || item.getType() == MessageModel.TYPE_405
                    || item.getType() == MessageModel.TYPE_406
                    || item.getType() == MessageModel.TYPE_407
                    || item.getType() == MessageModel.TYPE_408) {
                // These types get row navigation but no quoted text, so the post view stays
                // hidden.
                convertView.setOnClickListener(mItemClickListener);

                convertView.setBackgroundResource(R.drawable.selectable_item_background);
            } else if (item.getType() == MessageModel.TYPE_503
                    || item.getType() == MessageModel.TYPE_504) {
                convertView.setOnClickListener(mItemClickListener);

                convertView.setBackgroundResource(R.drawable.selectable_item_background);
            } else {
                // Types without a destination get no click handler and a transparent background,
                // so the row shows no press feedback.
                convertView.setOnClickListener(null);

                convertView.setBackgroundResource(R.color.transparent);
                postView.setVisibility(View.GONE);
            }
            // Every row, clickable or not, can be long-pressed to delete.
            convertView.setOnLongClickListener(mLongClickListener);
        }
    }

    /**
     * A span that colors its text and, when isClick is true, opens the group for types 503 and 504
     * or the thread for every other type.
     */
    public class MessageClickableSpan extends ClickableSpan {
        String string;
        Context context;
        int color;
        MessageModel model;
        boolean isClick = false;

        public MessageClickableSpan(String s, Context context, MessageModel model, int color, boolean isClick) {
            this.string = s;
            this.context = context;
            this.model = model;
            this.color = color;
            this.isClick = isClick;
        }

        /**
         * super is not called, so only the color is applied and the text is drawn without the
         * default link underline.
         */
        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(color);
        }

        @Override
        public void onClick(View widget) {
            // With isClick false the span still colors its text but ignores taps.
            if (isClick) {
                int type = model.getType();
                if (type == MessageModel.TYPE_503
                        || type == MessageModel.TYPE_504) {
                    GroupModel gModel = new GroupModel();
                    gModel.setGroupId(model.getGroupId());
                    gModel.setName(model.getGroupName());

                    Intent intent = IntentCommonBuilder.getGroupHomeIntent(gModel);
                    startActivity(intent);
                } else {
                    // Only the id and title are set here, unlike the row click, which also passes
                    // the avatar.
                    ThreadModel tModel = new ThreadModel();
                    tModel.setId(model.getThreadId());
                    tModel.setName(model.getThreadTitle());

                    Intent intent = IntentCommonBuilder.getThreadDetailIntent(tModel);
                    startActivity(intent);
                }
            }

        }
    }
}
