/*
 * Shows a sliding panel of teachers found by a location search, either filling the screen around a
 * search point or at a fixed height for one map group. Callers store filters with setScreen, set
 * the group with setGroupModel for the half mode, then call show, which picks the mode, resets or
 * sizes the container, starts the first request and slides the panel in. Both fetch paths share
 * the adapter, the cursor and the bottom load-more list. Each page is appended until hide slides
 * the panel out and clears that state.
 */
package com.dralania.student.view;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralania.student.BaseView;
import com.dralania.student.R;
import com.dralania.student.adapter.NewSearchTeacherResultAdapter;
import com.dralania.student.api.ApiListener;
import com.dralania.student.api.SearchTeacherApi;
import com.dralania.student.model.LbsGroupModel;
import com.dralania.student.model.ResultDataModel;
import com.dralania.student.model.ResultModel;
import com.dralania.student.util.DipToPx;
import com.dralania.student.util.UserHolderUtil;

public class LbsTeacherListView extends BaseView {

	/**
	 * These are the modes passed to show. ALL pages teachers around the search point in a
	 * full-height container; HALF pages the teachers of the map group given to setGroupModel in a
	 * fixed-height container.
	 */
	public static final int VIEW_TYPE_ALL = 0;
	public static final int VIEW_TYPE_HALF = 1;

	/**
	 * Holds the last mode given to show; hide reads it.
	 */
	public int type = VIEW_TYPE_ALL;

	private LinearLayout llContainer;
	private LoadMoreListView list;
	private NewSearchTeacherResultAdapter adapter;
	private Button hide;
	private TextView txtTitle;
	private LbsGroupModel groupModel;
	private RelativeLayout rlEmpty;

	// 传递参数 查询老师参数
	private String course;
	private int sex;
	private String date;
	private String approach;
	private String price_start;
	private String price_end;
	private String dst_lng;
	private String dst_lat;
	private String radius;
	/**
	 * Paging cursor sent with each request and replaced by the response's next_cursor; it is reset
	 * to "0" whenever the list is cleared, so the following request starts from that value.
	 */
	private String next_cursor = "1";
	private String video;
	private int has_class;
	private int teacher_type;
	private int teahcer_count;

	public LbsTeacherListView(Context context) {
		super(context);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		setContentView(R.layout.view_lbs_teacher_list);
		setupView();
	}

	/**
	 * Must run after onCreate, since it writes to txtTitle, and before show(VIEW_TYPE_HALF), which
	 * reads groupModel.count and the group's coordinates.
	 */
	public void setGroupModel(LbsGroupModel groupModel) {
		this.groupModel = groupModel;
		txtTitle.setText(groupModel.count + "位老师");
	}

	/**
	 * Fetches one page of teachers within radius of dst_lng/dst_lat, using the filters stored by
	 * setScreen and the current cursor.
	 */
	private void initAllData() {
		// The hide button is kept out of layout in this mode; the half mode shows it instead.
		hide.setVisibility(View.GONE);
		showProgressDialog();

		rlEmpty.setVisibility(View.INVISIBLE);

		SearchTeacherApi.aroundTeacher(getContext(),
				UserHolderUtil.getUserHolder(getContext()).getAutoAuth(), "0",
				dst_lng, dst_lat, radius, course, sex, date, approach, video,
				has_class, teacher_type, price_start, price_end, next_cursor,
				new ApiListener() {

					@Override
					public void onSuccess(Object obj, String action) {
						ResultModel model = (ResultModel) obj;
						dismissProgressDialog();
						// The first page creates and attaches the adapter; later pages, requested
						// through the load-more listener, are appended to it.
						if (adapter == null) {
							adapter = new NewSearchTeacherResultAdapter(
									getContext(),
									model.result.teacher_list);
							list.setAdapter(adapter);
						} else {
							adapter.addData(model.result.teacher_list);
						}
						next_cursor = model.result.next_cursor;
						list.onBottomLoadMoreComplete();
						// A page shorter than 20 rows is taken as the last one: 13 rows removes
						// the load-more footer, while a full 20 keeps it.
						if (model.result.teacher_list
								.size() < 20) {
							list.removeBottom();
						}
					}

					@Override
					public void onFailed(int action, String error) {
						dismissProgressDialog();
						list.onBottomLoadMoreFailed(error);
						list.removeBottom();
						// In this mode a failure reveals the empty layout that was hidden before
						// the request.
						rlEmpty.setVisibility(View.VISIBLE);
					}
				});

		// Registered again on each fetch so that pulling or tapping the footer repeats this mode's
		// request with the updated cursor.
		list.setonBottomLoadMoreListener(new LoadMoreListView.OnBottomLoadMoreListener() {

			@Override
			public void onRefreshListener() {
				initAllData();
			}

			@Override
			public void onClickListener() {
				initAllData();
			}
		});
	}

