/*
 * Shows the user's past find-teacher requests in a pull-to-refresh list that loads more at the
 * bottom, fetched page by page from FindTeacherApi with a string cursor. Every refresh, including
 * each onResume, resets the cursor to "1", clears the adapter and calls getData. setData then
 * stores has_more and the server's next cursor so that loadMore can continue from there. When the
 * first page comes back empty, the screen opens HelpFindTeacherActivity for result 101 instead. A
 * static VoiceRecorder is created on resume and dropped on pause, after any playback is stopped.
 */
package com.dralania.student.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralania.student.BaseActivity;
import com.dralania.student.R;
import com.dralania.student.adapter.HelpFindTeacherHistoryAdapter;
import com.dralania.student.api.ApiListener;
import com.dralania.student.api.FindTeacherApi;
import com.dralania.student.dialog.FindTeacherInstructionDialog;
import com.dralania.student.model.FindTeacherHistoryModel;
import com.dralania.student.model.ResultDataModel;
import com.dralania.student.model.ResultModel;
import com.dralania.student.util.UserHolderUtil;
import com.dralania.student.util.VoiceRecorder;
import com.dralania.student.view.LoadMoreListView;
import com.dralania.student.view.NoNetWorkView;

import java.util.ArrayList;
import java.util.List;

