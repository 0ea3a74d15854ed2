/*
 * Builds the profile tab. It binds the layout's rows and shows either a logged-in header or a
 * login prompt. When logged in, setData first shows a cached response kept under the key
 * "mineInfo", then initData asks the student-info API. Each success rewrites that cache and the
 * stored person info; each failure falls back to the stored person info. updataPersonInfo repeats
 * the same request after a login change. Row clicks open the matching screen, or the login screen
 * when logged out, and most rows also wait for a successful load tracked in isHasInfo.
 */
package com.dralania.student.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dralania.student.R;
import com.dralania.student.UmengAgent;
import com.dralania.student.activity.ChooseYourInterestingActivity;
import com.dralania.student.activity.MainActivity;
import com.dralania.student.activity.MyCollectionActivity;
import com.dralania.student.activity.MyCouponActivity;
import com.dralania.student.activity.MyCreditActivity;
import com.dralania.student.activity.MyLearnCreditActivity;
import com.dralania.student.activity.MyVideoCourseActivity;
import com.dralania.student.activity.MyWalletActivity;
import com.dralania.student.activity.NewLoginActivity;
import com.dralania.student.activity.OrderActivity;
import com.dralania.student.activity.PersonnalInfoActivity;
import com.dralania.student.activity.QuestionMyActivity;
import com.dralania.student.activity.SettingActivity;
import com.dralania.student.api.ApiListener;
import com.dralania.student.api.StudentAppApi;
import com.dralania.student.chat.AutomaticCustomerActivity;
import com.dralania.student.model.OrderTabsModel;
import com.dralania.student.model.ResultModel;
import com.dralania.student.model.SnsListModel;
import com.dralania.student.model.UserModel;
import com.dralania.student.util.AppCacheHolder;
import com.dralania.student.util.MyDebug;
import com.dralania.student.util.MyGson;
import com.dralania.student.util.ProcessDialogUtil;
import com.dralania.student.util.UserHolderUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Acts as its own click listener for eleven rows; the automatic-customer row gets a separate
 * anonymous listener in initView.
 */
public class MineView extends BaseView implements View.OnClickListener {

	private RelativeLayout reCreditMark;
	private RelativeLayout reMyQuestion;
	private RelativeLayout rePerson;
	private RelativeLayout reMyCredit;
	private RelativeLayout reCollection;
	private RelativeLayout reSetting;
	private RelativeLayout reOrder;
	private RelativeLayout reWallet;
	private RelativeLayout reCoupon;
	private RelativeLayout reVideoClass;
	private RelativeLayout rezidong;
	private RelativeLayout rlMyInterest;

	private CircleImageView imgAvatar;
	private TextView txtName;
	private DisplayImageOptions options;

	private ImageLoader imgLoader;

	private TextView txtCredit;
	private TextView txtUserId;
	private TextView txtOrder;
	private ImageView imgUnLogin;
	private TextView txtUnlogin;


	private ProcessDialogUtil processDialog;
	/**
	 * Copied from the user account of each parsed response; setHasPasswordTrue can also turn it
	 * on.
	 */
	private boolean hasPassword = false;

	private UserModel userModel;
	/**
	 * Passed to the personal-info and settings screens; it stays null until a response or the
	 * stored person info has been parsed.
	 */
	private SnsListModel snsList = null;

	/**
	 * Set only when a response is shown while txtName is still bound; the order row reads its
	 * unpaid count from here.
	 */
	private OrderTabsModel orderTabModel;
	/**
	 * Set by the constructor and by updataPersonInfo; it picks the header layout and whether row
	 * clicks go to the login screen.
	 */
	private boolean islogin = false;
	/**
	 * Becomes true after a successful reply. A failure with no stored person info sets it false,
	 * and a failure with stored info leaves it unchanged.
	 */
	private boolean isHasInfo = false;

	/**
	 * Applies the login state at once through setData, whose changeUI call dereferences the header
	 * views, so those views must already be bound when the constructor runs.
	 */
	public MineView(Context context,boolean isLogin) {
		super(context);
		islogin = isLogin;
		setData();
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// The layout must be set before initView looks up views, and initView must run before
		// registerListener, which attaches this listener to the rows it found.
		setContentView(R.layout.view_mine);
		initView();
		registerListener();
	}

	/**
	 * Marks the account as having a password without a request; the next parsed response
	 * overwrites the flag.
	 */
	public void setHasPasswordTrue() {
		hasPassword = true;
	}

