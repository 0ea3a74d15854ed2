/*
 * Loads the teachers to comment on for the purchase id passed in the intent. The list is shown
 * through an adapter that also receives that purchase id and the "comment_hint" extra. The request
 * starts from onCreate through initView, under a progress dialog. When a screen started with
 * request code 102 returns RESULT_OK, this activity marks its own result RESULT_OK and reloads the
 * list.
 */
package com.dralania.student.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.dralania.student.R;
import com.dralania.student.adapter.CommentChooseTeacherAdapter;
import com.dralania.student.api.ApiListener;
import com.dralania.student.api.CommentApi;
import com.dralania.student.model.ResultModel;
import com.dralania.student.util.ProcessDialogUtil;
import com.dralania.student.util.UserHolderUtil;

public class CommentChooseTeacherActivity extends BaseActivity implements
		View.OnClickListener {

	private TextView txtTitle;
	private Button btnBack;
	private ListView lv;
	private CommentChooseTeacherAdapter teachAdapter;
	// 弹出dialog
	private ProcessDialogUtil process;
	private String purchase_id = null;
	private String comment_hint = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comment_choose_teacher);
		purchase_id = getIntent().getStringExtra("purchase_id");
		comment_hint = getIntent().getStringExtra("comment_hint");
		initView();

	}

	private void initView() {
		btnBack = (Button) findViewById(R.id.titlebar_with_back_white_btn_back);
		txtTitle = (TextView) findViewById(R.id.titlebar_with_back_white_txt_title);
		txtTitle.setText("评价课程");
		lv = (ListView) findViewById(R.id.activity_comment_choose_teacher_lv);
		registerListener();
		getData();
	}

	private void registerListener() {
		btnBack.setOnClickListener(this);
	}

	private void getData() {
		// The dialog object is created once and reused when onActivityResult triggers a reload.
		if (process == null) {
			process = new ProcessDialogUtil();
		}
		process.showProcessDialog(this);
		CommentApi.addTeacherCommentList(this, UserHolderUtil.getUserHolder(
				this).getAutoAuth(), purchase_id, new ApiListener() {

			@Override
			public void onSuccess(Object obj, String info) {
				final ResultModel model = (ResultModel) obj;
				if (process != null) {
					process.dismissProcessDialog();
				}
				// Each load builds a fresh adapter that replaces the previous one, so a reload
				// shows the list as the server now returns it.
				teachAdapter = new CommentChooseTeacherAdapter(
						CommentChooseTeacherActivity.this, purchase_id, model
								.getResult().comment_teacher_list,comment_hint);
				lv.setAdapter(teachAdapter);

			}

			@Override
			public void onFailed(int errorCode, String errorInfo) {
				if (process != null) {
					process.dismissProcessDialog();
				}
				showDialog(errorInfo);
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_with_back_white_btn_back:
			finish();
			break;

		default:
			break;
		}
	}



	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 102:
			if (resultCode == RESULT_OK) {
				// The result set here persists, so the caller still receives RESULT_OK even if the
				// user later leaves with the back button, which only calls finish.
				setResult(RESULT_OK);
				getData();
			}
			break;
		default:
			break;
		}
	}
}
