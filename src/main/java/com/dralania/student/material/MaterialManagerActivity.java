/*
 * Lists the offline files of one course, found by the course_key extra of the launching Intent,
 * and lets the user open a file or, in edit mode, pick files and delete them. updateData refills
 * the shared mData list from OfflineVideoManager. The adapter, the row click listener and the
 * delete bar all read that list together with mSelectedList and the isEditMode flag. The title
 * bar's right button toggles edit mode, which swaps the storage bar for the delete bar, and
 * leaving edit mode clears the selection. Download-complete and section-delete events for the same
 * course number reload the list and refresh the storage bar.
 */
package com.dralania.student.material;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.valravia.common.utils.ToastUtils;
import com.dralania.student.BaseActivity;
import com.dralania.student.R;
import com.dralania.student.dialog.DialogUtils;
import com.dralania.student.manager.OfflineVideoManager;
import com.dralania.student.model.OfflineCourse;
import com.dralania.student.model.OfflineVideo;
import com.dralania.student.myevent.MyEventBusType;
import com.dralania.student.util.DipToPx;
import com.dralania.student.util.ImageUtil;
import com.dralania.student.util.StorageUtil;
import com.dralania.student.view.DeleteBar;
import com.dralania.student.view.NewTitleBarView;
import com.dralania.student.view.StorageSpaceBar;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 教学资料管理
 */
public class MaterialManagerActivity extends BaseActivity {

    private NewTitleBarView mTitleBar;//标题栏
    private ListView mListView;//资料列表视图
    private DeleteBar mDeleteBar;//批量删除栏
    private StorageSpaceBar mStorageSpaceBar;//存储栏

