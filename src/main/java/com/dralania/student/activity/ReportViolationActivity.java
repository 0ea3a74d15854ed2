/*
 * Collects a violation report and sends it through AuthApi.illegalReport. The report holds a
 * teacher or institution name, an optional course name, a reason picked from a dialog, an optional
 * description, a phone number and up to three screenshots. Each screenshot, from the camera or the
 * gallery, is scaled to 400 pixels wide, written to one shared cache JPEG and uploaded at once
 * with AuthApi.updateAvatar, and the returned server id is kept in idList. The parallel lists list
 * and noBitList back the photo grid; while fewer than three photos are chosen they end in an empty
 * placeholder entry, and their size decides which request code the next pick uses. Submitting
 * joins the stored ids with commas and opens the result screen.
 */
package com.dralania.student.activity;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralania.student.BaseActivity;
import com.dralania.student.R;
import com.dralania.student.api.ApiListener;
import com.dralania.student.api.AuthApi;
import com.dralania.student.common.Constants;
import com.dralania.student.dialog.DialogUtils;
import com.dralania.student.dialog.ReportViolationDialog;
import com.dralania.student.model.ResultDataModel;
import com.dralania.student.model.ResultModel;
import com.dralania.student.util.UserHolderUtil;
import com.dralania.student.view.MyGridView;
import com.dralania.student.view.commentphoto.GridAdapter;
import com.dralania.student.view.commentphoto.NoBitPhotoModel;
import com.dralania.student.view.commentphoto.PhotoModel;
import com.dralania.student.webview.MyWebViewActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the click listener for its own views and receives the reason picked in
 * ReportViolationDialog through onClickItem.
 */