	/**
	 * Switches the header first, then, only when logged in, refetches the student info with the
	 * stored auto-auth token. Success repeats setupData's steps inline and also dismisses the
	 * progress dialog if one exists. Failure shows the server message and restores the name and
	 * avatar from stored person info. Logging out only changes the header and sends no request.
	 */
	public void updataPersonInfo(boolean islogin) {
		this.islogin = islogin;
		changeUI(islogin);
		if (islogin) {
			StudentAppApi.getStudentInfo(getContext(), UserHolderUtil
					.getUserHolder(getContext()).getAutoAuth(),
					new ApiListener() {

						@Override
						public void onSuccess(Object obj, String result) {
							// Set first, so the detail rows unlock as soon as any reply succeeds.
							isHasInfo = true;
							if (processDialog != null) {
								processDialog.dismissProcessDialog();
							}
							ResultModel model = (ResultModel) obj;
							MyDebug.print(result);
							// cache the raw response for one day
							AppCacheHolder
									.getAppCacheHolder(getContext())
									.saveKeyValueForTime("mineInfo", result,
											86400000L);
							hasPassword = model.getResult().getUser()
									.getUser_account().isHas_password();
							// The whole parsed model is re-serialized with Gson and stored; the
							// failure paths read this copy back.
							UserHolderUtil.getUserHolder(getContext())
									.savePersonnInfo(
											MyGson.gson.toJson(model));
							userModel = model.getResult().getUser();
							snsList = model.getResult().getSns_list();
							// txtName is null after onDestory, so this guard skips the avatar,
							// name and order-tab updates once the view is torn down.
							if (txtName != null) {
								imgLoader.displayImage(userModel.getAvatar_url(),
										imgAvatar, options);
								txtName.setText(userModel.getName());

								orderTabModel = model.getResult().getOrder_tab();
							}

							// Same badge rule as setupData: a count from 1 to 99 is shown as is, a
							// count over 99 shows 99+, and zero or less hides the badge.
							if (model.getResult().getOrder_tab().getT3().getCount() > 0) {
								txtOrder.setVisibility(View.VISIBLE);
								txtOrder.setText(""
										+ model.getResult().getOrder_tab().getT3()
										.getCount());
								if (model.getResult().getOrder_tab().getT3().getCount() > 99) {
									txtOrder.setText("99+");
								}
							} else {
								txtOrder.setVisibility(View.GONE);
							}
							AppCacheHolder.getAppCacheHolder(getContext())
									.saveMessageDisturbConfif(
											model.getResult().getUser()
													.getConfig().getNodisturb());

							txtUserId.setText("手机:"
									+ model.getResult().getUser().getMobile());

							// The credit label is shown only when the integral string is not
							// exactly "0"; otherwise the label keeps whatever visibility it had.
							if (!"0".equals(model.getResult().getUser().getStudy_info().getIntegral())) {
								txtCredit.setVisibility(View.VISIBLE);
								txtCredit.setText(model.getResult().getUser()
										.getStudy_info().getIntegral()
										+ "\u5b66\u5206");
							}
						}

						@Override
						public void onFailed(int result, String info) {
							if (processDialog != null) {
								processDialog.dismissProcessDialog();
							}

							Toast.makeText(getContext(), info, Toast.LENGTH_SHORT)
									.show();
							// Without stored person info the detail rows stay locked. With it,
							// only the avatar, name and sns list are rebuilt from that copy; the
							// badge, phone and credit are left as they were.
							if (UserHolderUtil.getUserHolder(getContext())
									.readPersonInfo() == null) {
								isHasInfo = false;
							} else {
								if (txtName != null) {
									ResultModel model = MyGson.gson.fromJson(
											UserHolderUtil
													.getUserHolder(getContext())
													.readPersonInfo(),
											ResultModel.class);
									userModel = model.getResult().getUser();
									snsList = model.getResult().getSns_list();
									imgLoader.displayImage(
											userModel.getAvatar_url(), imgAvatar,
											options);
									txtName.setText(userModel.getName());
								}
							}
						}
					});
		}
	}

	/**
	 * Login hides the prompt and shows the avatar, name and id. Logout reverses this and also
	 * hides the order badge and credit label, which only a parsed response shows again.
	 */
	private void changeUI(boolean islogin) {
		if (islogin) {
			txtUnlogin.setVisibility(View.GONE);
			imgUnLogin.setVisibility(View.GONE);
			imgAvatar.setVisibility(View.VISIBLE);
			txtName.setVisibility(View.VISIBLE);
			txtUserId.setVisibility(View.VISIBLE);
		} else {
			txtUnlogin.setVisibility(View.VISIBLE);
			imgUnLogin.setVisibility(View.VISIBLE);
			imgAvatar.setVisibility(View.GONE);
			txtName.setVisibility(View.GONE);
			txtUserId.setVisibility(View.GONE);
			txtOrder.setVisibility(View.GONE);
			txtCredit.setVisibility(View.GONE);

		}
	}

