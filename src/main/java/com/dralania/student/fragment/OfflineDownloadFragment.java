/*
 * Shows the queue of video downloads that are still in progress, with a header button to start or
 * pause all of them, a storage bar, and an edit mode for picking rows to delete. Rows are bound
 * from mData, a copy of VideoDownloadManager's download list; user actions call into the manager,
 * and its results arrive as EventBus events handled in onEventMainThread. mHolderMap links each
 * section id to the holder currently showing it, so a progress event can redraw one row without
 * rebinding the whole list. mSelectedList holds the edit-mode selection and must be cleared
 * whenever edit mode ends or items are deleted.
 */
package com.dralania.student.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valravia.common.utils.ToastUtils;
import com.dralania.student.MyApplication;
import com.dralania.student.R;
import com.dralania.student.dialog.DialogUtils;
import com.dralania.student.manager.VideoDownloadManager;
import com.dralania.student.model.VideoCourseDetailItemModel;
import com.dralania.student.myevent.MyEventBusType;
import com.dralania.student.setting.CacheSettingActivity;
import com.dralania.student.util.AppCacheHolder;
import com.dralania.student.util.DipToPx;
import com.dralania.student.util.FileDownload;
import com.dralania.student.util.ImageUtil;
import com.dralania.student.view.DeleteBar;
import com.dralania.student.view.NewTitleBarView;
import com.dralania.student.view.StorageSpaceBar;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class OfflineDownloadFragment extends Fragment implements View.OnClickListener {
    TextView mStateText;
    ImageView mStateIcon;
    RecyclerView mListView;
    NewTitleBarView mTitle;
    DeleteBar mDeleteBar;
    StorageSpaceBar mStorageSpaceBar;
    VideoDownloadAdapter mAdapter;
    boolean isEdit;
    ImageLoader mImageLoader;
    DisplayImageOptions mImageOptions;
    VideoDownloadManager mVideoDownloadManager;
    /**
     * Items checked in edit mode; it is cleared on leaving edit mode and after a delete task
     * event, so stale selections never reach the next session.
     */
    List<VideoCourseDetailItemModel> mSelectedList = new ArrayList<>();
    List<VideoCourseDetailItemModel> mData;
    /**
     * Section id to the holder that last bound it; it is rebuilt by onBindViewHolder and emptied
     * by adapterChanger before every full rebind.
     */
    HashMap<String, ViewHolder> mHolderMap = new HashMap<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The manager is taken before initView so the click listeners and later event handlers
        // always find it set.
        mVideoDownloadManager = VideoDownloadManager.getInstance();
        View view = inflater.inflate(R.layout.fragment_offline_download, null);
        // Registration here is paired with the unregister in onDestroy; events can arrive before
        // onViewCreated fills mData and mAdapter.
        EventBus.getDefault().register(this);
        initView(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views from onCreateView already exist here, so initData can set texts and attach the
        // adapter.
        initData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private View.OnClickListener mBackClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (isAdded()) {
                getActivity().finish();
            }
        }
    };

    private View.OnClickListener mTitleRightClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Toggling edit mode swaps the storage bar for the delete bar and changes the title's
            // right text; leaving it also drops the selection and resets the counter to zero.
            isEdit = !isEdit;
            if (isEdit) {
                mDeleteBar.show(true);
                mStorageSpaceBar.setVisibility(View.GONE);
                mTitle.updateRightText(getString(R.string.done));
            } else {
                mStorageSpaceBar.setVisibility(View.VISIBLE);
                mDeleteBar.hide();
                mSelectedList.clear();
                mDeleteBar.setSelectedCount(0);
                mTitle.updateRightText(getString(R.string.edit));
            }
            // A full rebind is needed because each row's checkbox visibility depends on isEdit.
            adapterChanger();
        }
    };

    private View.OnClickListener mItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Both tags are set in onBindViewHolder: the plain tag holds the row's model and the
            // checkbox-id tag holds its ViewHolder.
            VideoCourseDetailItemModel videoDetailItem = (VideoCourseDetailItemModel)v.getTag();
            if (isEdit) {
                // In edit mode a tap flips the checkbox and mirrors it into mSelectedList, then
                // marks select-all only when the selection count equals the number of rows, e.g. 3
                // of 3.
                ViewHolder holder = (ViewHolder) v.getTag((R.id.item_offline_download_checkbox));
                holder.checkbox.setSelected(!holder.checkbox.isSelected());
                if (holder.checkbox.isSelected()) {
                    mSelectedList.add(videoDetailItem);
                } else {
                    mSelectedList.remove(videoDetailItem);
                }
                mDeleteBar.setSelectedCount(mSelectedList.size());
                if (mSelectedList.size() == mData.size()) {
                    mDeleteBar.setSelectedAll(true);
                } else {
                    mDeleteBar.setSelectedAll(false);
                }
            } else {
                // Outside edit mode a tap starts or pauses the one download, depending on the
                // network type reported by the manager.
                int networkType = mVideoDownloadManager.getNetworkType();
                // 1: wifi, 2: carrier network
                if (networkType == 1) {
                    mVideoDownloadManager.startOrPause(videoDetailItem);
                } else if (networkType == 2) {
                    // On a carrier network the download goes ahead only if the cache setting
                    // allows it; otherwise a dialog offers to open CacheSettingActivity instead.
                    if (AppCacheHolder.getAppCacheHolder(MyApplication.getInstance()).isAllowCacheBySim()) {
                        mVideoDownloadManager.startOrPause(videoDetailItem);
                    } else {
                        final DialogUtils dialog = new DialogUtils(getContext(), R.style.MyTheme_Dialog);
                        dialog.show();
                        dialog.initCustemView(null, "当前为运营商网络，课程将在wifi环境下自动启动下载，是否要进行下载设置", null, null, "不用了", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        }, "确认", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The check guards getActivity(), which returns null once the
                                // fragment is detached while the dialog is still open.
                                if (isAdded()) {
                                    dialog.dismiss();
                                    CacheSettingActivity.jumpIn(getActivity());
                                }
                            }
                        });
                    }
                } else {
                    // Any network type other than 1 or 2 is treated as no network.
                    ToastUtils.showShortToast(getContext(), R.string.not_network);
                }
            }
        }
    };

    DeleteBar.OnDeleteBarClickListener mOnDeleteBarClickListener = new DeleteBar.OnDeleteBarClickListener() {
        @Override
        public boolean onAllClick(boolean all) {
            // When all is true the selection is emptied; otherwise every row not yet selected is
            // added, so duplicates never enter mSelectedList.
            if (all) {
                mSelectedList.clear();
            } else {
                for (VideoCourseDetailItemModel item : mData) {
                    if (!mSelectedList.contains(item)) {
                        mSelectedList.add(item);
                    }
                }
            }
            mDeleteBar.setSelectedCount(mSelectedList.size());
            adapterChanger();
            // The row checkboxes are redrawn by the rebind from mSelectedList, not by the bar
            // itself.
            return false;
        }

        @Override
        public void onDeleteClick() {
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
                    // The current selection is handed over as is; it is cleared later, in the
                    // OFFLINE_DOWNLOAD_DELETE_TASK handler, when that event arrives.
                    mVideoDownloadManager.delete(mSelectedList);
                }
            });
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fragment_offline_download_state_btn:
                // The header button inverts the global state: all paused starts everything,
                // anything running pauses everything; the label then follows the manager's new
                // state.
                if (mVideoDownloadManager.isAllPause()) {
                    mVideoDownloadManager.allStart();
                } else {
                    mVideoDownloadManager.allPause();
                }
                allBtnChange();
                break;
        }
    }

    /**
     * EventBus 2 calls methods named onEventMainThread on the main thread, so views can be touched
     * directly here.
     */
    public void onEventMainThread(MyEventBusType event) {
        switch(event.EventID){
            case MyEventBusType.OFFLINE_DOWNLOAD_STOP:
                // A stop changes the global run state, so the header is refreshed before falling
                // into the per-row progress update.
                allBtnChange();
                // falls through
            case MyEventBusType.OFFLINE_DOWNLOAD_PROGRESS:
                // Only the row bound to this section id is redrawn; if it is off screen or not in
                // mData nothing happens to rows, though the storage bar still refreshes.
                String sectionId = event.getValueForKey("section_id");
                refreshItem(sectionId);
                mStorageSpaceBar.refresh();
                break;
            case MyEventBusType.OFFLINE_DOWNLOAD_COMPLETE:
                // download_index is taken as a position in mData; an index at or past the end is
                // ignored so a stale event cannot remove the wrong row.
                int position = Integer.parseInt(event.getValueForKey("download_index"));
                if (position < mData.size()) {
                    mData.remove(position);
                    mAdapter.notifyItemRemoved(position);
                    // After removal positions shift, so the holder map is cleared and all rows
                    // rebound.
                    adapterChanger();
                }
                allBtnChange();
                mStorageSpaceBar.refresh();
                break;
            case MyEventBusType.OFFLINE_DOWNLOAD_DELETE_TASK:
                // When downloads remain the list is reloaded from the manager and the selection
                // reset; when none remain the hosting activity is closed.
                if (mVideoDownloadManager.getDownloadCount() > 0) {
                    mSelectedList.clear();
                    mDeleteBar.setSelectedCount(0);
                    refreshData();
                    adapterChanger();
                    allBtnChange();
                } else {
                    if (isAdded()) {
                        getActivity().finish();
                    }
                }
                break;
            case MyEventBusType.OFFLINE_DOWNLOAD_STATE_CHANGE:
                // A state change updates the header, then falls into the full rebind shared with
                // the start-all and pause-all events.
                allBtnChange();
                // falls through
            case MyEventBusType.OFFLINE_DOWNLOAD_ALL_START:
            case MyEventBusType.OFFLINE_DOWNLOAD_ALL_PAUSE:
                adapterChanger();
                break;
            case MyEventBusType.OFFLINE_DOWNLOAD_START:
                // Set directly to the pause-all label without asking the manager, since a download
                // has just started.
                mStateText.setText("全部暂停");
                mStateIcon.setImageResource(R.drawable.ic_hc_downloadpause_n);
                break;
        }
    }

    private void initView(View view) {
        view.findViewById(R.id.fragment_offline_download_state_btn).setOnClickListener(this);
        mStateText = (TextView) view.findViewById(R.id.fragment_offline_download_state_text);
        mStateIcon = (ImageView) view.findViewById(R.id.fragment_offline_download_state_icon);
        mListView = (RecyclerView) view.findViewById(R.id.fragment_offline_download_list);
        mTitle = (NewTitleBarView) view.findViewById(R.id.fragment_offline_download_title);
        mDeleteBar = (DeleteBar) view.findViewById(R.id.fragment_offline_download_delete_bar);
        mStorageSpaceBar = (StorageSpaceBar) view.findViewById(R.id.fragment_offline_download_storage_bar);
        // Rows are laid out in a single vertical column.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mListView.setLayoutManager(layoutManager);

        mTitle.setCustemView("正在下载", getString(R.string.edit), true, mBackClickListener, mTitleRightClickListener);
        mDeleteBar.setOnDeleteBarClickListener(mOnDeleteBarClickListener);
    }

    private void initData() {
        mImageLoader = ImageLoader.getInstance();
        // Covers are cached in memory and on disk, show a placeholder while loading and on
        // failure, and wait 500 ms before loading.
        mImageOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).showImageOnLoading(R.drawable.ic_nophoto).showImageOnFail(R.drawable.ic_nophoto).delayBeforeLoading(500).build();
        allBtnChange();
        // mData must exist before the adapter is created, because getItemCount reads it.
        mData = new ArrayList<>();
        refreshData();
        mAdapter = new VideoDownloadAdapter();
        mListView.setAdapter(mAdapter);
    }

    private void refreshData() {
        // A null list from the manager leaves the current rows untouched rather than emptying
        // them.
        List<VideoCourseDetailItemModel> list = mVideoDownloadManager.getDownloadList();
        if (list != null) {
            mData.clear();
            mData.addAll(list);
        }
    }

    /**
     * Both the holder and the model must be found; a holder without a matching model, or the
     * reverse, is skipped.
     */
    private void refreshItem(String sectionId) {
        ViewHolder holder = mHolderMap.get(sectionId);
        VideoCourseDetailItemModel valueItem = getDownloadItem(sectionId);
        if (holder != null && valueItem != null) {
            refreshItem(holder, valueItem);
        }
    }

    private void refreshItem(ViewHolder holder, VideoCourseDetailItemModel item) {
        // Progress is on a 0 to 10000 scale to match the bar's max; for 2,500,000 of 10,000,000
        // bytes it gives 2500, that is 25 percent.
        int progress = (int) (item.downloadSize * 10000L / (item.fileSize * 1.0));
        holder.progressBar.setProgress(progress);
        holder.setSize(item.downloadSize, item.fileSize);
        // States 1, 2, 0 and 3 map to waiting, downloading, paused and failed; only failure hides
        // the speed text and shows the failure reason.
        if (item.downloadState == 1) {
            holder.failedInfo.setVisibility(View.GONE);
            holder.speed.setVisibility(View.VISIBLE);
            holder.state.setText("等待中");
            holder.state.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_hc_waitting_n, 0, 0, 0);
            holder.speed.setTextColor(getResources().getColor(R.color.gray_500_n));
            holder.speed.setText("等待中");
        } else if (item.downloadState == 2) {
            holder.failedInfo.setVisibility(View.GONE);
            holder.speed.setVisibility(View.VISIBLE);
            holder.state.setText("下载中");
            holder.state.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_hc_donwloading_n, 0, 0, 0);
            holder.speed.setTextColor(getResources().getColor(R.color.orange_n));
            // Speed is the byte difference since this row was last refreshed; it is clamped at
            // zero when the count drops, e.g. after a restart.
            long speed = item.downloadSize - item.lastDownloadSize;
            if (speed < 0) speed = 0;
            holder.speed.setText(Formatter.formatFileSize(getActivity(), speed) + " / s");
        } else if (item.downloadState == 0) {
            holder.failedInfo.setVisibility(View.GONE);
            holder.speed.setVisibility(View.VISIBLE);
            holder.state.setText("已暂停");
            holder.state.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_hc_pausing_n, 0, 0, 0);
            holder.speed.setTextColor(getResources().getColor(R.color.gray_500_n));
            holder.speed.setText("已暂停");
        } else if (item.downloadState == 3) {
            holder.state.setText("下载失败");
            holder.state.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_hc_downerror_n, 0, 0, 0);
            holder.speed.setTextColor(getResources().getColor(R.color.gray_500_n));
            holder.speed.setText("下载失败");
            holder.speed.setVisibility(View.GONE);
            holder.failedInfo.setVisibility(View.VISIBLE);
            holder.failedInfo.setText(getFailedString(item));
        }
        // Stored after drawing so the next refresh measures speed from this point.
        item.lastDownloadSize = item.downloadSize;
    }

    /**
     * Linear search of mData by section id; it returns null when none matches.
     */
    private VideoCourseDetailItemModel getDownloadItem(String sectionId) {
        VideoCourseDetailItemModel model;
        for(Iterator<VideoCourseDetailItemModel> iterator = mData.iterator(); iterator.hasNext();) {
            model = iterator.next();
            if (model.section_id.equals(sectionId)) {
                return model;
            }
        }
        return null;
    }

    private void adapterChanger() {
        // notifyDataSetChanged rebinds every visible row, and each bind re-adds its own entry, so
        // clearing first drops keys for rows that no longer show.
        mHolderMap.clear();
        mAdapter.notifyDataSetChanged();
    }

    private void allBtnChange() {
        // The header label always reflects the manager's global state rather than any one row.
        if (mVideoDownloadManager.isAllPause()) {
            mStateText.setText("全部开始");
            mStateIcon.setImageResource(R.drawable.ic_hc_downloadstart_n);
        } else {
            mStateText.setText("全部暂停");
            mStateIcon.setImageResource(R.drawable.ic_hc_downloadpause_n);
        }
    }

    private String getFailedString(VideoCourseDetailItemModel item) {
        // Any failure type not listed keeps the default network-error text; ServerError shows the
        // message stored on the item.
        FileDownload.FailedType failedType = FileDownload.FailedType.getFailedType(item.failedCode);
        String resutl = "网络出现异常";
        switch (failedType) {
            case InvalidUrl:
                resutl = "下载出错,请删除后重新下载";
                break;
            case ServerError:
                resutl = item.failedMessage;
                break;
            case MD5Error:
                resutl = "文件损坏, 请重新下载";
                break;
            case InsufficientStorage:
                resutl = "存储空间不足, 请先清理";
                break;
            case CreateFileError:
                resutl = "创建文件失败";
                break;
        }
        return resutl;
    }

    private class ViewHolder extends RecyclerView.ViewHolder {
        TextView    size;
        TextView    title;
        TextView state;
        TextView    speed;
        TextView load;
        TextView failedInfo;
        ImageView   cover;
        ImageView   checkbox;
        ProgressBar progressBar;

        ViewHolder(View view) {
            super(view);
            size = (TextView) view.findViewById(R.id.item_offline_download_size);
            title = (TextView) view.findViewById(R.id.item_offline_download_title);
            state = (TextView) view.findViewById(R.id.item_offline_download_state);
            speed = (TextView) view.findViewById(R.id.item_offline_download_speed);
            failedInfo = (TextView) view.findViewById(R.id.item_offline_download_failed_info);
            cover = (ImageView) view.findViewById(R.id.item_offline_download_img);
            load = (TextView) view.findViewById(R.id.fragment_offline_cache_load_txt);
            checkbox = (ImageView) view.findViewById(R.id.item_offline_download_checkbox);
            progressBar = (ProgressBar) view.findViewById(R.id.item_offline_download_progress);
            // The max matches the 10000 scale used in refreshItem, giving progress to a hundredth
            // of a percent.
            progressBar.setMax(10000);
            state.setCompoundDrawablePadding(DipToPx.dip2px(getActivity(), 4));
            // Every row shares one listener; the row's model and holder come from the view tags
            // set in onBindViewHolder.
            view.setOnClickListener(mItemClickListener);
        }

        void setSize(long downloadSize, long fileSize) {
            if (size != null) {
                // Bytes become megabytes rounded to two decimals, e.g. 3,670,016 of 10,485,760
                // gives "3.5M / 10.0M", and 1.234 MB becomes 1.23.
                double fm = fileSize / 1024. / 1024.;
                double dm = downloadSize / 1024. / 1024.;
                fm = ((int)(fm * 100. + .5))/ 100.;
                dm = ((int)(dm * 100. + .5))/ 100.;
                size.setText(dm + "M / " + fm + "M");
            }
        }
    }

    class VideoDownloadAdapter extends RecyclerView.Adapter<ViewHolder> {
        /**
         * Cover size in pixels for 100 by 64 dp, passed with the cover URL to
         * ImageUtil.handleImageUrl.
         */
        int coverWitch = DipToPx.dip2px(getActivity(), 100);
        int coverHeight = DipToPx.dip2px(getActivity(), 64);

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated without a parent, so the row layout's own params are not applied against
            // the RecyclerView.
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_offline_download_view, null);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            VideoCourseDetailItemModel videoDetailItem = getItem(position);
            // These tags are what mItemClickListener reads back to find the model and the holder.
            holder.itemView.setTag(videoDetailItem);
            holder.itemView.setTag((R.id.item_offline_download_checkbox), holder);
            mImageLoader.displayImage(ImageUtil.handleImageUrl(videoDetailItem.preface, coverWitch, coverHeight), holder.cover, mImageOptions);
            holder.title.setText("第" + videoDetailItem.index + "节: " + videoDetailItem.title);
            refreshItem(holder, videoDetailItem);
            // Checkboxes show only in edit mode, and their state comes from mSelectedList so
            // recycled rows do not keep an old check.
            if (isEdit) {
                holder.checkbox.setVisibility(View.VISIBLE);
                if (mSelectedList.contains(videoDetailItem)) {
                    holder.checkbox.setSelected(true);
                } else {
                    holder.checkbox.setSelected(false);
                }
            } else {
                holder.checkbox.setVisibility(View.GONE);
            }
            // A recycled holder may still be mapped under its previous section id; removing that
            // entry first keeps each holder under one key only.
            for (Iterator<ViewHolder> it = mHolderMap.values().iterator(); it.hasNext();) {
                if (it.next() == holder) {
                    it.remove();
                }
            }
            // Registered last, so progress events for this section redraw this holder.
            mHolderMap.put(videoDetailItem.section_id, holder);
        }

        @Override
        public void onViewRecycled(ViewHolder holder) {
            super.onViewRecycled(holder);
        }

        @Override
        public int getItemCount() {
            return mData.size();
        }

        VideoCourseDetailItemModel getItem(int position) {
            // Positions outside mData return null instead of throwing.
            return (position >=0 && position < mData.size()) ? mData.get(position) : null;
        }
    }
}
