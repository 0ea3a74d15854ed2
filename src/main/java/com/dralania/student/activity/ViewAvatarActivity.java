/*
 * Shows one image from the "URL" extra full screen, with a photo-in animation when it opens and a
 * photo-out animation when it closes. The URL is passed through ImageUtil.handleImageUrl using the
 * screen width for both dimensions. The progress bar is hidden when loading completes or fails. A
 * failed load shows a toast and closes the screen, and tapping the image or pressing back also
 * closes it.
 */
package com.dralania.student.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.dralania.student.BaseActivity;
import com.dralania.student.R;
import com.dralania.student.util.ImageUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class ViewAvatarActivity extends BaseActivity {

	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private ImageView imgAvatar;
	private ProgressBar bar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate so the entry animation applies to this activity as it
        // opens.
        overridePendingTransition(R.anim.anim_photo_in, 0);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_view_avatar);

		options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).build();
		imageLoader = ImageLoader.getInstance();

		bar = (ProgressBar) findViewById(R.id.activity_view_avatar_bar);
		imgAvatar = (ImageView) findViewById(R.id.activity_view_avatar_img_avatar);

		// Screen width is passed as both width and height, so on a 1080 px wide screen the request
		// is 1080 by 1080.
		imageLoader.displayImage(ImageUtil.handleImageUrl(getIntent().getStringExtra("URL"), getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().widthPixels),
				imgAvatar, options, new ImageLoadingListener() {
			
			@Override
			public void onLoadingStarted(String imageUri, View view) {
				
			}
			
			@Override
			public void onLoadingFailed(String imageUri, View view,FailReason failReason) {
				// On failure the screen closes at once, and the exit animation is set right after
				// finish.
				bar.setVisibility(View.GONE);
				showToast("查看大图失败,请检查网络");
				finish();
                overridePendingTransition(0, R.anim.anim_photo_out);
			}
			
			@Override
			public void onLoadingComplete(String imageUri, View view,Bitmap loadedImage) {
				bar.setVisibility(View.GONE);
			}
			
			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				
			}
		});

		imgAvatar.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
                overridePendingTransition(0, R.anim.anim_photo_out);
				finish();
			}
		});
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
        overridePendingTransition(0, R.anim.anim_photo_out);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops the loader and options references when the activity is destroyed.
		imageLoader = null;
		options = null;
	}
}
