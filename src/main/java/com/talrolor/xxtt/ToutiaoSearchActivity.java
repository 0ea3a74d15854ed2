/*
 * Runs a search screen where typed text appears in a tappable suggestion row, and the send key,
 * that row or a history entry starts a search that passes the query to an embedded content view.
 * Past queries are read from the app cache under "search_history" in initialize. They are shown
 * through the inner adapter and written back whole after every add, remove or clear. Deleting one
 * entry goes through the event bus: the row's delete button posts an event with what -25 and the
 * row position, and receiverMsg does the removal. initialize uses the views and the footer that
 * initView creates, so initView has to have run first.
 */
package com.talrolor.xxtt;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.otto.Subscribe;
import com.talrolor.api.common.Constants;
import com.talrolor.model.BusEvent;
import com.talrolor.model.SearchHistoryModel;
import com.talrolor.model.XXTT_ChannelModel;
import com.talrolor.model.reuslt.data.SearchHistoryDataModel;
import com.talrolor.utils.AppCacheHolder;
import com.talrolor.utils.MyGson;
import com.talrolor.utils.MyLog;
import com.talrolor.utils.SoftInputUtils;
import com.talrolor.utils.StringUtils;
import com.talrolor.xxtt.base.BaseActivity;
import com.talrolor.xxtt.view.XXTT_NewHomeOtherView;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索页面
 */
public class ToutiaoSearchActivity extends BaseActivity implements View.OnClickListener {
	private TextView search_cancel;// 取消
	private TextView search_text;// 内容
	private EditText search_edit;// 输入框
	private ListView search_history;// 历史
	private View tv_search_interest;// 历史标记
	private LinearLayout search_icon_layout;// 无内容
	private RelativeLayout search_text_layout;// 输入框
	private ViewGroup fl_search_content;// 内容
	private View footer;// 底部布局
	private View iv_delete;//删除按钮
	/**
	 * The adapter holds this same list object, so changes made here show up after
	 * notifyDataSetChanged; initialize replaces it with the cached list or a new empty one.
	 */
	private List<SearchHistoryModel> historyData = new ArrayList<SearchHistoryModel>();
	private ToutiaoSearchHistoryAdapter historyAdapter;
	/**
	 * The object that gets serialized into the cache; its history list is reset to historyData
	 * before each save.
	 */
	private SearchHistoryDataModel dataModel;
	/**
	 * Read from the intent extra "type" (default 0) and used in the first-search request string.
	 */
	private int type = 0;
	/**
	 * When true, beginSearch records history and searches with type; when false, it switches back
	 * to true and searches by searchType 1, 2 or 3, doing nothing more for any other value.
	 */
	private boolean isFirstSearch = true;
	private XXTT_NewHomeOtherView otherView;
	private int searchType = 0;
	/**
	 * Set by searchTextRefreash and consumed by the next non-empty text change, so that change
	 * does not bring the suggestion row back.
	 */
	private boolean isSearch = false;// 是否进行了搜索
	/**
	 * From the "isFirst" extra; when true the keyboard is raised 500 ms into initialize.
	 */
	private boolean isFirst;


	public int getSearchType() {
		return searchType;
	}

	public void setSearchType(int searchType) {
		this.searchType = searchType;
	}

	public boolean isFirstSearch() {
		return isFirstSearch;
	}

	public void setFirstSearch(boolean firstSearch) {
		isFirstSearch = firstSearch;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState, String tag) {
		setContentView(R.layout.toutiao_activity_search,false, false ,false);
		// Paired with the unregister in onDestroy; without it receiverMsg would never get the
		// delete events.
		ToutiaoApplication.bus.register(this);
	}

