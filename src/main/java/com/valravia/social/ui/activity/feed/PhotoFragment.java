/*
 * Lets the user pick photos from the device's external image store, or take a new one with the
 * camera, and hands the chosen URIs back to the hosting activity. init reads the preselected URI
 * strings and the maximum count from the arguments, queries MediaStore for every image path, and
 * gives both lists to LoadPhotoAdapter for the grid. Grid taps add or remove selections within the
 * maximum and call initTitle again, and tapping the count item returns the selection with
 * RESULT_OK. The selection and the pending camera file are saved with instance state, and a
 * finished capture is inserted and scanned before init runs again.
 */
package com.valravia.social.ui.activity.feed;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.valravia.common.utils.ToastUtils;
import com.valravia.navigation.NavBarLayout;
import com.valravia.navigation.NavBarMenu;
import com.valravia.navigation.NavBarMenuItem;
import com.valravia.navigation.OnNavBarMenuListener;
import com.valravia.social.R;
import com.valravia.social.application.AppContext;
import com.valravia.social.ui.activity.HubbleFragment;
import com.valravia.social.ui.viewsupport.EmptyLayout;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;

public class PhotoFragment extends HubbleFragment
		implements OnNavBarMenuListener, AdapterView.OnItemClickListener {
	
	/**
	 * Argument key for the selection limit; the one-argument newInstance passes 9.
	 */
	public static final String ARG_MAX_COUNT = "MAX_COUNT";
	private EmptyLayout mEmptyLayout;
	/**
	 * File URIs of all images on external storage, filled by setImage; init clears it so running
	 * init again does not duplicate entries.
	 */
	private ArrayList<Uri> mImgUriFromSd = new ArrayList<Uri>();
	/**
	 * The same list object is passed to the adapter, so adds and removes here are what the grid
	 * sees as checked.
	 */
	private ArrayList<Uri> mSelectedImg;
	private LoadPhotoAdapter mLoadPhotoAdapter;
	private GridView mGridView;
	private String mImgComplete;
	/**
	 * Kept in step with mSelectedImg by hand: raised or lowered with each add or remove, and used
	 * for both the title count and the limit check.
	 */
	private int mImgCount = 0;
	private Cursor cursor;
	private NavBarMenu menu = new NavBarMenu();
	private File mCameraDir = AppContext.getInstance().getExternalFilesDir("camera");
	private File mCameraFile;
	/**
	 * Request code matched in onActivityResult to recognise the camera's reply.
	 */
	private static final int REQ_CAMERA = 69;
	private Handler mHandler;
	private int mMaxCount = 0;
	public static PhotoFragment newInstance(ArrayList<String> selected) {
		return newInstance(selected, 9);
	}
	public static PhotoFragment newInstance(ArrayList<String> selected, int maxCount){
		Bundle args = new Bundle();
		// The same "photo_selected" key names the result extra in onOptionsItemSelected.
		args.putStringArrayList("photo_selected", selected);
		args.putInt(ARG_MAX_COUNT, maxCount);
		PhotoFragment f = new PhotoFragment();
		f.setArguments(args);
		return f;
	}
	@Override
	public void createView(LayoutInflater inflater, ViewGroup container,
			View parentView, Bundle savedInstanceState) {
		mGridView = (GridView) parentView.findViewById(R.id.fragment_photo_gridview);
		mEmptyLayout = (EmptyLayout) parentView.findViewById(R.id.fragment_photo_empty_view);
		if (savedInstanceState != null) {
			if (savedInstanceState.containsKey(SELECT)) {
				mSelectedImg = savedInstanceState.getParcelableArrayList(SELECT);
			}
			// The capture target path must survive recreation while the camera app is in front, or
			// onActivityResult would have no file to insert.
			if (savedInstanceState.containsKey(CAMERA_FILE)) {
				mCameraFile = new File(savedInstanceState.getString(CAMERA_FILE));
			}
		}
	}
	static final String SELECT = "select";
	static final String CAMERA_FILE = "camera_file";

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// An empty selection is not saved, so createView leaves mSelectedImg unset in that case.
		if (mSelectedImg != null && mSelectedImg.size() > 0) {
			outState.putParcelableArrayList(SELECT, mSelectedImg);
		}
		if (mCameraFile != null) {
			outState.putString(CAMERA_FILE, mCameraFile.getAbsolutePath());
		}
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
		super.onViewStateRestored(savedInstanceState);

	}

	@Override
	public int getLayoutId() {
		return R.layout.fragment_select_photo;
	}

	@Override
	public void init(Bundle savedInstanceState) {
		mHandler = new Handler();
		Bundle bundle = getArguments();
		if (bundle != null) {
			if(bundle.containsKey("photo_selected")){
				mSelectedImg = new ArrayList<Uri>();
				// Each string is parsed back into a Uri; the count starts at the number passed in.
				for (Object item : bundle.getStringArrayList("photo_selected")) {
					mSelectedImg.add(Uri.parse(String.valueOf(item)));
				}
				mImgCount = mSelectedImg.size();
			}else{
				mSelectedImg = new ArrayList<Uri>();
				mImgCount = 0;
			}
			// A missing key reads as 0.
			mMaxCount = bundle.getInt(ARG_MAX_COUNT);
		}
		mImgUriFromSd.clear();
		initEmptyLayout();
		setImage();
		initGridView();
		initTitle(getNavBar());
	}

	@Override
	public void initTitle(NavBarLayout navBarLayout) {
		super.initTitle(navBarLayout);
		navBarLayout.setHomeAsUp(getActivity());
		navBarLayout.setTitle(R.string.photo_selector_title);
		navBarLayout.setNavBarMenuListener(this);
	}

	@Override
	public NavBarMenu onCreateOptionsMenu() {
		NavBarMenu menu = new NavBarMenu();
		getArguments();
		// With 3 selected and a maximum of 9, the photo_complete format receives 3 and 9 in that
		// order.
		titleNumber(mImgCount, menu, mMaxCount);
		return menu;
	}

	@Override
	public void onPrepareOptionsMenu(NavBarMenu menu) {
	}

	@Override
	public boolean onOptionsItemSelected(NavBarMenuItem item) {
		// icon1 is the id of the count item added by titleNumber, so that item confirms the
		// selection.
		if (item.getItemId() == android.R.id.icon1) {
			Intent data = new Intent();
			data.putParcelableArrayListExtra("photo_selected", mSelectedImg);
			getActivity().setResult(Activity.RESULT_OK, data);
			getActivity().finish();
		}
		return true;
	}

	public void titleNumber(int number, NavBarMenu menu, int maxCount) {
		menu.addItem(android.R.id.icon1, 0,
				String.format(getContext().getString(R.string.photo_complete), number, maxCount),
				1,
				true);
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	public void initEmptyLayout() {
		mEmptyLayout.setEmptyLayoutInstructionText(R.string.no_photo_from_sd);
		mEmptyLayout.setTextGravity(Gravity.CENTER);
		mGridView.setEmptyView(mEmptyLayout);
	}

	public void initGridView() {
		mLoadPhotoAdapter = new LoadPhotoAdapter(getContext(), mSelectedImg, mImgUriFromSd);
		mGridView.setAdapter(mLoadPhotoAdapter);
		mGridView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Position 0 is handled as the camera entry; the capture goes to a file in mCameraDir
		// named after the current millisecond time with ".jpg".
		if (position == 0) {
			Intent takePictureIntent = new Intent();
			takePictureIntent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
			takePictureIntent.addCategory(Intent.CATEGORY_DEFAULT);
			mCameraFile = new File(mCameraDir, System.currentTimeMillis() + ".jpg");
			takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(mCameraFile));
			startActivityForResult(takePictureIntent, REQ_CAMERA);
		} else {
			LoadPhotoAdapter.ViewHolder holder = (LoadPhotoAdapter.ViewHolder) view.getTag();
			// Single-pick mode: a new tap clears any earlier pick and notifies the adapter so the
			// old checkbox redraws, then records the tapped photo.
			if (mMaxCount == 1) {
				if (mSelectedImg.contains(mLoadPhotoAdapter.getItem(position))) {
					mSelectedImg.remove(mLoadPhotoAdapter.getItem(position));
					mImgCount = 0;
				} else {
					if (mSelectedImg.size() > 0) {
						mSelectedImg.clear();
						mLoadPhotoAdapter.notifyDataSetChanged();
					}
					mSelectedImg.add(mLoadPhotoAdapter.getItem(position));
					mImgCount = 1;
				}
				holder.mCheckBox.toggle();
				initTitle(mNavBarLayout);
			} else {
				if (mSelectedImg.contains(mLoadPhotoAdapter.getItem(position))) {
					holder.mCheckBox.toggle();
					mSelectedImg.remove(mLoadPhotoAdapter.getItem(position));
					mImgCount--;
					initTitle(mNavBarLayout);
				} else {
					// At the limit, for example 9 of 9, a toast is shown and nothing is added or
					// toggled.
					if (mImgCount >= mMaxCount) {
						ToastUtils.showShortToast(getContext(), R.string.photo_selected_limit);
					} else {
						holder.mCheckBox.toggle();
						mSelectedImg.add(mLoadPhotoAdapter.getItem(position));
						mImgCount++;
						initTitle(mNavBarLayout);
					}
				}
			}

		}
	}

	public void setImage() {
		// Descending _ID lists the most recently added images first.
		final String orderBy = MediaStore.Images.Media._ID + " DESC";
		cursor = getContext().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, orderBy);
		if (cursor == null) {
			mImgUriFromSd = new ArrayList<Uri>();
		} else {
			// DATA holds each image's file path, which is turned into a file URI.
			int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
			if (cursor.moveToFirst()) {
				File file = null;
				do {
					file = new File(cursor.getString(columnIndex));
					mImgUriFromSd.add(Uri.fromFile(file));
				} while (cursor.moveToNext());
			}
			cursor.close();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQ_CAMERA && resultCode == Activity.RESULT_OK) {
			try {
				// Copies the captured file into MediaStore; a missing file is only logged, and the
				// scan broadcast is still sent.
				MediaStore.Images.Media.insertImage(getContext().getContentResolver(),
						mCameraFile.toString(), "", "");
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			Intent mMediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
			Uri contentUri = Uri.fromFile(mCameraFile);
			mMediaScanIntent.setData(contentUri);
			getContext().sendBroadcast(mMediaScanIntent);
			// Posting defers init until after this callback; init rereads the arguments and
			// queries the images again, so the new photo joins the grid.
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					init(null);
				}
			});
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
