package com.dralania.student.chat;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralania.student.BaseActivity;
import com.dralania.student.R;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Details of the consult service account, opened from "more" in its chat: its name and avatar
 * (extras "name" and "avatar_url").
 */
public class ConsultDetailActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_consult_detail);
		RelativeLayout btnBack = (RelativeLayout) findViewById(R.id.titlebar_with_back_btn_back);
		TextView txtTitle = (TextView) findViewById(R.id.titlebar_with_back_txt_title);
		TextView txtName = (TextView) findViewById(R.id.activity_consult_detail_name);
		ImageView imgAvatar = (ImageView) findViewById(R.id.activity_consult_detail_avatar);
		txtTitle.setText(getIntent().getStringExtra("name"));
		txtName.setText(getIntent().getStringExtra("name"));
		String avatar = getIntent().getStringExtra("avatar_url");
		if (avatar != null && ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().displayImage(avatar, imgAvatar);
		}
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
