/*
 * Shows a QR code for a URL, with share and save actions. After the layout is set, initView fits
 * the title and asks ImageLoader for the avatar. On success, the avatar and the URL go to
 * createQRImage. On failure, a plain code is made with createQRCode. Both are 200 dp, and only
 * then is save made clickable. Save writes the bitmap as a JPEG under the external storage root,
 * asks the media scanner to index it, and cancels the dialog. Cancelling finishes the host when it
 * is a DialogContainerActivity.
 */
package com.dralania.student.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baijiahulian.commonutils.commonutils.IOUtils;
import com.dralania.student.R;
import com.dralania.student.activity.DialogContainerActivity;
import com.dralania.student.util.DipToPx;
import com.dralania.student.util.MyLog;
import com.dralania.student.view.CustemToast;
import com.google.zxing.WriterException;
import com.google.zxing.client.android.encoding.EncodingHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class QrcodeDialog extends Dialog{

	private TextView		tvTitleName;
	private TextView		txtOne;
	private TextView		txtTwo;
	private LinearLayout	llTitle;
	private TextView		tvShare;
	private TextView		tvSave;
	private ImageView		ivQrcode;

	private Context			context;
	private Bitmap			qrCodeBitmap;
	private String			url	= "";
	private ImageLoader		loader;
	private DisplayImageOptions		options;
	private String			txtTitle;
	private String			avatar;

	public QrcodeDialog(Context context, String txtTitle, String url, String avatar) {
		super(context, R.style.MyTheme_Dialog);

		this.context = context;
		this.txtTitle=txtTitle;
		this.url = url;
		this.avatar = avatar;
		// Only caching and EXIF handling are set. loadImage here passes a bitmap to the listener
		// and has no target view to show placeholders in.
		this.options = new DisplayImageOptions.Builder()
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.considerExifParams(true)
		.build();
	}
	
	/**
	 * The name text is set only when the txtTitle field is non-null, but the text shown is the
	 * argument. initView passes that same field. The wrap choice waits for layout because views
	 * report zero width before their first layout pass.
	 */
	private void setTitle(String title) {
		if (txtTitle != null) {
			tvTitleName.setText(title);
		}
		
		//根据title宽度调整title位置即是否需要换行
		ViewTreeObserver vto1 = getWindow().getDecorView().getViewTreeObserver();  
		vto1.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				// Removed at once, so the check runs only on the first layout and not on every
				// later pass.
				getWindow().getDecorView().getViewTreeObserver().removeGlobalOnLayoutListener(this);
				// If name plus suffix leaves under 30 px spare in the title row, the suffix moves
				// below. For example, a 300 px row with a 200 px name and an 80 px suffix gives
				// 280 ≥ 270, so txtTwo is shown.
				if (tvTitleName.getWidth() + txtOne.getWidth() >= (llTitle.getWidth() - 30)) {
					txtOne.setVisibility(View.GONE);
					txtTwo.setVisibility(View.VISIBLE);
				} else {
					txtOne.setVisibility(View.VISIBLE);
					txtTwo.setVisibility(View.GONE);
				}
			}
		});
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.dialog_qrcode_share);
		setCanceledOnTouchOutside(true);
		
		loader = ImageLoader.getInstance();
		initView();
	}

	private void initView() {
		tvTitleName = (TextView) findViewById(R.id.dialog_qrcode_share_tv_name);
		tvShare = (TextView) findViewById(R.id.dialog_qrcode_share_share);
		tvSave = (TextView) findViewById(R.id.dialog_qrcode_share_save);
		txtOne = (TextView) findViewById(R.id.dialog_qrcode_share_tv_postfix);
		txtTwo = (TextView) findViewById(R.id.dialog_qrcode_share_txt_down);
		ivQrcode = (ImageView) findViewById(R.id.dialog_qrcode_share_iv);
		llTitle = (LinearLayout) findViewById(R.id.dialog_qrcode_share_rl_title);
		setTitle(txtTitle);
		
		//save to local
		tvSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveImageToGallery(context, qrCodeBitmap);
				cancel();
			}
		});
		// Must come after setOnClickListener, which makes the view clickable again. Save stays
		// disabled until a loader callback has built qrCodeBitmap, and it stays disabled if
		// loading is cancelled.
		tvSave.setClickable(false);

		try {
			if (!url.equals("")) {
				MyLog.e("url", url);
				// ImageLoader calls these listeners later, so qrCodeBitmap is filled in after
				// initView has returned.
				loader.loadImage(avatar, options, new ImageLoadingListener() {

							@Override
							public void onLoadingStarted(String imageUri, View view) {
							}

							@Override
							public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

								try {
									// 200 dp is converted to pixels for the density of the current
									// screen.
									qrCodeBitmap = EncodingHandler.createQRCode(url,
                                            DipToPx.dip2px(getContext(), 200));
									ivQrcode.setImageBitmap(qrCodeBitmap);
									tvSave.setClickable(true);
								} catch (WriterException e) {
									e.printStackTrace();
								}
							}

							@Override
							public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
								// The loaded avatar goes to createQRImage with width and height
								// both 200 dp.
								qrCodeBitmap = EncodingHandler.createQRImage(url,
                                        DipToPx.dip2px(getContext(), 200),
                                        DipToPx.dip2px(getContext(), 200), loadedImage);
								ivQrcode.setImageBitmap(qrCodeBitmap);
								tvSave.setClickable(true);
							}

							@Override
							public void onLoadingCancelled(String imageUri, View view) {
								
							}
						});
			} else {
				CustemToast.makeBottomToast(getContext(), "Text can not be empty", Toast.LENGTH_SHORT);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// cancel() from the save button or a touch outside runs this listener, while a plain
		// dismiss() does not.
		setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				if(context instanceof DialogContainerActivity){
					((DialogContainerActivity) context).finish();
				}
			}
		});
	}

	// share
	public void setShareClickListener(View.OnClickListener onclick) {
		tvShare.setOnClickListener(onclick);
	}

	/**
	 * 保存图片方法
	 * 
	 * @param context
	 * @param bmp
	 */
	private void saveImageToGallery(Context context, Bitmap bmp) {
		// 首先保存图片
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			// The file name holds the current time in milliseconds, so saves made in different
			// milliseconds get distinct files.
			String imgFilePath = Environment.getExternalStorageDirectory() + File.separator + "dralania"
					+ File.separator + "IMG_" + System.currentTimeMillis() + ".jpg";

			File file = new File(imgFilePath);
			String dirPath = Environment.getExternalStorageDirectory() + File.separator + "dralania";

			File dir = new File(dirPath);
			// mkdir creates only the last folder. The storage root must already exist, which the
			// mounted check implies.
			if (!dir.exists()) {
				dir.mkdir();
			}

			FileOutputStream fos = null;
			try {
				// On either exception the method returns before scanning and before the success
				// toast. The finally block still closes the stream.
				file.createNewFile();
				fos = new FileOutputStream(file);
				// 100 is the highest JPEG quality.
				bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
				fos.flush();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				return;
			} catch (IOException e) {
				e.printStackTrace();
				return;
			} finally {
				IOUtils.closeSilently(fos);
			}

			// 最后通知图库更新
			if (Build.VERSION.SDK_INT < 19) {
				// Below API 19, a scan broadcast for the whole folder is sent as well. The
				// per-file scanFile call runs on every version.
				getContext().sendBroadcast(
                        new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                Uri.parse("file://"
                                        + Environment.getExternalStorageDirectory()
                                        + File.separator + "dralania")));
			}
			MediaScannerConnection.scanFile(getContext(),
					new String[] { file.toString() }, null, null);
			CustemToast.makeBottomToast(this.context, "已保存至/sdcard/genshuixue文件夹下", Toast.LENGTH_SHORT);

		} else {
			CustemToast.makeBottomToast(context, "请确认已插入SD卡", Toast.LENGTH_SHORT);
		}
	}

	/**
	 * Returns the external storage root as a string, or null when storage is not mounted.
	 */
	public String getSDPath() {
		File sdDir = null;
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED); // 判断sd卡是否存在
		if (sdCardExist) {
			sdDir = Environment.getExternalStorageDirectory(); // 获取根目录
		}
		if (sdDir != null) {
			return sdDir.toString();
		} else {
			return null;
		}

	}

	/**
	 * 创建目录
	 */
	public void createSDCardDir() {
		if (getSDPath() == null) {
			CustemToast.makeBottomToast(context, "未找到SD卡", Toast.LENGTH_SHORT);
		} else {
			// "mounted" is the value of Environment.MEDIA_MOUNTED, so this repeats the check
			// getSDPath has just made.
			if ("mounted".equals(Environment.getExternalStorageState())) {
				// 创建一个文件夹对象，赋值为外部存储器的目录
				File sdcardDir = Environment.getExternalStorageDirectory();
				// 得到一个路径，内容是sdcard的文件夹路径和名字
				String path = sdcardDir.getPath() + "/dralania/";
				File path1 = new File(path);
				// mkdirs also creates any missing parent folders.
				if (!path1.exists()) {
					// 若不存在，创建目录
					path1.mkdirs();
					System.out.println("paht ok,path:" + path);
				}
			} else {
				System.out.println("false");
			}
		}
	}
}
