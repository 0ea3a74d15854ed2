/*
 * Shows comment photos full screen in a swipeable pager, taking the list from the "PHOTO_ARRAY"
 * extra and the start page from the "position" extra. Each page loads a local file path or a uri
 * through the shared ImageLoader. A last entry with neither path nor uri counts as a placeholder
 * and is left out of both the page count and the title. Delete returns the shown index with
 * RESULT_OK, and back just finishes.
 */
package com.dralania.student.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.dralania.student.BaseActivity;
import com.dralania.student.R;
import com.dralania.student.view.commentphoto.NoBitPhotoModel;
import com.dralania.student.view.gestureimageview.GestureImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.util.ArrayList;
import java.util.List;

public class ShowCommentPhotoActivity extends BaseActivity implements View.OnClickListener{
	private Button btnBack,btnDelete;
	private TextView txtTitle;
	private ViewPager mViewPager;
	private int position;
	private SamplePagerAdapter adapter;
	private ArrayList<NoBitPhotoModel> photoModel;
	private ImageLoader imgLoader;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_comment_photo);
		initView();
		
		// Must be assigned before the adapter is built, because the adapter's field captures this
		// list when it is constructed.
		photoModel = (ArrayList<NoBitPhotoModel>)getIntent().getSerializableExtra("PHOTO_ARRAY");
		imgLoader = ImageLoader.getInstance();
		if(adapter == null){
			adapter = new SamplePagerAdapter();
		}
		mViewPager.setAdapter(adapter);
		registerListener();
		position = getIntent().getIntExtra("position", 0);
		// Runs after setAdapter so the index has pages to point at.
		mViewPager.setCurrentItem(position);
		// The listener is attached after setCurrentItem, so the title keeps the "title" extra
		// until the first swipe.
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				// An empty last entry (no path, no uri) is a placeholder and is not counted
				if(photoModel.get(photoModel.size()-1).getImg_path() == null && photoModel.get(photoModel.size()-1).getUri() == null){
					// With 4 entries and an empty last one, selecting index 1 shows "2/3".
					txtTitle.setText((position+1)+"/"+(photoModel.size()-1));
				}else{
					txtTitle.setText((position+1)+"/"+photoModel.size());
				}

				// Keeps the field in step with the visible page so Delete reports it.
				ShowCommentPhotoActivity.this.position = position;
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});
	}
	private void initView(){
		btnBack = (Button)findViewById(R.id.activity_show_comment_photo_btn_back);
		btnDelete = (Button)findViewById(R.id.activity_show_comment_photo_btn_delete);
		txtTitle = (TextView)findViewById(R.id.activity_show_comment_photo_txt_title);
		mViewPager = (ViewPager)findViewById(R.id.view_pager);
		txtTitle.setText(getIntent().getStringExtra("title"));
	}
	private void registerListener(){
		btnBack.setOnClickListener(this);
		btnDelete.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.activity_show_comment_photo_btn_back:
				finish();
				break;
			case R.id.activity_show_comment_photo_btn_delete:
				Intent intent = new Intent();
				// The placeholder can only be last, so this index also matches the caller's list.
				intent.putExtra("position", position);
				setResult(RESULT_OK,intent);
				finish();
				break;
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		btnBack = null;
		btnDelete = null;
		txtTitle = null;
		mViewPager = null;
		adapter = null;
		photoModel.clear();
		photoModel = null;
		System.gc();
	}
	
	class SamplePagerAdapter extends PagerAdapter {
		/**
		 * Holds the activity's list as it was when the adapter was created.
		 */
		private List<NoBitPhotoModel> photoModels = photoModel;
		@Override
		public int getCount() {
			// For example, a size of 4 with an empty last entry gives 3 pages, so the placeholder
			// is never shown.
			return photoModels.get(photoModels.size()-1).getImg_path() == null 
					&& photoModels.get(photoModels.size()-1).getUri() == null ? photoModels.size()-1 : photoModels.size();
		}
		
		@Override
		public View instantiateItem(ViewGroup container, int position) {
			View v = LayoutInflater.from(ShowCommentPhotoActivity.this).inflate(R.layout.item_view_photo, null, false);
			GestureImageView iv = (GestureImageView)v.findViewById(R.id.item_view_photo_iv);
			View pb = v.findViewById(R.id.item_view_photo_pb);
			pb.setVisibility(View.GONE);
			// A file path wins over a uri, and the uri is used only when the path is null.
			if(photoModels.get(position).getImg_path() == null){
				imgLoader.displayImage(photoModels.get(position).getUri(), iv);
			}else{
				// Adds the file scheme so the loader reads the image from local storage.
				String imgPath = ImageDownloader.Scheme.FILE.wrap(photoModels.get(position).getImg_path());
				imgLoader.displayImage(imgPath, iv);
			}
			container.addView(v);
			return v;
		}
		
		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page's key is its own view, so destroyItem can remove it directly.
			return view == object;
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
		
	}
}
