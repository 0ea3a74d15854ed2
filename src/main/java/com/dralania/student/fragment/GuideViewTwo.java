/*
 * Static guide page built entirely in onCreate. It sets a layout, then loads two drawable bitmaps
 * through a private LruCacheUtils, storing and reading each under a string key, into the two
 * ImageViews.
 */
package com.dralania.student.fragment;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.dralania.student.R;
import com.dralania.student.util.LruCacheUtils;
import com.dralania.student.view.BaseView;

public class GuideViewTwo extends BaseView{
	
	private ImageView img1, img2;
	private LruCacheUtils lruUtil;
	
	public GuideViewTwo(Context context) {
		super(context);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		setContentView(R.layout.fragment_guide_three);
		img1 = (ImageView)findViewById(R.id.fragment_guide_three_img1);
		img2 = (ImageView)findViewById(R.id.fragment_guide_three_img2);
		// The same key string must be used for put and get. Here img1 reads the second stored key
		// and img2 the first, matching the sibling guide pages.
		lruUtil  = new LruCacheUtils();
		lruUtil.addBitmapToMemoryCache("2130838374", BitmapFactory.decodeResource(getResources(), R.drawable.qi_1_n));
		lruUtil.addBitmapToMemoryCache("2130838743", BitmapFactory.decodeResource(getResources(), R.drawable.tu_1_n));
		img1.setImageBitmap(lruUtil.getBitmapFromMemCache("2130838743"));
		img2.setImageBitmap(lruUtil.getBitmapFromMemCache("2130838374"));
	}

}
