/*
 * Hosts a ClassCourseCommentFragment for the teacher named by the "teacher_id" extra, below a
 * header with a back button, a title and a comment icon. Tapping the title slides the can-comment
 * list out; the icon toggles that list. The icon needs a logged-in user, otherwise it opens
 * NewLoginActivity; with a missing or empty can-comment array it only shows a toast. The activity
 * is on the EventBus from onCreate to onDestroy, and a COMMENT_COMPLETED event re-fetches the
 * commentable orders into the fragment's list view. A RESULT_OK under request 101 clears the
 * fragment's data and returns RESULT_OK to this activity's caller.
 */
package com.dralania.student.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralania.student.BaseFragmentActivity;
import com.dralania.student.R;
import com.dralania.student.api.ApiListener;
import com.dralania.student.api.CommentApi;
import com.dralania.student.fragment.ClassCourseCommentFragment;
import com.dralania.student.login.NewLoginActivity;
import com.dralania.student.model.ResultDataModel;
import com.dralania.student.model.ResultModel;
import com.dralania.student.myevent.MyEventBusType;
import com.dralania.student.util.UserHolderUtil;

import de.greenrobot.event.EventBus;

public class TeacherCommentsActivity extends BaseFragmentActivity implements View.OnClickListener {
	/**
	 * Each instance holds its own teacher id, taken from its intent extra.
	 */
	private String teacherId;
	private TextView txtTitle, txtClickTitle;
	private Button btnBack;
	private ImageView imgComment;
	/**
	 * Extra key that callers use to pass the teacher id.
	 */
	public static final String INTENT_IN_TEACHER_ID = "teacher_id";
	private ClassCourseCommentFragment classCourseCommentFragment;//评价界面

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_teacher_comments);
		teacherId = this.getIntent().getStringExtra(INTENT_IN_TEACHER_ID);
		// Registration happens before the id check, so every instance is registered, including one
		// that finishes at once, and onDestroy unregisters it.
		EventBus.getDefault().register(this);
		if (TextUtils.isEmpty(teacherId)) {
			finish();
		} else {
			classCourseCommentFragment = ClassCourseCommentFragment.getNewInstance(teacherId);
			// commitAllowingStateLoss lets the add go through even after the activity's state has
			// been saved, at the risk that the transaction is not restored.
			getSupportFragmentManager().beginTransaction().add(R.id.activity_teacher_comments_rl, classCourseCommentFragment).commitAllowingStateLoss();
			txtTitle = (TextView) this.findViewById(R.id.activity_teacher_comments_txt_title);
			txtTitle.setText("评价");
			// Making the title focusable and requesting focus gives it the initial focus.
			txtTitle.setFocusable(true);
			txtTitle.setFocusableInTouchMode(true);
			txtTitle.requestFocus();
			btnBack = (Button) this.findViewById(R.id.activity_teacher_comments_btn_back);
			imgComment = (ImageView) this.findViewById(R.id.activity_teacher_comments_img_comment);
			txtClickTitle = (TextView) this.findViewById(R.id.activity_teacher_comments_txt_clickTitle);
			registerListener();
		}
	}
	
	private void registerListener() {
		btnBack.setOnClickListener(this);
		txtClickTitle.setOnClickListener(this);
		imgComment.setOnClickListener(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 101:
			// Clears the fragment's data and passes RESULT_OK on to whoever started this activity.
			if (resultCode == RESULT_OK) {
				if (classCourseCommentFragment != null) {
					classCourseCommentFragment.clearData();
				}
				this.setResult(RESULT_OK);
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.activity_teacher_comments_btn_back:
			finish();
			break;
		case R.id.activity_teacher_comments_txt_clickTitle:
			// The title only starts the slide-out when the list is currently visible.
			if (classCourseCommentFragment != null && classCourseCommentFragment.getCanCommentListView().getVisibility() == View.VISIBLE)
			{
				classCourseCommentFragment.getCanCommentListView().startOutAnimation();
			}
			break;
			
		case R.id.activity_teacher_comments_img_comment:
			if(UserHolderUtil.getUserHolder(this).checkLogin())
			{
				// A null or empty array means there is nothing to review, so the user gets a toast
				// and the list is not opened.
				if (classCourseCommentFragment.getCanCommentList() == null
						|| classCourseCommentFragment.getCanCommentList().length == 0) {
					showToast("完成课程学习才能评价噢");
					return;
				} else {
					if (classCourseCommentFragment != null)
					{
						
						// Toggle: a GONE list is made visible and then animated in; any other
						// state starts the out animation.
						if (classCourseCommentFragment.getCanCommentListView().getVisibility() == View.GONE)
						{
							classCourseCommentFragment.getCanCommentListView().setVisibility(View.VISIBLE);
							classCourseCommentFragment.getCanCommentListView().startInAnimation();
						}else {
							classCourseCommentFragment.getCanCommentListView().startOutAnimation();
						}
					}
				}
			}else {
				Intent loginIntent = new Intent(this, NewLoginActivity.class);
				startActivity(loginIntent);
			}
			break;

		default:
			break;
		}
	}
	
	/**
	 * 事件回调，刷新可评价列表
	 * @param event
	 */
	public void onEventMainThread(MyEventBusType event) {
		// Only COMMENT_COMPLETED is acted on; every other event ID is ignored.
		switch (event.EventID) {
		case MyEventBusType.COMMENT_COMPLETED:
			getCanCommentArray();
			break;
		
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * 从服务器获取可以评论的订单列表
	 */
	private void getCanCommentArray() {
		// Failures are ignored, so the list view keeps whatever content it had before.
		CommentApi.getCanCommentOrderList(this, UserHolderUtil.getUserHolder(this).getAutoAuth(), teacherId, new ApiListener() {
			
			@Override
			public void onSuccess(Object obj, String string) {
				ResultModel model = (ResultModel) obj;
				// The list is only filled when both the fragment and its list view exist.
				if (classCourseCommentFragment != null && classCourseCommentFragment.getCanCommentListView() != null)
				{
					classCourseCommentFragment.getCanCommentListView().initData(model.result.can_comment_list);
				}
			}
			
			@Override
			public void onFailed(int result, String info) {
			}
		});
	}
}
