/*
 * Shows one automatic answer bubble: title, a list of follow-up questions, and rows for live chat,
 * phone, community group and feedback. Tapping a question appends a user bubble to the activity's
 * static container and fetches that question's answer. A new AutomaticCustomerView is then
 * appended for the answer, so the conversation grows as a chain of these views. isClickable blocks
 * new taps while an answer request is pending. The service phone number is fetched in the
 * background when the view is constructed.
 */
package com.dralania.student.chat;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.baijiahulian.hermes.BJIMManager;
import com.baijiahulian.hermes.IMConstants;
import com.baijiahulian.hermes.dao.User;
import com.valravia.social.common.IntentCommonBuilder;
import com.dralania.student.BaseView;
import com.dralania.student.R;
import com.dralania.student.activity.FeedbackActivity;
import com.dralania.student.api.ApiListener;
import com.dralania.student.api.IMApi;
import com.dralania.student.api.ThirdCallApi;
import com.dralania.student.common.Constants;
import com.dralania.student.login.NewLoginActivity;
import com.dralania.student.model.ResultDataModel;
import com.dralania.student.model.ResultModel;
import com.dralania.student.util.IMDateUtils;
import com.dralania.student.util.UserHolderUtil;
import com.dralania.student.view.MyListView;

import java.util.Date;

public class AutomaticCustomerView extends BaseView {
	private TextView title;
	private TextView timestamp;
	private MyListView listView;

	private RelativeLayout customerContainer;
	private RelativeLayout callContainer;
	private RelativeLayout socialContainer;
	private RelativeLayout opinionContainer;
	/**
	 * False only while an answer request from this view is pending; every outcome of addLeftView
	 * sets it back to true.
	 */
	private boolean isClickable = true;
	private ResultDataModel model;
	/**
	 * Stays null until the phone-number request succeeds; the call row then falls back to a string
	 * resource.
	 */
	private String tel_number;

	public AutomaticCustomerView(Context context) {
		super(context);
	}

	public AutomaticCustomerView(Context context, ResultDataModel model) {
		super(context);
		this.model = model;
		initData(model);
		// The bubble is filled first, and the phone request does not hold it up.
		getCustomerTel();
	}

	private void getCustomerTel() {
		ThirdCallApi.getCustomerTel(getContext(), UserHolderUtil.getUserHolder(getContext()).getAutoAuth(), new ApiListener() {

			@Override
			public void onSuccess(Object obj, String result) {
				ResultModel resultModel = (ResultModel) obj;
				// An empty number is ignored, so the string resource stays the fallback.
				if (!TextUtils.isEmpty(resultModel.result.tel_number)) {
					tel_number = resultModel.result.tel_number;
				}
			}

			@Override
			public void onFailed(int errno, String error) {

			}
		});
	}

