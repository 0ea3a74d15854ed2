/*
 * Shows a dialog that lists teachers to compare. The list is bound to a ListView through a
 * CompareTeacherAdapter. The constructor stores the context and the list. onCreate then builds
 * image-loading options, inflates the layout and binds the adapter, and lets a touch outside close
 * the dialog.
 */
package com.dralania.student.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.dralania.student.R;
import com.dralania.student.adapter.CompareTeacherAdapter;
import com.dralania.student.model.TeacherInfoModel;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

//对比老师列表弹窗
public class NewCompareTeacherDialog extends Dialog{

	private Context			mContext;
	private List<TeacherInfoModel> mTeacherList;
	private ListView				listView;
	private CompareTeacherAdapter adapter;
	
	private ImageLoader				imageLoader;
	private DisplayImageOptions		options;
	
	public NewCompareTeacherDialog(Context context, List<TeacherInfoModel> teacherList) {
		super(context, R.style.MyTheme_Dialog);
		mContext = context;
		mTeacherList = teacherList;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
		updateViews();
		setCanceledOnTouchOutside(true);
	}
	
	private void init(){
		imageLoader = ImageLoader.getInstance();
		// The same default drawable appears while loading, on failure and for an empty URI, and
		// images are cached in memory and on disk with EXIF orientation applied.
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.ic_emotion_default_n)
		.showImageOnFail(R.drawable.ic_emotion_default_n)
		.showImageForEmptyUri(R.drawable.ic_emotion_default_n)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.considerExifParams(true)
		.build();

	}
	
	private void updateViews() {
		// The layout is set only for two or more teachers. For a null, empty or one-item list, no
		// content view is set here, and listView and adapter stay null.
		if (mTeacherList != null && mTeacherList.size() > 1) {
			View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_new_compare_teacher, null);
			setContentView(view);
			
			listView = (ListView) view.findViewById(R.id.dialog_new_compare_teacher_listview);
			adapter = new CompareTeacherAdapter(mContext, mTeacherList);
			listView.setAdapter(adapter);
			
		}
	}

}