	private void initView() {
		imgLoader = ImageLoader.getInstance();
		// Avatars are cached in memory and on disk, and EXIF orientation is honoured when they are
		// decoded.
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true).build();
		reCreditMark = (RelativeLayout) findViewById(R.id.view_mine_markContanier);
		reMyQuestion = (RelativeLayout) findViewById(R.id.view_mine_questionContanier);
		rePerson = (RelativeLayout) findViewById(R.id.view_mine_infoContainer);
		reMyCredit = (RelativeLayout) findViewById(R.id.view_mine_CreditContanier);
		reCollection = (RelativeLayout) findViewById(R.id.view_mine_CollectionContanier);
		imgAvatar = (CircleImageView) findViewById(R.id.view_mine_img_avatar);
		txtName = (TextView) findViewById(R.id.view_mine_txt_nickname);
		reSetting = (RelativeLayout) findViewById(R.id.view_mine_SettingContainer);
		reOrder = (RelativeLayout) findViewById(R.id.view_mine_container_orderTab);
		reWallet = (RelativeLayout) findViewById(R.id.view_mine_container_walletTab);
		reCoupon = (RelativeLayout) findViewById(R.id.view_mine_container_couponTab);
		txtCredit = (TextView) findViewById(R.id.view_mine_credit_txt);
		txtOrder = (TextView) findViewById(R.id.view_mine_order_txt);
		imgUnLogin = (ImageView) findViewById(R.id.view_mine_img_avatar_unlogin);
		txtUnlogin = (TextView) findViewById(R.id.view_mine_txt_unlogin);
		txtUserId = (TextView) findViewById(R.id.view_mine_txt_userid);

