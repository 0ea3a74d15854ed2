/*
 * Shows the student's course list with two drop-down filter panels, one for course type and one
 * for course status, and loads it page by page from the course list API. Each filter tap,
 * pull-to-refresh, retry or banner tap resets the cursor and calls getData. Its success callback
 * replaces or extends the shared list behind the adapter and stores the server's next cursor for
 * the following page. The fields mCtype, mGroup and mCursor hold the current query, so every
 * request after the first reads them. The panels slide with chained animations, so switching
 * panels closes the open one before the other drops in, and txtBack is shown behind an open panel
 * as a tap-to-close area.
 */
package com.dralania.student.coursetable;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralania.student.BJActionUtil;
import com.dralania.student.BaseView;
import com.dralania.student.R;
import com.dralania.student.api.ApiListener;
import com.dralania.student.api.CourseTimeTableApi;
import com.dralania.student.login.NewLoginActivity;
import com.dralania.student.model.NewCourseListModel;
import com.dralania.student.model.ResultDataModel;
import com.dralania.student.model.ResultModel;
import com.dralania.student.mydownloadandreplay.MyReplayActivity;
import com.dralania.student.util.UserHolderUtil;
import com.dralania.student.view.LoadMoreListView;
import com.dralania.student.view.NoNetWorkView;
import com.dralania.student.webview.MyWebViewActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * onCreate must run after construction, because every view is looked up there and the handlers
 * below dereference those views.
 */
