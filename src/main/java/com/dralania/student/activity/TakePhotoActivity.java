/*
 * Shows a chooser for taking a photo from the album or the camera and passes the chosen image path
 * back to its caller. Both rows launch RectangleImageActivity with the crop_type read from the
 * intent, and a CHOOSE_IMAGE result is relayed through onActivityResult. A touch-down outside the
 * window closes the chooser.
 */
package com.dralania.student.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.dralania.student.BaseActivity;
import com.dralania.student.R;
import com.dralania.student.view.image.RectangleImageActivity;

public class TakePhotoActivity extends BaseActivity implements View.OnClickListener{
	
	private RelativeLayout reAlbum;
	private RelativeLayout reCamera;
	private int crop_type;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_take_photo);
		Window window = getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		// Narrows the window to the screen width minus 100 pixels, e.g. 620 on a 720-pixel-wide
		// screen.
		params.width = getResources().getDisplayMetrics().widthPixels - 100;
		window.setAttributes(params);
		// Defaults to RectangleImageActivity.CROP_TYPE_RECT when the caller passes no crop_type;
		// the value is only passed on to the image activity.
		crop_type = getIntent().getIntExtra("crop_type", RectangleImageActivity.CROP_TYPE_RECT);
		initView();
		registerListener();
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
					
		// Only ACTION_DOWN is tested, so a touch outside closes the chooser as soon as it starts;
		// every other event gets the default handling.
		if ((event.getAction() == MotionEvent.ACTION_DOWN) && isOutOfBounds(this, event)) {
			finish();
			return true;
		}
		return super.onTouchEvent(event);
	}

	/**
	 * Event coordinates are relative to the window, so anything left of or above zero, or past the
	 * decor view's size, lies outside; the touch slop widens that margin. With slop 16 and width
	 * 620, x = -20 or x = 640 is outside, while x = -10 is not.
	 */
	private boolean isOutOfBounds(final Activity context, final MotionEvent event) {
		final int x = (int) event.getX();
		final int y = (int) event.getY();
		final int slop = ViewConfiguration.get(context).getScaledWindowTouchSlop();
		final View decorView = context.getWindow().getDecorView();
		return (x < -slop) || (y < -slop) || (x > (decorView.getWidth() + slop))
				|| (y > (decorView.getHeight() + slop));
	}
	
	private void initView() {
		reAlbum = (RelativeLayout) findViewById(R.id.activity_take_photo_album);
		reCamera = (RelativeLayout) findViewById(R.id.activity_take_photo_camera);
	}

	private void registerListener() {
		reAlbum.setOnClickListener(this);
		reCamera.setOnClickListener(this);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RectangleImageActivity's CHOOSE_IMAGE request is handled here. On RESULT_OK its
		// img_path extra is forwarded to this activity's caller.
		if(requestCode == RectangleImageActivity.CHOOSE_IMAGE) {
			if(resultCode == RESULT_OK) {
				String imgPath = data.getStringExtra("img_path");
				Intent i = new Intent();
				i.putExtra("img_path", imgPath);
				setResult(RESULT_OK, i);
				finish();
			}
			finish();
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_take_photo_camera:
			RectangleImageActivity.launchFromAlbumOrCamera(TakePhotoActivity.this, RectangleImageActivity.RECTANGLE_IMAGE_FROM_CAMERA, crop_type);
			break;

		case R.id.activity_take_photo_album:
			RectangleImageActivity.launchFromAlbumOrCamera(TakePhotoActivity.this, RectangleImageActivity.RECTANGLE_IMAGE_FROM_ALBUM, crop_type);
			break;
			
		}
	}

}
