/*
 * Shows a register button, a login button and a tips text, inflated from a layout and added as a
 * child by either constructor. Each constructor finds the widgets and then attaches the listeners,
 * in that order, because the listeners need the buttons it has found. A click on either button
 * starts the matching registration or login activity from the view's own context. onDestory runs
 * the base cleanup first and then drops the held references.
 */
package com.dralania.student.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dralania.student.BaseView;
import com.dralania.student.R;
import com.dralania.student.login.NewLoginActivity;
import com.dralania.student.login.NewRegisterActivity;

/**
 * 未登录状态下
 * 
 */
public class NewUnloginCourseTableView extends BaseView implements View.OnClickListener{

	private Button btnJoin = null;
	private Button btnLogin = null;
	private TextView txtTips = null;
	private View view = null;
	
	public NewUnloginCourseTableView(Context context) {
		super(context);
		// Passing a null parent means the layout's root gets no layout params from a parent, so
		// addView adds it with default params.
		view = LayoutInflater.from(context).inflate(R.layout.view_course_table_unlogin,null);
		addView(view);
		
		initView();
		registerListener();
	}
	
	public NewUnloginCourseTableView(Context context, AttributeSet attrs) {
		super(context, attrs);
		view = LayoutInflater.from(context).inflate(R.layout.view_course_table_unlogin,null);
		addView(view);
		
		initView();
		registerListener();
	}
	
	private void initView(){
		btnJoin = (Button)view.findViewById(R.id.view_course_table_unlogin_btn_register);
		btnLogin = (Button)view.findViewById(R.id.view_course_table_unlogin_btn_login);
		txtTips = (TextView)view.findViewById(R.id.view_course_table_unlogin_txt_describe);
	}
	
	/**
	 * Works only after initView has set txtTips, and both constructors guarantee that.
	 */
	public void setTips(String mess){
		txtTips.setText(mess);
	}
	
	private void registerListener(){
		btnJoin.setOnClickListener(this);
		btnLogin.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		// Buttons are told apart by resource id, and any other id falls through with no action.
		switch(v.getId()){
		case R.id.view_course_table_unlogin_btn_register:
			// An explicit intent names the target activity class directly, so no intent filter is
			// involved.
			Intent registerIntent = new Intent();
			registerIntent.setClass(getContext(), NewRegisterActivity.class);
			getContext().startActivity(registerIntent);
			break;
		case R.id.view_course_table_unlogin_btn_login:
			Intent loginIntent = new Intent();
			loginIntent.setClass(getContext(), NewLoginActivity.class);
			getContext().startActivity(loginIntent);
			break;
		}
	}
	
	@Override
	public void onDestory() {
		super.onDestory();
		btnJoin = null;
		btnLogin = null;
		view = null;
	}
}
