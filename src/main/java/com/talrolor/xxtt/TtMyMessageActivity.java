/*
 * Message center with two tabs that share one list view. The left tab, where leftORright is false,
 * pages user messages with request type 11; the right tab pages notifications with type 51.
 * SwitcherButton callbacks flip leftORright, reset page and load page 0. Pull-to-refresh reloads
 * page 0, and load-more asks for the next page while the server reports more. Both tabs share page
 * and hashMore, so each response first checks the current tab and, if the user has switched, only
 * stops the spinner. Long-pressing a notification asks for confirmation, then deletes it on the
 * server and from the local list.
 */
package com.talrolor.xxtt;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.talrolor.api.ApiListener;
import com.talrolor.api.TouTiaoApi;
import com.talrolor.api.XXTT_ApiListenerImp;
import com.talrolor.api.XXTT_NEWAPi;
import com.talrolor.model.my.MyMessageModel;
import com.talrolor.model.reuslt.ResultMyMessageModel;
import com.talrolor.utils.ActivityJumper;
import com.talrolor.utils.CustomeToast;
import com.talrolor.utils.MyLog;
import com.talrolor.utils.ebean.Loading;
import com.talrolor.xxtt.adapter.MyMessageAdaper;
import com.talrolor.xxtt.base.BaseActivity;
import com.talrolor.xxtt.view.RefreshLayout;
import com.talrolor.xxtt.view.SwitcherButton;
import com.talrolor.xxtt.view.listviewpulldown.PullDownRefreshLayout;
import com.talrolor.xxtt.view.offline.AlertDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息中心
 */
public class TtMyMessageActivity extends BaseActivity implements SwitcherButton.SwitcherListener {

    private ListView message_list;
    /**
     * Pages of user messages added up for the left tab; cleared when a page 0 response arrives.
     */
    private List<MyMessageModel> userms = new ArrayList<>();
    /**
     * Pages of notifications added up for the right tab; delSYSmessage also removes entries from
     * it.
     */
    private List<MyMessageModel> sysms = new ArrayList<>();
    private SwitcherButton switcherButton;
    private RefreshLayout refreshLayout;
    private ScrollView sv;
    private MyMessageAdaper usermAdapter;
    private MyMessageAdaper sysmAdapter;
    /**
     * false means the messages tab and true the notifications tab; every callback reads it to drop
     * responses for the tab no longer shown.
     */
    private boolean leftORright = false;
    /**
     * Zero-based page of the current tab; raised before a load-more request and rolled back by
     * onRequestFailed.
     */
    private int page = 0;
    private TextView text;
    /**
     * hasMore value from the latest response of either tab; load-more only requests a page while
     * it is above 0.
     */
    private int hashMore = 0;
    /**
     * Latest hasZan value; on the messages tab a positive value keeps the list visible even when
     * there are no messages.
     */
    private int hasZan = 0;
    private LinearLayout no_m;

    @Override
    protected void onCreate(Bundle savedInstanceState, String uuid) {
        setContentView(R.layout.toutiao_activity_message, true, false, false);
    }

    private Context mContext;
    /**
     * Dot on the notifications tab, shown when the screen is opened with a positive system count
     * and hidden once notifications load.
     */
    private ImageView msg_dot_1;

    @Override
    protected void initView() {
        mContext = this;
        text = (TextView) findViewById(R.id.text);
        // Only shows a warning; loading still goes ahead without a logged-in user.
        if (ToutiaoApplication.user == null) {
            CustomeToast.showToastNoRepeat(this, "请登录后访问");
        }
        no_m = (LinearLayout) findViewById(R.id.no_m);
        switcherButton = (SwitcherButton) findViewById(R.id.sb);
        switcherButton.setListener(this);
        switcherButton.setLRText("消息", "通知");
        // Starts on the left tab, matching the initial false of leftORright.
        switcherButton.setInitPosition(SwitcherButton.LEFT);
        message_list = (ListView) findViewById(R.id.message_list);
        message_list.setDivider(null);
        message_list.setDividerHeight(0);
    }

