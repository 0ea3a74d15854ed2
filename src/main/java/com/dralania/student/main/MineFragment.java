/*
 * Builds the profile tab. onCreateView runs initView, registerListener and getData in that order,
 * because the last two use the view fields that initView assigns. The header and counters come
 * from the student-info API, with a one-day JSON cache under "mineInfo" that is shown before the
 * request returns and read again if the request fails. The login flag islogin is read at creation
 * and again in onResume. It decides what changeUI shows and whether a click opens a feature or the
 * login screen. A successful fetch fills isHasInfo, userModel, snsList and orderTabModel, which
 * the click handler reads later.
 */
package com.dralania.student.main;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baijiahulian.hermes.BJIMManager;
import com.baijiahulian.hermes.exceptions.AuthErrorException;
import com.valravia.hubble.sdk.HubbleStatisticsSDK;
import com.valravia.plugins.share.common.IntentManager;
import com.dralania.student.BJActionUtil;
import com.dralania.student.BaseFragment;
import com.dralania.student.MyApplication;
import com.dralania.student.R;
import com.dralania.student.activity.CommentsAboutMeV1Activity;
import com.dralania.student.activity.FeedbackActivity;
import com.dralania.student.activity.MessageActivity;
import com.dralania.student.activity.MyCollectionActivity;
import com.dralania.student.activity.MyCouponActivity;
import com.dralania.student.activity.OrderActivity;
import com.dralania.student.activity.PersonnalInfoActivity;
import com.dralania.student.activity.QuestionMyActivity;
import com.dralania.student.activity.WalletActivity;
import com.dralania.student.api.ApiListener;
import com.dralania.student.api.StudentAppApi;
import com.dralania.student.common.Constants;
import com.dralania.student.duiba.CreditActivity;
import com.dralania.student.interest.GuessYourCourseActivity;
import com.dralania.student.login.NewLoginActivity;
import com.dralania.student.model.OrderTabsModel;
import com.dralania.student.model.ResultDataModel;
import com.dralania.student.model.ResultModel;
import com.dralania.student.model.ShareInfoModel;
import com.dralania.student.model.SnsListModel;
import com.dralania.student.model.UserModel;
import com.dralania.student.mydownloadandreplay.MyDownloadAndReplayActivity;
import com.dralania.student.myevent.MyEventBusType;
import com.dralania.student.myvideocourse.MyVideoCourseActivity;
import com.dralania.student.setting.SettingActivity;
import com.dralania.student.util.AppCacheHolder;
import com.dralania.student.util.DipToPx;
import com.dralania.student.util.MyGson;
import com.dralania.student.util.SpanUtils;
import com.dralania.student.util.UmengAgent;
import com.dralania.student.util.UserHolderUtil;
import com.dralania.student.view.CircleImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

/**
 * The fragment is the click listener for the header and entry rows, so onClick tells them apart
 * only by view id.
 */
public class MineFragment extends BaseFragment implements View.OnClickListener {

	/**
	 * Root of the inflated layout. initView finds every child through it, so it must be assigned
	 * before initView runs.
	 */
	private View view = null;

	private ImageLoader imgLoader;
	private DisplayImageOptions options;
	private RelativeLayout reCreditMark;
	private RelativeLayout reMyQuestion;
	private RelativeLayout rePerson;
	private RelativeLayout reMyCredit;
	private CircleImageView imgAvatar;
	private RelativeLayout reCollection;
	private TextView txtName;
	private RelativeLayout reSetting;
	private UserModel userModel;
	private RelativeLayout reOrder;
	private TextView txtOrder;
	private ImageView imgUnLogin;
	private TextView txtUnlogin;
	private TextView txtUserId;
	private RelativeLayout reInvite;
	private RelativeLayout reVideoClass;
	private RelativeLayout rlMyInterest;
	private RelativeLayout rlMyCourse;
	private TextView txtDec;
	private TextView msgNum;
	private TextView msgDot;
	private RelativeLayout msgContainer;