	@Override
	protected void initView() {
		type = getIntent().getIntExtra("type", 0);
		search_cancel = (TextView) findViewById(R.id.search_cancel);
		search_text = (TextView) findViewById(R.id.search_text);
		search_edit = (EditText) findViewById(R.id.search_edit);
		search_history = (ListView) findViewById(R.id.search_history);
		search_icon_layout = (LinearLayout) findViewById(R.id.search_icon_layout);
		search_text_layout = (RelativeLayout) findViewById(R.id.search_text_layout);
		tv_search_interest = findViewById(R.id.tv_search_interest);
		fl_search_content = (ViewGroup) findViewById(R.id.fl_search_content);
		iv_delete = findViewById(R.id.iv_delete);
		search_text_layout.setOnClickListener(this);
		search_cancel.setOnClickListener(this);
		// The suggestion row starts hidden; afterTextChanged shows it once text is typed.
		search_text_layout.setVisibility(View.GONE);
		iv_delete.setOnClickListener(this);

		search_edit.setOnClickListener(this);

		search_edit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					MyLog.i(TAG,"onFocusChange");
				}
			}
		});
		// 监听软键盘的完成事件
		search_edit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// The send action or an Enter key starts a search; any other action returns false
				// so the editor handles it as usual. The query is trimmed, e.g. "  news " becomes
				// "news".
				if (actionId == EditorInfo.IME_ACTION_SEND || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					beginSearch(search_edit.getText().toString().trim());
				} else {
					return false;
				}
				return true;
			}
		});
		// 监听文字改变
		search_edit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Every edit hides the empty-state views first, and the branches below then decide
				// what to show again.
				int result = s.length();
				// 改变了，清空所有
				search_icon_layout.setVisibility(View.GONE);// 无内容隐藏
				tv_search_interest.setVisibility(View.GONE);// 图标隐藏
				if (result > 0) {// 有值们输入
					iv_delete.setVisibility(View.VISIBLE);
					MyLog.d(search_edit.getText().toString());
					// Skips the suggestion row only once, for the text change that follows a
					// search, and then clears the flag.
					if(isSearch){
						isSearch = false;
					}else {
						search_text.setText(search_edit.getText().toString());// 改变输入内容
						search_text_layout.setVisibility(View.VISIBLE);// 输入框显示
						search_history.setVisibility(View.GONE);// 内容隐藏
					}
				} else {// 无输入
					iv_delete.setVisibility(View.GONE);
					search_text_layout.setVisibility(View.GONE);//输入框隐藏
					// footer is assigned further down in initView, and this listener only fires on
					// later edits.
					if (historyData != null && historyData.size() != 0) {
						search_history.setVisibility(View.VISIBLE);
						footer.setVisibility(View.VISIBLE);
					} else {// 历史清空了
						search_history.setVisibility(View.GONE);// 内容隐藏
						showNoDate();
					}
				}
			}
		});
		// 添加历史适配器
		footer = View.inflate(this, R.layout.toutiao_view_sdhitem, null);
		footer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				historyData.clear();
				dataModel.setHistoryData(historyData);
				AppCacheHolder.getAppCacheHolder(mContext).saveKeyValue("search_history", MyGson.gson.toJson(dataModel));
				historyAdapter.notifyDataSetChanged();
				search_history.setVisibility(View.GONE);
				showNoDate();
			}
		});
		search_history.addFooterView(footer);
		search_history.setDivider(null);
		search_history.setDividerHeight(0);
	}

	/**
	 * The empty state appears only when the content view is missing or has no articles, so shown
	 * results are not covered when history becomes empty.
	 */
	private void showNoDate() {
		if (otherView==null || otherView.getArticleData() == null || otherView.getArticleData().size() == 0) {
			search_icon_layout.setVisibility(View.VISIBLE);
			tv_search_interest.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void initialize() {
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			isFirst = extras.getBoolean("isFirst");
		}
		MyLog.d(isFirst);
		//弹起键盘
		if (isFirst) {
			// Focus and keyboard are requested 500 ms later rather than at once.
			search_edit.postDelayed(new Runnable() {
				@Override
				public void run() {
					search_edit.setFocusable(true);
					SoftInputUtils.showSoftInput(ToutiaoSearchActivity.this, search_edit);
				}
			}, 500);
		}
		String fromCacheHis = AppCacheHolder.getAppCacheHolder(mContext).getValueForKey("search_history");
		// With no saved history, the list starts as null and is replaced by an empty one below.
		// dataModel is still created, so the later saves have a model to write to.
		if (StringUtils.isBlank(fromCacheHis)) {
			historyData = null;
			dataModel = new SearchHistoryDataModel();
		} else {
			dataModel = MyGson.gson.fromJson(fromCacheHis, SearchHistoryDataModel.class);
			historyData = dataModel.getHistoryData();
		}
		// Covers both the blank cache and a cached model whose history list is null.
		if (historyData == null) {
			historyData = new ArrayList<SearchHistoryModel>();
		}
		// The adapter receives this exact list, so later edits to historyData are what it
		// displays.
		historyAdapter = new ToutiaoSearchHistoryAdapter(historyData);
		search_history.setAdapter(historyAdapter);
		// With no history the list is hidden and the empty-state views keep whatever visibility
		// the layout gives them.
		if(historyData.size() == 0){
			search_history.setVisibility(View.GONE);
		}else {
			//历史布局
			search_icon_layout.setVisibility(View.GONE);
			tv_search_interest.setVisibility(View.GONE);
			search_history.setVisibility(View.VISIBLE);
			footer.setVisibility(View.VISIBLE);
		}
		// 添加内容
		List<XXTT_ChannelModel.ChannelsBean.SubChannelsBean> subList = null;
		// The content view is built with a null sub-channel list and fills fl_search_content;
		// search results are later pushed into it through setSearchText.
		otherView = new XXTT_NewHomeOtherView(this, subList, false);
		otherView.setPullDownEnable();
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		fl_search_content.addView(otherView, layoutParams);
	}

	@Override
	protected void initClickListener() {

	}

	@Override
	protected void initHttpListener() {
	}

	@Override
	protected void onClickRightLayout() {
	}

	@Subscribe
	public void receiverMsg(BusEvent event) {
		MyLog.i(TAG,"remove item");
		// 删除历史
		if (event.getWhat() == -25) {
			int position = (Integer) event.getData();
			historyData.remove(position);
			historyAdapter.notifyDataSetChanged();
			dataModel.setHistoryData(historyData);
			AppCacheHolder.getAppCacheHolder(mContext).saveKeyValue("search_history", MyGson.gson.toJson(dataModel));
			if (historyData.size() == 0) {
				footer.setVisibility(View.GONE);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ToutiaoApplication.bus.unregister(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.search_cancel:
			// Hides the keyboard before closing the screen.
			SoftInputUtils.hideSoftInput(mContext, search_cancel);
			finish();
			break;
		case R.layout.toutiao_view_sdhitem:// 删除历史
			break;
		case R.id.search_text_layout:// 搜索内容
			// Searches with the untrimmed text, then sets the same text again with the cursor at
			// the end. That setText fires afterTextChanged, which sees isSearch already true and
			// keeps the suggestion row hidden.
			beginSearch(search_edit.getText().toString());
			search_edit.setText(search_edit.getText().toString());
			search_edit.setSelection(search_edit.getText().toString().length());
			break;
		case R.id.search_edit:
			MyLog.i(TAG,"search_edit onclick");
			break;
		case R.id.iv_delete:
			// Emptying the text runs the empty branch of afterTextChanged, which restores the
			// history list or the empty state.
			search_edit.setText("");
			break;
		}
	}


	public void beginSearch(String searchStr) {
		// Empty text does nothing.
		if (!TextUtils.isEmpty(searchStr)) {
			if (isFirstSearch()) {
				//add to history
				if (historyData == null) {
					historyData = new ArrayList<SearchHistoryModel>();
				}
				boolean searched = false;
				// Exact, case-sensitive match on the title: with history ["news"], searching
				// "news" adds nothing, but "News" is appended as a new entry at the end.
				for (SearchHistoryModel searchHistoryModel : historyData) {
					if(searchHistoryModel.getTitle().equals(searchStr)){
						searched = true;
					}
				}
				if(!searched){
					SearchHistoryModel historyModel = new SearchHistoryModel(searchStr);
					historyData.add(historyModel);
					dataModel.setHistoryData(historyData);
					AppCacheHolder.getAppCacheHolder(mContext).saveKeyValue("search_history", MyGson.gson.toJson(dataModel));
				}
				//隐藏键盘
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				// Hides the keyboard before the results are shown.
				imm.hideSoftInputFromWindow(search_edit.getWindowToken(), 0);

				String s1 = Constants.H5_URL + "search/get?userId=" + ToutiaoApplication.userId + "&keyWord=" + searchStr + "&type=" + type + "&start=0&size=10";
				searchTextRefreash(searchStr);
			} else if (!isFirstSearch()) {
				// Resets the flag so the next search goes through the history-recording branch.
				setFirstSearch(true);
				int searchType = getSearchType();
				if (searchType == 1) {
					MyLog.i(TAG,"beginSearch");
					MyLog.i(TAG,"searchStr:" + searchStr);
					// runOnUiThread runs the block at once on the UI thread, or posts it there
					// from another thread.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							String s1 = Constants.H5_URL + "search/get?userId=" + ToutiaoApplication.userId + "&keyWord=" + searchStr + "&type=" + 1 + "&start=0&size=10";
							searchTextRefreash(searchStr);
						}
					});
				} else if (searchType == 2) {
					MyLog.i(TAG,"beginSearch");
					MyLog.i(TAG,"searchStr:" + searchStr);
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							String s1 = Constants.H5_URL + "search/get?userId=" + ToutiaoApplication.userId + "&keyWord=" + searchStr + "&type=" + 2 + "&start=0&size=10";
							searchTextRefreash(searchStr);
						}
					});
				} else if (searchType == 3) {
					MyLog.i(TAG,"beginSearch");
					MyLog.i(TAG,"searchStr:" + searchStr);
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							String s1 = Constants.H5_URL + "search/get?userId=" + ToutiaoApplication.userId + "&keyWord=" + searchStr + "&type=" + 3 + "&start=0&size=10";
							searchTextRefreash(searchStr);
						}
					});
				}
			}
		}
	}

	/**
	 * Marks that a search happened, hands the query to the content view, hides the suggestion row
	 * and shows the content container.
	 */
	private void searchTextRefreash(String searchStr) {
		isSearch = true;
		otherView.setSearchText(searchStr);
		search_text_layout.setVisibility(View.GONE);
		fl_search_content.setVisibility(View.VISIBLE);
	}

	/**
	 * Shows the activity's history list by reference; item ids are simply list positions.
	 */
	class ToutiaoSearchHistoryAdapter extends BaseAdapter {
		private List<SearchHistoryModel> data;

		public ToutiaoSearchHistoryAdapter(List<SearchHistoryModel> data) {
			super();
			this.data = data;
		}

		class ViewHolder {
			TextView historyText;
			ImageView historyDel;
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// Rows are recycled, so views are inflated and looked up once and then kept in the tag
			// as a ViewHolder.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = View.inflate(parent.getContext(), R.layout.toutiao_view_searchitem, null);
				viewHolder.historyText = (TextView) convertView.findViewById(R.id.history_text);
				viewHolder.historyDel = (ImageView) convertView.findViewById(R.id.history_del);
				convertView.setTag(viewHolder);
			}
			viewHolder = (ViewHolder) convertView.getTag();
			viewHolder.historyText.setText(data.get(position).getTitle());
			// A new listener is attached on every bind because a recycled row may now stand for a
			// different position.
			viewHolder.historyDel.setOnClickListener(new SearchHistoryItemListener(position));
			// Tapping a row fills the editor with its title, puts the cursor at the end, hides the
			// history and searches it. The setText here fires afterTextChanged before beginSearch
			// sets isSearch.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String title = data.get(position).getTitle();
					search_edit.setText(title);
					search_edit.setSelection(title.length());
					if (search_text_layout.getVisibility() == View.VISIBLE) {

					}
					search_history.setVisibility(View.GONE);
					beginSearch(title);
				}
			});
			return convertView;
		}

		/**
		 * Posts the deletion instead of removing directly, so that receiverMsg in the activity
		 * removes the entry and saves the change.
		 */
		class SearchHistoryItemListener implements View.OnClickListener {

			private int position;

			public SearchHistoryItemListener(int position) {
				super();
				this.position = position;
			}

			@Override
			public void onClick(View v) {
				BusEvent be = new BusEvent(-25);
				be.setData(position);
				ToutiaoApplication.bus.post(be);
			}
		}
	}
}
