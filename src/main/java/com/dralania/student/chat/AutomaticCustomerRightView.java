/*
 * Shows one user-side bubble in the automatic chat: the tapped question, the logged-in user's
 * avatar and a time label. The label uses AutomaticCustomerActivity.systemTime. It is hidden when
 * isCloseEnough finds the current time close to that value. Otherwise it is shown and systemTime
 * moves to now, so messages close together share one label.
 */
package com.dralania.student.chat;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dralania.student.BaseView;
import com.dralania.student.R;
import com.dralania.student.model.UserModel;
import com.dralania.student.util.IMDateUtils;
import com.dralania.student.util.UserHolderUtil;
import com.dralania.student.view.CircleImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Date;

public class AutomaticCustomerRightView extends BaseView {
	private TextView message;
	private CircleImageView imageView;
	private TextView timestamp;

	private ImageLoader imgLoader;
	private DisplayImageOptions options;
	private UserModel userModel;

	public AutomaticCustomerRightView(Context context) {
		super(context);
	}

	public AutomaticCustomerRightView(Context context, String message2) {
		super(context);
		// upData reads the views that onCreate looks up, so those must be set before this call.
		upData(message2);
	}

	private void upData(String message2) {
		if (IMDateUtils.isCloseEnough(System.currentTimeMillis(),
				AutomaticCustomerActivity.systemTime)) {
			timestamp.setVisibility(View.GONE);
		} else {
			// Moving the shared base here means the next message, user or answer, is compared
			// against this bubble's time.
			AutomaticCustomerActivity.systemTime = System.currentTimeMillis();
			timestamp.setText(IMDateUtils.getTimestampString(new Date(
					System.currentTimeMillis()), true));
			timestamp.setVisibility(View.VISIBLE);
		}
		message.setText(message2);
		// With no user held, the avatar view keeps whatever its layout supplies.
		if (UserHolderUtil.getUserHolder(getContext()).getUser() != null) {
			userModel = UserHolderUtil.getUserHolder(getContext()).getUser();
			imgLoader.displayImage(userModel.avatar_url, imageView, options);
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		setContentView(R.layout.item_automatic_customer_right_content);
		imgLoader = ImageLoader.getInstance();
		// Memory and disk caching let repeated bubbles reuse the same avatar without reloading it.
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true).build();
		message = (TextView) findViewById(R.id.item_automatic_right_message);
		imageView = (CircleImageView) findViewById(R.id.item_automatic_right_img);
		timestamp = (TextView) findViewById(R.id.item_automatic_right_time);
	}
}
