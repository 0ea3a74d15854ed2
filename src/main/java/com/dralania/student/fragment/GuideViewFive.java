/*
 * Final guide page. It shows two images decoded from drawable resources, and when the second one
 * is tapped it starts MainActivity, records through AppCacheHolder that the guide was seen, and
 * finishes the hosting Activity. The bitmaps are put into a new LruCacheUtils under string keys
 * and read straight back with the same keys.
 */
package com.dralania.student.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;

import com.dralania.student.R;
import com.dralania.student.main.MainActivity;
import com.dralania.student.util.AppCacheHolder;
import com.dralania.student.util.LruCacheUtils;
import com.dralania.student.view.BaseView;

public class GuideViewFive extends BaseView implements View.OnClickListener{
	
	private ImageView img1, img2;
	private LruCacheUtils lruUtil;
	
	public GuideViewFive(Context context) {
		super(context);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		setContentView(R.layout.fragment_guide_five);
		img1 = (ImageView)findViewById(R.id.fragment_guide_five_img1);
		img2 = (ImageView)findViewById(R.id.fragment_guide_five_img2);
		img2.setOnClickListener(this);
		// Each guide view makes its own cache, so these bitmaps are not shared with the other
		// pages. The key strings written and read here must match exactly.
		lruUtil  = new LruCacheUtils();
		lruUtil.addBitmapToMemoryCache("2130838377", BitmapFactory.decodeResource(getResources(), R.drawable.qi_4_n));
		lruUtil.addBitmapToMemoryCache("2130838746", BitmapFactory.decodeResource(getResources(), R.drawable.tu_4_n));
		img1.setImageBitmap(lruUtil.getBitmapFromMemCache("2130838746"));
		img2.setImageBitmap(lruUtil.getBitmapFromMemCache("2130838377"));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fragment_guide_five_img2:
			Intent intent = new Intent();
			intent.setClass(getContext(), MainActivity.class);
			getContext().startActivity(intent);
			// The flag is saved after MainActivity is started but before finish. The cast needs
			// the view's context to be an Activity.
			AppCacheHolder.getAppCacheHolder(getContext()).saveGuideFlag();
			((Activity)getContext()).finish();
			break;

		default:
			break;
		}
	}

}