		reVideoClass = (RelativeLayout) findViewById(R.id.view_mine_videoClassContanier);
		rezidong = (RelativeLayout) findViewById(R.id.view_mine_SettingContainer1);
		rlMyInterest = (RelativeLayout)findViewById(R.id.view_mine_interestContanier);
		// This row is handled here, not in onClick, and opens the automatic customer screen
		// without any login check.
		rezidong.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getContext(), AutomaticCustomerActivity.class);
				getContext().startActivity(intent);
			}
		});
	}

	private void setData() {
		changeUI(islogin);
		if (islogin) {
			// show cached info first, then refresh from the server
			if (AppCacheHolder.getAppCacheHolder((MainActivity) getContext())
					.compareTime("mineInfo")) {
				String mineinfo = AppCacheHolder.getAppCacheHolder(
						(MainActivity) getContext()).getValueForKey("mineInfo");
				ResultModel model = MyGson.gson.fromJson(mineinfo,
						ResultModel.class);
				setupData(model);
			}
			// Requested whenever the user is logged in, even after a cache hit, so the header is
			// refreshed from the server.
			initData();
		}
	}

	/**
	 * Sends the same request as updataPersonInfo, but success delegates to setupData and the
	 * progress dialog is not touched.
	 */
	private void initData() {
		StudentAppApi.getStudentInfo(getContext(), UserHolderUtil
				.getUserHolder(getContext()).getAutoAuth(), new ApiListener() {

			@Override
			public void onSuccess(Object obj, String result) {
				isHasInfo = true;
				ResultModel model = (ResultModel) obj;
				MyDebug.print(result);
				// 86400000 ms is 24 × 60 × 60 × 1000, so the raw body is kept for one day; setData
				// reads it back on the next construction.
				AppCacheHolder.getAppCacheHolder((MainActivity) getContext())
						.saveKeyValueForTime("mineInfo", result,
								86400000L);
				// The do-not-disturb setting is stored before setupData runs, whereas
				// updataPersonInfo stores it after the badge is set.
				AppCacheHolder
						.getAppCacheHolder(getContext())
						.saveMessageDisturbConfif(
								model.getResult().getUser().getConfig()
										.getNodisturb());
				setupData(model);

			}

			@Override
			public void onFailed(int result, String info) {
				Toast.makeText(getContext(), info, Toast.LENGTH_SHORT).show();
				// Falls back to the copy saved by the last successful setupData or
				// updataPersonInfo; with no copy, the detail rows stay locked.
				if (UserHolderUtil.getUserHolder(getContext())
						.readPersonInfo() == null) {
					isHasInfo = false;
				} else {
					ResultModel model = MyGson
							.gson.fromJson(UserHolderUtil
											.getUserHolder(getContext())
											.readPersonInfo(),
									ResultModel.class);
					if (txtName != null) {
						userModel = model.getResult().getUser();
						snsList = model.getResult().getSns_list();
						imgLoader.displayImage(userModel.getAvatar_url(),
								imgAvatar, options);
						txtName.setText(userModel.getName());
					}
				}
			}
		});
	}

	/**
	 * Serves both the cached body and fresh replies, so it re-saves person info each time,
	 * including on a cache hit.
	 */
	private void setupData(ResultModel model) {
		hasPassword = model.getResult().getUser().getUser_account()
				.isHas_password();
		UserHolderUtil.getUserHolder(getContext())
				.savePersonnInfo(MyGson.gson.toJson(model));
		userModel = model.getResult().getUser();
		snsList = model.getResult().getSns_list();
		if (txtName != null) {
			imgLoader.displayImage(userModel.getAvatar_url(), imgAvatar, options);
			txtName.setText(userModel.getName());
			orderTabModel = model.getResult().getOrder_tab();
		}

		// A zero count hides the badge.
		if (model.getResult().getOrder_tab().getT3().getCount() > 0) {
			txtOrder.setVisibility(View.VISIBLE);
			txtOrder.setText(""
					+ model.getResult().getOrder_tab().getT3().getCount());
			// Example: a count of 7 shows "7"; a count of 150 is first written as "150" and then
			// replaced by "99+".
			if (model.getResult().getOrder_tab().getT3().getCount() > 99) {
				txtOrder.setText("99+");
			}
		} else {
			txtOrder.setVisibility(View.GONE);
		}

		// The phone line is a fixed prefix followed by the mobile value from the response.
		txtUserId.setText("手机:" + model.getResult().getUser().getMobile());

		if (!"0".equals(model.getResult().getUser().getStudy_info().getIntegral())) {
			txtCredit.setVisibility(View.VISIBLE);
			txtCredit.setText(model.getResult().getUser().getStudy_info()
					.getIntegral() + "\u5b66\u5206");
		}

    }


	/**
	 * Wires the eleven rows handled by onClick; the rows must already be bound by initView, or
	 * this throws.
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
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Six rows log an analytics event first. When logged out, every row except settings opens the
	 * login screen, which needs getContext() to be an Activity. When logged in, most rows open
	 * their screen only after info has loaded and do nothing otherwise; the personal-info row
	 * shows a toast instead.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.view_mine_infoContainer: {
				UmengAgent.onEvent(getContext(), "PageMinePersonalInfo");
				if (islogin) {
					if (isHasInfo) {
						Intent infoIntent = new Intent(getContext(),
								PersonnalInfoActivity.class);
						Bundle infoBundle = new Bundle();
						// userModel and snsList travel as Serializable extras and come from the
						// last parsed response or stored copy.
						infoBundle.putSerializable("userModel", userModel);
						infoBundle.putSerializable("snsList", snsList);
						infoIntent.putExtras(infoBundle);
						getContext().startActivity(infoIntent);
					} else {
						Toast.makeText(getContext(), "未得到个人信息", Toast.LENGTH_SHORT)
								.show();
					}
				} else {
					Intent loginIntent = new Intent();
					loginIntent.setClass(getContext(), NewLoginActivity.class);
					((Activity) getContext()).startActivity(loginIntent);
				}
				break;
			}
			case R.id.view_mine_container_orderTab: {
				UmengAgent.onEvent(getContext(), "PageMineOrder");
				if (islogin) {
					if (isHasInfo) {
						Intent orderIntent = new Intent(getContext(),
								OrderActivity.class);
						// open the unpaid tab when there are unpaid orders
						if (orderTabModel.getT3().getCount() > 0) {
							orderIntent.putExtra("orderType", 2);
						} else {
							orderIntent.putExtra("orderType", 1);
						}
						getContext().startActivity(orderIntent);
					}
				} else {
					Intent loginIntent = new Intent();
					loginIntent.setClass(getContext(), NewLoginActivity.class);
					((Activity) getContext()).startActivity(loginIntent);
				}
				break;
			}

			case R.id.view_mine_container_walletTab: {
				UmengAgent.onEvent(getContext(), "PageMinePurse");
				if (islogin) {
					if (isHasInfo) {
						Intent fundIntent = new Intent(getContext(),
								MyWalletActivity.class);
						// Started for a result through BaseView with request code 4, unlike the
						// other rows, which call startActivity directly.
						startActivityForResult(fundIntent, 4);
					}
				} else {
					Intent loginIntent = new Intent();
					loginIntent.setClass(getContext(), NewLoginActivity.class);
					((Activity) getContext()).startActivity(loginIntent);
				}
				break;
			}
			case R.id.view_mine_container_couponTab: {
				UmengAgent.onEvent(getContext(), "PageMineCoupon");
				if (islogin) {
					if (isHasInfo) {
						Intent mycouponIntent = new Intent(getContext(),MyCouponActivity.class);
						getContext().startActivity(mycouponIntent);
					}
				} else {
					Intent loginIntent = new Intent();
					loginIntent.setClass(getContext(), NewLoginActivity.class);
					((Activity) getContext()).startActivity(loginIntent);
				}
				break;
			}

			case R.id.view_mine_videoClassContanier: {
				UmengAgent.onEvent(getContext(), "PageMineVideoClass");
				if (islogin) {
					if (isHasInfo) {
						Intent mycouponIntent = new Intent(getContext(),
								MyVideoCourseActivity.class);
						getContext().startActivity(mycouponIntent);
					}
				} else {
					Intent loginIntent = new Intent();
					loginIntent.setClass(getContext(), NewLoginActivity.class);
					((Activity) getContext()).startActivity(loginIntent);
				}
				break;
			}
			case R.id.view_mine_CollectionContanier: {
				UmengAgent.onEvent(getContext(), "PageMineCollection");
				if (islogin) {
					if (isHasInfo) {
						Intent collectIntent = new Intent(getContext(),
								MyCollectionActivity.class);
						getContext().startActivity(collectIntent);
					}
				} else {
					Intent loginIntent = new Intent();
					loginIntent.setClass(getContext(), NewLoginActivity.class);
					((Activity) getContext()).startActivity(loginIntent);
				}
				break;
			}
			case R.id.view_mine_SettingContainer: {
				// Settings opens in either login state and receives snsList, which may still be
				// null.
				Intent intent = new Intent(getContext(),
						SettingActivity.class);
				intent.putExtra("snsList", snsList);
				getContext().startActivity(intent);
				break;
			}
			case R.id.view_mine_questionContanier: {
				if (islogin) {
					if (isHasInfo) {
						Intent questionIntent = new Intent(getContext(),
								QuestionMyActivity.class);
						getContext().startActivity(questionIntent);
					}
				} else {
					Intent loginIntent = new Intent();
					loginIntent.setClass(getContext(), NewLoginActivity.class);
					((Activity) getContext()).startActivity(loginIntent);
				}
				break;
			}
			case R.id.view_mine_markContanier: {
				if (islogin) {
					if (isHasInfo) {
						Intent markIntent = new Intent(getContext(),
								MyLearnCreditActivity.class);
						getContext().startActivity(markIntent);
					}
				} else {
					Intent loginIntent = new Intent();
					loginIntent.setClass(getContext(), NewLoginActivity.class);
					((Activity) getContext()).startActivity(loginIntent);
				}
				break;
			}

			case R.id.view_mine_interestContanier: {
				if (islogin) {
					if (isHasInfo) {
						// Opens through the target's static helper rather than through an Intent
						// built here.
						ChooseYourInterestingActivity.loginChooseYourInterestingActivity(getContext());
					}
				} else {
					Intent loginIntent = new Intent();
					loginIntent.setClass(getContext(), NewLoginActivity.class);
					((Activity) getContext()).startActivity(loginIntent);
				}
				break;
			}

			case R.id.view_mine_CreditContanier:
				if (islogin) {
					if (isHasInfo) {
						Intent creditIntent = new Intent(getContext(),
								MyCreditActivity.class);
						getContext().startActivity(creditIntent);
					}
				} else {
					Intent loginIntent = new Intent();
					loginIntent.setClass(getContext(), NewLoginActivity.class);
					((Activity) getContext()).startActivity(loginIntent);
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Drops the progress dialog reference, empties and drops five row containers, and drops the
	 * avatar and name views. The null txtName then makes later callbacks skip the header update.
	 * The other rows and text views stay referenced.
	 */
	@Override
	public void onDestory() {
		super.onDestory();
		if (processDialog != null) {
			processDialog = null;
		}
		if (reCreditMark != null) {
			reCreditMark.removeAllViews();
			reCreditMark = null;
		}
		if (reMyQuestion != null) {
			reMyQuestion.removeAllViews();
			reMyQuestion = null;
		}
		if (rePerson != null) {
			rePerson.removeAllViews();
			rePerson = null;
		}
		if (reMyCredit != null) {
			reMyCredit.removeAllViews();
			reMyCredit = null;
		}
		if (reCollection != null) {
			reCollection.removeAllViews();
			reCollection = null;

		}
		imgAvatar = null;
		txtName = null;
	}
}
