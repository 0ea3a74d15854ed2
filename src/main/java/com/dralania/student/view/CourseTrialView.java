/*
 * Booking form for a trial lesson or a consultation on one course, shown inside
 * CourseDetailActivity. onCreate inflates the layout, finds the views and wires the button.
 * setData then fills in the course name, the hint and button text for the chosen mode and the
 * user's stored mobile number, and clears the message. Pressing the button records one of four
 * statistics events, chosen by isFree and isOnline, then sends course_id, content_type and the
 * message through CourseDetailApi behind a progress dialog. On success it shows a toast and asks
 * the activity to close its dialog; on failure it shows the returned description as a toast.
 */
package com.dralania.student.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.valravia.hubble.sdk.HubbleStatisticsSDK;
import com.dralania.student.BaseView;
import com.dralania.student.R;
import com.dralania.student.activity.CourseDetailActivity;
import com.dralania.student.api.ApiListener;
import com.dralania.student.api.CourseDetailApi;
import com.dralania.student.common.Constants;
import com.dralania.student.util.UmengAgent;
import com.dralania.student.util.UserHolderUtil;

public class CourseTrialView extends  BaseView implements View.OnClickListener{

	
	private Button btn;
	
	private TextView name;
	private TextView warn;
	private TextView phone;
	private EditText message;
	private TextView number;
	private boolean mode;
	private boolean isOnline=false;
	private boolean isFree;
	private String coursename;
	private String content_type;
	private String course_id;
	public CourseTrialView(Context context) {
		super(context);
	}
	/**
	 * Stores the course details without touching any view, since the views only exist after
	 * onCreate. setData must still be called to display them.
	 */
	public CourseTrialView(Context context,boolean mode,boolean isFree,boolean isOnline,String coursename,String content_type,String course_id){
		super(context);
		this.mode=mode;
		this.isFree=isFree;
		this.isOnline=isOnline;
		this.coursename=coursename;
		this.content_type=content_type;
		this.course_id=course_id;
		
	}
	@Override
	public void onCreate() {
		super.onCreate();
		setContentView(R.layout.view_course_detail_trial);
		initView();
		registerListener();
	}

	private void initView() {
		btn=(Button) findViewById(R.id.view_course_detail_trial_btn);
		name=(TextView) findViewById(R.id.view_course_detail_trial_name);
		warn=(TextView) findViewById(R.id.view_course_detail_trial_warn);
		phone=(TextView) findViewById(R.id.view_course_detail_trial_phone);
		message=(EditText) findViewById(R.id.view_course_detail_trial_message);
		number=(TextView) findViewById(R.id.view_course_detail_trial_message_number);
		message.addTextChangedListener(new TextWatcher(){

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}

			@Override
			public void afterTextChanged(Editable s) {
				// show the remaining characters once 10 or fewer are left
				int num =50-s.length();
				if(num<11){
					number.setText(num+"");
				}else{
					number.setText("");
				}
			}
			
		});
		
	}
	
	/**
	 * Dereferences name, warn, btn, phone and message, so onCreate must have run first. The values
	 * passed here replace any given to the constructor.
	 */
	public void setData(boolean mode,boolean isFree,boolean isOnline,String coursename,String content_type,String course_id){
		this.mode=mode;//true预约试听false预约咨询
		this.isFree=isFree;//收费还是免费
		this.isOnline=isOnline;//是否直播
		this.coursename=coursename;//课程名字
		this.content_type=content_type;//课程类型
		this.course_id=course_id;//课程id
		
		name.setText(coursename);
		if(mode){
			warn.setText("老师将直接与你预留的手机号联系，确定试听时间");
			btn.setText("预约试听");
		}else{
			warn.setText("老师将直接与你预留的此手机号联系，解答疑问");
			btn.setText("预约咨询");
		}
		phone.setText(UserHolderUtil.getUserHolder(getContext()).getUser().mobile);
		message.setText("");
	}
	
	private void registerListener() {
		btn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.view_course_detail_trial_btn:
			// The branches only choose the event label; Umeng and Hubble receive the same event id
			// in all four cases.
			if(isFree){
				if(isOnline){
					UmengAgent.onEvent(getContext(),"CoursePage_UseTest",
							"免费直播课发起预约次数");
					HubbleStatisticsSDK.onEvent(getContext(), Constants.Hubble_EVENT_TYPE_CLICK,"CoursePage_UseTest",
							"免费直播课发起预约次数",null);
				}else{
					UmengAgent.onEvent(getContext(),"CoursePage_UseTest",
							"免费线下课发起预约次数");
					HubbleStatisticsSDK.onEvent(getContext(), Constants.Hubble_EVENT_TYPE_CLICK,"CoursePage_UseTest",
							"免费线下课发起预约次数",null);
				}
			}else{
				if(isOnline){
					UmengAgent.onEvent(getContext(),"CoursePage_UseTest",
							"收费直播课发起预约次数");
					HubbleStatisticsSDK.onEvent(getContext(), Constants.Hubble_EVENT_TYPE_CLICK,"CoursePage_UseTest",
							"收费直播课发起预约次数",null);
				}else{
					UmengAgent.onEvent(getContext(),"CoursePage_UseTest",
							"收费线下课发起预约次数");
					HubbleStatisticsSDK.onEvent(getContext(), Constants.Hubble_EVENT_TYPE_CLICK,"CoursePage_UseTest",
							"收费线下课发起预约次数",null);
				}
			}
			showProgressDialog();
			// The message text is read at click time, so whatever the user typed is sent,
			// including an empty string.
			CourseDetailApi.createTrialCourse(getContext(), UserHolderUtil.getUserHolder(getContext()).getAutoAuth(), course_id, content_type, 
					message.getText().toString(), new ApiListener(){

					@Override
					public void onSuccess(Object obj, String des) {
						// The cast that follows requires this view's context to be a
						// CourseDetailActivity; any other host throws ClassCastException.
						dismissProgressDialog();
						if(mode){
							showToast("预约试听成功,请确保电话畅通并耐心等待");
						}else{
							showToast("留言提交成功,请确保电话畅通并耐心等待");
						}
						((CourseDetailActivity)getContext()).dialogDismiss();
					}

					@Override
					public void onFailed(int code, String des) {
						dismissProgressDialog();
						showToast(des);
					}
				
			});
			break;

		}
		
	}
	@Override
	public void onDestory() {
		// The base teardown runs before the view references are cleared.
		super.onDestory();
		btn = null;
		name = null;
		phone = null;
		message = null;
	}
}