    /**
     * Decides both what a row tap does, toggling the selection or opening the file, and whether
     * rows show their check box.
     */
    private boolean isEditMode; //是否在编辑模式
    /**
     * Backing list of the adapter; updateData clears and refills it in place, and the shown code
     * never assigns a new list.
     */
    private List<OfflineVideo> mData = new ArrayList<>();//数据
    /**
     * Items picked in edit mode. Membership goes through List.contains and remove, so it depends
     * on OfflineVideo's equality. It is emptied when edit mode is left and after a delete.
     */
    private List<OfflineVideo> mSelectedList = new ArrayList<>();//选中的列表
    private ManagerMaterialAdapter mAdapter;
    /**
     * Only used to match incoming events against this screen's course, not to load data.
     */
    private String mNumber;  //课程编号
    /**
     * Looked up by the course_key extra; when it is null the activity finishes and all list setup
     * is skipped.
     */
    private OfflineCourse mOfflineCourse;  //课程信息
    private OfflineVideoManager mOfflineVideoManager; //管理类
    private ImageLoader mImageLoader;
    private DisplayImageOptions mImageOptions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_material_manager);

        mNumber = getIntent().getStringExtra("course_number");
        String courseKey = getIntent().getStringExtra("course_key");

        mOfflineVideoManager = OfflineVideoManager.getInstance();
        mOfflineCourse = mOfflineVideoManager.findCourse(courseKey);
        // finish() only schedules the close and this method keeps running, so initView still runs
        // and the second null check below skips the rest.
        if (mOfflineCourse == null) {
            finish();
        }

        initView();

        if (mOfflineCourse != null) {
            mImageLoader = ImageLoader.getInstance();
            // Covers are cached in memory and on disk and rotated by their EXIF data. They show
            // the no-photo drawable while loading and on failure, and start loading after 500 ms.
            mImageOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
                    .showImageOnLoading(R.drawable.ic_nophoto).showImageOnFail(R.drawable.ic_nophoto).delayBeforeLoading(500).build();

            // Runs before the adapter exists, so here updateData only fills mData and skips the
            // notify; the adapter created below reads the filled list.
            updateData();

            // The right button starts with the edit label and toggles edit mode through
            // mEditClickListener.
            mTitleBar.setCustemView(mOfflineCourse.title, getString(R.string.edit),
                    true, mBackClickListener, mEditClickListener);
            mAdapter = new ManagerMaterialAdapter();
            mListView.setAdapter(mAdapter);
            mListView.setOnItemClickListener(mItemClickListener);
        }
    }

    /**
     * Handles two offline events and ignores every other event id. Both cases reload the data and
     * refresh the storage bar only when the event's course_number equals mNumber.
     */
    public void onEventMainThread(MyEventBusType event) {
        switch(event.EventID) {
            case MyEventBusType.OFFLINE_DOWNLOAD_COMPLETE:
                String coufinishChangeseType = event.getValueForKey("course_number");
                // String.valueOf turns a null mNumber into the text "null" instead of throwing, so
                // such a screen matches only an event carrying that exact text.
                if (String.valueOf(mNumber).equals(coufinishChangeseType)) {
                    updateData();
                    mStorageSpaceBar.refresh();
                }
                break;
            case MyEventBusType.OFFLINE_VIDEO_DELETE_SECTION:
                String courseType = event.getValueForKey("course_number");
                if (String.valueOf(mNumber).equals(courseType)) {
                    updateData();
                    mStorageSpaceBar.refresh();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Binds the four views and hooks up the delete bar; it must run before onCreate configures the
     * title bar and the list.
     */
    private void initView() {
        mTitleBar = (NewTitleBarView) findViewById(R.id.activity_material_manager_title_bar);
        mListView = (ListView) findViewById(R.id.activity_material_manager_list);
        mDeleteBar = (DeleteBar) findViewById(R.id.activity_material_manager_delete_bar);
        mStorageSpaceBar = (StorageSpaceBar) findViewById(R.id.activity_material_manager_storage_bar);
        mDeleteBar.setOnDeleteBarClickListener(mOnDeleteBarClickListener);
    }


    /**
     * Reloads mData from the manager by course key, and a null result leaves the list empty. The
     * adapter null check covers the first call from onCreate, which comes before the adapter is
     * created.
     */
    private void updateData() {
        List<OfflineVideo> result = mOfflineVideoManager.getVideos(mOfflineCourse.courseKey);
        mData.clear();
        if (result != null) {
            mData.addAll(result);
        }
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    private View.OnClickListener mBackClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };

    private View.OnClickListener mEditClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Flips the flag first, then applies the new mode. Entering shows the done label and
            // the delete bar and hides the storage bar; leaving restores both and drops the
            // selection.
            isEditMode = !isEditMode;
            if (isEditMode) {
                mTitleBar.updateRightText(getString(R.string.done));
                mStorageSpaceBar.setVisibility(View.GONE);
                mDeleteBar.show(true);
            } else {
                mTitleBar.updateRightText(getString(R.string.edit));
                mStorageSpaceBar.setVisibility(View.VISIBLE);
                mDeleteBar.hide();
                if (mSelectedList.size() > 0) {
                    mSelectedList.clear();
                }
            }
            // Redraws every row so each one shows or hides its check box for the new mode.
            mAdapter.notifyDataSetChanged();
        }
    };

    DeleteBar.OnDeleteBarClickListener mOnDeleteBarClickListener = new DeleteBar.OnDeleteBarClickListener() {
        @Override
        public boolean onAllClick(boolean isAll) {
            // When isAll is true the selection is cleared. Otherwise every item of mData not yet
            // selected is added, so no duplicates arise. In both cases the count and all rows are
            // refreshed.
            if (isAll) {
                mSelectedList.clear();
            } else {
                for (OfflineVideo item : mData) {
                    if (!mSelectedList.contains(item)) {
                        mSelectedList.add(item);
                    }
                }
            }
            mDeleteBar.setSelectedCount(mSelectedList.size());
            mAdapter.notifyDataSetChanged();
            return false;
		}

		@Override
		public void onDeleteClick() {
            // Confirmation dialog; only the confirm button deletes, and cancel just dismisses it.
            final DialogUtils dialog = new DialogUtils(MaterialManagerActivity.this, R.style.MyTheme_Dialog);
            dialog.show();
            dialog.initCustemView(null, "确定要删除选中的文件吗?",
                    null, null, "取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            }, "确定", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // Deletes the selected videos through the manager, then resets the selection
                    // and the count to zero before reloading mData, so the list shows only what
                    // remains.
                    OfflineVideoManager.getInstance().deleteVideo(mSelectedList, mOfflineCourse.courseType);
                    mSelectedList.clear();
                    mDeleteBar.setSelectedCount(0);
                    updateData();
                }
            });
        }
    };

    private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
              // In edit mode a tap toggles the item's selection; otherwise it opens the item's
              // file.
              if (isEditMode) {
                  OfflineVideo item = mAdapter.getItem(position);
                  if (mSelectedList.contains(item)) {
                      mSelectedList.remove(item);
                  } else {
                      mSelectedList.add(item);
                  }

                  // Updates only the tapped row through the ViewHolder in its tag instead of
                  // redrawing the whole list.
                  ViewHolder holder = (ViewHolder) view.getTag();
                  holder.checkBox.setSelected(mSelectedList.contains(item));
                  // The select-all state follows the sizes. With 3 rows, selecting the third of 3
                  // gives 3 == 3 and sets it; unselecting any row clears it again.
                  if (mSelectedList.size() == mData.size()) {
                      mDeleteBar.setSelectedAll(true);
                  } else {
                      mDeleteBar.setSelectedAll(false);
                  }
                  mDeleteBar.setSelectedCount(mSelectedList.size());
              } else {
                  OfflineVideo item = mAdapter.getItem(position);
                  // The path is the save directory plus the title, so savePath /a/b and title
                  // x.pdf give /a/b/x.pdf; a missing file shows a toast instead.
                  File file = new File(item.savePath+"/"+item.title);
                  if (file != null && file.exists()) {
                      OpenMaterialManager.openFile(MaterialManagerActivity.this, file);
                  } else {
                    ToastUtils.showLongToast(MaterialManagerActivity.this, "文件不存在");
                  }
              }
        }
    };

    class ManagerMaterialAdapter extends BaseAdapter {

        /**
         * The cover size of 49 dp is converted to pixels once per adapter and passed to
         * ImageUtil.handleImageUrl for each row's cover URL.
         */
        int coverWitch = DipToPx.dip2px(MaterialManagerActivity.this, 49);
        int coverHeight = DipToPx.dip2px(MaterialManagerActivity.this, 49);

        @Override
        public int getCount() {
            return mData.size();
        }

        @Override
        public OfflineVideo getItem(int i) {
            return mData.get(i);
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            ViewHolder holder;
            // Rows are recycled. A new view gets a ViewHolder stored in its tag and a reused view
            // gets its holder back from the tag; the item click listener relies on that tag too.
            if (convertView == null) {
                convertView = LayoutInflater.from(MaterialManagerActivity.this)
                        .inflate(R.layout.item_adapter_activity_material_manger, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            OfflineVideo item = getItem(i);
            holder.title.setText(item.title);  //标题
            holder.setSize(item.fileSize);
            // The check box state is set on every bind because a recycled row still carries the
            // previous item's state.
            if (isEditMode) {
                holder.checkBox.setVisibility(View.VISIBLE);
                if (mSelectedList.contains(item)) {
                    holder.checkBox.setSelected(true);
                } else {
                    holder.checkBox.setSelected(false);
                }

            } else {
                holder.checkBox.setVisibility(View.GONE);
            }

            //封面
            mImageLoader.displayImage(ImageUtil.handleImageUrl(item.cover, coverWitch,
                    coverHeight), holder.cover, mImageOptions);

            holder.checkBox.setTag(i);

            return convertView;
		}
	}
    
    /**
     * Caches a row's child views, so the lookups by id happen once per inflated view.
     */
    class ViewHolder {
        ImageView cover;
        ImageView checkBox;
        TextView size;
        TextView title;
        TextView txtNew;
        
        ViewHolder(View view) {
            cover = (ImageView) view.findViewById(R.id.item_adapter_activity_material_manger_img);
            checkBox = (ImageView) view.findViewById(R.id.item_adapter_activity_material_manger_img_check);
            size = (TextView) view.findViewById(R.id.item_adapter_activity_material_manger_txt_size);
            title = (TextView) view.findViewById(R.id.item_adapter_activity_material_manger_txt_title);
            txtNew = (TextView) view.findViewById(R.id.item_adapter_activity_material_manager_txt_new);
        }

        void setSize(long fileSize) {
            size.setText(StorageUtil.formatFileSizeUnit(fileSize));
        }

    }

}