	/**
	 * Fetches one page of teachers for the selected map group, sending the group's coordinates as
	 * strings next to the search point; unlike initAllData it opens no progress dialog itself and
	 * trims the footer only on failure.
	 */
	private void inithalfData() {

		hide.setVisibility(View.VISIBLE);
		rlEmpty.setVisibility(View.INVISIBLE);

		SearchTeacherApi.SearchTeacher(getContext(),
				UserHolderUtil.getUserHolder(getContext()).getAutoAuth(),
				null, course, sex, null, null, date, approach, null,
				next_cursor, video, price_start, price_end, null, has_class,
				teacher_type, groupModel.lng + "", groupModel.lat + "", "1",
				dst_lng, dst_lat, null, new ApiListener() {

					@Override
					public void onSuccess(Object obj, String action) {
						ResultModel model = (ResultModel) obj;
						dismissProgressDialog();
						if (adapter == null) {
							adapter = new NewSearchTeacherResultAdapter(
									getContext(),
									model.result.teacher_list);
							list.setAdapter(adapter);
						} else {
							adapter.addData(model.result.teacher_list);
						}
						next_cursor = model.result.next_cursor;
						list.onBottomLoadMoreComplete();
					}

					@Override
					public void onFailed(int action, String error) {
						dismissProgressDialog();
						showToast(error);
						list.onBottomLoadMoreFailed(error);
						list.removeBottom();
					}
				});

		list.setonBottomLoadMoreListener(new LoadMoreListView.OnBottomLoadMoreListener() {

			@Override
			public void onRefreshListener() {
				inithalfData();
			}

			@Override
			public void onClickListener() {
				inithalfData();
			}
		});
	}

	private void setupView() {
		hide = (Button) findViewById(R.id.view_lbs_teacher_list_btn_hide);
		list = (LoadMoreListView) findViewById(R.id.view_lbs_teacher_list_listView);
		txtTitle = (TextView) findViewById(R.id.view_lbs_teacher_list_txt_title);
		llContainer = (LinearLayout) findViewById(R.id.view_lbs_teacher_list_llcontainer);
		rlEmpty = (RelativeLayout) findViewById(R.id.rl_empty);
	}

	/**
	 * Only stores the filters; nothing is requested until show runs.
	 */
	public void setScreen(String course, String date, String approach,
			String video, String price_start, String price_end, String lng,
			String lat, String radius, int sex, int teacher_type,
			int has_class, LbsGroupModel group) {
		this.course = course;
		this.date = date;
		this.approach = approach;
		this.video = video;
		this.price_start = price_start;
		this.price_end = price_end;
		this.dst_lng = lng;
		this.dst_lat = lat;
		this.radius = radius;
		this.sex = sex;
		this.has_class = has_class;
		this.teacher_type = teacher_type;
		this.has_class = has_class;
	}

	/**
	 * Opens or reloads the list in the given mode; setScreen should come first, and HALF also
	 * needs setGroupModel.
	 */
	public void show(int type) {
		this.type = type;
		if (type == VIEW_TYPE_ALL) {
			txtTitle.setVisibility(View.GONE);
			// If the panel is already on screen, the adapter and cursor are dropped so the new
			// request builds a fresh list instead of appending. Otherwise the container is
			// stretched to full height and slid in.
			if (getVisibility() == View.VISIBLE) {
				list.setAdapter(null);
				adapter = null;
				next_cursor = "0";
			} else {
				llContainer.getLayoutParams().height = LayoutParams.MATCH_PARENT;
				showAnimation();
			}
			initAllData();
		} else {
			txtTitle.setVisibility(View.VISIBLE);
			// A group of exactly two teachers gets a 300 dp panel and any other count gets 410 dp;
			// count is compared as a string.
			if (groupModel.count.equals("2")) {
				llContainer.getLayoutParams().height = DipToPx.dip2px(
						getContext(), 300);
			} else {
				llContainer.getLayoutParams().height = DipToPx.dip2px(
						getContext(), 410);
			}
			if (getVisibility() == View.VISIBLE) {
				list.setAdapter(null);
				adapter = null;
				next_cursor = "0";
			}
			inithalfData();
			// HALF slides in every time, even when the panel is already visible.
			showAnimation();
		}
	}

	/**
	 * Slides the view from one own height below its place up to its place over 500 ms, making it
	 * visible as the slide starts.
	 */
	public void showAnimation() {
		TranslateAnimation translateAnimation = new TranslateAnimation(
				TranslateAnimation.RELATIVE_TO_SELF, (float) 0.0,
				TranslateAnimation.RELATIVE_TO_SELF, (float) 0.0,
				TranslateAnimation.RELATIVE_TO_SELF, 1.0f,
				TranslateAnimation.RELATIVE_TO_SELF, (float) 0);

		translateAnimation.setDuration(500);
		translateAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				LbsTeacherListView.this.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {

			}
		});
		startAnimation(translateAnimation);
	}

	/**
	 * Both modes slide out the same way.
	 */
	public void hide() {
		if (type == VIEW_TYPE_ALL) {
			hideAnimation();
		} else {
			hideAnimation();
		}
	}

	public void hideAnimation() {
		TranslateAnimation translateAnimation = new TranslateAnimation(
				TranslateAnimation.RELATIVE_TO_SELF, (float) 0.0,
				TranslateAnimation.RELATIVE_TO_SELF, (float) 0.0,
				TranslateAnimation.RELATIVE_TO_SELF, (float) 0,
				TranslateAnimation.RELATIVE_TO_SELF, 1.0f);

		translateAnimation.setDuration(500);
		translateAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				hide.setVisibility(View.INVISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Once off screen the view leaves layout and its adapter and cursor are dropped,
				// so the next show starts from an empty list.
				LbsTeacherListView.this.setVisibility(View.GONE);
				list.setAdapter(null);
				adapter = null;
				next_cursor = "0";
			}
		});
		startAnimation(translateAnimation);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onResult(int requestCode, int resultCode, Intent data) {
		super.onResult(requestCode, resultCode, data);
	}
}
