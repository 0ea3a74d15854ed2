/*
 * Lists the user's collected threads on top of the inherited paged thread list, which this class
 * supplies with its request, adapter and list key. The first refresh is posted 300 ms after init.
 * A long press asks for confirmation and starts a cancel-collect request. The result arrives as a
 * ThreadModel.CancelCollect event on the main thread, and on success an AsyncTask finds the thread
 * and removes it from the list. onDestroy cancels the pending calls, the delayed refresh and any
 * running tasks.
 */
package com.valravia.social.ui.activity.community;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.valravia.common.http.HttpCall;
import com.valravia.common.http.RequestParams;
import com.valravia.common.utils.TimeUtils;
import com.valravia.common.utils.ToastUtils;
import com.valravia.navigation.NavBarLayout;
import com.valravia.social.R;
import com.valravia.social.application.AppContext;
import com.valravia.social.common.Const;
import com.valravia.social.common.IntentCommonBuilder;
import com.valravia.social.common.UrlConstainer;
import com.valravia.social.manager.ThreadManager;
import com.valravia.social.model.ThreadModel;
import com.valravia.social.ui.activity.AbstractAdapter;
import com.valravia.social.ui.activity.thread.HubbleThreadListFragment;
import com.valravia.social.ui.viewsupport.ResourceImageView;
import com.valravia.social.utils.CommonUtils;
import com.valravia.widget.ConfirmDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Description: 社区我的收藏界面
 */

public class CommunityCollectListFragment extends HubbleThreadListFragment {

	/**
	 * Ids whose cancellation was started from this screen. A success toast is shown only for ids
	 * still in this map, and each id is removed once its list update finishes.
	 */
	private HashMap<Long, ThreadModel> mCancelMyCollect = new HashMap<Long, ThreadModel>();

	/**
	 * Tasks started by handleDelete, kept so onDestroy can cancel them; each task removes itself
	 * in onPostExecute.
	 */
	private List<AsyncTask> mTaskList = new ArrayList<AsyncTask>();
	private Runnable mFirstRefreshRunnable;
	/**
	 * The latest cancel-collect call for each thread id; confirming the same id again cancels the
	 * earlier call before replacing it.
	 */
	private Map<Long, HttpCall> mCancelCollectMap = new HashMap<Long, HttpCall>();

	public static CommunityCollectListFragment newInstance() {
		Bundle args = new Bundle();
		CommunityCollectListFragment fragment = new CommunityCollectListFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void initTitle(NavBarLayout tv) {
		super.initTitle(tv);
		tv.setTitle(R.string.community_collect_topic);
		tv.setHomeAsUp(getActivity());
	}

	@Override
	public void init(Bundle savedInstanceState) {
		super.init(savedInstanceState);
		mFirstRefreshRunnable = new Runnable() {
			@Override
			public void run() {
				startRefresh(true);
			}
		};
		// onDestroy removes this runnable, so a refresh still waiting out the delay does not run
		// after the fragment is destroyed.
		AppContext.getInstance().handler.postDelayed(mFirstRefreshRunnable, 300);

	}

	@Override
	protected void initListView() {
		super.initListView();
		mListView.setOnItemLongClickListener(longClickListener);
	}

	@Override
	protected void initListDataManager() {
		super.initListDataManager();
		mListDataManager.setDBType(Const.DB_TYPE_USER);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The row's tag holds its ThreadModel. Marking it read and notifying the adapter redraws
		// the title in the read colour through setHaveReadOrUnreadColor. A thread flagged deleted
		// (isDelete 1) only gets a toast and is not opened.
		ThreadModel model = (ThreadModel) view.getTag();
		CommonUtils.saveThreadToHadReadCache(model.getId());// 设置已读
		mAdapter.notifyDataSetChanged();
		if (model.getIsDelete() == 1) {
			ToastUtils.showLongToast(getContext(),
					getResources().getString(R.string.community_thread_is_deleted));
		} else {
			Intent i = IntentCommonBuilder.getThreadDetailIntent(model);
			startActivity(i);
		}
	}
	
	@Override
	public void initEmptyLayout() {
		mPagingListView.setEmptyViewTip(R.string.community_no_attention_group);
	}

	@Override
	protected RequestParams getRequestParams() {
		RequestParams requestParams = RequestParams
				.CreatePostRequestParams(UrlConstainer.REQUEST_COMMUNITY_COLLECT_URL);
		return requestParams;
	}

	@Override
	protected String getListDataType() {
		return "THREAD_TYPE_COLLECT";
	}

	@Override
	protected AbstractAdapter<ThreadModel> getAdapter() {
		return new CommunityCollectAdapter(getContext());
	}

	private class CommunityCollectAdapter extends AbstractAdapter<ThreadModel> {

		public CommunityCollectAdapter(Context context) {
			super(context);
		}

		@Override
		public int getLayoutId(int position) {
			return R.layout.layout_communtiy_collection_item;
		}

		@Override
		public void initView(int position, View convertView, ThreadModel item) {
			ResourceImageView topicImageIV = (ResourceImageView) convertView
					.findViewById(R.id.layout_community_collect_item_avatar);
			TextView topicAuthorTV = (TextView) convertView
					.findViewById(R.id.tv_community_collect_author);
			TextView topicTimeTV = (TextView) convertView
					.findViewById(R.id.tv_community_collect_time);
			TextView topicTitleTV = (TextView) convertView
					.findViewById(R.id.tv_community_collect_title);
			topicAuthorTV.setText(item.getUserName());
			// Shows the update time when present and falls back to the creation time otherwise.
			if (item.getUpdateTime() == null) {
				topicTimeTV
						.setText(TimeUtils.getFormatDateTime(item.getCreateTime()));
			} else {
				topicTimeTV.setText(TimeUtils.getFormatDateTime(item.getUpdateTime()));
			}
			topicTitleTV.setText(item.getName());
			// An empty avatar sets a null URL, so a recycled row does not keep the previous
			// thread's image.
			if (!TextUtils.isEmpty(item.getAvatar())) {
				topicImageIV.setImageUrl(CommonUtils.getThumbnailsUrl(item
						.getAvatar()));
			} else {
				topicImageIV.setImageUrl(null);
			}
			setHaveReadOrUnreadColor(topicTitleTV, item);
		}

		protected void setHaveReadOrUnreadColor(TextView view, ThreadModel model) {
			// Read state comes from the same cache that onItemClick writes to when a row is
			// opened.
			if (CommonUtils.isThreadHadRead(model.getId())) {
				view.setTextColor(CommunityCollectListFragment.this.getContext().getResources().getColor(
						R.color.common_have_read_text_color));
			} else {
				view.setTextColor(CommunityCollectListFragment.this.getContext().getResources().getColor(
						R.color.common_unRead_text_color));
			}

		}
	}

	AdapterView.OnItemLongClickListener longClickListener = new AdapterView.OnItemLongClickListener() {
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				int position, long id) {
			ThreadModel model = (ThreadModel) view.getTag();
			deleteDialog(model);
			// Returning true consumes the long press, so onItemClick does not also fire for the
			// same touch.
			return true;
		}
	};

