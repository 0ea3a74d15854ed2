/*
 * Shows one group of a teacher's courses (headline, subhead and a list of course items) and routes
 * a tap on an item to login, a confirm dialog, a detail URL or the purchase screen. The
 * constructor takes the course model and teacher number and fills the views; onCreate inflates the
 * layout and looks up the views that the fill step writes to. When a group has more than three
 * items, only the first three are listed at first, and the "more" row switches between those three
 * and the full list. The time row opens the teacher's available-times screen.
 */
package com.dralania.student.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dralania.student.BJActionUtil;
import com.dralania.student.BaseView;
import com.dralania.student.R;
import com.dralania.student.activity.BuyCourseActivity;
import com.dralania.student.activity.TeacherInfoActivityV2;
import com.dralania.student.activity.TeacherUsableTimeActivity;
import com.dralania.student.adapter.TeacherCourseAdapter;
import com.dralania.student.dialog.DialogUtils;
import com.dralania.student.login.NewLoginActivity;
import com.dralania.student.model.NewTeacherInfoCourseItemModel;
import com.dralania.student.model.NewTeacherInfoCourseModel;
import com.dralania.student.util.UserHolderUtil;

import java.util.List;

public class TeacherCourseItemView extends BaseView implements View.OnClickListener {
	
	private TextView txt_title;
	private TextView txt_content;
	private TextView txt_more;
	private MyListView lv_course;
	private TeacherCourseAdapter adapter;
	private List<NewTeacherInfoCourseItemModel> list;
	/**
	 * list is every item of the model; subList is a view of its first three items and is assigned
	 * only when the model has more than three.
	 */
	private List<NewTeacherInfoCourseItemModel> subList;
	private LinearLayout rl_more;
	private LinearLayout ll_time;
	private ImageView img_more;
	/**
	 * True while the full list is shown; the "more" row flips it on each tap.
	 */
	private boolean isAll = false;
	private Context context;
	private NewTeacherInfoCourseModel courseModel;
	private String teacherNum;

	public TeacherCourseItemView(Context context) {
		// Binds no data, so the model, list and teacher number stay null.
		super(context);
	}

	public TeacherCourseItemView(Context context,
			NewTeacherInfoCourseModel courseModel,String teacherNum) {
		super(context);
		this.context = context;
		this.courseModel = courseModel;
		list = courseModel.list;
		this.teacherNum = teacherNum;
		// Writes straight into the view fields, so they must already be bound when the constructor
		// reaches this call.
		stubsetData(courseModel);
	}

	private void stubsetData(final NewTeacherInfoCourseModel courseModel) {
		txt_title.setText(courseModel.headline);
		txt_content.setText(courseModel.subhead);

	    // With 5 items, only items 0 to 2 are listed; with 3 or fewer, all of them are, and
	    // subList stays null.
	    if(courseModel.list.size() > 3){
	    	rl_more.setVisibility(View.VISIBLE);
	    	txt_more.setText(courseModel.more_text);
	    	subList = courseModel.list.subList(0, 3);
		    adapter = new TeacherCourseAdapter(context, subList);
            lv_course.setAdapter(adapter);
	    }else{
	    	adapter = new TeacherCourseAdapter(context, list);
            lv_course.setAdapter(adapter);
	    }
		// Only "normal" courses show the class-time row; otherwise its visibility is left as the
		// layout sets it.
		if("normal".equals(courseModel.course_type)){
			ll_time.setVisibility(View.VISIBLE);
		}

	    lv_course.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {
				// Trial courses require login first; the cast means the context must be an
				// Activity so the login result returns with the TEACHERINFO_LOGIN request code.
				if("trial".equals(courseModel.course_type) && !UserHolderUtil.getUserHolder(context).checkLogin()){
					Intent intent = new Intent();
					intent.setClass(getContext(), NewLoginActivity.class);
					((Activity)context).startActivityForResult(intent, TeacherInfoActivityV2.TEACHERINFO_LOGIN);
				}else{
					// Position indexes the full list; this works in both states because the short
					// list is a prefix, so tapping row 2 of three maps to list item 2.
					if(list.get(position).dialog != null){
						final DialogUtils dialog = new DialogUtils(context,  R.style.MyTheme_Dialog);
						dialog.show();
						dialog.initCustemView(list.get(position).dialog.title, list.get(position).dialog.message, null, null, "取消", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								dialog.dismiss();
							}
						}, list.get(position).dialog.confirm_text, new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								dialog.dismiss();
								BJActionUtil.sendToTarget(context, list.get(position).dialog.confirm_url);
							}
						});
					}else if(list.get(position).courses_detail_url != null){
						BJActionUtil.sendToTarget(context, list.get(position).courses_detail_url);
					}else if("normal".equals(courseModel.course_type)){
						Intent intent = new Intent(context, BuyCourseActivity.class);
						intent.putExtra("courseModel", courseModel);
						intent.putExtra("classNum", position);
						context.startActivity(intent);
					}
				}
			}
	    	
	    });  
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// The layout must be inflated before initView looks up its views, and the views must exist
		// before listeners are attached to them.
		setContentView(R.layout.view_teacher_course_item);
		initView();
		registerListener();
	}

	private void registerListener() {
		rl_more.setOnClickListener(this);
		ll_time.setOnClickListener(this);
	}



	private void initView() {
		txt_title = (TextView) findViewById(R.id.view_teacher_course_item_title);
		txt_content = (TextView) findViewById(R.id.view_teacher_course_item_content);
		txt_more = (TextView) findViewById(R.id.view_teacher_course_item_more);
		lv_course = (MyListView) findViewById(R.id.view_teacher_course_item_listview);
		rl_more = (LinearLayout) findViewById(R.id.view_teacher_course_item_more_container);
		txt_more = (TextView) findViewById(R.id.view_teacher_course_item_more);
		img_more = (ImageView) findViewById(R.id.view_teacher_course_item_more_img);
		ll_time = (LinearLayout) findViewById(R.id.view_teacher_course_item_teachtime_container);

	}


	@Override
	public void onClick(View v) {
		switch(v.getId()){
		
		case R.id.view_teacher_course_item_teachtime_container: //上课时间
			startTeacherUsableTime(context);
			break;
		case R.id.view_teacher_course_item_more_container: //更多
			// Each tap swaps in a new adapter over the other list and flips the label and arrow
			// icon; collapsing restores the model's own "more" text.
			if(!isAll){
				isAll = true;
				adapter = new TeacherCourseAdapter(context, list);
	            adapter.notifyDataSetChanged();
	            lv_course.setAdapter(adapter);
	            txt_more.setText("收起");
	            img_more.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_arrow_up_gray_n));
			}else if(isAll){
				isAll = false;
				adapter = new TeacherCourseAdapter(context, subList);
	            adapter.notifyDataSetChanged();
	            lv_course.setAdapter(adapter);
	            txt_more.setText(courseModel.more_text);
	            img_more.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_arrow_down_gray_n));
			}
			break;
		}
	}

	/**
	 * start teacher usabletime activity by teacher number
	 */
	private void startTeacherUsableTime(Context context) {
		// With no context or an empty teacher number, the tap does nothing.
		if (null != context && !TextUtils.isEmpty(teacherNum)) {
			Intent intent = new Intent(context, TeacherUsableTimeActivity.class);
			intent.putExtra("TEACHER_USABLE_TIME_EXTRA_TEACHER_NUM", teacherNum);
			context.startActivity(intent);
		}
	}

}
