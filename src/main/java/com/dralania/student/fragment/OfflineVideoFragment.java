/*
 * Shows the downloaded videos of one offline course and lets the user play them, select and delete
 * them, or fetch the course's section list to download more. The course is looked up at attach
 * time from the intent's course key. updateData loads the course's videos from OfflineVideoManager
 * and chooses a display: a flat ListView with VideoAdapter, or, when the first video has a chapter
 * id, an ExpandableListView with ExpanAdapter grouped by chapter title. Both displays share
 * isEditMode and mSelectedList; the edit button, the delete bar and row clicks change these, and
 * the delete confirmation passes mSelectedList to the manager. EventBus events carrying this
 * course's number reload the list and refresh the storage bar, and playback first checks that the
 * saved file exists.
 */
package com.dralania.student.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.valravia.common.utils.ToastUtils;
import com.valravia.plugins.localserver.LocalServer;
import com.dralania.student.BaseFragment;
import com.dralania.student.R;
import com.dralania.student.activity.OfflinePlayActivity;
import com.dralania.student.api.ApiListener;
import com.dralania.student.api.VideoApi;
import com.dralania.student.dialog.DialogUtils;
import com.dralania.student.manager.OfflineVideoManager;
import com.dralania.student.model.LessonInfoModel;
import com.dralania.student.model.OfflineCourse;
import com.dralania.student.model.OfflineVideo;
import com.dralania.student.model.ResultDataModel;
import com.dralania.student.model.ResultModel;
import com.dralania.student.model.VideoCourseDetailItemModel;
import com.dralania.student.myevent.MyEventBusType;
import com.dralania.student.service.LocalServerConnection;
import com.dralania.student.util.DipToPx;
import com.dralania.student.util.ImageUtil;
import com.dralania.student.util.ListUtils;
import com.dralania.student.util.UserHolderUtil;
import com.dralania.student.video.LivePlayBackActivity;
import com.dralania.student.view.CustemToast;
import com.dralania.student.view.DeleteBar;
import com.dralania.student.view.NewTitleBarView;
import com.dralania.student.view.OfflineCacheSectionListView;
import com.dralania.student.view.StorageSpaceBar;
import com.dralania.student.webview.MyWebViewActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class OfflineVideoFragment extends BaseFragment implements View.OnClickListener {
	/**
	 * Event ids matched against MyEventBusType.EventID in onEventMainThread; only events whose
	 * course_number equals mNumber are acted on.
	 */
	private static final int WHAT_UPDATE_VIDEO_DATA = 100002;
	private static final int WHAT_FETCH_COURESE_INFO_SUCCESS = 100010;
	private NewTitleBarView mTitleBar;
	private ListView mListView;
	private DeleteBar mDeleteBar;
	private StorageSpaceBar mStorageSpaceBar;
	private ExpandableListView expandableListView;

	private OfflineCourse mOfflineCourse;
	private OfflineVideoManager mOfflineVideoManager;
	private VideoAdapter mAdapter;
    private ExpanAdapter expanAdapter;
	/**
	 * Backing list for the flat mode; refilled in place by updateData so VideoAdapter keeps
	 * reading the same list object.
	 */
	private List<OfflineVideo> mData = new ArrayList<>();
    private boolean isChapter;
	/**
	 * Chapter titles, one per group of the expandable list; index i here pairs with index i of
	 * list.
	 */
	private List<String> lists;
    /**
     * Videos per chapter group, parallel to lists, so lists.size() always equals list.size() after
     * updateData.
     */
    private List<List<OfflineVideo>> list;
	private ImageLoader mImageLoader;
	/**
	 * Cover size in pixels, from 100 by 64 dp, passed to ImageUtil.handleImageUrl for every row.
	 */
	private int coverWitch;
	private int coverHeight;
	private boolean isEditMode;
	private DisplayImageOptions mImageOptions;
	private OfflineCacheSectionListView mOfflineCacheSectionListView;
	/**
	 * Course number from the launching intent; used to filter EventBus events and as the id in
	 * both course detail requests.
	 */
	private String mNumber;
	/**
	 * Last course detail fetched by fetchInfo; the WHAT_FETCH_COURESE_INFO_SUCCESS event pushes it
	 * into the section list view again.
	 */
	private ResultDataModel mDetailModel;
	/**
	 * Holds the result of bindService from a chapter-mode row click, so onDestroy unbinds only if
	 * a bind was made.
	 */
	private boolean bindService = false;  //是否绑定服务
	/**
	 * Videos chosen in edit mode, shared by both display modes; membership is tested with
	 * contains, so it relies on OfflineVideo equality.
	 */
	private List<OfflineVideo> mSelectedList = new ArrayList<>();

	private View.OnClickListener mBackClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			getActivity().finish();
		}
	};
	/**
	 * Toggles edit mode: entering swaps the storage bar for the delete bar, leaving restores it
	 * and drops any selection. Then it refreshes whichever adapter is active so check marks appear
	 * or disappear.
	 */
	private View.OnClickListener mEditClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
            isEditMode = !isEditMode;
            if (isEditMode) {
				mTitleBar.updateRightText(getString(R.string.done));
				mStorageSpaceBar.setVisibility(View.GONE);
				mDeleteBar.show(true);
			} else {
				mTitleBar.updateRightText(getString(R.string.edit));
				mStorageSpaceBar.setVisibility(View.VISIBLE);
				mDeleteBar.hide();
				if(mSelectedList.size() > 0){
					mSelectedList.clear();
				}
			}
			// isChapter tells which adapter is attached; notifying the other one would not redraw
			// the visible rows.
			if(isChapter){
				expanAdapter.notifyDataSetChanged();
			}else{
				mAdapter.notifyDataSetChanged();
			}
		}
	};
	/**
	 * Select-all and delete actions of the delete bar, working on mSelectedList for both display
	 * modes.
	 */
	DeleteBar.OnDeleteBarClickListener mOnDeleteBarClickListener = new DeleteBar.OnDeleteBarClickListener() {

		@Override
		public boolean onAllClick(boolean isSelectAll) {
			// A true flag empties the selection; otherwise every video, from all chapter groups or
			// from mData, is added, skipping ones already present.
			if (isSelectAll) {
                mSelectedList.clear();
			} else {
				if(isChapter){
					for(int i=0;i<list.size();i++) {
						for (int j = 0; j < list.get(i).size(); j++) {
							if (!mSelectedList.contains(list.get(i).get(j))) {
								mSelectedList.add(list.get(i).get(j));
							}
						}
					}
				}else {
					for (OfflineVideo offlineVideo : mData) {
						if (!mSelectedList.contains(offlineVideo)) {
							mSelectedList.add(offlineVideo);
						}
					}
				}
			}
			// The counter and the visible check marks are refreshed after either branch, so the
			// bar and the rows agree.
			mDeleteBar.setSelectedCount(mSelectedList.size());
			if(isChapter){
				expanAdapter.notifyDataSetChanged();
			}else{
				mAdapter.notifyDataSetChanged();
			}
			return false;
		}

		@Override
		public void onDeleteClick() {
			// Deletion waits for the confirm button of the dialog; cancel only dismisses it and
			// keeps the selection.
			final DialogUtils dialog = new DialogUtils(getContext(), R.style.MyTheme_Dialog);
			dialog.show();
			dialog.initCustemView(null, "确定要删除选中的视频吗?", null, null, "取消", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			}, "确定", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					// The manager deletes by course type. The selection is then cleared and the
					// list reloaded, and updateData finishes the activity when no videos remain.
					OfflineVideoManager.getInstance().deleteVideo(mSelectedList, mOfflineCourse.courseType);
					mSelectedList.clear();
					mDeleteBar.setSelectedCount(0);
					updateData();
				}
			});
		}
	};

	/**
	 * Row clicks for the flat ListView only; chapter rows get their own listener in
	 * ExpanAdapter.getChildView.
	 */
	private AdapterView.OnItemClickListener mItemClickListener = new ListView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// In edit mode a click toggles the row in mSelectedList. The row's check mark is set
			// directly through its ViewHolder tag, without a full notifyDataSetChanged.
			if (isEditMode) {
				OfflineVideo item = mAdapter.getItem(position);
				if (mSelectedList.contains(item)) {
					mSelectedList.remove(item);
				} else {
					mSelectedList.add(item);
				}
                ViewHolder viewHolder = (ViewHolder) view.getTag();
                viewHolder.checkBox.setSelected(mSelectedList.contains(item));

				// Select-all is shown only when every video in mData is selected, e.g. 3 of 3, not
				// 2 of 3.
				if (mSelectedList.size() == mData.size()) {
					mDeleteBar.setSelectedAll(true);
				} else {
					mDeleteBar.setSelectedAll(false);
				}
				mDeleteBar.setSelectedCount(mSelectedList.size());
			} else {
				// Outside edit mode the click plays the video, but only if its file is still on
				// disk; otherwise a toast reports that it is missing.
				OfflineVideo offlineVideo = mAdapter.getItem(position);
				File file = new File(offlineVideo.savePath);
				if(file!=null && file.exists()){
					// Course type 2 opens a replay screen, type 0 opens OfflinePlayActivity; any
					// other type does nothing.
					if (mOfflineCourse.courseType == 2) {
						long currentTime = System.currentTimeMillis();
						// An expireTime of 0 means no expiry; otherwise playback is allowed until
						// the current time passes expireTime in milliseconds.
						if(offlineVideo.expireTime == 0 || offlineVideo.expireTime >= currentTime){
							LivePlayBackActivity.start(getActivity(),offlineVideo.sectionId,true,3);

						} else {
							Toast.makeText(getActivity(),"该课节已过期",Toast.LENGTH_SHORT).show();
						}
					} else if (mOfflineCourse.courseType == 0) {
						Intent intent = new Intent(getActivity(), OfflinePlayActivity.class);
						intent.putExtra("course_number", offlineVideo.number);
						// chapterId is added only when the video's sectionId is non-empty; the
						// other extras are always sent.
						if (!TextUtils.isEmpty(offlineVideo.sectionId)) {
							intent.putExtra("chapterId", offlineVideo.chapterId);
						}
						intent.putExtra("course_key", mOfflineCourse.courseKey);
						intent.putExtra("section_index", String.valueOf(offlineVideo.index));
						intent.putExtra("is_live_back", false);
						getActivity().startActivity(intent);
					}
				}else{
					ToastUtils.showLongToast(getActivity(),"视频文件不存在");
				}
			}
		}

	};

	/**
	 * Reads the course number and key from the host activity's intent, computes cover sizes and
	 * finds the course. If the course is not found the activity is finished, and onViewCreated
	 * then skips its setup because mOfflineCourse is null.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		Intent intent = activity.getIntent();
		coverWitch = DipToPx.dip2px(getActivity(), 100);
		coverHeight = DipToPx.dip2px(getActivity(), 64);
		mNumber = intent.getStringExtra("course_number");
		String courseKey = intent.getStringExtra("course_key");
		mOfflineVideoManager = OfflineVideoManager.getInstance();
		mOfflineCourse = mOfflineVideoManager.findCourse(courseKey);
		if (mOfflineCourse == null) {
			activity.finish();
		}
	}

	/**
	 * Registers with EventBus before the view exists; onDestroy unregisters, so each registration
	 * is paired with one unregister.
	 */
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		EventBus.getDefault().register(this);
		View view = inflater.inflate(R.layout.fragment_offline_video, container, false);
		initView(view);
		return view;
	}

	/**
	 * Builds the image options, loads the list and wires the title bar and row clicks. This runs
	 * only when onAttach found the course, because updateData and the title need mOfflineCourse.
	 */
	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		if (mOfflineCourse != null) {
			mImageLoader = ImageLoader.getInstance();
			mImageOptions = new DisplayImageOptions.Builder()
					.cacheInMemory(true)
					.cacheOnDisk(true)
					.considerExifParams(true)
					.showImageOnLoading(R.drawable.ic_nophoto)
					.showImageOnFail(R.drawable.ic_nophoto)
					.delayBeforeLoading(500)
					.build(); // 创建配置过得DisplayImageOption对象
			updateData();
			mTitleBar.setCustemView(mOfflineCourse.title, getString(R.string.edit), true, mBackClickListener, mEditClickListener);
			mListView.setOnItemClickListener(mItemClickListener);
		}
	}

	/**
	 * Unbinds the local server only if a chapter-mode click bound it, resetting
	 * LocalServerConnection.hasInit first, and then leaves EventBus.
	 */
	@Override
    public void onDestroy() {
        super.onDestroy();
		if (bindService) {
			LocalServerConnection.hasInit = false;
			getActivity().unbindService(LocalServerConnection.getInstance(null));
		}
		EventBus.getDefault().unregister(this);
    }

	/**
	 * Only the add-more area is handled here; it fetches the course detail so more sections can be
	 * chosen for download.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.fragment_offline_video_add_more_layout:
				fetchInfo();
				break;
		}
	}

	/**
	 * Called by EventBus on the main thread. String.valueOf turns a null mNumber into "null", so a
	 * null number never matches a real course number.
	 */
	public void onEventMainThread(MyEventBusType event) {
		switch (event.EventID) {
			case WHAT_UPDATE_VIDEO_DATA:
				String number = event.getValueForKey("course_number");
				if (String.valueOf(mNumber).equals(number) ) {
					updateData();
					mStorageSpaceBar.refresh();
				}
				break;
			case WHAT_FETCH_COURESE_INFO_SUCCESS:
				number = event.getValueForKey("course_number");
				if (String.valueOf(mNumber).equals(number) ) {
					updateData();
					mStorageSpaceBar.refresh();
					mOfflineCacheSectionListView.setData(mDetailModel);
				}
				break;
		}
	}


	/**
	 * Looks up all views once and hooks the add-more click and the delete bar. The download list
	 * button of the section list is hidden here.
	 */
	private void initView(View view) {
		mTitleBar = (NewTitleBarView) view.findViewById(R.id.fragment_offline_video_title_bar);
		mListView = (ListView) view.findViewById(R.id.fragment_offline_video_list);
		expandableListView = (ExpandableListView)view.findViewById(R.id.fragment_offline_video_expandablelist);
		mDeleteBar = (DeleteBar) view.findViewById(R.id.fragment_offline_video_delete_bar);
		mStorageSpaceBar = (StorageSpaceBar) view.findViewById(R.id.fragment_offline_video_storage_bar);
		mOfflineCacheSectionListView = (OfflineCacheSectionListView) view.findViewById(R.id.fragment_offline_video_section_list);
		view.findViewById(R.id.fragment_offline_video_add_more_layout).setOnClickListener(this);
		mDeleteBar.setOnDeleteBarClickListener(mOnDeleteBarClickListener);
		mOfflineCacheSectionListView.hideDownloadListButton();
	}
	/**
	 * Reloads the course's videos from the manager and picks the display mode from the first
	 * video's chapterId.
	 */
	private void updateData() {
		List<OfflineVideo> videos = mOfflineVideoManager.getVideos(mOfflineCourse.courseKey);
		if ( ListUtils.isEmpty(videos) ) {
			getActivity().finish();
		}
        // Chapter groups are formed from consecutive runs of the same chapterTitle. For titles A,
        // A, B, A this gives lists [A, B, A] and list [[v1, v2], [v3], [v4]], so a repeated title
        // that is not adjacent becomes a separate group.
        if(!ListUtils.isEmpty(videos) && !TextUtils.isEmpty(videos.get(0).chapterId)){
            isChapter = true;

            if (lists == null) {
                lists = new ArrayList<>();
            }else{
				lists.clear();
			}
            if (list == null) {
                list = new ArrayList<List<OfflineVideo>>();
            }else{
				list.clear();
			}
			List<OfflineVideo> chapterList = new ArrayList<>();
			// chapterList collects the current run. It is copied into list when the title changes
			// and once more after the last video, which closes the final group.
			for (int i = 0; i < videos.size(); i++) {
				if (ListUtils.isEmpty(lists)) {
					lists.add(videos.get(i).chapterTitle);
				}else{
					if (!ListUtils.isEmpty(lists) && !lists.get(lists.size() - 1).equals(videos.get(i).chapterTitle)) {
						lists.add(videos.get(i).chapterTitle);
						List<OfflineVideo> tagVideo = new ArrayList<>();
						tagVideo.addAll(chapterList);
						list.add(tagVideo);
						chapterList.clear();
					}
				}
				chapterList.add(videos.get(i));
				if (i == videos.size()-1) {
					List<OfflineVideo> tagVideo = new ArrayList<>();
					tagVideo.addAll(chapterList);
					list.add(tagVideo);
					chapterList.clear();
				}
			}
            // Only one of the two list views is visible at a time, matching isChapter.
            mListView.setVisibility(View.GONE);
            expandableListView.setVisibility(View.VISIBLE);
            if (expanAdapter == null) {
                expanAdapter = new ExpanAdapter();
            }
            expandableListView.setAdapter(expanAdapter);
			// The first chapter group is expanded by default after each reload.
			expandableListView.expandGroup(0);//设置默认展开
        }else {
            isChapter = false;
            mListView.setVisibility(View.VISIBLE);
            expandableListView.setVisibility(View.GONE);

            // mData is cleared and refilled rather than replaced, because VideoAdapter reads this
            // field directly.
            mData.clear();
            mData.addAll(videos);
            if (mAdapter == null) {
                mAdapter = new VideoAdapter();
            }
            mListView.setAdapter(mAdapter);
        }
	}
	/**
	 * Shows a progress dialog and requests the course detail matching the course type; both
	 * callbacks dismiss it. Failures show the server message, or a default text when it is empty.
	 */
	private void fetchInfo() {
		showProgressDialog();
		if (mOfflineCourse.courseType == 2) {
			VideoApi.getCloudVideoCourseInfo(getActivity(), UserHolderUtil.getUserHolder(getActivity()).getAutoAuth(), mNumber, new ApiListener() {
				@Override
				public void onSuccess(Object obj, String info) {
					// The cloud course reply is rearranged into the shape the section list view
					// reads: course_detail is used as video_courses, and each lesson with
					// can_download becomes a VideoCourseDetailItemModel carrying the full reply
					// JSON.
					mDetailModel = ((ResultModel) obj).result;
					mDetailModel.video_courses = mDetailModel.course_detail;
					mDetailModel.downLoadCourseType = 2;
					mDetailModel.video_courses.name = mDetailModel.course_detail.name;
					mDetailModel.video_courses.number = mDetailModel.course_detail.number;
					mDetailModel.video_courses.portrait = mDetailModel.course_detail.portrait;
					List<VideoCourseDetailItemModel> videoItems = new ArrayList<>();
					for (LessonInfoModel e: mDetailModel.lesson_list) {
						if (e.can_download) {
							VideoCourseDetailItemModel courseModel = new VideoCourseDetailItemModel();
							courseModel.title = e.name;
							courseModel.section_id = e.class_id;
							courseModel.expireTime = e.expire_time;
							courseModel.number = mDetailModel.course_detail.number;
							courseModel.index = e.index;
							courseModel.preface = e.preface;
							courseModel.setCourseJson(info);//传入整个课详情的JSON
							videoItems.add(courseModel);
						}
					}
					mDetailModel.video_courses.video_items = videoItems;
					dismissProgressDialog();
					// With no downloadable lessons only a toast is shown. Otherwise the detail's
					// expiry is taken from the first item, and the section list is filled and made
					// visible.
					if (mDetailModel.video_courses.video_items.size() == 0) {
						CustemToast.makeBottomToast(getActivity(), "暂无可下载课节", Toast.LENGTH_SHORT);
					} else {
						mDetailModel.expire_time = mDetailModel.video_courses.video_items.get(0).expireTime;
						mOfflineCacheSectionListView.setData(mDetailModel);
						mOfflineCacheSectionListView.setVisibility(View.VISIBLE);
					}
				}

				@Override
				public void onFailed(int errorId, String msg) {
					dismissProgressDialog();
					if ( TextUtils.isEmpty(msg) ) {
						Toast.makeText(getActivity(), "课节获取失败, 请稍后再试", Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
					}
				}
			});
		} else if (mOfflineCourse.courseType == 0) {
			VideoApi.getVideoCourseDetail(getActivity(), UserHolderUtil.getUserHolder(getActivity()).getAutoAuth(), mNumber, new ApiListener() {
				@Override
				public void onSuccess(Object obj, String info) {
					dismissProgressDialog();
					mDetailModel = ((ResultModel) obj).result;
					mOfflineCacheSectionListView.setData(mDetailModel);
					mOfflineCacheSectionListView.setVisibility(View.VISIBLE);
				}

				@Override
				public void onFailed(int errorId, String msg) {
					dismissProgressDialog();
					if ( TextUtils.isEmpty(msg) ) {
						Toast.makeText(getActivity(), "课节获取失败, 请稍后再试", Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
					}
				}
			});
		}
	}


	/**
	 * Flat-mode adapter over mData. Item ids are always 0, and rows show a check mark only in edit
	 * mode.
	 */
	class VideoAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mData.size();
		}

		@Override
		public OfflineVideo getItem(int position) {
			return mData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_offline_video, null);
				viewHolder = new ViewHolder(convertView);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			final OfflineVideo offlineVideo = getItem(position);
			// Type 2 titles are shown as-is; other types are prefixed with the index, e.g. index 3
			// and title "Intro" give "3.Intro".
			if (mOfflineCourse.courseType == 2) {
				viewHolder.title.setText(offlineVideo.title);
			} else {
				viewHolder.title.setText(offlineVideo.index + "." + offlineVideo.title);
			}
			viewHolder.setSize(offlineVideo.fileSize);
			if (isEditMode) {
				viewHolder.checkBox.setVisibility(View.VISIBLE);
                if (mSelectedList.contains(offlineVideo)) {
                    viewHolder.checkBox.setSelected(true);
                } else {
                    viewHolder.checkBox.setSelected(false);
                }
			} else {
				viewHolder.checkBox.setVisibility(View.GONE);
			}

			mImageLoader.displayImage(ImageUtil.handleImageUrl(offlineVideo.cover, coverWitch, coverHeight), viewHolder.cover, mImageOptions);
			// The row position is stored on the check mark view.
			viewHolder.checkBox.setTag(position);
			return convertView;
		}

	}

	/**
	 * Chapter-mode adapter: group i shows lists.get(i) and its children come from list.get(i), so
	 * both lists must stay the same length.
	 */
	class ExpanAdapter extends BaseExpandableListAdapter{

		@Override
		public int getGroupCount() {
			//组个数
			return lists.size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			//返回某组下子列表项个数
			return list.get(groupPosition).size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			//返回某个组项
			return lists.get(groupPosition);
		}

		@Override
		public OfflineVideo getChild(int groupPosition, int childPosition) {
			//返回某个组下的子项
			return list.get(groupPosition).get(childPosition);
		}

		@Override
		public long getGroupId(int groupPosition) {
			//返回组项的id 一般为0即可
			return 0;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			//返回某组下的子项id，一般为0即可
			return 0;
		}

		@Override
		public boolean hasStableIds() {
			//所有子项与分组项id是否恒定不变
			return false;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			ViewHolderGroup viewHolder;
			if (convertView == null) {
				viewHolder = new ViewHolderGroup();
				convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_video_course_catelog_group, null);
				viewHolder.txtGroup = (TextView)convertView.findViewById(R.id.item_video_course_catelog_group_txt);
				viewHolder.imgArrow = (ImageView)convertView.findViewById(R.id.item_video_course_catelog_group_img_arrow);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolderGroup)convertView.getTag();
			}
			viewHolder.txtGroup.setText(lists.get(groupPosition));

			//根据组项是否展开来标记图标
			if (isExpanded) {
				viewHolder.imgArrow.setImageResource(R.drawable.ic_arrow_up_gray_n);
			} else {
				viewHolder.imgArrow.setImageResource(R.drawable.ic_arrow_down_gray_n);
			}
			return convertView;
		}

		/**
		 * Binds a video row like VideoAdapter.getView and also sets the row's click listener,
		 * because chapter mode does not use mItemClickListener. The listener captures the group
		 * and child positions of this bind.
		 */
		@Override
		public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_offline_video, null);
				viewHolder = new ViewHolder(convertView);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			final OfflineVideo offlineVideo = getChild(groupPosition, childPosition);
			if (mOfflineCourse.courseType == 2) {
				viewHolder.title.setText(offlineVideo.title);
			} else {
				viewHolder.title.setText(offlineVideo.index + "." + offlineVideo.title);
			}
			viewHolder.setSize(offlineVideo.fileSize);
			if (isEditMode) {
				viewHolder.checkBox.setVisibility(View.VISIBLE);
				if (mSelectedList.contains(offlineVideo)) {
					viewHolder.checkBox.setSelected(true);
				} else {
					viewHolder.checkBox.setSelected(false);
				}
			} else {
				viewHolder.checkBox.setVisibility(View.GONE);
			}

			mImageLoader.displayImage(ImageUtil.handleImageUrl(offlineVideo.cover, coverWitch, coverHeight), viewHolder.cover, mImageOptions);

			final ViewHolder holder = viewHolder;
			//设置监听 当点击子项的时候就会跳到子项的事件中
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (isEditMode) {
						OfflineVideo item = getChild(groupPosition, childPosition);
						if (mSelectedList.contains(item)) {
							mSelectedList.remove(item);
						} else {
							mSelectedList.add(item);
						}
						holder.checkBox.setSelected(mSelectedList.contains(item));

						// 章节模式下视频总数为各章节子项之和
						int totalCount = 0;
						for (List<OfflineVideo> chapter : list) {
							totalCount += chapter.size();
						}
						if (mSelectedList.size() == totalCount) {
							mDeleteBar.setSelectedAll(true);
						} else {
							mDeleteBar.setSelectedAll(false);
						}
						mDeleteBar.setSelectedCount(mSelectedList.size());
					} else {
						OfflineVideo offlineVideo = getChild(groupPosition, childPosition);
						File file = new File(offlineVideo.savePath);
						if(file!=null && file.exists()){
							// For course type 2, an event is posted, a web view is opened on the
							// local asset page with the section id, and LocalServer is bound with
							// a connection built from the file's save path.
							if (mOfflineCourse.courseType == 2) {
								EventBus.getDefault().post(new MyEventBusType(MyEventBusType.WEBVIEW_FINISH_LIVE));
								MyWebViewActivity.start(getActivity(), "file:///android_asset/local/index.html?section_id=" + offlineVideo.sectionId, true);

								Intent intent = new Intent(getActivity(), LocalServer.class);
								bindService = getActivity().bindService(intent, LocalServerConnection.getInstance(offlineVideo.savePath), Context.BIND_AUTO_CREATE);
							} else if (mOfflineCourse.courseType == 0) {
								Intent intent = new Intent(getActivity(), OfflinePlayActivity.class);
								intent.putExtra("course_number", offlineVideo.number);
								intent.putExtra("course_key", mOfflineCourse.courseKey);
								if (!TextUtils.isEmpty(offlineVideo.sectionId)) {
									intent.putExtra("chapterId", offlineVideo.chapterId);
								}
								intent.putExtra("section_index", String.valueOf(offlineVideo.index));
								intent.putExtra("is_live_back", false);
								getActivity().startActivity(intent);
							}
						}else{
							ToastUtils.showLongToast(getActivity(),"视频文件不存在");
						}
					}
				}
			});
			return convertView;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			//子项是否可选
			return true;
		}
	}

	/**
	 * Caches the row views of item_offline_video so recycled rows skip findViewById.
	 */
	class ViewHolder {
		ImageView cover;
		ImageView checkBox;
		TextView size;
		TextView title;

		ViewHolder(View view) {
			cover = (ImageView) view.findViewById(R.id.item_offline_video_img);
			checkBox = (ImageView) view.findViewById(R.id.item_offline_video_img_check);
			size = (TextView) view.findViewById(R.id.item_offline_video_size);
			title = (TextView) view.findViewById(R.id.item_offline_video_title);
		}

		/**
		 * Converts bytes to megabytes rounded to two decimals. For example 1,000,000 bytes gives
		 * 0.9537, then 95.37 + 0.5 truncated to 95, shown as "0.95M".
		 */
		void setSize(long size) {
			double fm = size / 1024.0 / 1024.0;
			fm = (int) (fm * 100.0 + 0.5) / 100.0;
			this.size.setText(fm+"M");
		}

	}

	/**
	 * Caches the title and arrow views of a chapter group row; getGroupView flips the arrow icon
	 * by expansion state.
	 */
	private class ViewHolderGroup {
		TextView txtGroup;
		ImageView imgArrow;
	}
}
