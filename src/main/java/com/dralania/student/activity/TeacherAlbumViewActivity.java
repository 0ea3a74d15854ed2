/*
 * Shows a swipeable full-screen gallery of photos loaded from URLs and can save the shown photo to
 * external storage. onCreate gathers the URL list from one of three intent inputs, clamps the
 * starting index and attaches the pager adapter. Each page loads its image through Universal Image
 * Loader and, once the image has loaded, enables a long-press that opens a save dialog. Saving
 * writes the bitmap as a JPEG under a name that does not clash and asks the media scanner to index
 * it.
 */
package com.dralania.student.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import com.dralania.student.BaseActivity;
import com.dralania.student.R;
import com.dralania.student.model.CommentsPhotoModel;
import com.dralania.student.util.ImageUtil;
import com.dralania.student.util.MyLog;
import com.dralania.student.view.gestureimageview.GestureImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 查看老师相册
 * 
 */
public class TeacherAlbumViewActivity extends BaseActivity {
	
	private static final String TAG = "TeacherAlbumViewActivity";
	/**
	 * Intent keys: a single URL, a list of URLs, and the index of the photo to show first.
	 */
	public static final String INTENT_IN_PHOTO_URL = "photo_url";
	public static final String INTENT_IN_PHOTO_URLS = "photo_urls";
	public static final String INTENT_IN_PHOTO_INDEX = "photo_index";
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private ViewPager mViewPager;
	private List<String> urls;
	private List<CommentsPhotoModel> array;
	/**
	 * Index of the page shown first; onCreate clamps it to the URL list's range.
	 */
	private int currentUrls = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_view_photo);
		imageLoader = ImageLoader.getInstance();
		// Images are cached in memory and on disk, and EXIF data is taken into account when
		// decoding.
		options = new DisplayImageOptions.Builder()
		.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
		.build();
		String url = getIntent().getStringExtra(INTENT_IN_PHOTO_URL);
		urls = getIntent().getStringArrayListExtra(INTENT_IN_PHOTO_URLS);
		// Without a URL list, the serializable INTENT_IN_PHOTO_COMMENTS extra is tried next, each
		// model contributing its url field. The single photo_url is used only when both lists are
		// missing or empty.
		if(urls==null){
			array = (List<CommentsPhotoModel>) getIntent().getSerializableExtra("INTENT_IN_PHOTO_COMMENTS");
			if(array!=null){
				urls = new ArrayList<String>();
				for(int i=0;i<array.size();i++){
					urls.add(array.get(i).url);
				}
			}
		}
		// With no input at all the activity finishes and the pager is never set up.
		if (TextUtils.isEmpty(url)&&(urls == null || urls.size() == 0)) {
			finish();
		}else{
			if (urls == null || urls.size() == 0) {
				urls = new ArrayList<String>();
				urls.add(url);
				currentUrls = 0;
			}else{
				// Example: with 5 URLs, an index of 9 becomes 4 and -1 becomes 0, so
				// setCurrentItem always gets a valid page.
				currentUrls = getIntent().getIntExtra(INTENT_IN_PHOTO_INDEX, 0);
				if (currentUrls < 0) {
					currentUrls = 0;
				} else if (currentUrls > urls.size() - 1) {
					currentUrls = (urls.size() - 1);
				}
			}
			mViewPager = (ViewPager) findViewById(R.id.activity_view_photo_ll_view_pager);
			mViewPager.setAdapter(new MyAdapter());
			mViewPager.setCurrentItem(currentUrls);
			getWindow().getDecorView().setBackgroundColor(getResources().getColor(R.color.high_black));
		}
	}
	
	/**
	 * 保存图片对话框
	 * @param context 上下文
	 * @param imgName 图片名称
	 * @param view 要保存的图片控件
	 */
	private void showDialog(final Context context, final String imgName, final GestureImageView view) {
        // The dialog has a single button; dismissing it saves nothing.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setPositiveButton("保存到手机", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
               saveImageToGallery(TeacherAlbumViewActivity.this,view,imgName);
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }
	
	/**
	 * 保存图片至本地的文件夹
	 * @param context    上下文环境
	 * @param view     保存的图片
	 * @param imgName  图片的名称
	 */
    private void saveImageToGallery(Context context, GestureImageView view, String imgName) {
		//先去判断要保存图片的图片的名字，若是已经存在，图片名后面加上序号
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			// Saves into a "dralania" folder at the root of external storage. mkdir creates only
			// that one level.
			String dircodeStr = Environment.getExternalStorageDirectory()+File.separator+"dralania";
			File dirCode = new File(dircodeStr);
			if(!dirCode.exists())
				dirCode.mkdir();
			
			File file;
			String tpName = imgName;
			int i=1;
			// On a name clash the next free number goes before the last dot: "a.jpg" becomes
			// "a(1).jpg", then "a(2).jpg". A name without a "." gets the number at its end.
			int dot = imgName.lastIndexOf(".");
			if (dot < 0) dot = imgName.length();
			// When the loop ends, file points at the first free name, which the steps below create
			// and fill.
			while ((file = new File(dircodeStr + File.separator + tpName)).exists()) {
				
				tpName = imgName.substring(0, dot) + "(" + i + ")" + imgName.substring(dot);
				i++;
			}
			boolean saved = false;
			try {
				// If createNewFile returns false, nothing is written. Exceptions are only printed.
				// The scan and success toast below run only when the file was written.
				boolean result = file.createNewFile();
				if (result) {
					FileOutputStream fos = new FileOutputStream(file);
					try {
						// The page's drawable is read as a BitmapDrawable and written as a JPEG at
						// quality 100, whatever format the image was downloaded in.
						Bitmap image  = ((BitmapDrawable)view.getDrawable()).getBitmap();
						image.compress(Bitmap.CompressFormat.JPEG, 100, fos);
						fos.flush();
					} finally {
						fos.close();
					}
					saved = true;
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (!saved) {
				showToast("图片保存失败");
				return;
			}

			//api19以下发送媒体扫描广播
			if (Build.VERSION.SDK_INT < 19) {
				context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
		                Uri.parse("file://" + Environment.getExternalStorageDirectory()+File.separator+"dralania")));
			}
			//通知系统媒体库扫描新文件
			MediaScannerConnection.scanFile(context, new String[]{file.toString()}, null, null);
			showToast("图片已保存至"+dircodeStr);
		}else{
			showToast("请确认已插入SD卡");
		}
    }

	public class MyAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			// One page per URL; urls is set before the adapter is attached and is not changed
			// afterwards.
			return urls.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page object is its own inflated view, so identity comparison is enough to match
			// them.
			return view == object;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			MyLog.d(TAG, "destroyItem, position:" + position);
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public Object instantiateItem(View container, int position) {

			MyLog.d(TAG, "instantiateItem, position:" + position);

			// Each page inflates its own layout, adds it to the pager and returns that view as the
			// page key, which destroyItem later removes.
			View v = LayoutInflater.from(TeacherAlbumViewActivity.this).inflate(R.layout.item_view_photo, null,
					false);
			
			final GestureImageView iv = (GestureImageView) v.findViewById(R.id.item_view_photo_iv);
			final ProgressBar pb = (ProgressBar) v.findViewById(R.id.item_view_photo_pb);
			
			((ViewPager) container).addView(v);
			
			// The URL is passed through ImageUtil.handleTeacherPhotoImageUrl with the screen width
			// and height before loading. The progress bar tracks the load and is hidden on
			// completion, failure or cancel.
			imageLoader.displayImage(ImageUtil.handleTeacherPhotoImageUrl(urls.get(position), getResources()
					.getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels), iv,
					options, new ImageLoadingListener() {
						@Override
						public void onLoadingStarted(String arg0, View arg1) {
							pb.setVisibility(View.VISIBLE);
						}

						@Override
						public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
							showToast(getString(R.string.teacher_photo_load_error));
							pb.setVisibility(View.GONE);
						
						}

						@Override
						public void onLoadingComplete(String arg0, View arg1,
								Bitmap arg2) {
							pb.setVisibility(View.GONE);
							// The long-press is attached only after a successful load, so a photo
							// that failed to load offers no save dialog.
							iv.setOnLongClickListener(new View.OnLongClickListener() {
							
								@Override
								public boolean onLongClick(View arg0) {
									String s = urls.get(mViewPager.getCurrentItem());
									// The file name is the URL text after its last "/":
									// ".../photos/a.jpg" gives "a.jpg", and a URL without "/" is
									// used whole.
									String name = s.substring(s.lastIndexOf("/") + 1);
									showDialog(TeacherAlbumViewActivity.this,name,iv);
									return true;
								}
							});
						}
						@Override
						public void onLoadingCancelled(String arg0, View arg1) {
							
							pb.setVisibility(View.GONE);
						}
					}, new ImageLoadingProgressListener() {
						
						@Override
						public void onProgressUpdate(String imageUri, View view, int current, int total) {
							// Converts the amount received into a percentage, e.g. 300 of 1200
							// gives 25.
							pb.setProgress(Math.round(100.0f * current / total));
						}
					});
			return v;

		}

	}
}
