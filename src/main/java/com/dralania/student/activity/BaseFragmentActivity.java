package com.dralania.student.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.dralania.student.ActivityController;
import com.dralania.student.model.QuestionPushModel;
import com.dralania.student.util.MyGson;
import com.dralania.student.util.UserHolderUtil;

/**
 * Fragment-based counterpart of BaseActivity. It has the same logout check and ActivityController
 * registration, but no device-info setup, and its push handler does nothing.
 */
public class BaseFragmentActivity extends FragmentActivity {
	@Override
	protected void onStart() {
		super.onStart();
		if (MyGson.CANCEL_LOGIN == 1) {
			MyGson.CANCEL_LOGIN = 0;
			UserHolderUtil.getUserHolder(BaseFragmentActivity.this).cancelUser();
			// This notice uses LENGTH_LONG, where BaseActivity uses a short Toast.
			Toast.makeText(BaseFragmentActivity.this, "账号在其它客户端登录，已为您注销，如有问题请重启App",
					Toast.LENGTH_LONG).show();
		}
	}

	// 处理百度推送
	public void onBaiduPushReceive(QuestionPushModel questionmessage) {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityController.add(this);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityController.remove(this);

	}
}