public class HelpFindTeacherHistoryActivity extends BaseActivity implements
		View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

	private RelativeLayout btn_back, noNetContainer, img_help;
	private NoNetWorkView noNetView;
	private LinearLayout findNewTeacher;
	private LoadMoreListView hisListview;
	private TextView hisTxt;
	private SwipeRefreshLayout refreshView;
	/**
	 * "1" marks the first page. getData checks it to decide whether an empty result means no
	 * history at all. setData replaces it with the cursor the server returns.
	 */
	private String next_cursor = "1";
	private boolean hasmore = false;
	private List<FindTeacherHistoryModel> list = new ArrayList<FindTeacherHistoryModel>();
	private HelpFindTeacherHistoryAdapter adapter;
	/**
	 * Public and static, so it is reachable without an instance. onResume creates it if it is
	 * null, and onPause sets it back to null.
	 */
	public static VoiceRecorder voiceRecorder;

	private FindTeacherInstructionDialog instructionDialog;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		// Only request 101 is started from this screen. Any other request code closes it, and a
		// result code other than canceled or OK does nothing.
		switch (requestCode) {
			case 101:
				// This is the return from the page opened for an empty history. Cancelling there
				// closes this screen too, while OK fetches again with the current cursor.
				if (resultCode == RESULT_CANCELED){
					finish();
				}else if (resultCode == RESULT_OK){
					getData();
				};
				break;

			default:
				finish();
				break;
		}
	}
	/**
	 * 无网络的处理状态
	 */

	protected void noNetWork() {
		noNetContainer.setVisibility(View.VISIBLE);
		noNetView.setVisibility(View.VISIBLE);
		hisListview.setVisibility(View.GONE);
		hisTxt.setVisibility(View.GONE);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help_find_teacher_history);
		initView();
		registerListener();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onResume runs on first show and after every launched page returns, so the list is always
		// reloaded from page one here.
		if (voiceRecorder == null) {
			voiceRecorder = new VoiceRecorder(this);
		}
		if (adapter!=null){
			adapter.clearList();
		}
		refresh();

	}

	@Override
	protected void onPause() {
		super.onPause();
		// Playback state is checked through static VoiceRecorder methods, so it is stopped even
		// though the instance field is cleared just after.
		if (VoiceRecorder.isPlaying()) {
			VoiceRecorder.stopPlayVoice();
		}
		voiceRecorder = null;
	}

	/**
	 * 获取数据
	 */
	private void getData() {
		// The progress dialog is dismissed in both callbacks, so each request shows exactly one
		// dialog.
		showProgressDialog();
		FindTeacherApi.getOrderList(this, UserHolderUtil.getUserHolder(this)
				.getAutoAuth(), null, next_cursor, new ApiListener() {

			@Override
			public void onSuccess(Object obj, String msg) {
				dismissProgressDialog();

				ResultModel model = (ResultModel) obj;
				noNetContainer.setVisibility(View.GONE);
				noNetView.setVisibility(View.GONE);
				hisListview.setVisibility(View.VISIBLE);
				hisTxt.setVisibility(View.VISIBLE);
				//没有历史时跳转到找老师页面
				if (model.result.seek_order_list.size()>0 || !"1".equals(next_cursor)) {
					setData(model);
				}else {
					startActivityForResult(new Intent(HelpFindTeacherHistoryActivity.this,HelpFindTeacherActivity.class), 101);
				}

			}

			@Override
			public void onFailed(int resultCode, String msg) {
				dismissProgressDialog();
				showToast(msg);
				// Codes -1 and 0 switch to the no-network view. Any other failure only shows the
				// toast and leaves the list as it was.
				switch (resultCode) {
					case -1:
					case 0:
						noNetWork();
						break;
					default:
						break;
				}

			}

		});

	}

	/**
	 * 设置数据
	 * 
	 * @param model
	 */

	protected void setData(ResultModel model) {
		ResultDataModel result = model.result;
		// Only has_more == 1 means another page exists; any other value is treated as the end.
		if (result.has_more == 1) {
			hasmore = true;
		} else {
			hasmore = false;
		}
		next_cursor = result.next_cursor;
		// The bottom either re-arms for another load, or moves to its end state with an empty
		// message.
		if (hasmore) {
			hisListview.onBottomLoadMoreComplete();
		} else {

			hisListview.onBottomLoadMoreFailed("");
		}
		if (result.history_course_list != null) {

			list.addAll(result.seek_order_list);
		}
		// The adapter is built once from the first page. Later pages are passed in through
		// changeList.
		if (adapter == null) {
			adapter = new HelpFindTeacherHistoryAdapter(this,
					result.seek_order_list);
			hisListview.setAdapter(adapter);
		} else {
			adapter.changeList(result.seek_order_list);
		}

	}

	/**
	 * 加载更多
	 * */
	private void loadMore() {
		// With no more pages, the bottom load view is removed instead of requesting again.
		if (hasmore) {
			getData();
		} else {
			hisListview.removeBottom();
		}
	}

	/**
	 * 注册点击事件
	 */
	private void registerListener() {
		btn_back.setOnClickListener(this);
		img_help.setOnClickListener(this);
		findNewTeacher.setOnClickListener(this);
		noNetView.setOnClickListener(this);

	}

	/**
	 * 初始化布局
	 */

	private void initView() {
		btn_back = (RelativeLayout) findViewById(R.id.activity_help_find_teacher_history_btn_back);
		findNewTeacher = (LinearLayout) findViewById(R.id.activity_help_find_teacher_history_newteacher);
		img_help = (RelativeLayout) findViewById(R.id.activity_help_find_teacher_history_helpimg);
		hisTxt = (TextView) findViewById(R.id.activity_help_find_teacher_history_txt);
		noNetContainer = (RelativeLayout) findViewById(R.id.activity_help_find_teacher_history_noNetContainer);
		noNetView = (NoNetWorkView) findViewById(R.id.activity_help_find_teacher_history_noNetWorkView);
		refreshView = (SwipeRefreshLayout) findViewById(R.id.activity_help_find_teacher_history_refreshView);
		refreshView.setOnRefreshListener(this);
		refreshView.setColorSchemeResources(R.color.orange_yellow, R.color.white,
				R.color.orange_yellow, R.color.white);
		hisListview = (LoadMoreListView) findViewById(R.id.activity_help_find_teacher_history_listview);
		// Both the scroll-triggered and the tap-triggered bottom events go to the same loadMore.
		hisListview
				.setonBottomLoadMoreListener(new LoadMoreListView.OnBottomLoadMoreListener() {

					@Override
					public void onRefreshListener() {
						loadMore();
					}

					@Override
					public void onClickListener() {
						loadMore();
					}
				});
		// registerListener also routes clicks on this view to onClick, and that path calls refresh
		// as well.
		noNetView.setOnClick(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				refresh();
			}
		});
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.activity_help_find_teacher_history_btn_back:
			finish();
			break;
			case R.id.activity_help_find_teacher_history_helpimg:
				if (instructionDialog == null) {
					instructionDialog = new FindTeacherInstructionDialog(this);
				}
				instructionDialog.show();
				break;

		case R.id.activity_help_find_teacher_history_noNetWorkView:

			refresh();

			break;
		case R.id.activity_help_find_teacher_history_newteacher:

			Intent intent = new Intent(this,
					HelpFindTeacherActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * 下拉刷新的监听
	 */
	@Override
	public void onRefresh() {

		refresh();
		// The swipe spinner is cleared right after the request starts; getData's progress dialog
		// shows the loading instead.
		refreshView.setRefreshing(false);

	}

	private void refresh() {
		next_cursor = "1";
		if (adapter!=null){
			adapter.clearList();
		}
		getData();
	}
}
