/*
 * Shows a teacher's current class lessons page by page in a LoadMoreListView, following the same
 * flow as ClassHistoryView but requesting list type "1" and using TeacherCourseClassAdapter.
 * onCreate finds the list view; getData must follow it, since it sets the teacher number, creates
 * the lesson list, hooks the bottom-load callbacks and fetches the first page. Each response
 * appends to the list, creates the adapter once, stores next_cursor and has_more, and loadMore
 * only fetches again while has_more is set.
 */
package com.dralania.student.view;

import android.content.Context;
import android.util.AttributeSet;

import com.dralania.student.BaseView;
import com.dralania.student.R;
import com.dralania.student.adapter.TeacherCourseClassAdapter;
import com.dralania.student.api.ApiListener;
import com.dralania.student.api.TeacherApi;
import com.dralania.student.model.ClassLessonModel;
import com.dralania.student.model.ResultDataModel;
import com.dralania.student.model.ResultModel;
import com.dralania.student.util.UserHolderUtil;

import java.util.ArrayList;
import java.util.List;

public class ClassLessonView extends BaseView {
	private LoadMoreListView listView;
	private TeacherCourseClassAdapter classAdapter;
	/**
	 * Created in getData, so no page can load before getData has run.
	 */
	private List<ClassLessonModel> list;

	private String number = null;
	private boolean hasmore = false;
	/**
	 * Cursor sent with each request; starts at "1" and then takes the server's next_cursor.
	 */
	private String next_cursor = "1";

	public ClassLessonView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ClassLessonView(Context context) {
		super(context);
	}

	public ClassLessonView(Context context, String number) {
		super(context);
	}

	public void getData(String number) {
		this.number = number;
		// Each getData call starts a new lesson list.
		list = new ArrayList<ClassLessonModel>();

		listView.setonBottomLoadMoreListener(new LoadMoreListView.OnBottomLoadMoreListener() {

			@Override
			public void onRefreshListener() {
				loadMore();
			}

			@Override
			public void onClickListener() {
				loadMore();
			}
		});

		showProgressDialog();
		initData();
	}

	@Override
	public void onCreate() {
		super.onCreate();
		setContentView(R.layout.view_reportedable_class);
		listView = (LoadMoreListView) findViewById(R.id.view_reportedable_class_listView);
		listView.setDividerHeight(0);
	}

	private void loadMore() {
		// With no further pages, the footer is removed instead of requesting.
		if (hasmore) {
			initData();
		} else {
			listView.removeBottom();
		}
	}

	private void initData() {
		// "1" is the list-type argument; ClassHistoryView passes "2" to the same call.
		TeacherApi.getTeacherLessonClassList(getContext(), number, "1",
				UserHolderUtil.getUserHolder(getContext()).getAutoAuth(),
				next_cursor, new ApiListener() {

					@Override
					public void onSuccess(Object obj, String result) {
						dismissProgressDialog();
						ResultModel model = ((ResultModel) obj);
						// Pages accumulate in the list the adapter was built with.
						list.addAll(model.result.class_course_list);

						if (classAdapter == null) {
							classAdapter = new TeacherCourseClassAdapter(
									getContext(), list);
							listView.setAdapter(classAdapter);
						} else {
							classAdapter.notifyDataSetChanged();
						}

						// Only has_more equal to 1 keeps paging on; otherwise an empty message
						// marks the end.
						hasmore = (model.result.has_more == 1) ? true : false;
						next_cursor = model.result.next_cursor;

						if (hasmore) {
							listView.onBottomLoadMoreComplete();
						} else {
							listView.onBottomLoadMoreFailed("");
						}

					}

					@Override
					public void onFailed(int result, String info) {
						dismissProgressDialog();
						// The server's info is shown at the bottom; the cursor stays, so retrying
						// re-requests the same page.
						listView.onBottomLoadMoreFailed(info);
					}
				});
	}

	@Override
	public void onDestory() {
		super.onDestory();

		// Clears references and paging state; the list is emptied before the reference remains.
		listView = null;
		number = null;
		classAdapter = null;
		if (list != null) {
			list.clear();
		}
		next_cursor = null;
	}
}