	private void deleteDialog(final ThreadModel model) {
		ConfirmDialog dialog = new ConfirmDialog(getContext(),
				getResources().getString(R.string.community_cancel_collect_or_not));
		dialog.setDialogListener(new ConfirmDialog.DialogListener() {
			@Override
			public void onCancle(Dialog dialog, View v) {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
			}

			@Override
			public void onConfirm(Dialog dialog, View v) {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				// The id is recorded so the success path later shows its toast. Any earlier call
				// for the same id is cancelled before the new call is stored. The progress dialog
				// is dismissed by the failure branch of the result event or by handleDelete.
				mCancelMyCollect.put(model.getId(), model);
				CommonUtils.cancelHttpCallRequest(mCancelCollectMap.get(model.getId()));
				HttpCall call = ThreadManager.getInstance()
						.cancelCollect(model.getId(), 0);
				mCancelCollectMap.put(model.getId(), call);
				showProgressDialog(R.string.input_deleting);
			}
		});
		dialog.show();
	}

	@Override
	public boolean isRegisterEvent() {
		return true;
	}

	/** 取消收藏 */
	public void onEventMainThread(ThreadModel.CancelCollect mCancel) {
		// A resultCode of 1 means success. On failure the message is shown only if this screen
		// still held a call for the id, and that call entry is removed either way.
		if (mCancel.result.resultCode == 1) {
			handleDelete(mCancel.model.getId(),
					getResources().getString(R.string.community_cancel_collect_success));
		} else {
			HttpCall removeCall = mCancelCollectMap.remove(mCancel.model.getId());
			if (removeCall != null) {
				ToastUtils.showLongToast(getContext(),
						mCancel.result.message);
			}
			dismissProgressDialog();
		}
	}

	/** 取消收藏成功后异步从列表中移除该帖子 */
	private void handleDelete(final long threadId, final String message) {
		// The search runs off the main thread, but the list and adapter are changed only in
		// onPostExecute, which runs on the main thread.
		AsyncTask<Void, Void, Void> cancelCollectTask = new AsyncTask<Void, Void, Void>() {
			ThreadModel removeModel;
			@Override
			protected Void doInBackground(Void... params) {
				// Finds only the first entry with the matching id. It is removed and the adapter is
				// refreshed on the main thread in onPostExecute.
				List<ThreadModel> list = mListDataManager.getList();
				int size = list == null ? 0 : list.size();
				for (int i = 0; i < size; i++) {
					ThreadModel listItemModel = list.get(i);
					if (listItemModel.getId() == threadId) {
						removeModel = listItemModel;
						break;
					}
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void aVoid) {
				super.onPostExecute(aVoid);
				mTaskList.remove(this);
				// If no thread matched, for example because it was already removed, the list is
				// left as it is. The adapter is still reset and the dialog dismissed.
				if (removeModel != null) {
					mListDataManager.getList().remove(removeModel);
				}
				mAdapter.setData(mListDataManager.getList());
				mAdapter.notifyDataSetChanged();
				// Success events for threads that were not cancelled from this screen still update
				// the list but show no toast.
				if (mCancelMyCollect.containsKey(threadId)) {
					ToastUtils.showLongToast(getContext(), message);
				}
				dismissProgressDialog();
				mCancelMyCollect.remove(threadId);
			}
		};
		mTaskList.add(cancelCollectTask);
		cancelCollectTask.execute();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		AppContext.getInstance().handler.removeCallbacks(mFirstRefreshRunnable);
		// Cancels every tracked call that is not already cancelled, then clears both maps. Running
		// handleDelete tasks are cancelled with interruption, so their onPostExecute does not run.
		Iterator<Map.Entry<Long, HttpCall>> iterator = mCancelCollectMap.entrySet()
				.iterator();
		while (iterator.hasNext()) {
			Map.Entry<Long, HttpCall> entry = iterator.next();
			HttpCall httpCall = entry.getValue();
			if (httpCall != null && !httpCall.isCanceled()) {
				httpCall.cancel();
			}
		}
		mCancelCollectMap.clear();
		mCancelMyCollect.clear();
		for (AsyncTask task : mTaskList) {
			if (!task.isCancelled())
				task.cancel(true);
		}
	}
}
