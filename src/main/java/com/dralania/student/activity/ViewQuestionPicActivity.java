/*
 * Shows a single question picture, either from a remote address or from a local file, and lets the
 * user rotate, delete or save it. A flag from the intent decides how the image is loaded and
 * whether the delete control appears. Rotation only turns the view while the screen is open. On
 * back, a rotated local picture is re-encoded on a pool thread, its old cached file is deleted,
 * and the new path is returned with TYPE_ROTATED. Delete removes the cached file and returns
 * TYPE_DELETED, and a long press offers to save a copy to external storage.
 */
package com.dralania.student.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.baijiahulian.commonutils.commonutils.IOUtils;
import com.dralania.student.BaseActivity;
import com.dralania.student.R;
import com.dralania.student.dialog.DialogUtils;
import com.dralania.student.dialog.ResendConfirmDialog;
import com.dralania.student.filesystem.FileManager;
import com.dralania.student.util.BitmapUtils;
import com.dralania.student.util.MyThreadPool;
import com.dralania.student.view.CustemToast;
import com.dralania.student.view.gestureimageview.GestureImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ViewQuestionPicActivity extends BaseActivity implements View.OnClickListener{
	
	private ImageLoader loader;
	private DisplayImageOptions options;
	private GestureImageView iv;
	/**
	 * Either a remote address or a local path. For local pictures, its last path segment is the
	 * file name deleted from the image disk cache.
	 */
	private String img_path;	//图片路径
	/**
	 * Read once from the intent; when true, the image comes through the image loader and is never
	 * written back to disk.
	 */
	private Boolean isPicFromURL =false;
	public static final int REFRESH_IMG = 111;
	/**
	 * Result codes set in onClick: rotation carries the new path under rotate_img_path, and
	 * deletion carries an empty img_path.
	 */
	public static final int TYPE_ROTATED = 112;
	public static final int TYPE_DELETED= 113;
	private ImageButton imgbtnBack, imgbtnRotate, imgbtnDelete;
	private LinearLayout llDeleteContainer;
	/**
	 * Quarter turns counter-clockwise applied so far, kept between 0 and 3; zero means the picture
	 * is unchanged.
	 */
	private int rotateTime = 0;	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_view_question_pic);
		loader = ImageLoader.getInstance();
		// The small placeholder is shown while a remote image loads and also if loading fails.
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.showImageOnLoading(R.drawable.ic_photo_small)
				.showImageOnFail(R.drawable.ic_photo_small).build();
		initView();
		registerListener();
	}
	
	private void registerListener() {
		imgbtnBack.setOnClickListener(this);
		imgbtnRotate.setOnClickListener(this);
		imgbtnDelete.setOnClickListener(this);
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
	private void initView() {
		iv = (GestureImageView) findViewById(R.id.activity_view_question_pic_iv);
		img_path = getIntent().getStringExtra("img_path");
		isPicFromURL = getIntent().getBooleanExtra("pic_from_url", false);
		imgbtnBack = (ImageButton) findViewById(R.id.activity_view_question_pic_back);
		imgbtnRotate = (ImageButton) findViewById(R.id.activity_view_question_pic_rotate);
		imgbtnDelete = (ImageButton) findViewById(R.id.activity_view_question_pic_delete);
		llDeleteContainer = (LinearLayout) findViewById(R.id.activity_view_question_pic_delete_container);
		// Remote pictures get no delete control, since only local files in the disk cache are
		// removed.
		if(isPicFromURL){
			llDeleteContainer.setVisibility(View.GONE);
			loader.displayImage(img_path, iv, options);
		}
		else {			
			llDeleteContainer.setVisibility(View.VISIBLE);
			iv.setImageBitmap(QuestionAskActivity.getLoacalBitmap(img_path));
		}
		iv.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				final DialogUtils dialogUtils = new DialogUtils(ViewQuestionPicActivity.this, R.style.MyTheme_Dialog);
				dialogUtils.show();
				dialogUtils.initCustemView(null, "保存图片", null, null, "取消", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialogUtils.dismiss();
					}
				}, "确定", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The bitmap is fetched again at save time. loadImageSync runs on this
						// click's thread and can be served from the memory or disk cache. In both
						// branches the unrotated source is what gets saved.
						if(isPicFromURL)
							saveImageToGallery(ViewQuestionPicActivity.this, loader.loadImageSync(img_path));
						else
							saveImageToGallery(ViewQuestionPicActivity.this,QuestionAskActivity.getLoacalBitmap(img_path));
						dialogUtils.dismiss();
					}
				});
				return true;
			}
		});
		iv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	/**
	 * Writes bmp as a quality-100 JPEG named after the current millisecond time into a folder
	 * under the external storage root. It then asks the media scanner to index the file so gallery
	 * apps can list it. Any write error prints the stack trace and returns before the scan and the
	 * toast.
	 */
	private  void saveImageToGallery(Context context, Bitmap bmp) {
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
			String storePath = Environment.getExternalStorageDirectory() + File.separator + "dralania";
			String imgFilePath =  Environment.getExternalStorageDirectory() + File.separator + "dralania"+ File.separator + "IMG_" + System.currentTimeMillis() +  ".jpg";
			File file = new File(imgFilePath);
			File appDir = new File(storePath);
			// mkdir creates only this one level, which suffices because the storage root exists
			// while the state is mounted.
			if (!appDir.exists()) {
			    appDir.mkdir();
			}
			FileOutputStream fos = null;
			try {			
				file.createNewFile();
				fos = new FileOutputStream(file);
				bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
				fos.flush();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				return;
			} catch (IOException e) {
				e.printStackTrace();
				return;
			} finally {
				// Runs on both the normal and the early-return paths, so the stream is closed
				// after a write error too.
				IOUtils.closeSilently(fos);
			}
			// Releases before KitKat also get the scan broadcast for the whole folder; scanFile
			// below is called for the single file on every release.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
				sendBroadcast(new Intent(Intent. ACTION_MEDIA_SCANNER_SCAN_FILE,
						Uri.parse("file://"+ Environment.getExternalStorageDirectory()+ File.separator + "dralania")));
			}
			MediaScannerConnection.scanFile(this,new String[] { file.toString() } , null, null) ;
            CustemToast.makeBottomToast(this, "已保存至/sdcard/genshuixue文件夹下", Toast.LENGTH_SHORT);
            
		}else{
			CustemToast.makeBottomToast(context, "请确认已插入SD卡", Toast.LENGTH_SHORT);
		}
    }
	
	 @Override
	protected void onDestroy() {
		super.onDestroy();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_view_question_pic_back:
			// Nothing is written back when the picture was never turned, or when it is remote; no
			// result is set in those cases.
			if(0 == rotateTime)
				finish();
			else {
				if(isPicFromURL)
					finish();
				else {
					showProgressDialog();
					MyThreadPool.getMyThreadPool().execute(new Runnable() {
						@Override
						public void run() {		
							// The view's rotation is only a display transform, so the bitmap taken
							// here still holds the unrotated pixels.
							Bitmap tmpBitmap = ((BitmapDrawable)iv.getDrawable()).getBitmap();
							
							Matrix matrix = new Matrix();
							matrix.reset();
							// Negative angles match the view's counter-clockwise turns: two
							// presses give -180, so the saved file looks as it did on screen.
							matrix.setRotate(rotateTime * -90);
							tmpBitmap = Bitmap.createBitmap(tmpBitmap, 0, 0, tmpBitmap.getWidth(), tmpBitmap.getHeight(), matrix, true);
							byte[] data = BitmapUtils.bitmap2Bytes(tmpBitmap);
							// Each rotation writes under a fresh time-based name, and the path
							// returned by writeToFile is the one handed back to the caller.
							String fileurl = String.format("bj_temp_%d", System.currentTimeMillis());
							String[] subs = img_path.split("/");
							// The old cached file is removed before the rotated copy is written.
							FileManager.getInstance().getImageDiscCacheAware().deleteFile(subs[subs.length - 1]);
							final String file_path = FileManager.getInstance().getImageDiscCacheAware().writeToFile(fileurl, data);
							
							// Only the rotated copy is recycled. With a non-zero rotation,
							// createBitmap returns a new bitmap, so the one shown in the view
							// stays intact.
							if (tmpBitmap != null && !tmpBitmap.isRecycled()) {
								tmpBitmap.recycle();
							}
							// Dialog dismissal and finishing must run on the main thread, so they
							// are posted back from the pool thread.
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									dismissProgressDialog();
									Intent intent = new Intent();
									intent.putExtra("rotate_img_path", file_path);
									ViewQuestionPicActivity.this.setResult(TYPE_ROTATED, intent);
									finish();
								}
							});
						}
					});
				}
			}
			break;
		case R.id.activity_view_question_pic_rotate:
			// Cycles through 1, 2, 3, 0: the pre-increment raises rotateTime, then the modulo
			// wraps four turns back to zero.
			rotateTime = ++rotateTime % 4;
			// Turns only the view, by -90 degrees per step; the file is rewritten only when
			// leaving through the back button.
			iv.setRotation(-90 * rotateTime);
			iv.invalidate();
			break;
		case R.id.activity_view_question_pic_delete:
			final ResendConfirmDialog rcd = new ResendConfirmDialog(this, R.style.MyTheme_ReSendDialog, "确定删除该照片？", "确定", "取消");
			rcd.show();
			rcd.setMessageTextStyle(16, false);
			rcd.setOnConfirmClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showProgressDialog();
					MyThreadPool.getMyThreadPool().execute(new Runnable() {
						@Override
						public void run() {
							// Deletes by the last path segment, as the rotate path does, then
							// reports TYPE_DELETED with an empty img_path.
							String[] subs = img_path.split("/");
							FileManager.getInstance().getImageDiscCacheAware().deleteFile(subs[subs.length - 1]);
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									dismissProgressDialog();
									rcd.dismiss();
									Intent intent = new Intent();
									intent.putExtra("img_path", "");
									ViewQuestionPicActivity.this.setResult(TYPE_DELETED, intent);
									finish();
								}
							});
						}
					});
				}
			});
			break;
		default:
			break;
		}
	}
	
	
}
