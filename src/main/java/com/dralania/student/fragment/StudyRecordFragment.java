/*
 * Shows the stored play history as a list with three states: records while logged in, records with
 * a login prompt, or an empty state. A long press, or a host call to updatePattern(true), turns on
 * edit mode. In edit mode the adapter reports each checkbox change through onChecked and
 * onUnChecked into selectedList, and checkNum redraws the counter, the check-all icon and the
 * delete button colour. Delete asks for confirmation, removes selectedList through
 * PlayHistoryManager, then getData rebuilds the adapter. The host hears about each step through
 * OnEditVisibilityListener. Only the listener constructor inflates the layout and loads data.
 */
package com.dralania.student.fragment;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralania.student.BaseView;
import com.dralania.student.R;
import com.dralania.student.activity.HomeVideoActivity;
import com.dralania.student.activity.NewLoginActivity;
import com.dralania.student.activity.VideoCourseDetailActivity;
import com.dralania.student.myvideocourse.StudyRecordAdapter;
import com.dralania.student.dialog.DialogUtils;
import com.dralania.student.manager.PlayHistoryManager;
import com.dralania.student.model.PlayHistory;
import com.dralania.student.util.UmengAgent;
import com.dralania.student.util.UserHolderUtil;
import com.dralania.student.view.LoadMoreListView;

import java.util.ArrayList;
import java.util.List;

public class StudyRecordFragment extends BaseView implements View.OnClickListener,StudyRecordAdapter.OnCheckAllListener{

	private Button btnLogin;
	private LoadMoreListView listView;
	private List<PlayHistory> studyHistroyList;
	private RelativeLayout rlUnLogin;
	private LinearLayout noVideoContainer;
	private TextView txtVideo;
	private RelativeLayout rlEditContainer;
	private LinearLayout llContentContainer;
	private StudyRecordAdapter adapter;

	private ImageView imgCheckAll;
	private TextView txtSelectedNum;
	private TextView txtDelete;

	/*
	 * 选中的记录
	 */
	
	private List<PlayHistory> selectedList = new ArrayList<PlayHistory>();
	/*
	 * isCheckAll 是否点击全项选中
	 */
	private boolean isCheckAll = false;
	
	public StudyRecordFragment(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Called with setVisibility(true) when there are records and false when there are none,
	 * setEditAction on a long press, and deleteFinishAction after a confirmed delete.
	 */
	private OnEditVisibilityListener listener; 

	/*
	 * canEdit 是否可编辑
	 */
	private boolean canEdit = false;

	public interface OnEditVisibilityListener{
		public void setVisibility(boolean isVisibility);
		public void setEditAction();
		public void deleteFinishAction();
	}

	/**
	 * Does nothing while there is no adapter, which is the case when the history is empty. Leaving
	 * edit mode runs initUI first, so selections and flags are cleared before the adapter redraws
	 * in normal mode.
	 */
	public void updatePattern(boolean canEdit) {
		this.canEdit = canEdit;
		if(adapter == null){
			return;
		}
		if(canEdit){
			rlEditContainer.setVisibility(View.VISIBLE);
		}else{
			initUI();
			rlEditContainer.setVisibility(View.GONE);
		}
		adapter.updatePattern(canEdit);
	}
	
	public int getAdapterSize(){
		return adapter != null ? adapter.getCount() : 0 ;
	}

	public StudyRecordFragment(Context context, OnEditVisibilityListener listener) {
		super(context);
		this.listener = listener;
		// The order matters: the views can be found only after the layout is inflated, listeners
		// need those views, and getData needs listView and listener.
		setContentView(R.layout.fragment_study_record);
		initView();
		registerListener();
		getData();
	}

	/**
	 * Reloads history and builds a new adapter each time, so it also serves as the refresh after a
	 * delete. On a null or empty list edit state is reset, the adapter is dropped and the empty
	 * state is shown.
	 */
	public void getData() {

		studyHistroyList = PlayHistoryManager.getInstance().getPlayHistoryList();
		if (studyHistroyList != null && !studyHistroyList.isEmpty()) {
			// 登陆逻辑
			if (UserHolderUtil.getUserHolder(getContext()).checkLogin()) {
				hasVideoLogin();
			} else {
				hasVideoUnlogin();
			}
			// Passing this as the OnCheckAllListener routes checkbox taps in the rows back to
			// onChecked and onUnChecked.
			adapter = new StudyRecordAdapter(getContext(),this, studyHistroyList);
			listView.setAdapter(adapter);
			listView.onBottomLoadMoreFailed("没有更多记录啦");
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					if (!canEdit){
						UmengAgent.onEvent(getContext(),"PageMineMyVideoLesson_ VideoRecordSKUClick");
						// The position indexes studyHistroyList directly, which is the same list
						// the adapter was built from.
						VideoCourseDetailActivity.start(getContext(), studyHistroyList.get(position).courseNumber);
					}
				}
			});
			listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

