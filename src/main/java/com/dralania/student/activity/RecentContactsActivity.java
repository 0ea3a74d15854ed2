/*
 * Shows the user's recent contacts in a pull-to-refresh list, fetched through IMApi with the
 * stored auto-auth token. initView binds the views and starts the first fetch behind a progress
 * dialog. The swipe gesture and a click on the no-network view both call getLastContactData again.
 * Each response picks one visible state: the list, the empty view or the no-network view. The
 * adapter is built on the first non-empty result and reused after that.
 */
package com.dralania.student.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.dralania.student.BaseActivity;
import com.dralania.student.R;
import com.dralania.student.adapter.RecentContactsAdapter;
import com.dralania.student.api.ApiListener;
import com.dralania.student.api.IMApi;
import com.dralania.student.model.ResultDataModel;
import com.dralania.student.model.ResultModel;
import com.dralania.student.util.UserHolderUtil;
import com.dralania.student.view.NoContentView;
import com.dralania.student.view.NoNetWorkView;

public class RecentContactsActivity extends BaseActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener{

    private Button btnBack;
    private ListView recentContactsLtView;
    private RecentContactsAdapter recentContactsAdapter;
    private NoContentView emptyView;
    private SwipeRefreshLayout refreshView;
    private NoNetWorkView noNetWorkView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_last_contact);
        initView();
    }

    private void initView(){
        btnBack = (Button) findViewById(R.id.activity_last_contact_list_btn_back);
        recentContactsLtView = (ListView) findViewById(R.id.activity_last_contact_list_list);
        emptyView = (NoContentView) findViewById(R.id.activity_last_contact_list_no_content);
        refreshView = (SwipeRefreshLayout) findViewById(R.id.activity_last_contact_refreshView);
        noNetWorkView = (NoNetWorkView) findViewById(R.id.activity_last_contact_list_noNetWorkView);

        btnBack.setOnClickListener(this);
        refreshView.setOnRefreshListener(this);
        // Four entries make the refresh spinner alternate between orange-yellow and white.
        refreshView.setColorSchemeResources(R.color.orange_yellow, R.color.white, R.color.orange_yellow, R.color.white);

        // Both callbacks of getLastContactData dismiss this dialog, so it closes whether the first
        // fetch succeeds or fails.
        showProgressDialog();
        getLastContactData();

        // A retry from the no-network view runs the same fetch but shows no progress dialog; the
        // dismiss calls in the callbacks then have nothing to close.
        noNetWorkView.setOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getLastContactData();
            }
        });

    }

    /**
     * Every fetch path goes through here, and the callbacks alone decide which view is shown, so
     * callers never set visibility themselves.
     */
    private void getLastContactData(){


        IMApi.getRecentContacts(this, UserHolderUtil.getUserHolder(this).getAutoAuth(), new ApiListener() {
            @Override
            public void onSuccess(Object obj, String result) {
                ResultModel model = (ResultModel) obj;
                // Both indicators stop before the branch, so neither the dialog nor the swipe
                // spinner stays up on either outcome.
                dismissProgressDialog();
                refreshView.setRefreshing(false);
                // A null list and a zero-size list are both treated as empty; refreshView is
                // hidden too, so a pull-to-refresh is not available from the empty state.
                if(model.result.data == null || model.result.data.size() == 0){
                    refreshView.setVisibility(View.GONE);
                    recentContactsLtView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                    noNetWorkView.setVisibility(View.GONE);
                    emptyView.setText("空空如也");
                }else {
                    refreshView.setVisibility(View.VISIBLE);
                    recentContactsLtView.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                    noNetWorkView.setVisibility(View.GONE);
                    // Only the first non-empty result creates the adapter; later results go
                    // through updateListView, so the ListView keeps the same adapter instance.
                    if (recentContactsAdapter == null) {
                        recentContactsAdapter = new RecentContactsAdapter(RecentContactsActivity.this, model.result.data);
                        recentContactsLtView.setAdapter(recentContactsAdapter);
                    }else{
                        recentContactsAdapter.updateListView(model.result.data);
                    }
                }
            }

            @Override
            public void onFailed(int result, String info) {
                // A failure shows the server's info text as a toast and leaves only the no-network
                // view visible; its click listener retries.
                dismissProgressDialog();
                showToast(info);
                refreshView.setRefreshing(false);
                refreshView.setVisibility(View.GONE);
                recentContactsLtView.setVisibility(View.GONE);
                emptyView.setVisibility(View.GONE);
                noNetWorkView.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only the back button is registered with this listener, so other ids fall through with no
        // action.
        switch (id){
            case R.id.activity_last_contact_list_btn_back:
                finish();
                break;
        }
    }

    @Override
    public void onRefresh() {
        getLastContactData();
    }
}