	private void initData(final ResultDataModel model) {
		// model.ts is in milliseconds, since it feeds new Date; as with the user bubbles, the
		// label shows only when isCloseEnough rejects it against the shared time.
		if (IMDateUtils.isCloseEnough(model.ts,
				AutomaticCustomerActivity.systemTime)) {
			timestamp.setVisibility(View.GONE);
		} else {
			AutomaticCustomerActivity.systemTime = model.ts;
			timestamp.setText(IMDateUtils.getTimestampString(new Date(
					model.ts), true));
			timestamp.setVisibility(View.VISIBLE);
		}
		title.setText(model.detail);
		listView.setAdapter(new AutomaticCustomerAdapter(getContext(),
				model.child));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A second tap before the first answer returns finds the flag false and only gets
				// the waiting toast.
				if (isClickable) {
					isClickable = false;
					// The question bubble is added at once and the answer only when the request
					// returns, so the question always appears above its answer.
					addRightView(model.child.get(position).title);
					addLeftView(model.child.get(position).id);
				} else {
					((AutomaticCustomerActivity) getContext()).showToast("客服正在帮您找答案，请稍等一下哦");
				}
			}
		});
		customerContainer.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Logged-in users fire customAccess without waiting for it, then open live chat
				// with the KEFU role and this answer's title as the last message. Nothing opens if
				// the IM client has no service user. Others are sent to login.
				if (UserHolderUtil.getUserHolder(getContext()).checkLogin()) {
					customAccess();
					Intent phoneIntent = new Intent(getContext(), NewChatActivity.class);
					User kefu = BJIMManager.getInstance().getCustomWaiter();
					if (kefu != null) {
						phoneIntent.putExtra("USER_ID", kefu.getUser_id());
						phoneIntent.putExtra("USER_ROLE", IMConstants.IMMessageUserRole.KEFU.value());
						phoneIntent.putExtra("kefu_last_message", model.title);
						getContext().startActivity(phoneIntent);
					}
				}
				else{
					Intent loginIntent = new Intent(getContext(),NewLoginActivity.class);
					getContext().startActivity(loginIntent);
				}
			}
		});
	}

	private void addRightView(String message) {
		AutomaticCustomerActivity.customerContainer
				.addView(new AutomaticCustomerRightView(getContext(), message));
	}

	private void addLeftView(String id) {
		// Fetches the child entry with the tapped id; its reply becomes the next answer bubble.
		IMApi.getFaq(getContext(), UserHolderUtil.getUserHolder(getContext())
				.getAutoAuth(), id, new ApiListener() {

			@Override
			public void onSuccess(Object obj, String result) {
				ResultModel model = (ResultModel) obj;
				// The screen may have closed meanwhile, or another open one may hold the static views.
				if (AutomaticCustomerActivity.customerContainer == null
						|| getParent() != AutomaticCustomerActivity.customerContainer) {
					// Resetting the flag before returning keeps this view's list tappable.
					isClickable = true;
					return;
				}
				AutomaticCustomerActivity.customerContainer
						.addView(new AutomaticCustomerView(getContext(),
								model.result));
				// The scroll is posted to the message loop so it runs after the current callback
				// returns, not straight after addView.
				new Handler().post(new Runnable() {

					@Override
					public void run() {
						if (AutomaticCustomerActivity.scrollView != null) {
							AutomaticCustomerActivity.scrollView
									.fullScroll(ScrollView.FOCUS_DOWN);
						}
					}
				});
				isClickable = true;
			}

			@Override
			public void onFailed(int errno, String error) {
				// The error toast is shown, and no answer bubble is added.
				showToast(error);
				isClickable = true;
			}
		});
	}

	@Override
	public void onCreate() {
		super.onCreate();
		setContentView(R.layout.item_automatic_customer_left);
		initView();
		registListener();
	}

	private void registListener() {
		callContainer.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					// ACTION_DIAL only opens the dialer with the number filled in, and the user
					// still places the call. The NEW_TASK flag allows starting from a view's
					// context. Any exception, such as having no dialer app, is swallowed.
					if (TextUtils.isEmpty(tel_number)) {
						Intent phoneIntent = new Intent(Intent.ACTION_DIAL,
								Uri.parse("tel:" + getResources().getString(R.string.serviceTel)));
						phoneIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						getContext().startActivity(phoneIntent);
					} else {
						Intent phoneIntent = new Intent(Intent.ACTION_DIAL,
								Uri.parse("tel:" + tel_number));
						phoneIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						getContext().startActivity(phoneIntent);
					}
				} catch (Exception e) {
				}
			}
		});

		socialContainer.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens the community group home for the fixed group id in Constants.
				Intent intent = IntentCommonBuilder
						.getGroupHomeIntent(Constants.GROUP_ID);
				getContext().startActivity(intent);
			}
		});

		opinionContainer.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens feedback and closes the chat screen; the cast needs this view's context to
				// be AutomaticCustomerActivity.
				Intent feedIntent = new Intent(getContext(), FeedbackActivity.class);
				getContext().startActivity(feedIntent);
				((AutomaticCustomerActivity)getContext()).finish();
			}
		});
	}

	private void initView() {
		title = (TextView) findViewById(R.id.item_automatic_left_title);
		timestamp = (TextView) findViewById(R.id.item_automatic_left_time);
		listView = (MyListView) findViewById(R.id.item_automatic_left_listview);

		customerContainer = (RelativeLayout) findViewById(R.id.item_automatic_left_customer);
		callContainer = (RelativeLayout) findViewById(R.id.item_automatic_left_call);
		socialContainer = (RelativeLayout) findViewById(R.id.item_automatic_left_social);
		opinionContainer = (RelativeLayout) findViewById(R.id.item_automatic_left_opinion);
	}

	private void customAccess() {
		// Sends the stored IM token and auth with a null third argument; both callbacks are empty,
		// so the outcome has no effect here.
		IMApi.customAccess(getContext(), UserHolderUtil.getUserHolder(getContext()).getImToken(), UserHolderUtil.getUserHolder(getContext()).getAutoAuth(), null, new ApiListener() {

			@Override
			public void onSuccess(Object obj, String result) {

			}

			@Override
			public void onFailed(int errno, String error) {

			}
		});
	}
}
