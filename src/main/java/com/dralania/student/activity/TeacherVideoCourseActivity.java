/*
 * Shows a paged list of video courses for one teacher, chosen by the "number" extra. onCreate
 * wires the back button and the list's bottom load-more listener, then fetches the first page.
 * Each reply appends to the shared list, updates the cursor and more flag, and tells the list
 * whether another page can load. loadMore fetches again only while the last reply reported more
 * pages.
 */
package com.dralania.student.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.dralania.student.BaseActivity;
import com.dralania.student.R;
import com.dralania.student.adapter.TeacherVideoCourseClassAdapter;
import com.dralania.student.api.ApiListener;
import com.dralania.student.api.TeacherApi;
import com.dralania.student.model.ResultDataModel;
import com.dralania.student.model.ResultModel;
import com.dralania.student.model.VideoCourseModel;
import com.dralania.student.util.UserHolderUtil;
import com.dralania.student.view.LoadMoreListView;

import java.util.ArrayList;
import java.util.List;

public class TeacherVideoCourseActivity extends BaseActivity {

	private LoadMoreListView loadMoreListView;
	private TeacherVideoCourseClassAdapter adapter;
	private Button btnback;
	/**
	 * Paging cursor sent with each request; starts at "1" and is replaced by the server's
	 * next_cursor after each successful page.
	 */
	private String next_cursor = "1";
	/**
	 * Stays false until a reply has has_more equal to 1, so a bottom event before that only
	 * removes the footer.
	 */
	private boolean hasmore = false;
	
	/**
	 * Backing list shared with the adapter; pages are only appended here.
	 */
	private List<VideoCourseModel> list = new ArrayList<VideoCourseModel>();
	private String number;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_teacher_videocourse);
		
		btnback = (Button) findViewById(R.id.titlebar_with_back_video_btn_back);
		btnback.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//返回
				finish();
			}
		});
		
		loadMoreListView = (LoadMoreListView) findViewById(R.id.activity_teacher_videocourse_listview);
		
		number = getIntent().getStringExtra("number");
		initData();
		//底部加载更多
		loadMoreListView.setonBottomLoadMoreListener(new LoadMoreListView.OnBottomLoadMoreListener() {
			
			@Override
			public void onRefreshListener() {
				loadMore();
			}
			
			@Override
			public void onClickListener() {
				loadMore();
			}
		});
	}
	
	/**
	 * 请求数据
	 */
	private void initData() {
		TeacherApi.videoCourseList(this, UserHolderUtil.getUserHolder(this).getAutoAuth(), number, next_cursor, new ApiListener() {

			@Override
			public void onSuccess(Object obj, String result) {
				dismissProgressDialog();
				ResultModel model = (ResultModel) obj;
				// Append rather than replace: the adapter holds this same list, so the new page
				// appears after notifyDataSetChanged.
				list.addAll(model.result.video_course_list);
				if (adapter == null) {
					adapter = new TeacherVideoCourseClassAdapter(TeacherVideoCourseActivity.this, list);
					loadMoreListView.setAdapter(adapter);
				} else {
					adapter.notifyDataSetChanged();
				}
				// Any has_more other than 1 ends paging, and the footer is then marked failed with
				// empty text.
				hasmore = model.result.has_more == 1 ? true : false;
				next_cursor = model.result.next_cursor;
				
				if (hasmore) {
					loadMoreListView.onBottomLoadMoreComplete();
				} else {
					loadMoreListView.onBottomLoadMoreFailed("");
				}
				
			}

			@Override
			public void onFailed(int result, String info) {
				dismissProgressDialog();
				showToast(info);
				// hasmore and next_cursor are left unchanged here, so a later bottom event
				// requests the same page again.
				loadMoreListView.onBottomLoadMoreFailed(info);
			}
		});
	}
	
	private void loadMore() {
		if (hasmore) {
			showProgressDialog();
			initData();
		} else {
			loadMoreListView.removeBottom();
		}
	}
}