	private ImageView newQuestionDot;
	private RelativeLayout rlFeedback;
	private OrderTabsModel orderTabModel;
	private RelativeLayout rlVideoCourse;
	private ImageView imgCourseDot;
	private TextView txtVideoCourse;
	private RelativeLayout reWallet;// 如意币
	private RelativeLayout reCoupon;// 我的优惠券
	/**
	 * Social-account list from the last fetch or cache read, passed on to the settings and profile
	 * screens. It stays null until one of those has run.
	 */
	private SnsListModel snsList = null;
	/**
	 * Login state read at creation and again on each qualifying onResume. Most click cases trust
	 * this copy; the my-course case checks login again.
	 */
	private boolean islogin = false;
	private RelativeLayout rlMyCourseStatus;
	private TextView txtCourseTitie;
	private TextView txtStatus;
	private TextView txtPersonInfoEnter;
	private TextView txtIdentityDesc;
	/**
	 * Set to true only in the success callback of getPersonInfo, and to false only when a fetch
	 * fails with nothing cached. The profile and order clicks use it to know that userModel and
	 * orderTabModel came from the server.
	 */
	private boolean isHasInfo = false;
	private RelativeLayout rlMyDownload;
	private RelativeLayout rlInfo;
	private TextView txtInfo;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated without a parent, so the root's layout params are not resolved against the
		// container; the returned view is attached by the fragment machinery.
		view = inflater.inflate(R.layout.fragment_mine, null);
		// Read before initView and getData so that getData can pick the guest or logged-in header
		// straight away.
		islogin = UserHolderUtil.getUserHolder(getActivity()).checkLogin();
		initView();
		registerListener();
		getData();
		return view;
	}

	/**
	 * Sets the header for the current login state. A logged-in user first sees avatar, name and
	 * phone from the cached JSON, then a fresh fetch starts. A guest only gets the identity text
	 * fetched.
	 */
	private void getData() {
		changeUI(islogin);
		if (islogin) {
			String mineInfo = AppCacheHolder.getAppCacheHolder(getActivity()).getValueForKey("mineInfo");
			if (mineInfo != null) {
				// The cached string is the raw response text saved by setViewValue, so it parses
				// into the same ResultModel that the live call delivers.
				ResultModel model = MyGson.gson.fromJson(AppCacheHolder.getAppCacheHolder(getActivity()).getValueForKey("mineInfo"),
						ResultModel.class);
				imgLoader.displayImage(model.result.user.avatar_url, imgAvatar, options);
				txtName.setText(model.result.user.name);
				txtUserId.setText("手机:" + model.result.user.mobile);
			}

			getPersonInfo();
		} else {
			getIdentityDesc();
		}

	}

	/**
	 * Guest path: makes the same student-info request but only uses user_role. TextUtils.isEmpty
	 * is true for both null and "", and either falls back to the string resource.
	 */
	private void getIdentityDesc() {
		StudentAppApi.getStudentInfo(getActivity(), UserHolderUtil.getUserHolder(getActivity()).getAutoAuth(), new ApiListener() {
			@Override
			public void onSuccess(Object obj, String result) {
				// The callback can arrive after the fragment is detached, when getActivity returns
				// null, so the update is dropped.
				if (!MineFragment.this.isAdded()) {
					return;
				}
				ResultModel model = (ResultModel) obj;
				if (TextUtils.isEmpty(model.result.user.user_role)) {
					txtIdentityDesc.setText(getActivity().getString(R.string.setting_home_page_order_txt));
				} else {
					txtIdentityDesc.setText(model.result.user.user_role);
				}
			}

			@Override
			public void onFailed(int result, String info) {
				showToast(info);
			}
		});
	}

	/**
	 * Applies a successful response. It caches the raw text, keeps user, social list and order tab
	 * for later clicks, and saves the two config flags. It then fills course info, header, order
	 * badge, role, phone, question dot and profile prompt, in that order.
	 */
	private void setViewValue(ResultModel model, String result) {

		if (result != null) {
			// 24 * 60 * 60 * 1000 = 86,400,000 ms, one day. A null result string leaves the
			// earlier cached copy in place.
			AppCacheHolder.getAppCacheHolder(getActivity()).saveKeyValueForTime("mineInfo", result, 24 * 60 * 60 * 1000);
		}

		ResultDataModel data = model.result;
		this.userModel = data.user;
		this.snsList = data.sns_list;
		// config is optional in the response; the no-disturb and track settings are saved only
		// when it is present.
		if (userModel.config != null) {
			AppCacheHolder.getAppCacheHolder(getActivity()).saveMessageDisturbConfif(data.user.config.nodisturb);
			AppCacheHolder.getAppCacheHolder(getActivity()).savePersonalTrack(data.user.config.traj_open);
		}
		// course timetable info
		courseInfoSwitch(model);
		// orderTabModel is assigned only inside this check, so the order click can read it only
		// after it has passed.
		if (txtName != null) {
			imgLoader.displayImage(userModel.avatar_url, imgAvatar, options);
			txtName.setText(userModel.name);
			this.orderTabModel = data.order_tab;
		}
		// t3.count drives the order badge. A count of 0 hides it, 5 shows "5", and 150 shows "99+"
		// because the second setText replaces the first.
		if (data.order_tab.t3.count > 0) {
			txtOrder.setVisibility(View.VISIBLE);
			txtOrder.setText("" + data.order_tab.t3.count);
			if (data.order_tab.t3.count > 99) {
				txtOrder.setText("99+");
			}
		} else {
			txtOrder.setVisibility(View.GONE);
		}
		if (TextUtils.isEmpty(userModel.user_role)) {
			txtIdentityDesc.setText(getActivity().getString(R.string.setting_home_page_order_txt));
		} else {
			txtIdentityDesc.setText(userModel.user_role);
		}

		txtUserId.setText("手机:" + data.user.mobile);
		// The dot shows only when wd_read_status equals "1". If equals throws, the exception is
		// caught and printed, and the dot keeps its previous visibility.
		try {
			if (data.user.wd_read_status.equals("1")) {
				newQuestionDot.setVisibility(View.VISIBLE);
			} else {
				newQuestionDot.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The prompt needs both has_integral false and integrity under 100. With 80 the row shows
		// and the text embeds 80 followed by "%"; at 100, or once has_integral is true, the row is
		// hidden.
		if (!userModel.has_integral && userModel.profile_integrity < 100) {
			rlInfo.setVisibility(View.VISIBLE);
			txtInfo.setText("您的资料完整度为" + userModel.profile_integrity + "%" + "，完善资料领学分");
		} else {
			rlInfo.setVisibility(View.GONE);
		}

	}

	/**
	 * Only views registered here reach onClick. The avatar and both message badges share the same
	 * listener as the rows.
	 */
	private void registerListener() {
		reCreditMark.setOnClickListener(this);
		reMyQuestion.setOnClickListener(this);
		rePerson.setOnClickListener(this);
		reMyCredit.setOnClickListener(this);
		reCollection.setOnClickListener(this);
		reSetting.setOnClickListener(this);
		reOrder.setOnClickListener(this);
		reWallet.setOnClickListener(this);
		reCoupon.setOnClickListener(this);
		reVideoClass.setOnClickListener(this);
		rlMyInterest.setOnClickListener(this);
		rlMyCourse.setOnClickListener(this);
		rlMyCourseStatus.setOnClickListener(this);
		msgContainer.setOnClickListener(this);
		msgNum.setOnClickListener(this);
		msgDot.setOnClickListener(this);
		rlFeedback.setOnClickListener(this);
		rlVideoCourse.setOnClickListener(this);
		imgAvatar.setOnClickListener(this);
		rlMyDownload.setOnClickListener(this);
		rlInfo.setOnClickListener(this);
		reInvite.setOnClickListener(this);

	}

	/**
	 * Shows the number badge and hides the dot. onResume passes text that is already capped, such
	 * as "99+". The null guard lets the method run before onCreateView has found the views.
	 */
	public void setUnreadMessageNum(String num) {
		if (msgNum == null || msgDot == null) {
			return;
		}
		msgDot.setVisibility(View.GONE);
		msgNum.setVisibility(View.VISIBLE);
		msgNum.setText(num);

	}

	/**
	 * Dot-only state: onResume uses it when the first unread count is zero but the second is
	 * positive.
	 */
	public void setUnreadMessageDot() {
		if (msgNum == null || msgDot == null) {
			return;
		}
		msgDot.setVisibility(View.VISIBLE);
		msgNum.setVisibility(View.GONE);
	}

	/**
	 * Hides both badges. Together the three setters never leave the number and the dot visible at
	 * once.
	 */
	public void clearUnreadMessage() {
		if (msgNum == null || msgDot == null) {
			return;
		}
		msgNum.setVisibility(View.GONE);
		msgDot.setVisibility(View.GONE);
	}

	/**
	 * Must run after inflation and before registerListener and getData. The image options cache
	 * avatars in memory and on disk and apply EXIF orientation.
	 */
	private void initView() {
		imgLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).build();
		reCreditMark = (RelativeLayout) view.findViewById(R.id.fragment_mine_markContanier);
		reMyQuestion = (RelativeLayout) view.findViewById(R.id.fragment_mine_questionContanier);
		rePerson = (RelativeLayout) view.findViewById(R.id.fragment_mine_infoContainer);
		reMyCredit = (RelativeLayout) view.findViewById(R.id.fragment_mine_CreditContanier);
		reCollection = (RelativeLayout) view.findViewById(R.id.fragment_mine_CollectionContanier);
		imgAvatar = (CircleImageView) view.findViewById(R.id.fragment_mine_img_avatar);
		txtName = (TextView) view.findViewById(R.id.fragment_mine_txt_nickname);
		reSetting = (RelativeLayout) view.findViewById(R.id.fragment_mine_SettingContainer);
		reOrder = (RelativeLayout) view.findViewById(R.id.fragment_mine_container_orderTab);
		reWallet = (RelativeLayout) view.findViewById(R.id.fragment_mine_container_walletTab);
		reCoupon = (RelativeLayout) view.findViewById(R.id.fragment_mine_container_couponTab);
		txtOrder = (TextView) view.findViewById(R.id.fragment_mine_order_txt);
		imgUnLogin = (ImageView) view.findViewById(R.id.fragment_mine_img_avatar_unlogin);
		txtUnlogin = (TextView) view.findViewById(R.id.fragment_mine_txt_unlogin);
		txtUserId = (TextView) view.findViewById(R.id.fragment_mine_txt_userid);
		reVideoClass = (RelativeLayout) view.findViewById(R.id.fragment_mine_videoClassContanier);
		rlMyInterest = (RelativeLayout) view.findViewById(R.id.fragment_mine_interestContanier);
		rlMyCourse = (RelativeLayout) view.findViewById(R.id.fragment_mine_myCourseContanier);
		txtCourseTitie = (TextView) view.findViewById(R.id.fragment_mine_myCourseContanierStatus_txt_title);
		txtStatus = (TextView) view.findViewById(R.id.fragment_mine_myCourseContanierStatus_txt_status);
		rlMyCourseStatus = (RelativeLayout) view.findViewById(R.id.fragment_mine_myCourseContanierStatus);
		txtDec = (TextView) view.findViewById(R.id.fragment_mine_myCourseContanier_txt_desc);
		msgContainer = (RelativeLayout) view.findViewById(R.id.fragment_mine_message_container);
		msgNum = (TextView) view.findViewById(R.id.fragment_mine_message_txt_num);
		msgDot = (TextView) view.findViewById(R.id.fragment_mine_message_txt_dot);
		newQuestionDot = (ImageView) view.findViewById(R.id.mine_question);
		rlVideoCourse = (RelativeLayout) view.findViewById(R.id.fragment_mine_myVideoCourseContanier);
		imgCourseDot = (ImageView) view.findViewById(R.id.fragment_mine_myCourseContanier_img_dot);
		txtVideoCourse = (TextView) view.findViewById(R.id.fragment_mine_myVideoCourseContanier_txt_desc);
		rlFeedback = (RelativeLayout) view.findViewById(R.id.fragment_mine_feedbackContainer);
		txtPersonInfoEnter = (TextView) view.findViewById(R.id.fragment_mine_txt_personInfo);
		// The label has five characters, so the range 4 to 5 covers only its last character. The
		// size is 10sp converted to pixels for that span.
		txtPersonInfoEnter.setText(SpanUtils.setPartStringSize("个人资料＞", DipToPx.sp2px(MyApplication.getInstance(), 10), 4, 5));
		txtPersonInfoEnter.setGravity(Gravity.CENTER_VERTICAL);
		txtIdentityDesc = (TextView) view.findViewById(R.id.fragment_mine_interestContanier_txt);
		rlMyDownload = (RelativeLayout) view.findViewById(R.id.fragment_mine_downloadContainer);
		rlInfo = (RelativeLayout) view.findViewById(R.id.fragment_mine_container_info);
		reInvite = (RelativeLayout) view.findViewById(R.id.fragment_mine_inviteContainer);
		txtInfo = (TextView) view.findViewById(R.id.fragment_mine_container_info_txt);
		// Called last so that rlMyDownload has already been found.
		checkMyDownloadReplayGuide();
	}

	// Posts the download entry's on-screen position once laid out, so the guide can point at it
	private void checkMyDownloadReplayGuide() {
		// A listener is attached only when the stored guide flag is set; otherwise nothing is
		// posted.
		if (AppCacheHolder.getAppCacheHolder(getActivity()).readDownloadAndReplayGuideFlag()) {
			ViewTreeObserver ob = rlMyDownload.getViewTreeObserver();
			// Adding a listener to an observer that is no longer alive throws, so the check comes
			// first.
			if (ob.isAlive()) {
				ob.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						// getLocationInWindow puts x in index 0 and y in index 1. Only y is sent,
						// as a string under "top".
						int[] location = new int[2];
						rlMyDownload.getLocationInWindow(location);
						MyEventBusType event = new MyEventBusType(MyEventBusType.MAIN_FIRST_GUIDE_DOWNLOAD_REPLAY_VISIVLE);
						event.addParmas("top", "" + location[1]);
						EventBus.getDefault().post(event);
						// The listener removes itself after the first layout pass, so the event is
						// posted once. API 16 added removeOnGlobalLayoutListener, and older
						// versions use the earlier method.
						if (Build.VERSION.SDK_INT >= 16) {
							rlMyDownload.getViewTreeObserver().removeOnGlobalLayoutListener(this);
						} else {
							rlMyDownload.getViewTreeObserver().removeGlobalOnLayoutListener(this);
						}
					}
				});
			}
		}
	}

	/**
	 * Only sets visibility and the video-course placeholder. The guest branch also hides course
	 * status, the order badge and both dots; for a logged-in user those are left to setViewValue
	 * and courseInfoSwitch.
	 */
	private void changeUI(boolean islogin) {
		if (islogin) {
			txtPersonInfoEnter.setVisibility(View.VISIBLE);
			txtUnlogin.setVisibility(View.GONE);
			imgUnLogin.setVisibility(View.GONE);
			imgAvatar.setVisibility(View.VISIBLE);
			txtName.setVisibility(View.VISIBLE);
			txtUserId.setVisibility(View.VISIBLE);

		} else {
			txtPersonInfoEnter.setVisibility(View.GONE);
			txtUnlogin.setVisibility(View.VISIBLE);
			imgUnLogin.setVisibility(View.VISIBLE);
			rlMyCourseStatus.setVisibility(View.GONE);
			imgAvatar.setVisibility(View.GONE);
			txtName.setVisibility(View.GONE);
			txtUserId.setVisibility(View.GONE);
			txtOrder.setVisibility(View.GONE);
			imgCourseDot.setVisibility(View.GONE);
			newQuestionDot.setVisibility(View.GONE);
			txtVideoCourse.setTextColor(getResources().getColor(R.color.gray_400_n));
			txtVideoCourse.setText("下载课程随时看");
		}
	}

	/**
	 * Does nothing when course_info is null, so the tag, dot, video text and status row keep
	 * whatever they showed before.
	 */
	private void courseInfoSwitch(ResultModel model) {
		ResultDataModel data = model.result;
		if (null != data.user.course_info) {
			txtDec.setText(data.user.course_info.tag);// 我的课程
			if (data.user.course_info.has_point) {
				imgCourseDot.setVisibility(View.VISIBLE);
			} else {
				imgCourseDot.setVisibility(View.GONE);

			}
			// The video tag shows in red when present; a null or empty tag shows the grey
			// placeholder.
			if (null != data.user.video_course_info && !TextUtils.isEmpty(data.user.video_course_info.tag)) {
				txtVideoCourse.setTextColor(getResources().getColor(R.color.red));
				txtVideoCourse.setText(data.user.video_course_info.tag);
			} else {
				txtVideoCourse.setTextColor(getResources().getColor(R.color.gray_400_n));
				txtVideoCourse.setText("下载课程随时看");
			}
			if (null != data.user.course_info.latest_course) {
				rlMyCourseStatus.setVisibility(View.VISIBLE);
				String info = data.user.course_info.latest_course.info;
				txtCourseTitie.setText(data.user.course_info.latest_course.name);
				// A live lesson shows info in orange. Otherwise, with info "Lesson 3" (8
				// characters) and ext "Math", content is "Lesson 3  Math" and the colour span runs
				// from 8 + 2 = 10 to the end, which covers only the ext part.
				if (data.user.course_info.latest_course.is_living) {
					txtStatus.setText(info);
					txtStatus.setTextColor(getResources().getColor(R.color.orange_600_n));
				} else {
					String ext = data.user.course_info.latest_course.ext;
					if (!TextUtils.isEmpty(ext)) {
						String content = info + "  " + ext;
						txtStatus.setText(SpanUtils.setForegroundColorSpan(content, info.length() + 2, content.length(),
								getResources().getColor(R.color.orange_n)));
					} else {
						txtStatus.setText(info);
						txtStatus.setTextColor(getResources().getColor(R.color.gray_400_n));
					}
				}
			} else {
				rlMyCourseStatus.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Public refresh. It reapplies the header for the stored islogin without checking login again,
	 * then refetches only when logged in. onResume updates the flag just before calling it.
	 */
	public void updataPersonInfo() {
		changeUI(islogin);
		if (islogin) {
			getPersonInfo();
		}

	}

	/**
	 * On success, caches and applies the response. On failure, shows the message and restores
	 * userModel, snsList, avatar and name from the cache. With a cache present, isHasInfo keeps
	 * its previous value.
	 */
	private void getPersonInfo() {
		StudentAppApi.getStudentInfo(getActivity(), UserHolderUtil.getUserHolder(getActivity()).getAutoAuth(), new ApiListener() {
			@Override
			public void onSuccess(Object obj, String result) {
				// Skipped when detached. isHasInfo is set before setViewValue runs.
				if (MineFragment.this.isAdded()) {
					isHasInfo = true;
					ResultModel model = (ResultModel) obj;
					setViewValue(model, result);
				}
			}

			@Override
			public void onFailed(int result, String info) {

				if (MineFragment.this.isAdded()) {
					showToast(info);
					String mineInfo = AppCacheHolder.getAppCacheHolder(getActivity()).getValueForKey("mineInfo");
					// With no cache, isHasInfo becomes false, so the profile click shows a toast
					// instead of opening the profile screen.
					if (mineInfo == null) {
						isHasInfo = false;
					} else {
						ResultModel model = MyGson.gson.fromJson(AppCacheHolder.getAppCacheHolder(getActivity()).getValueForKey("mineInfo"),
								ResultModel.class);
						if (txtName != null) {
							userModel = model.result.user;
							snsList = model.result.sns_list;
							imgLoader.displayImage(userModel.avatar_url, imgAvatar, options);
							txtName.setText(userModel.name);
						}
					}
				}

			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// Refreshes only while MainActivity.nowPosition is FRAGMENT_MINE. Resuming at any other
		// position leaves the screen as it was.
		if (MainActivity.nowPosition == MainActivity.FRAGMENT_MINE) {
			islogin = UserHolderUtil.getUserHolder(getActivity()).checkLogin();
			updataPersonInfo();
			if (islogin) {
				try {
					// Index 0 drives the number badge and index 1 only the dot. For example, {120,
					// 0} shows "99+", {0, 3} shows the dot, and {0, 0} clears both. An
					// AuthErrorException also clears them.
					int[] msgCount = BJIMManager.getInstance().getUnreadNumInfo();
					if (msgCount[0] > 0) {
						if (msgCount[0] > 99) {
							setUnreadMessageNum("99+");
						} else {
							setUnreadMessageNum(msgCount[0] + "");
						}
					} else if (msgCount[1] > 0) {
						setUnreadMessageDot();
					} else {
						clearUnreadMessage();
					}
				} catch (AuthErrorException e) {
					clearUnreadMessage();
				}
			} else {
				// Guest: the identity text is fetched, both badges are cleared, and the profile
				// prompt is hidden.
				getIdentityDesc();
				clearUnreadMessage();
				rlInfo.setVisibility(View.GONE);
			}
		}

	}

	@Override
	public void onClick(View v) {
		// Most cases log an analytics event first. Cases gated on islogin open NewLoginActivity
		// when it is false.
		Intent intent;
		switch (v.getId()) {
		case R.id.fragment_mine_message_container:// 消息（私信）
			UmengAgent.onEvent(getActivity(), "PageMineMessage");
			HubbleStatisticsSDK.onEvent(getActivity(), Constants.Hubble_EVENT_TYPE_CLICK, "PageMineMessage", "", null);
			intent = new Intent(getActivity(), MessageActivity.class);
			startActivity(intent);
			break;
		case R.id.fragment_mine_img_avatar:// 头像（个人主页）
			UmengAgent.onEvent(getActivity(), "PageMinePersonalInfo");
			HubbleStatisticsSDK.onEvent(getActivity(), Constants.Hubble_EVENT_TYPE_CLICK, "PageMinePersonalInfo", "", null);
			if (islogin) {
				if (null != userModel) {
					BJActionUtil.sendToTarget(getActivity(), userModel.student_home_page);
				}
			} else {
				intent = new Intent();
				intent.setClass(getActivity(), NewLoginActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.fragment_mine_container_orderTab:// 订单
			UmengAgent.onEvent(getActivity(), "PageMineOrder");
			HubbleStatisticsSDK.onEvent(getActivity(), Constants.Hubble_EVENT_TYPE_CLICK, "PageMineOrder", "", null);
			if (islogin) {
				intent = new Intent(getActivity(), OrderActivity.class);
				// orderType is 2 only when a fetched order tab has a positive t3 count. isHasInfo
				// is tested first, so orderTabModel is read only after a successful fetch.
				if (isHasInfo && orderTabModel.t3.count > 0) {
					intent.putExtra("orderType", 2);
				} else {
					intent.putExtra("orderType", 1);
				}
				startActivity(intent);
			} else {
				intent = new Intent();
				intent.setClass(getActivity(), NewLoginActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.fragment_mine_container_walletTab:// 如意币
			UmengAgent.onEvent(getActivity(), "PageMineWallet");
			HubbleStatisticsSDK.onEvent(getActivity(), Constants.Hubble_EVENT_TYPE_CLICK, "PageMineWallet", "", null);
			if (islogin) {
				WalletActivity.launch(getActivity());
			} else {
				intent = new Intent();
				intent.setClass(getActivity(), NewLoginActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.fragment_mine_container_couponTab:// 优惠券
			UmengAgent.onEvent(getActivity(), "PageMineCoupon");
			HubbleStatisticsSDK.onEvent(getActivity(), Constants.Hubble_EVENT_TYPE_CLICK, "PageMineCoupon", "", null);
			if (islogin) {
				Intent mycouponIntent = new Intent(getActivity(), MyCouponActivity.class);
				startActivity(mycouponIntent);
			} else {
				intent = new Intent();
				intent.setClass(getActivity(), NewLoginActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.fragment_mine_myCourseContanier:// 我的课程
			UmengAgent.onEvent(getActivity(), "PageMineMyLesson");
			HubbleStatisticsSDK.onEvent(getActivity(), Constants.Hubble_EVENT_TYPE_CLICK, "PageMineMyLesson", "", null);
			intent = new Intent();
			// Checks the login holder directly instead of islogin. The logged-in path casts the
			// host to MainActivity to switch tabs, so this row needs that host.
			if (UserHolderUtil.getUserHolder(getActivity()).checkLogin()) {
				((MainActivity) getActivity()).changeFragment(MainActivity.FRAGMENT_MYCOURSE_TIME);
				((MainActivity) getActivity()).clickCourseTimeTableContainer();
			} else {
				NewLoginActivity.start(getActivity());
			}
			break;
		case R.id.fragment_mine_myCourseContanierStatus:// 点击课程状态
			UmengAgent.onEvent(getActivity(), "PageMineMyLesson");
			HubbleStatisticsSDK.onEvent(getActivity(), Constants.Hubble_EVENT_TYPE_CLICK, "PageMineMyLesson", "", null);
			BJActionUtil.sendToTarget(getActivity(), userModel.course_info.latest_course.url);
			break;
		case R.id.fragment_mine_myVideoCourseContanier:// 我的视频课程
			UmengAgent.onEvent(getActivity(), "PageMineMyVideoLesson");
			HubbleStatisticsSDK.onEvent(getActivity(), Constants.Hubble_EVENT_TYPE_CLICK, "PageMineMyVideoLesson", "", null);
			MyVideoCourseActivity.jump(getActivity(), MyVideoCourseActivity.VideoFragmentType.FRAGMENT_MY_VIDEO);
			break;
		case R.id.fragment_mine_downloadContainer:// 我的下载与回放
			MyDownloadAndReplayActivity.start(getActivity());
			break;
		case R.id.fragment_mine_interestContanier:
			UmengAgent.onEvent(getActivity(), "PageMineMyInterest");
			HubbleStatisticsSDK.onEvent(getActivity(), Constants.Hubble_EVENT_TYPE_CLICK, "PageMineMyInterest", "", null);
			Intent intentIdentity = new Intent();
			intentIdentity.setClass(getActivity(), GuessYourCourseActivity.class);
			startActivity(intentIdentity);
			break;
		case R.id.fragment_mine_CollectionContanier:// 我的收藏
			UmengAgent.onEvent(getActivity(), "PageMineMyCollect");
			HubbleStatisticsSDK.onEvent(getActivity(), Constants.Hubble_EVENT_TYPE_CLICK, "PageMineMyCollect", "", null);
			if (islogin) {
				Intent collectIntent = new Intent(getActivity(), MyCollectionActivity.class);
				startActivity(collectIntent);
			} else {
				intent = new Intent();
				intent.setClass(getActivity(), NewLoginActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.fragment_mine_questionContanier:
			if (islogin) {
				Intent questionIntent = new Intent(getActivity(), QuestionMyActivity.class);
				startActivity(questionIntent);
			} else {
				intent = new Intent();
				intent.setClass(getActivity(), NewLoginActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.fragment_mine_markContanier:
			UmengAgent.onEvent(getActivity(), "PageMineMyIntegral");
			HubbleStatisticsSDK.onEvent(getActivity(), Constants.Hubble_EVENT_TYPE_CLICK, "PageMineMyIntegral", "", null);
			if (islogin) {
				CreditActivity.start(getContext());
			} else {
				intent = new Intent();
				intent.setClass(getActivity(), NewLoginActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.fragment_mine_CreditContanier:
			UmengAgent.onEvent(getActivity(), "PageMineMyCredit");
			HubbleStatisticsSDK.onEvent(getActivity(), Constants.Hubble_EVENT_TYPE_CLICK, "PageMineMyCredit", "", null);
			if (islogin) {
				Intent creditIntent = new Intent(getActivity(), CommentsAboutMeV1Activity.class);
				startActivity(creditIntent);
			} else {
				intent = new Intent();
				intent.setClass(getActivity(), NewLoginActivity.class);
				startActivity(intent);
			}
			break;

		case R.id.fragment_mine_inviteContainer:// 邀请好友
			// Reads the share config cached under SYNC_CONFIG_SHARE. When nothing is stored, Gson
			// returns null for a null string, and the built-in text is used. With a config, the
			// message is url followed directly by content.
			ShareInfoModel shareInfoModel = MyGson.gson.fromJson(AppCacheHolder.getAppCacheHolder(getActivity()).getValueForKey(
					"SYNC_CONFIG_SHARE"), ShareInfoModel.class);
			if (shareInfoModel != null) {
				Intent shareIntent = IntentManager.getShareIntent(getActivity(), shareInfoModel.title, shareInfoModel.url
						+ shareInfoModel.content, "http://www.learnapp.example", null);
				startActivity(shareIntent);
			} else {
				Intent shareIntent = IntentManager.getShareIntent(getActivity(), "【好友推荐】这个APP不错，你也试试吧！",
						"http://m.learnapp.example/app好学堂致力于为你提供最贴心的学习服务，让学习成为一件有趣的事儿。", "http://www.learnapp.example", null);
				startActivity(shareIntent);
			}
			break;
		case R.id.fragment_mine_feedbackContainer:// 意见反馈
			UmengAgent.onEvent(getActivity(), "PageMineFeedback");
			HubbleStatisticsSDK.onEvent(getActivity(), Constants.Hubble_EVENT_TYPE_CLICK, "PageMineFeedback", "", null);
			Intent feedIntent = new Intent(getActivity(), FeedbackActivity.class);
			startActivity(feedIntent);
			break;
		case R.id.fragment_mine_SettingContainer:// 设置
			// snsList is null here until a fetch or cache read has set it.
			intent = new Intent(getActivity(), SettingActivity.class);
			intent.putExtra("snsList", snsList);
			startActivity(intent);
			UmengAgent.onEvent(getActivity(), "PageMineSettings");
			HubbleStatisticsSDK.onEvent(getActivity(), Constants.Hubble_EVENT_TYPE_CLICK, "PageMineSettings", "", null);
			break;
		// The prompt row and the profile row lead to the same screen. userModel and snsList go as
		// Serializable extras, and only once isHasInfo confirms a fetch succeeded.
		case R.id.fragment_mine_container_info: // 个人信息
		case R.id.fragment_mine_infoContainer: // 个人资料
			UmengAgent.onEvent(getActivity(), "PageMineLogin");
			HubbleStatisticsSDK.onEvent(getActivity(), Constants.Hubble_EVENT_TYPE_CLICK, "PageMineLogin", "", null);
			if (islogin) {
				if (isHasInfo) {
					Intent infoIntent = new Intent(getActivity(), PersonnalInfoActivity.class);
					Bundle infoBundle = new Bundle();
					infoBundle.putSerializable("userModel", userModel);
					infoBundle.putSerializable("snsList", snsList);
					infoIntent.putExtras(infoBundle);
					startActivity(infoIntent);
				} else {
					showToast("未得到个人信息");
				}
			} else {
				intent = new Intent();
				UmengAgent.onEvent(getActivity(), "PageMineLogin");
				intent.setClass(getActivity(), NewLoginActivity.class);
				startActivity(intent);
			}
			break;
		default:

			break;
		}

	}

}
