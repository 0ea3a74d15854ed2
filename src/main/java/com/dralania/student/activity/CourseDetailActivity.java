/*
 * Shows one course's detail screen as a three-page pager (course, detail, comments) with a bottom
 * action bar. The course id and type come from the launching intent; getData fetches the course
 * and its result drives the fragments, the tab bar, and the favorite, consult, trial and main
 * action buttons. Login-gated actions start the login screen with request codes 1001 to 1003, and
 * onActivityResult resumes the matching action after a successful login. The fetched dataModel is
 * shared by nearly every click handler, so those handlers assume a load has already succeeded.
 */
package com.dralania.student.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valravia.hubble.sdk.HubbleStatisticsSDK;
import com.valravia.plugins.share.common.IntentManager;
import com.dralania.student.BJActionUtil;
import com.dralania.student.BaseFragmentActivity;
import com.dralania.student.R;
import com.dralania.student.api.ApiListener;
import com.dralania.student.api.CourseDetailApi;
import com.dralania.student.chat.AnonymousChatHandler;
import com.dralania.student.chat.NewChatActivity;
import com.dralania.student.common.Constants;
import com.dralania.student.dialog.DialogUtils;
import com.dralania.student.fragment.ClassCourseCommentFragment;
import com.dralania.student.fragment.CourseDetailIndexFragment;
import com.dralania.student.fragment.CourseDetailWebFragment;
import com.dralania.student.login.NewLoginActivity;
import com.dralania.student.model.ResultDataModel;
import com.dralania.student.model.ResultModel;
import com.dralania.student.model.ShareInfoModel;
import com.dralania.student.myevent.MyEventBusType;
import com.dralania.student.util.DisplayUtils;
import com.dralania.student.util.MyDebug;
import com.dralania.student.util.MyGson;
import com.dralania.student.util.UmengAgent;
import com.dralania.student.util.UserHolderUtil;
import com.dralania.student.view.CourseTrialView;
import com.dralania.student.view.CustomViewPager;
import com.dralania.student.view.NoNetWorkView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CourseDetailActivity extends BaseFragmentActivity {

	private String course_id;
	private String course_type;
	public CustomViewPager viewPager;
	private RelativeLayout backContainer;
	private RelativeLayout courseContainer;
	private RelativeLayout detailContainer;
	private RelativeLayout commentContainer;
	private LinearLayout titleContainer;
	private TextView txt_course;
	private TextView txt_detail;
	private TextView txt_comment;
	private View line_course;
	private View line_detail;
	private View line_comment;
	private FragmentPagerAdapter adapter;
	private CourseDetailIndexFragment indexFragment;
	private CourseDetailWebFragment webFragment;
	private ResultDataModel dataModel;
	private RelativeLayout shareContainer;
	private List<Fragment> mList;
	private ClassCourseCommentFragment commentFragment;
	private ShareInfoModel shareInfoModel;
	@SuppressWarnings("unused")
	private boolean shareViewState = false;

	private boolean isCollect = false;
	private ImageView img_col;
	private LinearLayout colContainer;
	private LinearLayout imContainer;

	private TextView cancel;
	private TextView im;
	private TextView call;

	private Animation outToUp;
	private Animation inFromUp;

	private NoNetWorkView noNetWorkView;
	private RelativeLayout noNetContainer;

	/**
	 * Analytics parameters sent with the page-view, buy-click and consult events; it holds only
	 * the course id, under the key "CourseId".
	 */
	private HashMap<String, String> mapUpLoad = new HashMap<String, String>();
	private RelativeLayout shiContainer;
	private TextView txt_shiting;
	/**
	 * Content type sent to the trial check; it is set only when the loaded course_type is "2" or
	 * "4" and otherwise keeps its earlier value, which is null before any such load.
	 */
	private String content_type;
	/**
	 * Bottom-anchored dialog that hosts trialView; it is created once in initView and reused for
	 * every trial request.
	 */
	private CmtDialog bgDialog;
	private CourseTrialView trialView;
	/**
	 * isFree, isOnline and isMode are derived in getData from the trial button, lesson way and
	 * price, and select which analytics label each click reports.
	 */
	private boolean isFree;
	private boolean isOnline = false;
	private boolean isMode;

	@Override
	protected String getSKU() {
		return course_id;
	}

	/**
	 * Public static reload flag: when onResume finds it true, it reloads the course once and
	 * clears it, so each set causes exactly one reload.
	 */
	public static boolean isCanFresh = false;

	private LinearLayout zixunContainer;

	private RelativeLayout bottonContainer;

	private TextView button;

	private TextView manban;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The extras are read before super.onCreate, so getSKU already returns the course id if
		// the base class asks for it during its own onCreate.
		course_id = getIntent().getStringExtra("course_id");
		mapUpLoad.put("CourseId", course_id);
		course_type = getIntent().getStringExtra("course_type");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_course_detail);
		initView();
		registerListener();

		indexFragment = new CourseDetailIndexFragment();
		webFragment = new CourseDetailWebFragment();
		commentFragment = ClassCourseCommentFragment.getNewInstance(null, course_id);

		// The fragment order here fixes the page indexes used by the tab clicks (0, 1, 2) and by
		// the page-change listener.
		if (mList == null) {
			mList = new ArrayList<Fragment>();
		}
		mList.clear();
		mList.add(indexFragment);
		mList.add(webFragment);
		mList.add(commentFragment);

		// The adapter reads mList live, so removing the comment page in getData only takes effect
		// after notifyDataSetChanged.
		adapter = new FragmentPagerAdapter(getSupportFragmentManager()) {

			@Override
			public Fragment getItem(int position) {
				return mList.get(position);
			}

			@Override
			public int getCount() {
				return mList.size();
			}
		};

		viewPager.setAdapter(adapter);
		viewPager.setCurrentItem(0);
		// A limit of 3 keeps all three pages alive, so fragments fed by getData are not destroyed
		// while the user swipes.
		viewPager.setOffscreenPageLimit(3);
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());

		// The first load starts only after the views, listeners and fragments exist, because the
		// callback writes to all of them.
		getData();
	}

	/**
	 * Each request code resumes the action that required login, but only when the login screen
	 * returns RESULT_OK; cancelling leaves the page unchanged.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// 1001 comes from the main button: it goes straight to the button's target URL.
		case 1001:
			if (resultCode == Activity.RESULT_OK) {
				BJActionUtil.sendToTarget(this, dataModel.button_status.button_url);
			}
			break;
		// 1002 comes from the favorite button: it reloads, because the favorite state depends on
		// the user who has just logged in.
		case 1002:
			if (resultCode == Activity.RESULT_OK) {
				getData();
			}
			break;
		// 1003 comes from the trial button: it runs the trial check that login interrupted.
		case 1003:
			if (resultCode == Activity.RESULT_OK) {
				startCourseTrial();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Loads the course with the stored auth and course id/type, then fills the whole screen from
	 * the result; the progress dialog opened here is closed at the end of both callbacks.
	 */
	private void getData() {
		showProgressDialog();
		CourseDetailApi.getClassCourseDetail(this, UserHolderUtil.getUserHolder(this).getAutoAuth(), course_id,
				course_type, new ApiListener() {

					@Override
					public void onSuccess(Object obj, String result) {
						ResultModel model = (ResultModel) obj;
						HubbleStatisticsSDK.onEvent(CourseDetailActivity.this,
								Constants.Hubble_EVENT_TYPE_CLICK, "DetailCourse_PV", "", mapUpLoad);
						shareInfoModel = model.result.share;
						dataModel = model.result;

						// With a non-empty comment list the comment page stays; a third-party
						// course then also gets the org comment URL. With no comments, the comment
						// tab is hidden and page 2 is removed.
						if (dataModel.comments != null && dataModel.comments.comment_list != null
								&& dataModel.comments.comment_list.size() > 0) {

							if (model.result.course_plan.is_other) {// 第三方课程
								commentFragment.setWebView(dataModel.org_comment_url);
							}
						} else {
							commentContainer.setVisibility(View.GONE);

							// The size check makes repeated loads harmless: the comment page is
							// removed at most once.
							if (mList.size() > 2) {
								mList.remove(2);
							}
							adapter.notifyDataSetChanged();
						}
						viewPager.setVisibility(View.VISIBLE);
						noNetContainer.setVisibility(View.GONE);
						noNetWorkView.setVisibility(View.GONE);
						indexFragment.setData(model.result);
						webFragment.setCourse(model.result);

						// Maps the loaded course_type to the content type used by
						// startCourseTrial: "2" becomes the teacher class type and "4" the org
						// course type.
						if ("2".equals(dataModel.course_info.course_type)) {
							content_type = "cdb.teacher_class_course";
						} else if ("4".equals(dataModel.course_info.course_type)) {
							content_type = "cdb.org_course";
						}

						bottonContainer.setVisibility(View.VISIBLE);

						// A full course briefly shows manban; the posted runnable hides it after
						// 3000 ms.
						if (model.result.button_status.is_full) {
							manban.setVisibility(View.VISIBLE);
							handler.postDelayed(runnable, 3000);
						}

						// Third-party courses hide the favorite button; for the others, the
						// server's favorite_status sets both isCollect and the icon.
						if (model.result.course_plan.is_other) {// 第三方课程
							colContainer.setVisibility(View.GONE);
						} else {
							colContainer.setVisibility(View.VISIBLE);
							// 判断是否收藏
							if (model.result.favorite_status) {
								isCollect = true;
								img_col.setImageDrawable(getResources().getDrawable(
										R.drawable.ic_detail_collect_orange_n));
							} else {
								isCollect = false;
								img_col.setImageDrawable(getResources()
										.getDrawable(R.drawable.ic_detail_collect_n));
							}
						}

						if (model.result.tel != null) {
							call.setText(model.result.tel.content);
						}

						// Only when a trial button is returned do isMode, isOnline and isFree get
						// set and the trial view appear; lesson way 2 counts as online.
						if (model.result.trial_button != null) {
							isMode = true;
							shiContainer.setVisibility(View.VISIBLE);
							txt_shiting.setText(model.result.trial_button.button_name);

							if (model.result.lesson_way.way == 2) {
								isOnline = true;

								// Free means the price string parses to exactly zero: "0" or
								// "0.00" gives 0.0 and counts as free, while "9.9" does not.
								if (Float.valueOf(model.result.course_info.price) == 0) {
									isFree = true;
									UmengAgent.onEvent(CourseDetailActivity.this,
											"CoursePageWithTest_PV", "免费直播课PV");
									HubbleStatisticsSDK.onEvent(CourseDetailActivity.this,
											Constants.Hubble_EVENT_TYPE_CLICK,
											"CoursePageWithTest_PV", "免费直播课PV", null);
								} else {
									isFree = false;
									UmengAgent.onEvent(CourseDetailActivity.this,
											"CoursePageWithTest_PV", "收费直播课PV");
									HubbleStatisticsSDK.onEvent(CourseDetailActivity.this,
											Constants.Hubble_EVENT_TYPE_CLICK,
											"CoursePageWithTest_PV", "收费直播课PV", null);
								}

							} else {
								isOnline = false;
								if (Float.valueOf(model.result.course_info.price) == 0) {
									isFree = true;
									UmengAgent.onEvent(CourseDetailActivity.this,
											"CoursePageWithTest_PV", "免费线下课PV");
									HubbleStatisticsSDK.onEvent(CourseDetailActivity.this,
											Constants.Hubble_EVENT_TYPE_CLICK,
											"CoursePageWithTest_PV", "免费线下课PV", null);
								} else {
									isFree = false;
									UmengAgent.onEvent(CourseDetailActivity.this,
											"CoursePageWithTest_PV", "收费线下课PV");
									HubbleStatisticsSDK.onEvent(CourseDetailActivity.this,
											Constants.Hubble_EVENT_TYPE_CLICK,
											"CoursePageWithTest_PV", "收费线下课PV", null);
								}

							}
						}

						// The button's label and color come from button_status; "gray" installs a
						// click listener that does nothing, which also replaces any active
						// listener left by an earlier load.
						button.setText(model.result.button_status.button_name);
						if (model.result.button_status.button_color.equals("gray")) {
							button.setBackgroundResource(R.color.gray_400_n);
							button.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
								}
							});
						} else {
							if (model.result.button_status.button_color.equals("orange")) {
								button.setBackgroundResource(R.color.orange_n);
							} else if (model.result.button_status.button_color.equals("green")) {
								button.setBackgroundResource(R.color.green_n);
							}
							// Reports the buy click, adds a trial-specific event only when a trial
							// button exists, then either goes to button_url or, when login is
							// required and missing, opens login with request 1001.
							button.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									HubbleStatisticsSDK.onEvent(CourseDetailActivity.this,
											Constants.Hubble_EVENT_TYPE_CLICK, "DetailCourse_BuyClick", "", mapUpLoad);
									if (isMode) {
										if (isFree) {
											if (isOnline) {
												UmengAgent.onEvent(CourseDetailActivity.this,
														"CoursePageWithTest_Buy", "免费直播课购买次数");
												HubbleStatisticsSDK.onEvent(CourseDetailActivity.this,
														Constants.Hubble_EVENT_TYPE_CLICK,
														"CoursePageWithTest_Buy", "免费直播课购买次数", null);
											} else {
												UmengAgent.onEvent(CourseDetailActivity.this,
														"CoursePageWithTest_Buy", "免费线下课购买次数");
												HubbleStatisticsSDK.onEvent(CourseDetailActivity.this,
														Constants.Hubble_EVENT_TYPE_CLICK,
														"CoursePageWithTest_Buy", "免费线下课购买次数", null);
											}
										} else {
											if (isOnline) {
												UmengAgent.onEvent(CourseDetailActivity.this,
														"CoursePageWithTest_Buy", "收费直播课购买次数");
												HubbleStatisticsSDK.onEvent(CourseDetailActivity.this,
														Constants.Hubble_EVENT_TYPE_CLICK,
														"CoursePageWithTest_Buy", "收费直播课购买次数", null);
											} else {
												UmengAgent.onEvent(CourseDetailActivity.this,
														"CoursePageWithTest_Buy", "收费线下课购买次数");
												HubbleStatisticsSDK.onEvent(CourseDetailActivity.this,
														Constants.Hubble_EVENT_TYPE_CLICK,
														"CoursePageWithTest_Buy", "收费线下课购买次数", null);
											}
										}
									}
									if (model.result.button_status.need_login) {
										if (UserHolderUtil.getUserHolder(CourseDetailActivity.this)
												.checkLogin()) {
											BJActionUtil.sendToTarget(CourseDetailActivity.this,
													model.result.button_status.button_url);
										} else {
											// 需要登录
											Intent intent = new Intent();
											intent.setClass(CourseDetailActivity.this, NewLoginActivity.class);
											startActivityForResult(intent, 1001);
										}
									} else {
										BJActionUtil.sendToTarget(CourseDetailActivity.this,
												model.result.button_status.button_url);
									}
								}
							});
						}
						dismissProgressDialog();
					}

					// Codes -1 and 0 keep the activity and show the tap-to-retry view; any other
					// code shows the server message and closes the screen.
					@Override
					public void onFailed(int result, String info) {
						MyDebug.print("result-------" + info);
						switch (result) {
						case -1:
						case 0:
							Toast.makeText(CourseDetailActivity.this, "刷新失败", Toast.LENGTH_SHORT).show();
							viewPager.setVisibility(View.GONE);
							noNetContainer.setVisibility(View.VISIBLE);
							noNetWorkView.setVisibility(View.VISIBLE);
							break;

						default:
							Toast.makeText(CourseDetailActivity.this, info, Toast.LENGTH_SHORT).show();
							finish();
							break;
						}
						dismissProgressDialog();
					}
				});
	}

	/**
	 * Hides manban; getData posts it on the main-thread handler below with a 3000 ms delay.
	 */
	private Runnable runnable = new Runnable() {

		@Override
		public void run() {
			manban.setVisibility(View.GONE);
		}
	};
	private Handler handler = new Handler();

	/**
	 * Binds every view and builds the trial dialog once; getData and the listeners rely on these
	 * fields being non-null.
	 */
	private void initView() {
		zixunContainer = (LinearLayout) findViewById(R.id.activity_course_detail_zixun);
		bottonContainer = (RelativeLayout) findViewById(R.id.activity_course_detail_bottom_container);
		im = (TextView) findViewById(R.id.activity_course_detail_im);
		call = (TextView) findViewById(R.id.activity_course_detail_call);
		cancel = (TextView) findViewById(R.id.activity_course_detail_cancle);
		button = (TextView) findViewById(R.id.activity_course_detail_button);
		manban = (TextView) findViewById(R.id.activity_course_detail_manban);
		img_col = (ImageView) findViewById(R.id.activity_course_detail_collect_img);
		colContainer = (LinearLayout) findViewById(R.id.activity_course_detail_collect);
		imContainer = (LinearLayout) findViewById(R.id.activity_course_detail_consult);
		viewPager = (CustomViewPager) findViewById(R.id.activity_course_detail_viewpager);
		backContainer = (RelativeLayout) findViewById(R.id.activity_course_detail_title_back);
		courseContainer = (RelativeLayout) findViewById(R.id.activity_course_detail_title_course);
		detailContainer = (RelativeLayout) findViewById(R.id.activity_course_detail_title_detail);
		commentContainer = (RelativeLayout) findViewById(R.id.activity_course_detail_title_comment);
		titleContainer = (LinearLayout) findViewById(R.id.activity_course_detail_container);
		txt_course = (TextView) findViewById(R.id.activity_course_detail_title_course_txt);
		txt_detail = (TextView) findViewById(R.id.activity_course_detail_title_detail_txt);
		txt_comment = (TextView) findViewById(R.id.activity_course_detail_title_comment_txt);
		line_course = findViewById(R.id.activity_course_detail_title_course_line);
		line_detail = findViewById(R.id.activity_course_detail_title_detail_line);
		line_comment = findViewById(R.id.activity_course_detail_title_comment_line);
		shiContainer = (RelativeLayout) findViewById(R.id.activity_course_detail_shiting);
		txt_shiting = (TextView) findViewById(R.id.activity_course_detail_shiting_txt);
		noNetContainer = (RelativeLayout) findViewById(R.id.activity_course_detail_noNetContainer);
		noNetWorkView = (NoNetWorkView) findViewById(R.id.activity_course_detail_noNetWorkView);
		// fillAfter keeps the title bar where the animation ends, so after outToUp it stays hidden
		// instead of snapping back.
		outToUp = AnimationUtils.loadAnimation(this, R.anim.out_to_up);
		outToUp.setFillAfter(true);
		inFromUp = AnimationUtils.loadAnimation(this, R.anim.in_from_up);
		inFromUp.setFillAfter(true);
		shareContainer = (RelativeLayout) findViewById(R.id.activity_course_detail_title_share);

		// trialView fills the full screen width inside the dialog; CmtDialog then pins it to the
		// bottom.
		bgDialog = new CmtDialog(this, R.style.MyTheme_Dialog);
		trialView = new CourseTrialView(this);
		bgDialog.setContentView(trialView,
				new ViewGroup.LayoutParams(DisplayUtils.getScreenWidthPixels(this),
						ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/**
	 * outToUp and inFromUp are public methods that slide the title container away and back in with
	 * the preloaded animations.
	 */
	public void outToUp() {
		titleContainer.startAnimation(outToUp);
	}

	public void inFromUp() {
		titleContainer.startAnimation(inFromUp);
	}

	/**
	 * Wires all click handlers; each handler reads state filled in by getData at click time, not
	 * at registration.
	 */
	private void registerListener() {
		// All three retry hooks (container, view, and the view's own callback) reload both the
		// course and the comment fragment's data.
		noNetContainer.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getData();
				commentFragment.getTeacherCommentData();
			}
		});

		noNetWorkView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getData();
				commentFragment.getTeacherCommentData();
			}
		});

		noNetWorkView.setOnClick(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getData();
				commentFragment.getTeacherCommentData();
			}
		});

		// Reports the trial click with a label built from isFree and isOnline, then runs the trial
		// check, or opens login with request 1003 first.
		shiContainer.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isFree) {
					if (isOnline) {
						UmengAgent.onEvent(CourseDetailActivity.this, "CoursePage_ClickTest",
								"免费直播课按钮点击次数");
						HubbleStatisticsSDK.onEvent(CourseDetailActivity.this,
								Constants.Hubble_EVENT_TYPE_CLICK, "CoursePage_ClickTest",
								"免费直播课按钮点击次数", null);
					} else {
						UmengAgent.onEvent(CourseDetailActivity.this, "CoursePage_ClickTest",
								"免费线下课按钮点击次数");
						HubbleStatisticsSDK.onEvent(CourseDetailActivity.this,
								Constants.Hubble_EVENT_TYPE_CLICK, "CoursePage_ClickTest",
								"免费线下课按钮点击次数", null);
					}
				} else {
					if (isOnline) {
						UmengAgent.onEvent(CourseDetailActivity.this, "CoursePage_ClickTest",
								"收费直播课按钮点击次数");
						HubbleStatisticsSDK.onEvent(CourseDetailActivity.this,
								Constants.Hubble_EVENT_TYPE_CLICK, "CoursePage_ClickTest",
								"收费直播课按钮点击次数", null);
					} else {
						UmengAgent.onEvent(CourseDetailActivity.this, "CoursePage_ClickTest",
								"收费线下课按钮点击次数");
						HubbleStatisticsSDK.onEvent(CourseDetailActivity.this,
								Constants.Hubble_EVENT_TYPE_CLICK, "CoursePage_ClickTest",
								"收费线下课按钮点击次数", null);
					}
				}
				if (UserHolderUtil.getUserHolder(CourseDetailActivity.this).checkLogin()) {
					startCourseTrial();
				} else {
					// 需要登录
					Intent intent = new Intent(CourseDetailActivity.this, NewLoginActivity.class);
					// This extra is passed to the login screen only on the trial path.
					intent.putExtra("index", 2);
					startActivityForResult(intent, 1003);

				}
			}
		});

		// The tab clicks only move the pager; colors and underlines change in
		// MyOnPageChangeListener.onPageSelected.
		courseContainer.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				viewPager.setCurrentItem(0);
			}
		});

		detailContainer.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				viewPager.setCurrentItem(1);
			}
		});

		commentContainer.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				viewPager.setCurrentItem(2);
			}
		});

		shareContainer.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				UmengAgent.onEvent(CourseDetailActivity.this, "CoursePage_Course_ShareClick");
				shareInfo();
			}
		});

		backContainer.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// When logged in, the click toggles the favorite on the server using isCollect; otherwise
		// it logs in with 1002, which is followed by a full reload.
		colContainer.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				UmengAgent.onEvent(CourseDetailActivity.this, "CoursePage_Course_FavoriteClick");
				if (UserHolderUtil.getUserHolder(CourseDetailActivity.this).checkLogin()) {
					if (isCollect) {
						delCollect();
					} else {
						addCollect();
					}
				} else {
					// 需要登录
					Intent intent = new Intent(CourseDetailActivity.this, NewLoginActivity.class);
					startActivityForResult(intent, 1002);
				}
			}
		});

		// A logged-in user opens chat directly when the course has no phone data; with phone data,
		// the zixun panel slides up to offer chat, call or cancel. Guests get the anonymous chat
		// dialog.
		imContainer.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				UmengAgent.onEvent(CourseDetailActivity.this, "CoursePage_Course_IMClick");
				HubbleStatisticsSDK.onEvent(CourseDetailActivity.this,
						Constants.Hubble_EVENT_TYPE_CLICK, "DetailCourse_Consult", "", mapUpLoad);
				if (UserHolderUtil.getUserHolder(CourseDetailActivity.this).checkLogin()) {
					if (dataModel.tel == null) {
						if (UserHolderUtil.getUserHolder(CourseDetailActivity.this).checkLogin()) {
							Intent intent = new Intent(CourseDetailActivity.this, NewChatActivity.class);
							// The chat target id and role arrive as strings and are parsed to long
							// and int for the chat screen's extras.
							intent.putExtra("USER_ID", Long.parseLong(dataModel.im_data.c_id));
							intent.putExtra("USER_ROLE", Integer.parseInt(dataModel.im_data.c_role));
							CourseDetailActivity.this.startActivity(intent);
						} else {
							AnonymousChatHandler.getHandler().showDialog(CourseDetailActivity.this);
						}
					} else {
						zixunContainer.setVisibility(View.VISIBLE);
						startInAnimation();
					}
				} else {
					AnonymousChatHandler.getHandler().showDialog(CourseDetailActivity.this);

				}

			}
		});

		// The panel's chat option first slides the panel away and then opens chat, or the
		// anonymous dialog for guests.
		im.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startOutAnimation();
				if (UserHolderUtil.getUserHolder(CourseDetailActivity.this).checkLogin()) {
					Intent intent = new Intent(CourseDetailActivity.this, NewChatActivity.class);
					intent.putExtra("USER_ID", Long.parseLong(dataModel.im_data.c_id));
					intent.putExtra("USER_ROLE", Integer.parseInt(dataModel.im_data.c_role));
					CourseDetailActivity.this.startActivity(intent);
				} else {
					AnonymousChatHandler.getHandler().showDialog(CourseDetailActivity.this);
				}

			}
		});

		call.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startOutAnimation();
				// The dial URI joins main number and extension with a comma, the dial-string
				// pause: main M and extension E give "tel:M,E". ACTION_DIAL only fills in the
				// dialer, without placing the call.
				Intent intent_phone = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + dataModel.tel.main
						+ "," + dataModel.tel.extension));
				intent_phone.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent_phone);
			}
		});

		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startOutAnimation();
			}
		});
	}

	/**
	 * Public so that code holding this activity can close the trial dialog.
	 */
	public void dialogDismiss() {
		bgDialog.dismiss();
	}

	/**
	 * Asks the server whether this user has already made a trial request. If so, a dialog offers
	 * to call; if not, the trial form opens. trial_button.mode picks between the booking wording
	 * and the message wording.
	 */
	private void startCourseTrial() {
		showProgressDialog();
		CourseDetailApi.checkTrialCourse(this, UserHolderUtil.getUserHolder(this).getAutoAuth(),
				course_id, content_type, new ApiListener() {

					@Override
					public void onSuccess(Object obj, String result) {
						dismissProgressDialog();
						ResultModel model = (ResultModel) obj;
						if (model.result.flag) {
							if (dataModel.trial_button.mode) {
								final DialogUtils dialog = new DialogUtils(CourseDetailActivity.this,
										R.style.MyTheme_Dialog);
								dialog.show();
								dialog.initCustemView("预约试听", "您已预约过,如机构未主动联系您,您可拨打电话", null, null, "确定",
										new View.OnClickListener() {

											@Override
											public void onClick(View v) {
												dialog.dismiss();
											}
										}, "拨打电话", new View.OnClickListener() {

											@Override
											public void onClick(View v) {
												dialog.dismiss();
												// Courses without phone data just close the dialog,
												// because the dial URI below needs tel.
												if (dataModel.tel == null) {
													return;
												}
												Intent intent_phone = new Intent(Intent.ACTION_DIAL, Uri
														.parse("tel:" + dataModel.tel.main + ","
																+ dataModel.tel.extension));
												intent_phone.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
												startActivity(intent_phone);
											}
										});
							} else {
								final DialogUtils dialog = new DialogUtils(CourseDetailActivity.this,
										R.style.MyTheme_Dialog);
								dialog.show();
								dialog.initCustemView("点击留言", "您已咨询过,如机构未主动联系您,您可拨打电话", null, null, "确定",
										new View.OnClickListener() {

											@Override
											public void onClick(View v) {
												dialog.dismiss();
											}
										}, "拨打电话", new View.OnClickListener() {

											@Override
											public void onClick(View v) {
												dialog.dismiss();
												if (dataModel.tel == null) {
													return;
												}
												Intent intent_phone = new Intent(Intent.ACTION_DIAL, Uri
														.parse("tel:" + dataModel.tel.main + ","
																+ dataModel.tel.extension));
												intent_phone.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
												startActivity(intent_phone);
											}
										});
							}
						} else {
							// The mode flag, together with isFree, isOnline, the course name and
							// the content type, configures trialView before the bottom dialog is
							// shown.
							if (dataModel.trial_button.mode) {
								// 免费或收费
								trialView.setData(true, isFree, isOnline, dataModel.course_info.name,
										content_type, course_id);
								bgDialog.show();
							} else {
								// 留言
								trialView.setData(false, isFree, isOnline, dataModel.course_info.name,
										content_type, course_id);
								bgDialog.show();
							}
						}
					}

					@Override
					public void onFailed(int result, String info) {
						dismissProgressDialog();
						showToast(info);
					}
				});
	}

	/**
	 * Removes the favorite. isCollect and the icon change only on success, so a failed request
	 * leaves them matching the server state.
	 */
	private void delCollect() {
		CourseDetailApi.delFavouriteCourse(this, UserHolderUtil.getUserHolder(this).getAutoAuth(),
				course_id, new ApiListener() {

					@Override
					public void onSuccess(Object obj, String result) {
						showToast("取消成功");
						isCollect = false;
						img_col.setImageDrawable(getResources().getDrawable(R.drawable.ic_detail_collect_n));
					}

					@Override
					public void onFailed(int result, String info) {
						showToast("取消失败");
					}
				});
	}

	/**
	 * Adds the favorite, with the same success-only update of isCollect and the icon as
	 * delCollect.
	 */
	private void addCollect() {
		CourseDetailApi.addFavouriteCourse(this, UserHolderUtil.getUserHolder(this).getAutoAuth(),
				course_id, new ApiListener() {

					@Override
					public void onSuccess(Object obj, String result) {
						showToast("收藏成功");
						isCollect = true;
						img_col.setImageDrawable(getResources()
								.getDrawable(R.drawable.ic_detail_collect_orange_n));
					}

					@Override
					public void onFailed(int result, String info) {
						showToast("收藏失败");
					}
				});
	}

	/**
	 * Pending reloads are checked each time the screen returns to the foreground: first a sticky
	 * payment-refresh event, then the static flag.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// A sticky PAY_REFRESH event is removed before reloading, so it triggers one reload; other
		// sticky event types are left on the bus.
		MyEventBusType event = EventBus.getDefault().getStickyEvent(MyEventBusType.class);
		if (event != null) {
			MyDebug.print("-------" + event.EventID);
			switch (event.EventID) {
			case MyEventBusType.PAY_REFRESH:
				EventBus.getDefault().removeStickyEvent(event);
				getData();
				break;

			default:
				break;
			}
		}
		if (isCanFresh) {
			getData();
			isCanFresh = false;
		}
	}

	/**
	 * shareInfoModel is set only by a successful load, so a share tap before that does nothing;
	 * the model is sent to the share screen as JSON.
	 */
	public void shareInfo() {
		if (shareInfoModel != null) {
			Intent intent = IntentManager.getShareIntent(this, MyGson.gson.toJson(shareInfoModel));
			startActivity(intent);
		}
	}

	/**
	 * Keeps the tab bar in sync with the pager: the selected tab gets the darker text color and
	 * the only visible underline, and its tab event is reported.
	 */
	private class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int position) {
			switch (position) {
			case 0:
				UmengAgent.onEvent(CourseDetailActivity.this, "CoursePage_CourseTABClick");
				txt_course.setTextColor(getResources().getColor(R.color.gray_600_n));
				txt_detail.setTextColor(getResources().getColor(R.color.gray_400_n));
				txt_comment.setTextColor(getResources().getColor(R.color.gray_400_n));
				line_course.setVisibility(View.VISIBLE);
				line_detail.setVisibility(View.GONE);
				line_comment.setVisibility(View.GONE);
				break;
			case 1:
				UmengAgent.onEvent(CourseDetailActivity.this, "CoursePage_DetailTABClick");
				txt_course.setTextColor(getResources().getColor(R.color.gray_400_n));
				txt_detail.setTextColor(getResources().getColor(R.color.gray_600_n));
				txt_comment.setTextColor(getResources().getColor(R.color.gray_400_n));
				line_course.setVisibility(View.GONE);
				line_detail.setVisibility(View.VISIBLE);
				line_comment.setVisibility(View.GONE);
				break;
			case 2:
				UmengAgent.onEvent(CourseDetailActivity.this, "CoursePage_OpinionClick");
				txt_course.setTextColor(getResources().getColor(R.color.gray_400_n));
				txt_detail.setTextColor(getResources().getColor(R.color.gray_400_n));
				txt_comment.setTextColor(getResources().getColor(R.color.gray_600_n));
				line_course.setVisibility(View.GONE);
				line_detail.setVisibility(View.GONE);
				line_comment.setVisibility(View.VISIBLE);
				break;

			default:
				break;
			}
		}

	}

	/**
	 * Slides zixunContainer down by its own height over 200 ms, then makes it GONE in
	 * onAnimationEnd; without that step, the view would snap back, since this animation has no
	 * fillAfter.
	 */
	private void startOutAnimation() {
		TranslateAnimation trAniamAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 1.0f);
		// 时间控制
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
				zixunContainer.setVisibility(View.GONE);
			}
		});
		zixunContainer.startAnimation(trAniamAnimation);
	}

	/**
	 * Enters from one full height below the container's own position up to its place over 200 ms;
	 * callers make the container VISIBLE first.
	 */
	private void startInAnimation() {
		TranslateAnimation trAniamAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f,
				Animation.RELATIVE_TO_SELF, 0.0f);
		// 时间控制
		trAniamAnimation.setDuration(200);
		// 播放
		zixunContainer.startAnimation(trAniamAnimation);
	}

	/**
	 * Dialog for trialView; its window sits at the bottom and resizes for the soft keyboard, so
	 * the form's inputs stay visible.
	 */
	private class CmtDialog extends Dialog {
		public CmtDialog(Context context, int theme) {
			super(context, theme);
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
			getWindow().setGravity(Gravity.BOTTOM);
			// This uses the outer bgDialog field, which refers to this same dialog, because
			// onCreate runs only on the first show, after initView has assigned it.
			bgDialog.setCanceledOnTouchOutside(true);
		}
	}
}