				@Override
				public boolean onItemLongClick(AdapterView<?> parent, View view,
						int position, long id) {
					// The record is selected only if it is not already selected, so onChecked
					// never adds the same record twice. After that the host and this view both
					// switch to edit mode.
					if (!((PlayHistory) adapter.getItem(position)).selected) {
						((PlayHistory) adapter.getItem(position)).selected = true;
						onChecked((PlayHistory) adapter.getItem(position));
					}
					listener.setEditAction();
					updatePattern(true);
					return false;
				}
			});
		} else {
			// 没有课程
			initUI();
			adapter = null;
			noVideo();
		}
	}
	
	/**
	 * Puts the adapter back in normal mode, empties selectedList, clears every record's selected
	 * flag, resets the counter and hides the edit bar. checkNum returns at once when there is no
	 * adapter.
	 */
	public void initUI(){
		if(adapter != null){
			adapter.updatePattern(false);
		}
		selectedList.clear();
		if(studyHistroyList != null){
			for(int i= 0 ,j=studyHistroyList.size() ; i< j  ; i++ ){
				studyHistroyList.get(i).selected = false;
			}
		}
		checkNum(0);
		rlEditContainer.setVisibility(View.GONE);
	}
	
	private void registerListener() {
		txtVideo.setOnClickListener(this);
		btnLogin.setOnClickListener(this);
		imgCheckAll.setOnClickListener(this);
		txtDelete.setOnClickListener(this);
	}

	private void initView() {
		noVideoContainer = (LinearLayout) findViewById(R.id.fragment_study_record_noVideoContainer);
		btnLogin = (Button) findViewById(R.id.fragment_study_record_btn_login);
		listView = (LoadMoreListView) findViewById(R.id.fragment_study_record_list);
		txtVideo = (TextView) findViewById(R.id.fragment_study_record_txt_video);
		rlUnLogin = (RelativeLayout)findViewById(R.id.fragment_study_record_rl_login);
		llContentContainer = (LinearLayout)findViewById(R.id.fragment_study_record_contentContainer);
		rlEditContainer = (RelativeLayout)findViewById(R.id.fragment_study_record_rl_editContainer);
		imgCheckAll = (ImageView)findViewById(R.id.fragment_study_record_rl_editContainer_img_checkAll);
		txtSelectedNum = (TextView)findViewById(R.id.fragment_study_record_rl_editContainer_txt_selected);
		txtDelete = (TextView)findViewById(R.id.fragment_study_record_rl_editContainer_txt_delete);
	}

	/*
	 * 有课并且登陆
	 */
	private void hasVideoLogin(){
		llContentContainer.setVisibility(View.VISIBLE);
		rlUnLogin.setVisibility(View.GONE);
		noVideoContainer.setVisibility(View.GONE);
		listener.setVisibility(true);
	}

	/*
	 * 没有课程
	 */
	private void noVideo(){
		llContentContainer.setVisibility(View.GONE);
		noVideoContainer.setVisibility(View.VISIBLE);
		listener.setVisibility(false);
	}

	/*
	 * 有课程无登陆
	 */
	public void hasVideoUnlogin(){
		llContentContainer.setVisibility(View.VISIBLE);
		rlUnLogin.setVisibility(View.VISIBLE);
		noVideoContainer.setVisibility(View.GONE);
		listener.setVisibility(true);
	}



	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.fragment_study_record_btn_login:
			Intent loginIntent = new Intent(getContext() , NewLoginActivity.class);
			getContext().startActivity(loginIntent);
			break;
		case R.id.fragment_study_record_txt_video:
			Intent intent = new Intent(getContext(),HomeVideoActivity.class);
			getContext().startActivity(intent);
			break;
		// Toggles on isCheckAll. Selecting all rebuilds selectedList from scratch, so each record
		// appears once. With 3 records, checkNum(3) equals the adapter count, which gives the
		// pressed icon and a red delete button.
		case R.id.fragment_study_record_rl_editContainer_img_checkAll:
			if(isCheckAll){
				imgCheckAll.setImageResource(R.drawable.ic_checkbox_nor_n);
				isCheckAll = false;
				selectedList.clear();
				for(int i=0 ; i< studyHistroyList.size() ; i++ ){
					studyHistroyList.get(i).selected = false;
				}
				checkNum(0);
			}else{
				imgCheckAll.setImageResource(R.drawable.ic_checkbox_press_n);
				isCheckAll = true;
				selectedList.clear();
				for(int i=0 ; i< studyHistroyList.size() ; i++ ){
					studyHistroyList.get(i).selected = true;
					selectedList.add(studyHistroyList.get(i));
				}
				checkNum(selectedList.size());
			}
			adapter.notifyDataSetChanged();
			break;
		case R.id.fragment_study_record_rl_editContainer_txt_delete:
			// The confirmation dialog appears only when at least one record is selected.
			if(selectedList.size() > 0){
				final DialogUtils dialog = new DialogUtils(getContext(), R.style.MyTheme_Dialog);
				dialog.show();
				dialog.initCustemView(null,
						"确定要删除选中的学习记录么?", null,
						null, "取消", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								dialog.dismiss();
							}
						}, "确定", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// Deletes, then getData reloads and builds a fresh adapter, then
								// checkNum(0) and updatePattern(false) clear the selection and
								// leave edit mode. If every record was deleted, getData's empty
								// branch has already hidden the edit bar, because both later calls
								// return early without an adapter.
								dialog.dismiss();
								PlayHistoryManager.getInstance().delete(selectedList);
								getData();
								checkNum(0);
								updatePattern(false);
								listener.deleteFinishAction();
							}
						});
			}
			break;
		}
	}
	
	/**
	 * Three cases. If all rows are selected (say 5 of 5), isCheckAll is set, the icon is pressed
	 * and delete is red. At 0 the label is cleared and delete turns grey. Otherwise, for example 2
	 * of 5, the label reads 已选2个课程 with an unpressed icon and a red delete.
	 */
	public void checkNum(int selectNum){
		if(adapter == null) return ;			
		txtSelectedNum.setText("已选"+selectNum+"个课程");
		if(selectNum == adapter.getCount() && selectNum != 0){
			isCheckAll = true;
			imgCheckAll.setImageResource(R.drawable.ic_checkbox_press_n);
			txtDelete.setBackgroundColor(getResources().getColor(R.color.red_n));
		}else if(selectNum == 0){
			isCheckAll = false;
			txtSelectedNum.setText("");
			txtDelete.setBackgroundColor(getResources().getColor(R.color.gray_300_n));
			imgCheckAll.setImageResource(R.drawable.ic_checkbox_nor_n);
		}else{
			isCheckAll = false;
			txtDelete.setBackgroundColor(getResources().getColor(R.color.red_n));
			imgCheckAll.setImageResource(R.drawable.ic_checkbox_nor_n);
		}
	}

	@Override
	public void onChecked(PlayHistory playHistory) {
		// Adds without checking for duplicates. The long-press path guards against this by testing
		// selected first.
		selectedList.add(playHistory);
		checkNum(selectedList.size());
	}

	@Override
	public void onUnChecked(PlayHistory playHistory) {
		// Removes the first element equal to playHistory.
		selectedList.remove(playHistory);
		checkNum(selectedList.size());
	}
}