public class NewCourseTableFilterView extends BaseView implements
		View.OnClickListener, LoadMoreListView.OnBottomLoadMoreListener,
		SwipeRefreshLayout.OnRefreshListener {

	public static final int COURSE_TABLE_FILTER_VIEW = 0x1388;
	// title
	private TextView txtCate, txtStatus, txtBack;
	private LinearLayout llCatetory, llStatus;
	/**
	 * The two drop views are the sliding panels; llConment is the banner row, shown only when the
	 * server's top banner reports something to comment on.
	 */
	private LinearLayout llCateDropView, llStatusDropView, llConment;
	private RelativeLayout rlAll, rlClassCourse, rlOneByOne, rlAudition,
			rlStuding, rlFinished, rlComment, rlAppeald;
	private ImageView imgCateArrow, imgStatusArrow, imgAll, imgClassCourse,
			imgOneByOne, imgAudition, imgStuding, imgFinished, imgComment,
			imgAppeald;
	// contentview
	private LoadMoreListView listView;
	private SwipeRefreshLayout refreshView;
	// 筛选课程列表
	private String mCtype = "0", mGroup = "0", mCursor = "1";
	/**
	 * Created once, on the first successful response, around the same list object; later pages are
	 * added to that list and announced with notifyDataSetChanged.
	 */
	private CourseAdapter adapter;
	/**
	 * Null until the first success. After that it is never replaced, only cleared or appended, so
	 * the adapter keeps seeing it. Whenever list is non-null the adapter exists too, which the
	 * guarded notify calls in onClick rely on.
	 */
	private List<NewCourseListModel> list;
	/**
	 * Mirrors the last response's has_more flag and decides whether a bottom load-more call
	 * fetches or just reports no more.
	 */
	private boolean hasMore = true;
	// 没有评论的布局
	private TextView txtCommentTips;
	// 网络
	private RelativeLayout rlNoNet;
	private NoNetWorkView noNetView;
	// 没有课程
	private RelativeLayout rlNoData;

	// 查看已结课程
	private Button btnViewFinishedCourse;

	/**
	 * Only passes through to BaseView; no views are available until onCreate runs.
	 */
	public NewCourseTableFilterView(Context context) {
		super(context);
	}

	public NewCourseTableFilterView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void onCreate() {
		super.onCreate();
		// The layout must be set before initView, which looks up every child and fires the first
		// request.
		setContentView(R.layout.view_coursetable_filter);
		initView();
		registerListener();
	}

	/**
	 * Binds views, wires the swipe, retry and item-click handlers, then shows the progress dialog
	 * and requests page one with both filters at "0", the same values the filter fields start
	 * with.
	 */
	private void initView() {
		txtCate = (TextView) findViewById(R.id.view_coursetable_filter_ll_clickAll_txt_category);
		txtStatus = (TextView) findViewById(R.id.view_coursetable_filter_ll_clickStatus_txt_courseTable);
		llCatetory = (LinearLayout) findViewById(R.id.view_coursetable_filter_ll_clickAll);
		llStatus = (LinearLayout) findViewById(R.id.view_coursetable_filter_ll_clickStatus);
		llCateDropView = (LinearLayout) findViewById(R.id.view_coursetable_filter_ll_category);
		llStatusDropView = (LinearLayout) findViewById(R.id.view_coursetable_filter_ll_status);
		rlAll = (RelativeLayout) findViewById(R.id.view_coursetable_filter_rl_All);
		rlClassCourse = (RelativeLayout) findViewById(R.id.view_coursetable_filter_rl_classCourse);
		rlOneByOne = (RelativeLayout) findViewById(R.id.view_coursetable_filter_rl_oneByOne);
		rlAudition = (RelativeLayout) findViewById(R.id.view_coursetable_filter_rl_audition);
		rlStuding = (RelativeLayout) findViewById(R.id.view_coursetable_filter_rl_studing);
		rlComment = (RelativeLayout) findViewById(R.id.view_coursetable_filter_rl_comment);
		rlFinished = (RelativeLayout) findViewById(R.id.view_coursetable_filter_rl_finished);
		rlAppeald = (RelativeLayout) findViewById(R.id.view_coursetable_filter_rl_appeald);
		imgCateArrow = (ImageView) findViewById(R.id.view_coursetable_filter_ll_clickAll_img_arrow);
		imgStatusArrow = (ImageView) findViewById(R.id.view_coursetable_filter_ll_clickStatus_img_arrow);
		imgAll = (ImageView) findViewById(R.id.view_coursetable_filter_ll_category_img_all);
		imgClassCourse = (ImageView) findViewById(R.id.view_coursetable_filter_ll_category_img_classCourse);
		imgOneByOne = (ImageView) findViewById(R.id.view_coursetable_filter_ll_category_img_oneByOne);
		imgAudition = (ImageView) findViewById(R.id.view_coursetable_filter_ll_category_img_audition);
		imgStuding = (ImageView) findViewById(R.id.view_coursetable_filter_ll_status_img_studing);
		imgFinished = (ImageView) findViewById(R.id.view_coursetable_filter_ll_status_img_finished);
		imgComment = (ImageView) findViewById(R.id.view_coursetable_filter_ll_status_img_toComment);
		imgAppeald = (ImageView) findViewById(R.id.view_coursetable_filter_ll_status_img_appeald);
		listView = (LoadMoreListView) findViewById(R.id.view_coursetable_filter_listView);
		refreshView = (SwipeRefreshLayout) findViewById(R.id.view_coursetable_filter_refreshView);
		rlNoData = (RelativeLayout) findViewById(R.id.view_coursetable_filter_rl_noDataContaienr);
		txtBack = (TextView) findViewById(R.id.view_coursetable_filter_txt_back);
		llConment = (LinearLayout) findViewById(R.id.view_coursetable_filter_ll_comment);
		txtCommentTips = (TextView) findViewById(R.id.view_coursetable_filter_txt_commentTips);
		// 去掉分割线
		listView.setDividerHeight(0);
		refreshView.setOnRefreshListener(this);
		noNetView = (NoNetWorkView) findViewById(R.id.view_coursetable_filter_noNetView);
		rlNoNet = (RelativeLayout) findViewById(R.id.view_coursetable_filter_noNetContaienr);
		btnViewFinishedCourse = (Button) findViewById(R.id.view_coursetable_filter_btn_viewFinishedCourse);
		refreshView.setColorSchemeResources(R.color.orange_yellow, R.color.white,
				R.color.orange_yellow, R.color.white);

		// Retry from the no-network view reloads page one with the current filters, replacing any
		// existing rows when the response arrives.
		noNetView.setOnClick(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showProgressDialog();
				refreshData();
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Any item tap needs a logged-in user; otherwise the login screen opens and
				// nothing else happens.
				if (!UserHolderUtil.getUserHolder(getContext()).checkLogin()) {
					NewLoginActivity.start(getContext());
				} else {
					// 直接进行跳转
					// 如果detail_url有值则取detail_url的值，否者再取其他的
					if (!TextUtils.isEmpty(list.get(position).detail_url)) {
						// 有值进行跳转
						BJActionUtil.sendToTarget(getContext(),
								list.get(position).detail_url);

					} else if (list.get(position).course_type.equals("3")) {
						// Targets are chosen in order: a non-empty detail_url wins; otherwise
						// course_type "3" goes through BJActionUtil with order_url; anything else
						// opens the web view on order_url. For example, an item with an empty
						// detail_url and course_type "1" reaches the web view with TITLE_TYPE 2
						// and the teacher detail URL added.
						BJActionUtil.sendToTarget(getContext(),
								list.get(position).order_url);

					} else {
						Intent detailIntent = new Intent(getContext(),
								MyWebViewActivity.class);
						detailIntent.putExtra("URL",
								list.get(position).order_url);
						detailIntent.putExtra("TEACHER_ID",
								list.get(position).teacher_user_number);
						if (list.get(position).course_type.equals("1")) {
							detailIntent.putExtra("TITLE_TYPE", 2);
							detailIntent.putExtra("BUYAGAIN_TEAURL",
									list.get(position).teacher_detail_url);
						}
						getContext().startActivity(detailIntent);
					}
				}
			}
		});
		listView.setonBottomLoadMoreListener(this);
		showProgressDialog();
		// The first load passes isClearList false, because list is still null and there is nothing
		// to clear.
		getData("0", "0", mCursor, false, false);
	}

	/**
	 * Every filter row, both panel headers, the backdrop, the banner and the replay button route
	 * to onClick, which switches on the view id.
	 */
	private void registerListener() {
		llCatetory.setOnClickListener(this);
		llStatus.setOnClickListener(this);
		rlAll.setOnClickListener(this);
		rlAppeald.setOnClickListener(this);
		rlClassCourse.setOnClickListener(this);
		rlComment.setOnClickListener(this);
		rlFinished.setOnClickListener(this);
		rlOneByOne.setOnClickListener(this);
		rlStuding.setOnClickListener(this);
		txtBack.setOnClickListener(this);
		llConment.setOnClickListener(this);
		rlAudition.setOnClickListener(this);
		btnViewFinishedCourse.setOnClickListener(this);
	}

	// ##########################################################
	// 网络请求
	private void getData(String ctype, String group, String next_cursor,
			final boolean isRefresh, final boolean isClearList) {

		// The first three parameters form the query sent to the server. isRefresh only picks the
		// toast text. isClearList empties the current list when the response arrives, not when the
		// request starts, so a pull-to-refresh keeps old rows on screen until new ones are in
		// hand.
		CourseTimeTableApi.getCourseList(getContext(), UserHolderUtil
				.getUserHolder(getContext()).getAutoAuth(), ctype, group,
				next_cursor, new ApiListener() {

					@Override
					public void onSuccess(Object obj, String result) {
						dismissProgressDialog();
						// The progress dialog and the swipe spinner are both stopped, whichever of
						// them started this request.
						refreshView.setRefreshing(false);
						// A success undoes any no-network state left by an earlier failure by
						// showing the refresh layout and the list again.
						if (listView != null) {
							if (refreshView.getVisibility() == View.GONE) {
								refreshView.setVisibility(View.VISIBLE);
							}
							if (listView.getVisibility() == View.GONE) {
								listView.setVisibility(View.VISIBLE);
							}
							if (rlNoNet.getVisibility() == View.VISIBLE) {
								rlNoNet.setVisibility(View.GONE);
							}
							// 清除数据
							if (isClearList && list != null) {
								// Clearing before the new page is appended means a clearing
								// request ends holding only the new page.
								list.clear();
								adapter.notifyDataSetChanged();
							}
							if (isRefresh) {
								showToast("刷新成功");
							}
							ResultModel model = (ResultModel) obj;
							// The comment banner shows only when top_banner exists and has_comment
							// is not "0"; its text comes from the banner.
							if (model.result.top_banner != null) {
								if (model.result.top_banner.has_comment
										.equals("0")) {
									llConment.setVisibility(View.GONE);
								} else {
									txtCommentTips
											.setText(model.result.top_banner.text);
									llConment.setVisibility(View.VISIBLE);
								}
							} else {
								llConment.setVisibility(View.GONE);
							}
							if (list == null) {
								list = new ArrayList<NewCourseListModel>();
							}
							// mCursor still holds the cursor this request was built with, because
							// it is overwritten only further down, and "1" marks the first page.
							// An empty first page swaps the list for the no-data layout, and a
							// non-empty one swaps back. Later pages never change this, and a null
							// course_list changes nothing.
							if (mCursor.equals("1")
									&& model.result.course_list != null
									&& model.result.course_list.isEmpty()) {
								listView.setVisibility(View.GONE);
								rlNoData.setVisibility(View.VISIBLE);
							} else if (mCursor.equals("1")
									&& model.result.course_list != null
									&& !model.result.course_list.isEmpty()) {
								listView.setVisibility(View.VISIBLE);
								rlNoData.setVisibility(View.GONE);
							}
							if (model.result.course_list != null
									&& !model.result.course_list.isEmpty()) {
								// Rows are appended, never merged, so a course returned on two
								// pages appears twice.
								list.addAll(model.result.course_list);
							}
							if (adapter == null) {

								adapter = new CourseAdapter(getContext(),
										list);
								listView.setAdapter(adapter);
							}
							adapter.notifyDataSetChanged();
							// Stores whatever cursor the server returned. The next load-more
							// passes it back unchanged, and only the resets set it to "1" again.
							mCursor = model.result.next_cursor;
							// 是否可以加载更多
							if (model.result.has_more == 1) {
								hasMore = true;
								listView.onBottomLoadMoreComplete();
							} else {
								hasMore = false;
								listView.onBottomLoadMoreFailed("");
							}
							// The replay button follows has_playback on every success and opens
							// the replay screen when tapped.
							if (model.result.has_playback) {
								btnViewFinishedCourse.setVisibility(View.VISIBLE);
							} else {
								btnViewFinishedCourse.setVisibility(View.GONE);
							}
						}
					}

					@Override
					public void onFailed(int result, String info) {
						// The spinner and the dialog stop just as they do on success.
						refreshView.setRefreshing(false);
						dismissProgressDialog();
						if (listView != null) {
							// The no-network layout takes over only when there are no rows to
							// show. With rows already loaded, they stay visible and only a toast
							// reports the failure.
							if (list == null || list.isEmpty()) {
								// 没有网络显示
								if (rlNoNet.getVisibility() == View.GONE) {
									rlNoNet.setVisibility(View.VISIBLE);
								}
								// 隐藏listview
								if (listView.getVisibility() == View.VISIBLE) {
									listView.setVisibility(View.GONE);
								}
								// 隐藏下拉刷新
								if (refreshView.getVisibility() == View.VISIBLE) {
									refreshView.setVisibility(View.GONE);
								}
								if (llConment.getVisibility() == View.VISIBLE) {
									llConment.setVisibility(View.GONE);
								}
								if (rlNoData.getVisibility() == View.VISIBLE) {
									rlNoData.setVisibility(View.GONE);
								}
							}
							// A pull-to-refresh failure shows a fixed message; any other failure
							// shows the server's info text.
							if (isRefresh) {
								showToast("刷新失败");
							} else {
								showToast(info);
							}
							// Also ends any bottom-loading state of the list.
							listView.onBottomLoadMoreFailed("");
						}
					}
				});
	}

	// ############################################################

	private void clickAll() {
		// Marks only the chosen category row and sets the header text. The panel is open when its
		// rows are tapped, so the call to allCategoryDropViewAnim closes it.
		imgAll.setVisibility(View.VISIBLE);
		imgClassCourse.setVisibility(View.GONE);
		imgOneByOne.setVisibility(View.GONE);
		allCategoryDropViewAnim();
		txtCate.setText("全部类型");
		imgAudition.setVisibility(View.GONE);
	}

	private void clickClassCourse() {
		imgAll.setVisibility(View.GONE);
		imgClassCourse.setVisibility(View.VISIBLE);
		imgOneByOne.setVisibility(View.GONE);
		allCategoryDropViewAnim();
		txtCate.setText("班课");
		imgAudition.setVisibility(View.GONE);
	}

	private void clickOneByOne() {
		imgAll.setVisibility(View.GONE);
		imgClassCourse.setVisibility(View.GONE);
		allCategoryDropViewAnim();
		imgOneByOne.setVisibility(View.VISIBLE);
		txtCate.setText("一对一");
		imgAudition.setVisibility(View.GONE);
	}

	private void clickAudition() {
		imgAll.setVisibility(View.GONE);
		imgClassCourse.setVisibility(View.GONE);
		allCategoryDropViewAnim();
		imgOneByOne.setVisibility(View.GONE);
		txtCate.setText("试听课");
		imgAudition.setVisibility(View.VISIBLE);
	}

	private void clickStuding() {
		// Same pattern for the status panel: one check mark visible, header text updated, then
		// statusDropViewAnim closes the open panel.
		imgStuding.setVisibility(View.VISIBLE);
		imgComment.setVisibility(View.GONE);
		imgFinished.setVisibility(View.GONE);
		imgAppeald.setVisibility(View.GONE);
		txtStatus.setText("学习中课程");
		statusDropViewAnim();
	}

	private void clickComment() {
		imgStuding.setVisibility(View.GONE);
		imgComment.setVisibility(View.VISIBLE);
		imgFinished.setVisibility(View.GONE);
		imgAppeald.setVisibility(View.GONE);
		txtStatus.setText("待评价课程");
		statusDropViewAnim();
	}

	private void clickFinished() {
		imgStuding.setVisibility(View.GONE);
		imgComment.setVisibility(View.GONE);
		imgFinished.setVisibility(View.VISIBLE);
		imgAppeald.setVisibility(View.GONE);
		txtStatus.setText("已结束课程");
		statusDropViewAnim();
	}

	private void clickAppeald() {
		imgStuding.setVisibility(View.GONE);
		imgComment.setVisibility(View.GONE);
		imgFinished.setVisibility(View.GONE);
		imgAppeald.setVisibility(View.VISIBLE);
		txtStatus.setText("已申诉课程");
		statusDropViewAnim();
	}

	// ###################################################################
	// 动画
	private void allCategoryDropViewAnim() {
		// There are three cases. If the category panel is open, it slides up. If the status panel
		// is open, that one slides up first and the category panel drops in when its animation
		// ends. If neither is open, the category panel drops in. The arrows flip to match.
		if (llCateDropView.getVisibility() == View.VISIBLE) {
			imgCateArrow.setImageResource(R.drawable.ic_triangle_down_gray_n);
			upAnim(llCateDropView, null, false);
		} else if (llCateDropView.getVisibility() == View.GONE
				&& llStatusDropView.getVisibility() == View.VISIBLE) {
			upAnim(llStatusDropView, llCateDropView, true);
			imgStatusArrow.setImageResource(R.drawable.ic_triangle_down_gray_n);
			imgCateArrow.setImageResource(R.drawable.ic_triangle_up_gray_n);
		} else {
			downAnim(llCateDropView);
			imgCateArrow.setImageResource(R.drawable.ic_triangle_up_gray_n);
		}
	}

	private void statusDropViewAnim() {
		// Mirror of allCategoryDropViewAnim with the two panels swapped.
		if (llStatusDropView.getVisibility() == View.VISIBLE) {
			upAnim(llStatusDropView, null, false);
			imgStatusArrow.setImageResource(R.drawable.ic_triangle_down_gray_n);
		} else if (llStatusDropView.getVisibility() == View.GONE
				&& llCateDropView.getVisibility() == View.VISIBLE) {
			upAnim(llCateDropView, llStatusDropView, true);
			imgCateArrow.setImageResource(R.drawable.ic_triangle_down_gray_n);
			imgStatusArrow.setImageResource(R.drawable.ic_triangle_up_gray_n);

		} else {
			downAnim(llStatusDropView);
			imgStatusArrow.setImageResource(R.drawable.ic_triangle_up_gray_n);
		}
	}

	private void upAnim(final View view, final View reverseView,
			final boolean isReverse) {
		// Moves the view from its place to one full own height above it, over 200 ms.
		TranslateAnimation trAniamAnimation = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, -1.0f);
		trAniamAnimation.setDuration(200);
		trAniamAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// The panel becomes GONE only after the slide finishes, and the backdrop hides
				// with it.
				view.setVisibility(View.GONE);
				txtBack.setVisibility(View.GONE);
				// Dropping the other panel here, instead of starting both animations together,
				// makes a switch play as close-then-open.
				if (isReverse) {
					downAnim(reverseView);
				}
			}
		});
		view.startAnimation(trAniamAnimation);
	}

	private void downAnim(final View view) {
		// The panel is set VISIBLE before starting, because it is GONE when this is called and a
		// GONE view does not draw its animation.
		view.setVisibility(View.VISIBLE);
		// Starts one full own height above its place and slides down into it over 200 ms.
		TranslateAnimation trAniamAnimation = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, -1.0f,
				Animation.RELATIVE_TO_SELF, 0.0f);
		trAniamAnimation.setDuration(200);
		trAniamAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				view.setVisibility(View.VISIBLE);
				// The backdrop appears with the panel, and tapping it closes whatever is open.
				txtBack.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
			}
		});
		view.startAnimation(trAniamAnimation);
	}

	// ###################################################################
	@Override
	public void onClick(View v) {
		// Each filter row updates its check marks, stores its value in mCtype or mGroup, resets
		// the cursor to "1", empties the list at once and requests with isClearList true. rlAll,
		// rlClassCourse, rlOneByOne and rlAudition send "0", "2", "1" and "4" as mCtype.
		// rlStuding, rlComment, rlFinished and rlAppeald send "0" to "3" as mGroup.
		switch (v.getId()) {
		// Backdrop tap: each open panel slides up on its own, with no chained reopen.
		case R.id.view_coursetable_filter_txt_back:
			if (llCateDropView.getVisibility() == View.VISIBLE) {
				imgCateArrow.setImageResource(R.drawable.ic_triangle_down_gray_n);
				upAnim(llCateDropView, null, false);
			}
			if (llStatusDropView.getVisibility() == View.VISIBLE) {
				upAnim(llStatusDropView, null, false);
				imgStatusArrow.setImageResource(R.drawable.ic_triangle_down_gray_n);
			}
			break;
		case R.id.view_coursetable_filter_ll_clickAll:
			// 下拉列表进行动画
			allCategoryDropViewAnim();
			break;
		case R.id.view_coursetable_filter_ll_clickStatus:
			statusDropViewAnim();
			break;
		case R.id.view_coursetable_filter_rl_All:
			showProgressDialog();
			clickAll();
			// 通知服务器刷新数据
			mCtype = "0";
			mCursor = "1";
			// The list is emptied now as well as on success, so rows of the old filter are not
			// shown under the new headers while loading. The banner stays hidden until the
			// response decides on it again.
			if (list != null) {
				list.clear();
				adapter.notifyDataSetChanged();
				llConment.setVisibility(View.GONE);
			}
			getData(mCtype, mGroup, mCursor, false, true);
			break;
		case R.id.view_coursetable_filter_rl_classCourse:
			showProgressDialog();
			clickClassCourse();
			mCtype = "2";
			mCursor = "1";
			if (list != null) {
				list.clear();
				adapter.notifyDataSetChanged();
				llConment.setVisibility(View.GONE);
			}
			getData(mCtype, mGroup, mCursor, false, true);
			break;
		case R.id.view_coursetable_filter_rl_oneByOne:
			showProgressDialog();
			clickOneByOne();
			mCtype = "1";
			mCursor = "1";
			if (list != null) {
				list.clear();
				adapter.notifyDataSetChanged();
				llConment.setVisibility(View.GONE);
			}
			getData(mCtype, mGroup, mCursor, false, true);
			break;
		case R.id.view_coursetable_filter_rl_audition:
			showProgressDialog();
			clickAudition();
			mCtype = "4";
			mCursor = "1";
			if (list != null) {
				list.clear();
				adapter.notifyDataSetChanged();
				llConment.setVisibility(View.GONE);
			}
			getData(mCtype, mGroup, mCursor, false, true);
			break;
		case R.id.view_coursetable_filter_rl_studing:
			showProgressDialog();
			clickStuding();
			// Status rows change only mGroup, so the chosen category stays in force. For example,
			// with rlClassCourse selected, tapping rlFinished requests mCtype "2" and mGroup "2".
			mGroup = "0";
			mCursor = "1";
			if (list != null) {
				list.clear();
				adapter.notifyDataSetChanged();
				llConment.setVisibility(View.GONE);
			}
			getData(mCtype, mGroup, mCursor, false, true);
			break;
		case R.id.view_coursetable_filter_rl_comment:
			showProgressDialog();
			clickComment();
			mGroup = "1";
			mCursor = "1";
			if (list != null) {
				list.clear();
				adapter.notifyDataSetChanged();
				llConment.setVisibility(View.GONE);
			}
			getData(mCtype, mGroup, mCursor, false, true);
			break;
		case R.id.view_coursetable_filter_rl_finished:
			showProgressDialog();
			clickFinished();
			mGroup = "2";
			mCursor = "1";
			if (list != null) {
				list.clear();
				adapter.notifyDataSetChanged();
				llConment.setVisibility(View.GONE);
			}
			getData(mCtype, mGroup, mCursor, false, true);
			break;
		case R.id.view_coursetable_filter_rl_appeald:
			showProgressDialog();
			clickAppeald();
			mGroup = "3";
			mCursor = "1";
			if (list != null) {
				list.clear();
				adapter.notifyDataSetChanged();
				llConment.setVisibility(View.GONE);
			}
			getData(mCtype, mGroup, mCursor, false, true);
			break;
		case R.id.view_coursetable_filter_ll_comment:
			showProgressDialog();

			// A banner tap jumps straight to all categories with status group "1". It sets both
			// sets of check marks directly and plays no panel animation.
			imgAll.setVisibility(View.VISIBLE);
			imgClassCourse.setVisibility(View.GONE);
			imgOneByOne.setVisibility(View.GONE);
			imgAudition.setVisibility(View.GONE);
			txtCate.setText("全部类型");

			imgStuding.setVisibility(View.GONE);
			imgComment.setVisibility(View.VISIBLE);
			imgFinished.setVisibility(View.GONE);
			imgAppeald.setVisibility(View.GONE);
			txtStatus.setText("待评价课程");
			mCtype = "0";
			mGroup = "1";
			mCursor = "1";
			if (list != null) {
				list.clear();
				adapter.notifyDataSetChanged();
				llConment.setVisibility(View.GONE);
			}
			getData(mCtype, mGroup, mCursor, false, true);
			break;
		case R.id.view_coursetable_filter_btn_viewFinishedCourse:
			MyReplayActivity.start(getContext());
			break;

		default:
			break;
		}
	}

	@Override
	public void onRefreshListener() {
		// Fetches the page at the current cursor and appends it, without clearing and without
		// checking hasMore.
		getData(mCtype, mGroup, mCursor, false, false);
	}

	@Override
	public void onClickListener() {
		// With no more pages, no request is made; the failed state is reported after one second
		// through a Handler tied to the calling thread's looper.
		if (hasMore) {
			getData(mCtype, mGroup, mCursor, false, false);
		} else {
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					listView.onBottomLoadMoreFailed("");
				}
			}, 1000);
		}
	}

	@Override
	public void onRefresh() {
		// Pull-to-refresh reloads from page one. isRefresh true selects the refresh toasts, and
		// the old rows stay until the response clears them.
		mCursor = "1";
		getData(mCtype, mGroup, mCursor, true, true);
	}

	/**
	 * 收起已展开的下拉列表
	 */
	public void checkAnim() {

		// Closes whichever panel is open, the same as a backdrop tap; it is public so code outside
		// this view can collapse the panels.
		if (llCateDropView.getVisibility() == View.VISIBLE) {
			imgCateArrow.setImageResource(R.drawable.ic_triangle_down_gray_n);
			upAnim(llCateDropView, null, false);
		}
		if (llStatusDropView.getVisibility() == View.VISIBLE) {
			upAnim(llStatusDropView, null, false);
			imgStatusArrow.setImageResource(R.drawable.ic_triangle_down_gray_n);
		}

	}

	public void refreshData() {
		// Reloads page one with the current filters and replaces the list on success, without a
		// refresh toast. The caller shows any progress dialog, as the retry handler does.
		mCursor = "1";
		getData(mCtype, mGroup, mCursor, false, true);
	}
}
