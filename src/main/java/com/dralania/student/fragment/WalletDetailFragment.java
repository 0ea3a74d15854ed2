/*
 * Shows a paged list of the user's wallet records, either trade records or balance records,
 * fetched with BJPay.commonAPI. changePage and pull-to-refresh go through refresh, which resets to
 * page 1, while the list's load-more callback calls getData for the next page. A request sequence
 * number makes sure only the newest response changes the page counter, the adapter or the visible
 * views. PAGE_TYPE is static, so it is shared by every instance, and MyAdapter reads it to choose
 * how amounts are coloured.
 */
package com.dralania.student.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baijiahulian.pay.sdk.BJPay;
import com.baijiahulian.pay.sdk.api.utils.AbsHttpResponse;
import com.baijiahulian.pay.sdk.api.utils.HttpResponseError;
import com.valravia.common.utils.ToastUtils;
import com.dralania.student.BaseFragment;
import com.dralania.student.R;
import com.dralania.student.model.WalletRecordModel;
import com.dralania.student.util.UserHolderUtil;
import com.dralania.student.view.CustomBottomLoadMoreListView;
import com.dralania.student.view.NoNetWorkView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class WalletDetailFragment extends BaseFragment {

    private View view = null;
    private CustomBottomLoadMoreListView listView;
    private MyAdapter adapter;
    private SwipeRefreshLayout refreshView;
    private NoNetWorkView noNetWorkView;
    private TextView txtNoData;
    private static final int FIRST_PAGE = 1;
    private int mPageNum;
    /**
     * Set from the server's has_more flag after each successful load; it decides whether the list
     * shows load-complete or no-more-data.
     */
    private boolean mHasMore = true;
    /**
     * True while a swipe refresh is running, so getData shows the swipe spinner instead of the
     * progress dialog.
     */
    private boolean isRefresh = false;
    /**
     * Incremented for every request; only the response of the latest request is applied.
     */
    private int mRequestSeq = 0;

    public static final int PAGE_TYPE_TRADE = 1;
    public static final int PAGE_TYPE_BALANCE = 2;

    /**
     * Holds which endpoint getData calls and which amount colouring getView uses.
     */
    public static int PAGE_TYPE = PAGE_TYPE_TRADE;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_wallet_detail, null);
        initView();
        return view;
    }

    private void initView() {
        listView = (CustomBottomLoadMoreListView) view.findViewById(R.id.fragment_wallet_detail_list);
        refreshView = (SwipeRefreshLayout) view.findViewById(R.id.fragment_wallet_detail_refreshView);
        noNetWorkView = (NoNetWorkView) view.findViewById(R.id.fragment_wallet_detail_noNetWorkView);
        txtNoData = (TextView) view.findViewById(R.id.fragment_wallet_detail_no_data);
        adapter = new MyAdapter(getActivity());
        refreshView.setColorSchemeColors(getResources().getColor(R.color.orange_n));
        noNetWorkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                refresh();
            }
        });
        refreshView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                isRefresh = true;
                refresh();
            }
        });

        listView.setLoadMoreListen(new CustomBottomLoadMoreListView.OnLoadMore() {
            @Override
            public void loadMore() {
                getData();
            }
        });

        // Loads trade records first each time the view is created.
        changePage(PAGE_TYPE_TRADE);
    }

    /**
     * Switches between trade and balance records and reloads from page 1.
     */
    public void changePage(int pageType) {
        PAGE_TYPE = pageType;
        refresh();
    }

    /**
     * Any earlier request still in flight is superseded, because getData raises mRequestSeq.
     */
    private void refresh() {
        mPageNum = FIRST_PAGE;
        getData();
    }

    private void getData() {
        // Only a first-page load that is not a swipe refresh shows the blocking progress dialog;
        // load-more pages show neither indicator.
        if (mPageNum == FIRST_PAGE && !isRefresh) {
            showProgressDialog();
        }
        if (isRefresh) {
            refreshView.setRefreshing(isRefresh);
        }
        String accId = UserHolderUtil.getUserHolder(getActivity()).getUser().number;
        // Registers the current user with BJPay before every request; Long.parseLong throws
        // NumberFormatException if the user number is not a decimal long.
        BJPay.registerUserId(Long.parseLong(accId), 2, UserHolderUtil.getUserHolder(getActivity()).getAutoAuth());
        HashMap<String, String> param = new HashMap<>();
        param.put("page", "" + mPageNum);
        String path = "wallet/tradeRecord";
        if (PAGE_TYPE == PAGE_TYPE_BALANCE) {
            path = "wallet/balanceRecord";
        }
        // Each call takes a fresh number. For example, if trade page 1 is seq 1 and the user
        // switches to balance (seq 2), the late trade response sees 1 != 2 and is dropped.
        final int requestSeq = ++mRequestSeq;
        BJPay.commonAPI(getActivity(), path, param, WalletRecordModel.class, new AbsHttpResponse<WalletRecordModel>() {
            @Override
            public void onSuccess(@NonNull WalletRecordModel ret, int statusCode) {
                // A stale response returns before touching the dialog, the spinner or the page
                // counter.
                if (requestSeq != mRequestSeq) {
                    return;
                }
                dismissProgressDialog();
                if (refreshView.isRefreshing()) {
                    isRefresh = false;
                    refreshView.setRefreshing(isRefresh);
                }
                refreshView.setVisibility(View.VISIBLE);
                listView.setVisibility(View.VISIBLE);
                noNetWorkView.setVisibility(View.GONE);
                txtNoData.setVisibility(View.GONE);
                if (mPageNum == FIRST_PAGE) {
                    // An empty or missing first page hides the list and shows the no-data text,
                    // but still runs the clear and re-attach below.
                    if (ret.data == null || ret.data.records == null || ret.data.records.size() < 1) {
                        refreshView.setVisibility(View.GONE);
                        listView.setVisibility(View.GONE);
                        noNetWorkView.setVisibility(View.GONE);
                        txtNoData.setVisibility(View.VISIBLE);
                    }

                    // On page 1 the old rows are cleared and the adapter is attached again; later
                    // pages only append.
                    if (adapter != null) {
                        adapter.clearData();
                        adapter.addData(ret.data != null ? ret.data.records : null);
                        listView.setAdapter(adapter);
                    }
                } else {
                    adapter.addData(ret.data != null ? ret.data.records : null);
                }
                // mPageNum advances only after a successful page that reports has_more == 1. For
                // example, page 1 with has_more 1 moves to 2, and a failed load-more retries the
                // same page.
                if (ret.data != null && ret.data.has_more == 1) {
                    mHasMore = true;
                    mPageNum = mPageNum + 1;
                } else {
                    mHasMore = false;
                }
                if (mHasMore) {
                    listView.onLoadComplete();
                } else {
                    listView.onNoMoreData();
                }
            }

            @Override
            public void onFailed(@NonNull HttpResponseError error, int statusCode) {
                if (requestSeq != mRequestSeq) {
                    return;
                }
                dismissProgressDialog();
                if (refreshView.isRefreshing()) {
                    isRefresh = false;
                    refreshView.setRefreshing(isRefresh);
                }
                // A failed first page shows the no-network view, whose click calls refresh; a
                // failed later page keeps the rows already shown.
                if (mPageNum == FIRST_PAGE) {
                    refreshView.setVisibility(View.GONE);
                    listView.setVisibility(View.GONE);
                    noNetWorkView.setVisibility(View.VISIBLE);
                    txtNoData.setVisibility(View.GONE);
                }
                ToastUtils.showShortToast(getActivity(), error.getReason());
            }
        });
    }

    /**
     * Holds the accumulated records across pages; clearData and addData both call
     * notifyDataSetChanged.
     */
    private class MyAdapter extends BaseAdapter {

        private List<WalletRecordModel.Data> list =  new ArrayList<>();
        private Context context;

        public MyAdapter(Context context) {
            this.context = context;
        }

        public void clearData(){
            list.clear();
            notifyDataSetChanged();
        }

        /**
         * A null page adds nothing but still notifies the list.
         */
        public void addData(List<WalletRecordModel.Data> datas){
            if (datas != null) {
                list.addAll(datas);
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses row views through the tagged BalanceItemViewHolder so each row's children are
         * looked up only once.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            BalanceItemViewHolder holder;
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.item_my_money, null);
                holder = new BalanceItemViewHolder();
                holder.tvAction = (TextView) convertView.findViewById(R.id.item_my_money_tv_action);
                holder.tvNum = (TextView) convertView.findViewById(R.id.item_my_money_tv_num);
                holder.tvTime = (TextView) convertView.findViewById(R.id.item_my_money_tv_time);
                holder.tvInfo = (TextView) convertView.findViewById(R.id.item_my_money_tv_info);
                holder.tvStatus = (TextView) convertView.findViewById(R.id.item_my_money_tv_status);
                convertView.setTag(holder);
            } else {
                holder = (BalanceItemViewHolder) convertView.getTag();
            }
            holder.tvAction.setText(list.get(position).op_type_name);
            holder.tvStatus.setText(list.get(position).settlement);
            // Color.parseColor throws IllegalArgumentException if op_status_color is not a
            // supported colour string.
            if (!TextUtils.isEmpty(list.get(position).op_status_color)) {
                holder.tvStatus.setTextColor(Color.parseColor(list.get(position).op_status_color));
            }
            holder.tvNum.setText(list.get(position).op_money);
            // On the balance page the amount takes the record's status colour; on the trade page
            // it is always gray.
            if (PAGE_TYPE == PAGE_TYPE_BALANCE){
                holder.tvNum.setText(list.get(position).op_money);
                if (!TextUtils.isEmpty(list.get(position).op_status_color)) {
                    holder.tvNum.setTextColor(Color.parseColor(list.get(position).op_status_color));
                }
            } else {
                holder.tvNum.setTextColor(context.getResources().getColor(R.color.gray_500_n));
            }
            holder.tvTime.setText(list.get(position).create_time);
            holder.tvInfo.setText(list.get(position).op_info_original);

            return convertView;
        }

    }

    private static class BalanceItemViewHolder {
        public TextView tvAction;
        public TextView tvNum;
        public TextView tvTime;
        public TextView tvInfo;
        public TextView tvStatus;
    }
}
