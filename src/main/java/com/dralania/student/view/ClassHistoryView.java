/*
 * Shows a teacher's past class lessons page by page in a LoadMoreListView. getData stores the
 * teacher number, hooks the list's bottom-load callbacks, shows a progress dialog and fetches the
 * first page. Each successful response appends its lessons to list, creates the adapter on the
 * first page only, stores next_cursor and tells the list whether more pages exist; bottom pulls or
 * clicks go through loadMore. onCreate must run before getData, which uses the list view it finds.
 */
package com.dralania.student.view;

import android.content.Context;
import android.util.AttributeSet;

import com.dralania.student.BaseView;
import com.dralania.student.R;
import com.dralania.student.adapter.ClassLessonAdapter;
import com.dralania.student.api.ApiListener;
import com.dralania.student.api.TeacherApi;
import com.dralania.student.model.ClassLessonModel;
import com.dralania.student.model.ResultDataModel;
import com.dralania.student.model.ResultModel;
import com.dralania.student.util.UserHolderUtil;

import java.util.ArrayList;
import java.util.List;

public class ClassHistoryView extends BaseView {
	private LoadMoreListView loadMoreListView;
	private ClassLessonAdapter adapter;
	/**
	 * Holds every page loaded so far; the adapter shows this same list.
	 */
	private List<ClassLessonModel> list = new ArrayList<ClassLessonModel>();

	private String number = null;
	/**
	 * Set from each response's has_more; decides whether loadMore fetches again.
	 */
	private boolean hasmore = false;
	/**
	 * Page cursor sent with each request; starts at "1" and is then replaced by the server's
	 * next_cursor.
	 */
	private String next_cursor = "1";

	public ClassHistoryView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ClassHistoryView(Context context) {
		super(context);
	}

	public ClassHistoryView(Context context, String number) {
		super(context);
		// This constructor also creates the list that each page appends to. The number argument is
		// not kept here; getData supplies it.
		list = new ArrayList<ClassLessonModel>();
	}

	@Override
	public void onCreate() {
		super.onCreate();
		setContentView(R.layout.view_class_history);
		loadMoreListView = (LoadMoreListView) findViewById(R.id.view_class_history_loadMoreListView);
		loadMoreListView.setDividerHeight(0);
	}

	private void loadMore() {
		// Only fetches when the last response said more pages exist; otherwise the list's bottom
		// footer is removed.
		if (hasmore) {
			initData();
		} else {
			loadMoreListView.removeBottom();
		}

	}

	public void getData(String number) {
		this.number = number;
		loadMoreListView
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

		showProgressDialog();
		initData();
	}

	/** 历史课单 */
	private void initData() {
		// Passes "2" as the list-type argument, where ClassLessonView passes "1", together with
		// the stored number, the user's auth value and the current cursor.
		TeacherApi.getTeacherLessonClassList(getContext(), number, "2",
				UserHolderUtil.getUserHolder(getContext()).getAutoAuth(),
				next_cursor, new ApiListener() {

					@Override
					public void onSuccess(Object obj, String result) {
						dismissProgressDialog();
						ResultModel model = ((ResultModel) obj);
						// New lessons are appended, not replaced, so earlier pages stay visible.
						list.addAll(model.result.class_course_list);

						if (adapter == null) {
							adapter = new ClassLessonAdapter(getContext(), 2,
									list, "TeacherClassActivity");
							loadMoreListView.setAdapter(adapter);
						} else {
							adapter.notifyDataSetChanged();
						}

						// Only has_more equal to 1 means more pages; any other value ends paging.
						// Example: has_more 0 makes onBottomLoadMoreFailed("") run with an empty
						// message.
						hasmore = (model.result.has_more == 1) ? true : false;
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
						// On failure the server's info is shown at the list bottom and the cursor
						// is unchanged, so a retry asks for the same page.
						loadMoreListView.onBottomLoadMoreFailed(info);
					}
				});
	}

	@Override
	public void onDestory() {
		super.onDestory();
		// Releases the view, adapter and paging state; the lesson list is emptied rather than
		// dropped.
		loadMoreListView = null;
		number = null;
		adapter = null;
		if (list != null) {
			list.clear();
		}
		next_cursor = null;
	}
}
