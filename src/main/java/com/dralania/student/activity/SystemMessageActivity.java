/*
 * Lists system notifications page by page, fetching each page with IMApi.getNotify and appending
 * it to one shared list behind a single adapter. The msg_id of the last message received serves as
 * the paging cursor, starting at "0". The bottom load-more control, its tap and the no-network
 * view's tap all call loadMore again with the current cursor. Tapping an item hands its ext_url to
 * BJActionUtil.sendToTarget.
 */
package com.dralania.student.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.dralania.student.BJActionUtil;
import com.dralania.student.BaseActivity;
import com.dralania.student.R;
import com.dralania.student.adapter.SecretaryMessageAdapter;
import com.dralania.student.api.ApiListener;
import com.dralania.student.api.IMApi;
import com.dralania.student.model.ResultDataModel;
import com.dralania.student.model.ResultModel;
import com.dralania.student.model.SecretaryMessageModel;
import com.dralania.student.util.UserHolderUtil;
import com.dralania.student.view.LoadMoreListView;
import com.dralania.student.view.NoNetWorkView;

import java.util.ArrayList;
import java.util.List;

public class SystemMessageActivity extends BaseActivity {
	
	private Button btnBack;
	private LoadMoreListView loadMoreView;
	private TextView txtTitle;
	private NoNetWorkView noNetWorkView;
	private List<SecretaryMessageModel> list;
	private SecretaryMessageAdapter adapter;
	
	/**
	 * Paging cursor. It changes only when a non-empty page arrives, so after an empty page or a
	 * failed request the next call sends the same value.
	 */
	private String last_msg_id = "0";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dralania_secretary);
		initView();
		// The progress dialog is shown only for the first load; both callbacks dismiss it.
		showProgressDialog();
		loadMore();
	}

	private void initView(){
		btnBack = (Button) findViewById(R.id.titlebar_with_back_btn_back);
		txtTitle = (TextView) findViewById(R.id.titlebar_with_back_txt_title);
		loadMoreView = (LoadMoreListView) findViewById(R.id.activity_dralania_secretary_listView);
		noNetWorkView = (NoNetWorkView) findViewById(R.id.activity_dralania_secretary_noNetWorkView);
		loadMoreView.setDividerHeight(0);
		loadMoreView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				BJActionUtil.sendToTarget(SystemMessageActivity.this, list.get(position).ext_url);
			}
		});
		
		txtTitle.setText("系统通知");
		btnBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		loadMoreView.setonBottomLoadMoreListener(new LoadMoreListView.OnBottomLoadMoreListener() {

			@Override
			public void onRefreshListener() {
				loadMore();
			}

			@Override
			public void onClickListener() {
				loadMore();
			}
		});
		noNetWorkView.setOnClick(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				loadMore();
			}
		});
	}
	
	private void loadMore(){
		IMApi.getNotify(this, UserHolderUtil.getUserHolder(this).getAutoAuth(), last_msg_id, new ApiListener() {

			@Override
			public void onSuccess(Object obj, String result) {
				loadMoreView.setVisibility(View.VISIBLE);
				noNetWorkView.setVisibility(View.GONE);
				ResultModel model = (ResultModel) obj;
				dismissProgressDialog();
				// list and adapter are created once, on the first success; later pages go into the
				// same list, so notifyDataSetChanged is enough to show them.
				if(list==null){
					list = new ArrayList<SecretaryMessageModel>();
				}
				List<SecretaryMessageModel> curlist = model.result.notify_list;
				if(curlist!=null&&curlist.size()>0){
					list.addAll(curlist);
					// Example: if a page's last item has msg_id "120", the next loadMore sends
					// "120".
					last_msg_id = curlist.get(curlist.size()-1).msg_id;
				}
				if(adapter==null){
					adapter = new SecretaryMessageAdapter(SystemMessageActivity.this, list);
					loadMoreView.setAdapter(adapter);
				}
				adapter.notifyDataSetChanged();
				
				// A has_more of 1 re-arms the bottom loader; any other value shows the
				// no-more-data message instead.
				if(model.result.has_more==1){
					loadMoreView.onBottomLoadMoreComplete();
				}else{
					loadMoreView.onBottomLoadMoreFailed("已无更多数据");
				}
			}

			@Override
			public void onFailed(int result, String info) {
				dismissProgressDialog();
				loadMoreView.onBottomLoadMoreFailed(info);
				// A failure hides the whole list, including items already loaded, and shows the
				// no-network view, whose tap retries with the unchanged cursor.
				loadMoreView.setVisibility(View.GONE);
				noNetWorkView.setVisibility(View.VISIBLE);
			}
		});
	}
}