    @Override
    protected void initialize() {
        msg_dot_1 = (ImageView) findViewById(R.id.msg_dot_1);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            int system = bundle.getInt("system");
            bundle.getInt("user");
            if (system > 0) {
                msg_dot_1.setVisibility(View.VISIBLE);
            } else
                msg_dot_1.setVisibility(View.GONE);
        }
        if (!leftORright) {
        }
        // First load of the messages tab; its callback hides the loading indicator.
        Loading.showLoading(this);
        onPullRefresh(page);
        refreshLayout = (RefreshLayout) findViewById(R.id.swipe);
        refreshLayout.setOnRefreshListener(new PullDownRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh always restarts the current tab at page 0, whose response then clears
                // that tab's list.
                if (leftORright) {
                    page = 0;
                    refreshNotifacation(page);
                } else {
                    page = 0;
                    onPullRefresh(page);
                }
            }
        });
        refreshLayout.setOnLoadListener(new RefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                MyLog.d(hashMore);
                // The pre-increment makes page equal to the requested page: from page 1 it
                // requests 2, and if that fails page goes back to 1.
                if (hashMore > 0) {
                    MyLog.d(hashMore);
                    if (leftORright) {
                        refreshNotifacation(++page);
                    } else {
                        onPullRefresh(++page);
                    }
                } else {
                    // Nothing more to fetch, so only the load-more spinner is stopped.
                    refreshLayout.setLoading(false);
                }
            }
        });
        usermAdapter = new MyMessageAdaper(userms);
        sysmAdapter = new MyMessageAdaper(sysms);
        refreshLayout.setNoFoot(true);
    }

    @Override
    protected void initClickListener() {

    }

    /**
     * Loads one page of user messages. The page parameter is the requested page held by the
     * callback and is separate from the field.
     */
    private void onPullRefresh(final int page) {
        TouTiaoApi.getMyMsgList(11, page, new ApiListener<ResultMyMessageModel>() {
            @Override
            public void onSuccess(ResultMyMessageModel resultMyMessageModel, String tag) {
                // The user switched to notifications while this request was in flight, so the
                // result is dropped rather than filling the wrong list.
                if (leftORright) {
                    stopSpinner(page);
                    Loading.hideLoading(TtMyMessageActivity.this);
                    return;
                }
                List<MyMessageModel> templist = resultMyMessageModel.getData().getMessages();
                hashMore = resultMyMessageModel.getData().getHasMore();
                hasZan = resultMyMessageModel.getData().getHasZan();
                MyLog.d(hashMore);
                // Page 0 replaces the list and ends pull-to-refresh; any later page is appended
                // and ends load-more.
                if (page == 0) {
                    userms.clear();
                    refreshLayout.setRefreshing(false);
                } else {
                    refreshLayout.setLoading(false);
                }

                // Decided before this page is added, so it looks at templist and earlier pages.
                // Page 0 with no messages but hasZan 1 still shows the list; no messages, hasZan 0
                // and an empty list shows no_m.
                if ((templist != null && templist.size() > 0) || hasZan > 0 || !userms.isEmpty()) {
                    no_m.setVisibility(View.GONE);
                    refreshLayout.setVisibility(View.VISIBLE);
                } else {
                    no_m.setVisibility(View.VISIBLE);
                    refreshLayout.setVisibility(View.GONE);
                }
                if (templist != null) {
                    userms.addAll(templist);
                    MyLog.d(templist.toString());
                }
                // Setting the adapter again both redraws the rows and swaps the list back from the
                // notifications adapter.
                message_list.setAdapter(usermAdapter);
                Loading.hideLoading(TtMyMessageActivity.this);
            }

            @Override
            public void onFailed(int result, String msg) {
                // Only a failure for the tab still shown may roll page back.
                onRequestFailed(page, !leftORright);
                Loading.hideLoading(TtMyMessageActivity.this);
            }
        });
    }

    /**
     * Notification counterpart of onPullRefresh, using request type 51. It appends only when the
     * list is going to be shown, and any success for this tab hides the tab dot.
     */
    private void refreshNotifacation(final int page) {
        TouTiaoApi.getMyMsgList(51, page, new ApiListener<ResultMyMessageModel>() {
            @Override
            public void onSuccess(ResultMyMessageModel resultMyMessageModel, String tag) {
                // Stale response after switching to messages; only the spinner is stopped.
                if (!leftORright) {
                    stopSpinner(page);
                    return;
                }
                List<MyMessageModel> templist = resultMyMessageModel.getData().getMessages();
                hashMore = resultMyMessageModel.getData().getHasMore();
                hasZan = resultMyMessageModel.getData().getHasZan();
                if (page == 0) {
                    sysms.clear();
                    refreshLayout.setRefreshing(false);
                } else {
                    refreshLayout.setLoading(false);
                }
                // The notification tab shows the list while this page or earlier pages hold
                // notifications; it has no hasZan exception.
                if ((templist != null && templist.size() > 0) || !sysms.isEmpty()) {
                    MyLog.i(TAG, "onClickRight:setadapter");
                    if (templist != null) {
                        sysms.addAll(templist);
                    }
                    no_m.setVisibility(View.GONE);
                    refreshLayout.setVisibility(View.VISIBLE);
                } else {
                    refreshLayout.setVisibility(View.GONE);
                    no_m.setVisibility(View.VISIBLE);
                }
                msg_dot_1.setVisibility(View.GONE);
                message_list.setAdapter(sysmAdapter);
            }

            @Override
            public void onFailed(int result, String msg) {
                onRequestFailed(page, leftORright);
            }
        });

    }


    /**
     * A request for page 0 came from pull-to-refresh and any other page from load-more, so the
     * matching indicator is stopped.
     */
    private void stopSpinner(int requested) {
        if (requested == 0) {
            refreshLayout.setRefreshing(false);
        } else {
            refreshLayout.setLoading(false);
        }
    }

    /**
     * Undoes the page increment only when the failed request belongs to the visible tab and page
     * has not moved since. A failed page 3 with page still 3 sets page to 2; after a tab switch
     * has reset page to 0, it stays 0.
     */
    private void onRequestFailed(int requested, boolean sameTab) {
        stopSpinner(requested);
        if (sameTab && requested > 0 && page == requested) {
            page = requested - 1;
        }
    }

    @Override
    protected void initHttpListener() {
        message_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // On the messages tab a relatedId of 0 is treated as a deleted post and only shows
                // a toast; notification items always jump.
                final MyMessageModel item = (MyMessageModel) adapterView.getItemAtPosition(position);
                if (!leftORright && item.getRelatedId() == 0) {
                    CustomeToast.showToastNoRepeat(mContext, "帖子已被删除");
                } else {
                    ActivityJumper.PushMessageJump(mContext, item.getRelatedId(), item.getRelatedType(), item.getJump());
                }
            }
        });

        message_list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {

                // Deletion is only offered on the notifications tab. Returning true on both tabs
                // consumes the long press, so no item click follows it.
                if (leftORright) {
                    final MyMessageModel item = (MyMessageModel) adapterView.getItemAtPosition(i);
                    if (item != null) {
                        AlertDialog dialog = new AlertDialog(mContext, 0)
                                .setTitleText("删除提示");
                        dialog.setCancelText("取消");
                        dialog.setConfirmText("确认");
                        dialog.setContentText("是否删除消息?");
                        dialog.setConfirmClickListener(new AlertDialog.OnClickListener() {
                            @Override
                            public void onClick(AlertDialog alertDialog) {
                                Loading.showLoading(TtMyMessageActivity.this);
                                delSYSmessage(item);
                            }
                        });
                        dialog.show();
                    }
                }
                return true;
            }
        });
    }

    @Override
    protected void onClickRightLayout() {

    }

    @Override
    public void onClickLeft() {
        // The list stays hidden until the first response picks between the list and the empty
        // state.
        refreshLayout.setVisibility(View.GONE);
        text.setText("暂无消息");
        leftORright = false;
        page = 0;
        onPullRefresh(page);
    }

    /**
     * Same as onClickLeft, for the notifications tab.
     */
    @Override
    public void onClickRight() {
        text.setText("暂无通知");
        refreshLayout.setVisibility(View.GONE);
        leftORright = true;
        page = 0;
        refreshNotifacation(page);
    }

    /**
     * Deletes on the server first. The row leaves sysms and the adapter only on success, removed
     * by List.remove, which matches by equals.
     */
    private void delSYSmessage(final MyMessageModel messageModel) {
        new XXTT_NEWAPi().delSysMessage(mContext, messageModel.getId(), new XXTT_ApiListenerImp() {
            @Override
            public void onSuccess(Object result, String tag) {
                Loading.hideLoading(TtMyMessageActivity.this);
                sysms.remove(messageModel);
                sysmAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailed(int result, String msg) {
                // The base listener's failure handling runs first, then the loading indicator is
                // hidden; the row stays in the list.
                super.onFailed(result, msg);
                Loading.hideLoading(TtMyMessageActivity.this);
            }
        });
    }
}