public class ReportViolationActivity extends BaseActivity implements
		OnClickListener, ReportViolationDialog.ViolationDialogItemListener {

	/**
	 * Starts the screen with a plain Intent and no extras; the phone field is filled later, in
	 * onCreate, from the logged-in user.
	 */
	public static void start(Context context) {
		Intent starter = new Intent(context, ReportViolationActivity.class);
		context.startActivity(starter);
	}

	private EditText editTeacherName, editCourseName, editReason, editPhone;

	private TextView txtReportReason, txtRewardRule, txtPhone,
			txtReasonWatcher, txtUpload;

	private Button btnSubmit;

	private View viewBack;

	private MyGridView photoGridView;

	private ImageView imgUpload;

	private GridAdapter adapter;

	/**
	 * Each request code names both the photo source and the grid slot being filled. Gallery codes
	 * are 1000 to 1002 and camera codes are 1010, 1020 and 1030 for slots one to three. A camera
	 * code also names its output file, so ONE_CAMERA writes pic1010.jpg. DELETE expects a result
	 * carrying the removed entry's "position" extra.
	 */
	public static final int ONE_GALLERY = 1000, THREE_GALLERY = 1002,
			TWO_GALLERY = 1001, ONE_CAMERA = 1010, THREE_CAMERA = 1030,
			TWO_CAMERA = 1020, DELETE = 1111;

	/**
	 * Uri of the file the camera app is asked to write, set in makeBuilder before the capture
	 * starts; updateCameraPic rebuilds the same path from the request code and does not read this
	 * field.
	 */
	private Uri outputFileUri;

	/**
	 * The order of these calls matters. Views are looked up before listeners are attached.
	 * getPhoneNum's setText fires the phone watchers, which read txtPhone and btnSubmit, so those
	 * must already be found in initView. initGrid needs photoGridView as well.
	 */
	protected void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_report_violation);
		initView();
		registerListener();
		getPhoneNum();
		initGrid();
	};

	/**
	 * Grid entries holding a thumbnail, a path or uri, and a status. The status is 2 while
	 * uploading, 1 once uploaded, -1 on failure and 0 for the placeholder, which has neither path
	 * nor uri. This list is kept the same size and order as noBitList, and each change is mirrored
	 * in both before the adapter is notified.
	 */
	private ArrayList<PhotoModel> list;

	/**
	 * Companion of list that carries the same path, uri and status without a bitmap; its indices
	 * must line up with list because the adapter receives both lists.
	 */
	private ArrayList<NoBitPhotoModel> noBitList;

	/**
	 * Server ids of uploaded photos in grid order; failed uploads add nothing. A photo's id sits
	 * at idIndex of its grid position.
	 */
	private List<String> idList = new ArrayList<String>();

	/** The number of uploaded photos before position, i.e. the index of its id in idList. */
	private int idIndex(int position) {
		// Example: with statuses uploaded, failed, uploaded, idIndex(2) is 1 because only position
		// 0 counts; idList then holds two ids, and the id of position 2 sits at index 1.
		int index = 0;
		for (int i = 0; i < position; i++) {
			if (list.get(i).getStatus() == PhotoModel.STATUS_SUCCESS) {
				index++;
			}
		}
		return index;
	}

	/**
	 * Called only from initGrid, before the adapter is built, so the adapter holds these two list
	 * objects; later code changes them in place and never reassigns them.
	 */
	private void initPhotoModel() {
		list = new ArrayList<PhotoModel>();
		noBitList = new ArrayList<NoBitPhotoModel>();
	}

	/**
	 * Latest 100 by 100 thumbnail, held softly so the system may reclaim it under memory pressure;
	 * the upload callbacks store the field's value at the time they run into the entries they
	 * build.
	 */
	private SoftReference<Bitmap> rf;

	/**
	 * Every photo goes through the same cacheUploadPic.jpg, which is deleted and rewritten at JPEG
	 * quality 60. Write errors are printed and give null; mkdirs failures are ignored.
	 */
	private File saveBitmap(Bitmap bitmap) {
		// A failed mkdirs shows up on the FileOutputStream below as FileNotFoundException, which
		// then returns null.
		File path = new File(Environment.getExternalStorageDirectory()
				+ "/.dralania/Images/");
		if (!path.exists()) {
			try {
				path.mkdirs();
			} catch (Exception e) {
			}
		}
		File f = new File(Environment.getExternalStorageDirectory()
				+ "/.dralania/Images/", "cacheUploadPic.jpg");
		// The old cache file is removed first, so the file holds only this bitmap.
		if (f.exists()) {
			f.delete();
		}
		try {
			FileOutputStream out = new FileOutputStream(f);
			// compress reports false when encoding fails; the stream is still flushed and closed
			// before that result is acted on.
			boolean written = bitmap.compress(Bitmap.CompressFormat.JPEG, 60, out);
			out.flush();
			out.close();
			if (!written) {
				return null;
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return null;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		return f;
	}

	/**
	 * Re-sends a failed grid entry that came from the gallery. The entry stays at its position and
	 * only its status changes: 2 during the upload, then 1 or -1. The uri is the string that
	 * updateGalleryPic stored in the entry.
	 */
	public void reUploadPicByUri(String uri, final int position) {
		ContentResolver cr = this.getContentResolver();
		Bitmap bmp;
		try {
			bmp = MediaStore.Images.Media.getBitmap(cr, Uri.parse(uri));
			// Worked example: a 1200 by 900 image gives a proportion of about 0.333 and h of 300,
			// so the upload is 400 by 300; narrower images are scaled up to 400 the same way.
			float proportion = 400.0f / bmp.getWidth();// 统一压缩到400像素
			int h = (int) (bmp.getHeight() * proportion);
			Bitmap bm2 = ThumbnailUtils.extractThumbnail(bmp, 400, h,
					ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
			// The file must be written before the 100 by 100 thumbnail is cut, because
			// OPTIONS_RECYCLE_INPUT recycles bm2 during that second extraction.
			File f = saveBitmap(bm2);
			if (f == null) {
				showToast("请重新选择照片");
				return;
			}
			Bitmap newBitmap = ThumbnailUtils.extractThumbnail(bm2, 100, 100,
					ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
			// Only rf is replaced here; the grid entry keeps the model it already had, and just
			// its status is updated below.
			rf = new SoftReference<Bitmap>(newBitmap);
			list.get(position).setStatus(2);
			noBitList.get(position).setStatus(2);
			adapter.notifyDataSetChanged();
			AuthApi.updateAvatar(this, UserHolderUtil.getUserHolder(this)
					.getAutoAuth(), f, new ApiListener() {

				@Override
				public void onSuccess(Object dataObj, String debugInfo) {
					ResultModel rm = (ResultModel) dataObj;
					// idIndex counts the uploaded entries before this position, so the id lands in
					// grid order even when later photos finished first; position is the value
					// captured when the upload started.
					idList.add(idIndex(position), rm.result.id);
					list.get(position).setStatus(1);
					noBitList.get(position).setStatus(1);
					adapter.notifyDataSetChanged();
				}

				@Override
				public void onFailed(int dataObj, String debugInfo) {
					list.get(position).setStatus(-1);
					noBitList.get(position).setStatus(-1);
					adapter.notifyDataSetChanged();
				}
			});
		} catch (FileNotFoundException e) {
			e.printStackTrace();

		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns a new bitmap turned clockwise by angle degrees, with filtering on; the bounds grow
	 * to fit the rotated image, so a 90 or 270 degree turn swaps width and height.
	 */
	public Bitmap rotaingImageView(int angle, Bitmap bitmap) {
		// 旋转图片 动作
		Matrix matrix = new Matrix();
		matrix.postRotate(angle);
		// 创建新的图片
		return Bitmap.createBitmap(bitmap, 0, 0,
				bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	/**
	 * Turns the file's EXIF orientation into a clockwise angle: 90, 180 or 270 for the matching
	 * tags. It returns 0 for normal orientation, a missing tag, any flipped orientation, or an
	 * IOException while reading.
	 */
	private int readPictureDegree(String path) {
		int degree = 0;
		try {
			ExifInterface exifInterface = new ExifInterface(path);
			int orientation = exifInterface.getAttributeInt(
					ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degree = 270;
				break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return degree;
	}

	/**
	 * Path-based counterpart of reUploadPicByUri, used for camera photos. It decodes the file
	 * again and reapplies its EXIF rotation before the same 400 pixel scaling, caching, status
	 * changes and upload.
	 */
	public void reUploadPicByPath(String img_path, final int position) {
		Bitmap bmp = BitmapFactory.decodeFile(img_path);
		int angle = readPictureDegree(img_path);
		bmp = rotaingImageView(angle, bmp);
		float proportion = 400.0f / bmp.getWidth();// 统一压缩到400像素
		int h = (int) (bmp.getHeight() * proportion);
		Bitmap bm2 = ThumbnailUtils.extractThumbnail(bmp, 400, h,
				ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
		File f = saveBitmap(bm2);
		if (f == null) {
			showToast("请重新选择照片");
			return;
		}
		Bitmap newBitmap = ThumbnailUtils.extractThumbnail(bm2, 100, 100,
				ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
		rf = new SoftReference<Bitmap>(newBitmap);
		list.get(position).setStatus(2);
		noBitList.get(position).setStatus(2);
		adapter.notifyDataSetChanged();
		AuthApi.updateAvatar(this, UserHolderUtil.getUserHolder(this)
				.getAutoAuth(), f, new ApiListener() {

			@Override
			public void onSuccess(Object dataObj, String debugInfo) {
				ResultModel rm = (ResultModel) dataObj;
				idList.add(idIndex(position), rm.result.id);
				list.get(position).setStatus(1);
				noBitList.get(position).setStatus(1);
				adapter.notifyDataSetChanged();
			}

			@Override
			public void onFailed(int dataObj, String debugInfo) {
				list.get(position).setStatus(-1);
				noBitList.get(position).setStatus(-1);
				adapter.notifyDataSetChanged();
			}
		});
	}

	/**
	 * The id is removed first because idIndex reads list and must see the grid before the entry
	 * leaves it. Example: deleting position 0 from [uploaded, uploaded, placeholder] removes
	 * idList[0] and leaves [uploaded, placeholder].
	 */
	private void deletePhoto(int position) {
		if (list.get(position).getStatus() == PhotoModel.STATUS_SUCCESS) {
			idList.remove(idIndex(position));
		}
		// A full grid of three has no placeholder, so after a photo is removed one is appended and
		// picking is enabled again. A grid of three that already ends in a placeholder just loses
		// the entry.
		if (list.size() == 3) {
			if (list.get(2).getImg_path() == null
					&& list.get(2).getUri() == null) {
				noBitList.remove(position);
				list.remove(position);
			} else {
				imgUpload.setClickable(true);
				txtUpload.setClickable(true);
				list.remove(position);
				noBitList.remove(position);
				list.add(new PhotoModel(null, null, null, 0));
				noBitList.add(new NoBitPhotoModel(null, null, 0));
			}
		} else {
			list.remove(position);
			noBitList.remove(position);
		}
		// When the only remaining entry has neither path nor uri, as the placeholder does, it is
		// dropped too, and the empty check below hides the grid.
		if (list.size() == 1 && list.get(0).getImg_path() == null
				&& list.get(0).getUri() == null) {
			list.remove(0);
			noBitList.remove(0);
		}
		if (list.size() == 0) {
			imgUpload.setClickable(true);
			txtUpload.setClickable(true);
			photoGridView.setVisibility(View.GONE);
		}
		// Fewer than three entries always leaves room for another pick, so both upload views
		// accept taps again.
		if (list.size() < 3) {
			imgUpload.setClickable(true);
			txtUpload.setClickable(true);
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * The grid starts hidden and becomes visible when the first photo is added in updateGalleryPic
	 * or updateCameraPic.
	 */
	private void initGrid() {
		initPhotoModel();
		adapter = new GridAdapter(this, list, noBitList);
		adapter.setOnReUploadListener(new GridAdapter.OnReUploadViewListener() {

			@Override
			public void onReUpload(String img_path, String uri, int position) {
				if (img_path == null) {
					reUploadPicByUri(uri, position);
				} else {
					reUploadPicByPath(img_path, position);
				}
			}

			@Override
			public void onDelete(int position) {
				deletePhoto(position);
			}

			// Reshapes the lists the same way deletePhoto does but leaves idList untouched.
			@Override
			public void onCancle(int position) {
				if (list.size() == 3) {
					if (list.get(2).getImg_path() == null
							&& list.get(2).getUri() == null) {
						list.remove(position);
						noBitList.remove(position);
					} else {
						list.remove(position);
						noBitList.remove(position);
						imgUpload.setClickable(true);
						txtUpload.setClickable(true);
						list.add(new PhotoModel(null, null, null, 0));
						noBitList.add(new NoBitPhotoModel(null, null, 0));
					}
				} else {
					noBitList.remove(position);
					list.remove(position);
				}
				if (list.size() == 1 && list.get(0).getImg_path() == null
						&& list.get(0).getUri() == null) {
					list.remove(0);
					noBitList.remove(0);
				}
				if (list.size() == 0) {
					photoGridView.setVisibility(View.GONE);
				}
				if (list.size() < 3) {
					imgUpload.setClickable(true);
					txtUpload.setClickable(true);
				}
				adapter.notifyDataSetChanged();
			}
		});
		photoGridView.setAdapter(adapter);
		photoGridView.setVisibility(View.GONE);
	}

	private void getPhoneNum() {
		// Logged-in users get their stored mobile number, and the field is made unfocusable so it
		// cannot be edited; the setText call also runs both phone watchers.
		if (UserHolderUtil.getUserHolder(this).checkLogin()) {
			editPhone.setText(UserHolderUtil.getUserHolder(this).getUser().mobile);
			editPhone.setFocusable(false);
		} else {
			editPhone.setFocusable(true);
		}
	}

	private void initView() {
		editTeacherName = (EditText) findViewById(R.id.activity_report_violation_edit_teacherName);
		editCourseName = (EditText) findViewById(R.id.activity_report_violation_edit_courseName);
		editReason = (EditText) findViewById(R.id.activity_report_violation_edit_reportReason);
		editPhone = (EditText) findViewById(R.id.activity_report_violation_edit_phone);
		txtReportReason = (TextView) findViewById(R.id.activity_report_violation_txt_reportReason);
		txtReasonWatcher = (TextView) findViewById(R.id.activity_report_violation_txtwatch_reportReason);
		txtRewardRule = (TextView) findViewById(R.id.activity_report_violation_txt_rule);
		btnSubmit = (Button) findViewById(R.id.activity_report_violation_btn_submit);
		txtPhone = (TextView) findViewById(R.id.activity_report_violation_edit_phone_txt);
		viewBack = findViewById(R.id.activity_report_violation_view_back);
		this.imgUpload = (ImageView) findViewById(R.id.activity_report_violation_ll_uploadPhoto_img_upload);
		this.txtUpload = (TextView) findViewById(R.id.activity_report_violation_ll_uploadPhoto_txt_upload);

		editTeacherName.addTextChangedListener(txtWatchTeacherName);
		editPhone.addTextChangedListener(txtWatchPhone);
		editReason.addTextChangedListener(txtWatchReportReason);
		photoGridView = (MyGridView) findViewById(R.id.activity_report_viovation_gridPhoto);
		// editPhone has two watchers: txtWatchPhone refreshes the submit state and txtWatch
		// toggles the phone hint.
		editPhone.addTextChangedListener(txtWatch);
	}

	private TextWatcher txtWatch = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Leading and trailing spaces are ignored. Exactly 11 characters hides the hint under
			// the phone field and any other length shows it; checkPhoneIllegal applies a stricter
			// rule at submit time.
			if (s.toString().trim().length() == 11) {
				txtPhone.setVisibility(View.GONE);
			} else {
				txtPhone.setVisibility(View.VISIBLE);
			}
		}
	};

	private TextWatcher txtWatchTeacherName = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			canSubmit();
		}
	};

	private TextWatcher txtWatchReportReason = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Shows the untrimmed length against 200, so 37 characters display as "37/200"; no
			// limit is enforced here.
			txtReasonWatcher.setText(s.toString().length() + "/200");
		}
	};

	private TextWatcher txtWatchPhone = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			canSubmit();
		}
	};

	/**
	 * Submit is enabled only when the teacher name and the reason text are non-blank and the phone
	 * is non-empty; course name, description and photos are optional. The reason text is set by
	 * onClickItem. The text color changes along with clickability so the disabled state is
	 * visible.
	 */
	private void canSubmit() {
		if (editTeacherName.getText().toString().trim().length() > 0
				&& txtReportReason.getText().toString().trim().length() > 0
				&& editPhone.getText().toString().length() > 0) {
			btnSubmit.setClickable(true);
			btnSubmit.setTextColor(getResources().getColor(R.color.white));
		} else {
			btnSubmit.setClickable(false);
			btnSubmit.setTextColor(getResources()
					.getColor(R.color.orange_200_n));
		}
	}

	private void registerListener() {
		btnSubmit.setOnClickListener(this);
		this.viewBack.setOnClickListener(this);
		this.txtRewardRule.setOnClickListener(this);
		this.txtReportReason.setOnClickListener(this);
		// This must follow setOnClickListener, which makes the view clickable again; otherwise
		// submit would accept taps before the form is filled.
		this.btnSubmit.setClickable(false);
		this.txtUpload.setOnClickListener(this);
		this.imgUpload.setOnClickListener(this);
	}

	/**
	 * Position picked in the reason dialog, -1 until a reason is chosen; it is handed back to the
	 * dialog and sent to the server as position plus one.
	 */
	private int reportSeasonIndex = -1;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_report_violation_ll_uploadPhoto_txt_upload:
		case R.id.activity_report_violation_ll_uploadPhoto_img_upload:
			// The size of list picks the slot. 0 means no photos, 2 means one photo plus a
			// placeholder, and 3 with a placeholder at index 2 means two photos. Size 1, as during
			// the first upload, and a full grid both disable the upload views instead.
			switch (list.size()) {
			case 0:
				makeBuilder(ONE_CAMERA, ONE_GALLERY);
				break;
			case 2:
				makeBuilder(TWO_CAMERA, TWO_GALLERY);
				break;
			case 3:
				if (list.get(2).getImg_path() == null
						&& list.get(2).getUri() == null) {
					makeBuilder(THREE_CAMERA, THREE_GALLERY);
				} else {
					imgUpload.setClickable(false);
					txtUpload.setClickable(false);
				}
				break;
			default:
				imgUpload.setClickable(false);
				txtUpload.setClickable(false);
				break;
			}
			break;
		case R.id.activity_report_violation_view_back:
			finish();
			break;
		case R.id.activity_report_violation_txt_rule:// 跳转到网页
			Intent intent = new Intent(this, MyWebViewActivity.class);
			intent.putExtra("URL", Constants.FEEDBACK_REPORT());
			startActivity(intent);
			break;
		case R.id.activity_report_violation_txt_reportReason:
			ReportViolationDialog reportViolationDialog = new ReportViolationDialog(
					this, R.style.MyTheme_Dialog);
			reportViolationDialog.show();
			// The dialog receives the four reasons and the current reportSeasonIndex; the picked
			// position comes back through onClickItem.
			reportViolationDialog.setAdapter(new String[] { "课程价格虚高", "老师/机构信息不实",
					"老师/机构私下交易", "其他" }, this, reportSeasonIndex);
			break;
		case R.id.activity_report_violation_btn_submit:
			// The phone is checked first. With no uploaded ids, a dialog offers to add screenshots
			// or to report directly; its upload button only closes the dialog. Entries that are
			// still uploading or have failed contribute no ids.
			if (checkPhoneIllegal()) {
				if (idList.size() == 0) {
					final DialogUtils dialog = new DialogUtils(this,
							R.style.MyTheme_Dialog,
							1);
					dialog.show();
					dialog.initCustemView(
							null,
							"上传举报内容截图有助于更快通过信息核实。去上传举报内容截图?",
							null,
							null,
							"上传图片",
							new OnClickListener() {

								@Override
								public void onClick(View v) {
									dialog.dismiss();
								}
							}, "直接举报", new OnClickListener() {

								@Override
								public void onClick(View v) {
									dialog.dismiss();
									submitInfo();
								}
							});
				} else {
					submitInfo();
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Offers camera or gallery for one grid slot. The given request code travels to
	 * onActivityResult, which routes it to updateCameraPic or updateGalleryPic. The camera route
	 * needs mounted external storage because the photo is written there.
	 */
	private void makeBuilder(final int camera, final int gallery) {
		final DialogUtils dialog = new DialogUtils(this, R.style.MyTheme_Dialog,
				1);
		dialog.show();
		dialog.initCustemView(null, "选择照片", null, null, "相机",
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (Environment.getExternalStorageState().equals(
								Environment.MEDIA_MOUNTED)) {
							File path = new File(
									Environment.getExternalStorageDirectory()
											+ "/.dralania/Images/");
							if (!path.exists()) {
								path.mkdirs();
							}
							// Example: TWO_CAMERA writes pic1020.jpg, the same name
							// updateCameraPic rebuilds from that request code.
							File files = new File(path, "pic" + camera + ".jpg");
							outputFileUri = Uri.fromFile(files);
							Intent intent = new Intent(
									MediaStore.ACTION_IMAGE_CAPTURE);
							intent.putExtra(MediaStore.EXTRA_OUTPUT,
									outputFileUri);
							startActivityForResult(intent, camera);
						} else {
							showMiddleToast("请确认已插入SD卡");
						}
						dialog.dismiss();
					}
				}, "相册", new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(Intent.ACTION_PICK,
								MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
						startActivityForResult(intent, gallery);
						dialog.dismiss();
					}
				});
	}

	/**
	 * Returns true when the untrimmed phone text starts with 1 and is exactly 11 characters long.
	 * Otherwise it shows a toast and returns false, so a trailing space fails here even though the
	 * hint watcher trims.
	 */
	private boolean checkPhoneIllegal() {
		if (editPhone.getText().toString().startsWith("1")
				&& editPhone.getText().toString().length() == 11) {
			return true;
		} else {
			showMiddleToast("请填写正确的手机号");
			return false;
		}
	}

	private void submitInfo() {
		// The progress dialog opened here is dismissed in both callbacks.
		showProgressDialog();
		// Ids are joined in idList order with a comma only between them, so ["a", "b"] becomes
		// "a,b"; with no ids nothing is appended.
		StringBuffer ids = new StringBuffer();
		for (int i = 0; i < idList.size(); i++) {
			ids.append(idList.get(i));
			if (i != idList.size() - 1) {
				ids.append(",");
			}
		}
		// reportSeasonIndex + 1 turns the dialog position into the value sent, so the first reason
		// is "1" and no choice gives "0". The phone is sent untrimmed while the other text fields
		// are trimmed.
		AuthApi.illegalReport(
				this,
				UserHolderUtil.getUserHolder(this).getAutoAuth(),
				editPhone.getText().toString(),
				editTeacherName.getText().toString().trim(),
				String.valueOf(reportSeasonIndex + 1),
				editReason.getText().toString().trim(),
				editCourseName.getText().toString().trim(), ids.toString(),
				new ApiListener() {

					@Override
					public void onSuccess(Object dataObj, String debugInfo) {
						dismissProgressDialog();
						showMiddleToast("举报成功");
						// The result screen gets a description line only when one was typed;
						// otherwise null is passed as the third value.
						if (editReason.getText().toString().trim().length() == 0) {
							ReportViolationResultActivity.start(
									ReportViolationActivity.this,
									"老师/机构:"
											+ editTeacherName.getText()
													.toString().trim(),
									"举报原因:"
											+ txtReportReason.getText()
													.toString(), null);
						} else {
							ReportViolationResultActivity
									.start(ReportViolationActivity.this,
											"老师/机构："
													+ editTeacherName.getText()
															.toString().trim(),
											"举报原因："
													+ txtReportReason.getText()
															.toString(),
											"举报说明："
													+ editReason.getText()
															.toString().trim());
						}
						// The form is finished after the result screen starts, so it leaves the
						// back stack.
						finish();
					}

					@Override
					public void onFailed(int errCode, String errInfo) {
						dismissProgressDialog();
						// On failure the form stays filled in and the server's message is shown,
						// so the user can submit again.
						showMiddleToast(errInfo);
					}
				});
	}

	/**
	 * Called by ReportViolationDialog with the picked row; the text is set before canSubmit so the
	 * submit button sees the new reason.
	 */
	@Override
	public void onClickItem(int position, String content) {
		reportSeasonIndex = position;
		txtReportReason.setText(content);
		canSubmit();
	}

	/**
	 * Handles a gallery pick for the slot named by requestCode. It scales and caches the image
	 * like the re-upload path, places an uploading entry with status 2 at the slot, and uploads.
	 * When the upload ends, that entry is swapped for one with the uri and status 1 or -1. Slots
	 * one and two then get a fresh placeholder after the photo; slot three fills the grid, so no
	 * placeholder is added.
	 */
	private void updateGalleryPic(final int requestCode, final Uri uri) {
		ContentResolver cr = this.getContentResolver();
		Bitmap bmp;
		try {
			bmp = MediaStore.Images.Media.getBitmap(cr, uri);
			// When no bitmap comes back, the user is only asked to pick another photo and the grid
			// is left unchanged.
			if (bmp == null) {
				showToast("请重新选择照片");
			} else {
				float proportion = 400.0f / bmp.getWidth();
				int h = (int) (bmp.getHeight() * proportion);
				Bitmap bm2 = ThumbnailUtils.extractThumbnail(bmp, 400, h,
						ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
				final File f = saveBitmap(bm2);
				if (f == null) {
					showToast("请重新选择照片");
					return;
				}
				Bitmap newBitmap = ThumbnailUtils.extractThumbnail(bm2, 100,
						100, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
				rf = new SoftReference<Bitmap>(newBitmap);
				switch (requestCode) {
				// The list was empty, so the uploading entry is at index 0 and the grid is shown
				// now; the callback replaces index 0 and appends a placeholder, giving a size of
				// 2.
				case ONE_GALLERY:
					photoGridView.setVisibility(View.VISIBLE);
					list.add(new PhotoModel(rf, null, null, 2));
					noBitList.add(new NoBitPhotoModel(null, null, 2));
					adapter.notifyDataSetChanged();
					AuthApi.updateAvatar(this, UserHolderUtil.getUserHolder(
							this).getAutoAuth(), f, new ApiListener() {

						@Override
						public void onSuccess(Object dataObj, String debugInfo) {
							ResultModel rm = (ResultModel) dataObj;
							// Appending matches idIndex because the new photo is the last entry
							// before the placeholder.
							idList.add(rm.result.id);
							// onClick disables the upload views while the size is 1, so they are
							// enabled again once this slot is settled.
							imgUpload.setClickable(true);
							txtUpload.setClickable(true);
							list.remove(0);
							list.add(new PhotoModel(rf, null, uri.toString(), 1));
							list.add(new PhotoModel(null, null, null, 0));
							noBitList.remove(0);
							noBitList.add(new NoBitPhotoModel(null, uri
									.toString(), 1));
							noBitList.add(new NoBitPhotoModel(null, null, 0));
							adapter.notifyDataSetChanged();
						}

						@Override
						public void onFailed(int dataObj, String debugInfo) {
							imgUpload.setClickable(true);
							txtUpload.setClickable(true);
							list.remove(0);
							list.add(new PhotoModel(rf, null, uri.toString(),
									-1));
							list.add(new PhotoModel(null, null, null, 0));
							noBitList.remove(0);
							noBitList.add(new NoBitPhotoModel(null, uri
									.toString(), -1));
							noBitList.add(new NoBitPhotoModel(null, null, 0));
							adapter.notifyDataSetChanged();
						}
					});
					break;
				// Index 1 held the placeholder, which the uploading entry replaces; on completion
				// that entry is swapped again and a new placeholder brings the size to 3.
				case TWO_GALLERY:
					list.remove(1);
					list.add(new PhotoModel(rf, null, null, 2));
					noBitList.remove(1);
					noBitList.add(new NoBitPhotoModel(null, null, 2));
					adapter.notifyDataSetChanged();
					AuthApi.updateAvatar(this, UserHolderUtil.getUserHolder(
							this).getAutoAuth(), f, new ApiListener() {

						@Override
						public void onSuccess(Object dataObj, String debugInfo) {
							ResultModel rm = (ResultModel) dataObj;
							idList.add(rm.result.id);
							list.remove(1);
							list.add(new PhotoModel(rf, null, uri.toString(), 1));
							list.add(new PhotoModel(null, null, null, 0));
							noBitList.remove(1);
							noBitList.add(new NoBitPhotoModel(null, uri
									.toString(), 1));
							noBitList.add(new NoBitPhotoModel(null, null, 0));
							adapter.notifyDataSetChanged();
						}

						@Override
						public void onFailed(int dataObj, String debugInfo) {
							list.remove(1);
							list.add(new PhotoModel(rf, null, uri.toString(),
									-1));
							list.add(new PhotoModel(null, null, null, 0));
							noBitList.remove(1);
							noBitList.add(new NoBitPhotoModel(null, uri
									.toString(), -1));
							noBitList.add(new NoBitPhotoModel(null, null, 0));
							adapter.notifyDataSetChanged();
						}
					});
					break;
				// The last slot is being filled, so picking is turned off first and no placeholder
				// follows the photo.
				case THREE_GALLERY:
					imgUpload.setClickable(false);
					txtUpload.setClickable(false);
					list.remove(2);
					list.add(new PhotoModel(rf, null, null, 2));
					noBitList.remove(2);
					noBitList.add(new NoBitPhotoModel(null, null, 2));
					adapter.notifyDataSetChanged();
					AuthApi.updateAvatar(this, UserHolderUtil.getUserHolder(
							this).getAutoAuth(), f, new ApiListener() {

						@Override
						public void onSuccess(Object dataObj, String debugInfo) {
							ResultModel rm = (ResultModel) dataObj;
							idList.add(rm.result.id);
							list.remove(2);
							list.add(new PhotoModel(rf, null, uri.toString(), 1));
							noBitList.remove(2);
							noBitList.add(new NoBitPhotoModel(null, uri
									.toString(), 1));
							adapter.notifyDataSetChanged();
						}

						@Override
						public void onFailed(int dataObj, String debugInfo) {
							list.remove(2);
							list.add(new PhotoModel(rf, null, uri.toString(),
									-1));
							noBitList.remove(2);
							noBitList.add(new NoBitPhotoModel(null, uri
									.toString(), -1));
							adapter.notifyDataSetChanged();
						}
					});
					break;
				}
				adapter.notifyDataSetChanged();
			}
		} catch (FileNotFoundException e) {
			// Unreadable or missing content ends with a toast and leaves the grid unchanged.
			showToast("请重新选择照片");
			e.printStackTrace();
		} catch (IOException e) {
			showToast("请重新选择照片");
			e.printStackTrace();
		}
	}

	/**
	 * Camera counterpart of updateGalleryPic. The photo is read from the pic file named in
	 * makeBuilder and turned upright by its EXIF angle before the same scaling and upload.
	 * Finished entries keep that path instead of a uri, which is how onReUpload later chooses
	 * reUploadPicByPath.
	 */
	private void updateCameraPic(final int requestCode) {
		Bitmap bmp = BitmapFactory.decodeFile(Environment
				.getExternalStorageDirectory() + "/.dralania/Images/pic"+requestCode+".jpg");
		int angle = readPictureDegree(Environment
				.getExternalStorageDirectory() + "/.dralania/Images/pic"+requestCode+".jpg");
		bmp = rotaingImageView(angle, bmp);
		float proportion = 400.0f / bmp.getWidth();
		int h = (int) (bmp.getHeight() * proportion);
		Bitmap bm2 = ThumbnailUtils.extractThumbnail(bmp, 400, h,
				ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
		final File f = saveBitmap(bm2);
		if (f == null) {
			showToast("请重新选择照片");
			return;
		}
		Bitmap newBitmap = ThumbnailUtils.extractThumbnail(bm2, 100,
				100, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
		rf = new SoftReference<Bitmap>(newBitmap);
		switch (requestCode) {
		// Slot handling matches the gallery cases: index 0 then a placeholder, index 1 then a
		// placeholder, and index 2 with no placeholder and picking turned off.
		case ONE_CAMERA:
			photoGridView.setVisibility(View.VISIBLE);
			list.add(new PhotoModel(rf, null, null, 2));
			noBitList.add(new NoBitPhotoModel(null, null, 2));
			adapter.notifyDataSetChanged();
			AuthApi.updateAvatar(this, UserHolderUtil.getUserHolder(
					this).getAutoAuth(), f, new ApiListener() {

				@Override
				public void onSuccess(Object dataObj, String debugInfo) {
					ResultModel rm = (ResultModel) dataObj;
					idList.add(rm.result.id);
					imgUpload.setClickable(true);
					txtUpload.setClickable(true);
					list.remove(0);
					list.add(new PhotoModel(rf, Environment
							.getExternalStorageDirectory() + "/.dralania/Images/pic"+requestCode+".jpg", null, 1));
					list.add(new PhotoModel(null, null, null, 0));
					noBitList.remove(0);
					noBitList.add(new NoBitPhotoModel(Environment
							.getExternalStorageDirectory() + "/.dralania/Images/pic"+requestCode+".jpg", null, 1));
					noBitList.add(new NoBitPhotoModel(null, null, 0));
					adapter.notifyDataSetChanged();
				}

				@Override
				public void onFailed(int dataObj, String debugInfo) {
					imgUpload.setClickable(true);
					txtUpload.setClickable(true);
					list.remove(0);
					list.add(new PhotoModel(rf, Environment
							.getExternalStorageDirectory() + "/.dralania/Images/pic"+requestCode+".jpg", null, -1));
					list.add(new PhotoModel(null, null, null, 0));
					noBitList.remove(0);
					noBitList.add(new NoBitPhotoModel(Environment
							.getExternalStorageDirectory() + "/.dralania/Images/pic"+requestCode+".jpg", null, -1));
					noBitList.add(new NoBitPhotoModel(null, null, 0));
					adapter.notifyDataSetChanged();
				}
			});
			break;
		case TWO_CAMERA:
			list.remove(1);
			list.add(new PhotoModel(rf, null, null, 2));
			noBitList.remove(1);
			noBitList.add(new NoBitPhotoModel(null, null, 2));
			adapter.notifyDataSetChanged();
			AuthApi.updateAvatar(this, UserHolderUtil.getUserHolder(
					this).getAutoAuth(), f, new ApiListener() {

				@Override
				public void onSuccess(Object dataObj, String debugInfo) {
					ResultModel rm = (ResultModel) dataObj;
					idList.add(rm.result.id);
					list.remove(1);
					list.add(new PhotoModel(rf, Environment
							.getExternalStorageDirectory() + "/.dralania/Images/pic"+requestCode+".jpg", null, 1));
					list.add(new PhotoModel(null, null, null, 0));
					noBitList.remove(1);
					noBitList.add(new NoBitPhotoModel(Environment
							.getExternalStorageDirectory() + "/.dralania/Images/pic"+requestCode+".jpg", null, 1));
					noBitList.add(new NoBitPhotoModel(null, null, 0));
					adapter.notifyDataSetChanged();
				}

				@Override
				public void onFailed(int dataObj, String debugInfo) {
					list.remove(1);
					list.add(new PhotoModel(rf, Environment
							.getExternalStorageDirectory() + "/.dralania/Images/pic"+requestCode+".jpg", null, -1));
					list.add(new PhotoModel(null, null, null, 0));
					noBitList.remove(1);
					noBitList.add(new NoBitPhotoModel(Environment
							.getExternalStorageDirectory() + "/.dralania/Images/pic"+requestCode+".jpg", null, -1));
					noBitList.add(new NoBitPhotoModel(null, null, 0));
					adapter.notifyDataSetChanged();
				}
			});
			break;
		case THREE_CAMERA:
			imgUpload.setClickable(false);
			txtUpload.setClickable(false);
			list.remove(2);
			list.add(new PhotoModel(rf, null, null, 2));
			noBitList.remove(2);
			noBitList.add(new NoBitPhotoModel(null, null, 2));
			adapter.notifyDataSetChanged();
			AuthApi.updateAvatar(this, UserHolderUtil.getUserHolder(
					this).getAutoAuth(), f, new ApiListener() {

				@Override
				public void onSuccess(Object dataObj, String debugInfo) {
					ResultModel rm = (ResultModel) dataObj;
					idList.add(rm.result.id);
					list.remove(2);
					list.add(new PhotoModel(rf, Environment
							.getExternalStorageDirectory() + "/.dralania/Images/pic"+requestCode+".jpg", null, 1));
					noBitList.remove(2);
					noBitList.add(new NoBitPhotoModel(Environment
							.getExternalStorageDirectory() + "/.dralania/Images/pic"+requestCode+".jpg", null, 1));
					adapter.notifyDataSetChanged();
				}

				@Override
				public void onFailed(int dataObj, String debugInfo) {
					list.remove(2);
					list.add(new PhotoModel(rf, Environment
							.getExternalStorageDirectory() + "/.dralania/Images/pic"+requestCode+".jpg", null, -1));
					noBitList.remove(2);
					noBitList.add(new NoBitPhotoModel(Environment
							.getExternalStorageDirectory() + "/.dralania/Images/pic"+requestCode+".jpg", null, -1));
					adapter.notifyDataSetChanged();
				}
			});
			break;
		default:
			break;
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK results are acted on, so a cancelled camera or gallery leaves the grid as
		// it was; gallery results read the picked uri from data.
		switch (requestCode) {
		case ONE_GALLERY:
			if (resultCode == RESULT_OK) {
				updateGalleryPic(ONE_GALLERY, data.getData());
			}
			break;
		case TWO_GALLERY:
			if (resultCode == RESULT_OK) {
				updateGalleryPic(TWO_GALLERY, data.getData());
			}
			break;
		case THREE_GALLERY:
			if (resultCode == RESULT_OK) {
				updateGalleryPic(THREE_GALLERY, data.getData());
			}
			break;
		case ONE_CAMERA:
			if (resultCode == RESULT_OK) {
				updateCameraPic(ONE_CAMERA);
			}
			break;
		case TWO_CAMERA:
			if (resultCode == RESULT_OK) {
				updateCameraPic(TWO_CAMERA);
			}
			break;
		case THREE_CAMERA:
			if (resultCode == RESULT_OK) {
				updateCameraPic(THREE_CAMERA);
			}
			break;
		case DELETE:
			if (resultCode == RESULT_OK) {
				// The id is removed using the grid before it changes, as in deletePhoto, and the
				// position extra defaults to 0 when absent; the list reshaping below mirrors
				// deletePhoto.
				idList.remove(idIndex(data.getIntExtra("position", 0)));
				if (list.size() == 3) {
					if (list.get(2).getImg_path() == null
							&& list.get(2).getUri() == null) {
						noBitList.remove(data.getIntExtra("position", 0));
						list.remove(data.getIntExtra("position", 0));
					} else {
						imgUpload.setClickable(true);
						txtUpload.setClickable(true);
						list.remove(data.getIntExtra("position", 0));
						noBitList.remove(data.getIntExtra("position", 0));
						list.add(new PhotoModel(null, null, null, 0));
						noBitList.add(new NoBitPhotoModel(null, null, 0));
					}
				} else {
					list.remove(data.getIntExtra("position", 0));
					noBitList.remove(data.getIntExtra("position", 0));
				}
				if (list.size() == 1 && list.get(0).getImg_path() == null
						&& list.get(0).getUri() == null) {
					list.remove(0);
					noBitList.remove(0);
				}
				if (list.size() == 0) {
					imgUpload.setClickable(true);
					txtUpload.setClickable(true);
					photoGridView.setVisibility(View.GONE);
				}
				if (list.size() < 3) {
					imgUpload.setClickable(true);
					txtUpload.setClickable(true);
				}
				adapter.notifyDataSetChanged();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * These lifecycle overrides only delegate to BaseActivity.
	 */
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
