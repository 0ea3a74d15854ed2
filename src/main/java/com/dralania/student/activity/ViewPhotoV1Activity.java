/*
 * Shows one or more photos full screen in a swipeable pager, each loaded asynchronously through
 * the shared image loader with its own progress bar. onCreate resolves the addresses from the
 * intent in a fixed order: an explicit address array, then a serialized list of comment photo
 * models, then a single address. It finishes at once if none of them yields anything. The resolved
 * urls array is the only data the adapter reads, so it must be set before the adapter is attached.
 */
package com.dralania.student.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import com.dralania.student.BaseActivity;
import com.dralania.student.R;
import com.dralania.student.model.CommentV1PhotoModel;
import com.dralania.student.view.gestureimageview.GestureImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

import java.util.List;

public class ViewPhotoV1Activity extends BaseActivity {

	private static final String TAG = "ViewPhotoActivity";
	public static final String INTENT_IN_PHOTO_URL = "photo_url";
	public static final String INTENT_IN_PHOTO_URLS = "photo_urls";
	public static final String INTENT_IN_PHOTO_INDEX = "photo_index";
	
	//data
	private List<CommentV1PhotoModel> array;
	 
	// view
	private ViewPager mViewPager;
	/**
	 * Addresses the pager shows, one page per entry; filled once in onCreate and read by the
	 * adapter for its count and for each page.
	 */
	private String[] urls;
	/**
	 * Index of the page shown first, kept within the bounds of urls.
	 */
	private int currentUrls = 0;
	// image
	private ImageLoader imageLoader;
	/**
	 * Memory and disk caching let a page that is re-created after swiping back show its image
	 * without another download. EXIF parameters make the decoded bitmap follow the stored
	 * orientation.
	 */
	private DisplayImageOptions options;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_view_photo);
		imageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.build();
		String url = getIntent().getStringExtra(INTENT_IN_PHOTO_URL);
		urls = getIntent().getStringArrayExtra(INTENT_IN_PHOTO_URLS);
		// The comment photo list is consulted only when no array was passed at all. A passed but
		// empty array is not replaced here and falls to the single-address branch below.
		if(urls == null)
		{
			// 未传入地址数组时，从评价照片列表中取出地址
			array = (List<CommentV1PhotoModel>) getIntent()
					.getSerializableExtra("INTENT_IN_PHOTO_COMMENTS");
			if (array != null) {
				// Copies each model's url in order, so page i shows the i-th comment photo.
				urls = new String[array.size()];
				for (int i = 0; i < array.size(); i++) {
					urls[i] = array.get(i).url;
				}
			}
		}
		// With no address from any source there is nothing to page through. Returning keeps the
		// rest of onCreate from using a null array.
		if (TextUtils.isEmpty(url) && (urls == null || urls.length == 0)) {
			finish();
			return;
		}
		// A single address becomes a one-page array, and any passed index is ignored because only
		// page 0 exists.
		if (urls == null || urls.length == 0) {
			urls = new String[1];
			urls[0] = url;
			currentUrls = 0;
		} else {
			// Out-of-range indexes are clamped rather than rejected: with three urls, 7 becomes 2
			// and -1 becomes 0.
			currentUrls = getIntent().getIntExtra(INTENT_IN_PHOTO_INDEX, 0);
			if (currentUrls < 0) {
				currentUrls = 0;
			} else if (currentUrls > urls.length - 1) {
				currentUrls = urls.length - 1;
			}
		}
		mViewPager = (ViewPager) findViewById(R.id.activity_view_photo_ll_view_pager);
		mViewPager.setAdapter(new MyAdapter());
		// Called after the adapter is attached, so the pager has a count to position within.
		mViewPager.setCurrentItem(currentUrls);
		getWindow().getDecorView().setBackgroundColor(getResources().getColor(R.color.high_black));
	}

	/**
	 * Each page object is the inflated view itself, which is why isViewFromObject compares by
	 * identity.
	 */
	public class MyAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return urls.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public Object instantiateItem(View container, int position) {
			// Inflated without a parent and then added to the container by hand, as this older
			// instantiateItem signature expects.
			View v = LayoutInflater.from(ViewPhotoV1Activity.this).inflate(
					R.layout.item_view_photo, null, false);
			final GestureImageView iv = (GestureImageView) v
					.findViewById(R.id.item_view_photo_iv);
			final ProgressBar pb = (ProgressBar) v
					.findViewById(R.id.item_view_photo_pb);
			((ViewPager) container).addView(v);
			// The loader puts the bitmap into iv itself; these listeners only drive the progress
			// bar and show a toast on failure.
			imageLoader.displayImage(urls[position], iv, options,
					new ImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {
							pb.setVisibility(View.VISIBLE);
						}

						@Override
						public void onLoadingFailed(String imageUri,
								View view, FailReason failReason) {
							showToast(getString(R.string.teacher_photo_load_error));
							pb.setVisibility(View.GONE);
						}

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							pb.setVisibility(View.GONE);
						}

						@Override
						public void onLoadingCancelled(String imageUri,
								View view) {
							pb.setVisibility(View.GONE);
						}
					}, new ImageLoadingProgressListener() {
						@Override
						public void onProgressUpdate(String imageUri,
								View view, int current, int total) {
							// Turns bytes read into a percentage; for example, 512 of 2048 gives
							// 25.
							pb.setProgress(Math.round(100.0f * current / total));
						}
					});
			// A single tap on any page closes the whole viewer.
			iv.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			return v;
		}
	}

}
