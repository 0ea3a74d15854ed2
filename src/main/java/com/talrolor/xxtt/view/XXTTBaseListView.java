/*
 * Base LinearLayout that inflates a layout named by the subclass, holding a ListView and a
 * RefreshLayout, and keeps articleModelList as the adapter's backing list. Pull-down gestures call
 * refreshORLoad with DOWN_REFRESH and load-more gestures call it with UP_REFRESH. Results come
 * back through addListData, which sets each title's line count, drops items whose ids are already
 * listed, inserts the rest at the head or the tail and notifies the adapter. All setup runs inside
 * the constructor, in this order: preInit, inflation, view lookup, listeners and then the default
 * adapter.
 */
package com.talrolor.xxtt.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.talrolor.model.XXTT_ItemArticleModel;
import com.talrolor.utils.AppUtils;
import com.talrolor.utils.DipToPx;
import com.talrolor.xxtt.R;
import com.talrolor.xxtt.adapter.NewHomeTRecommendAdapter;
import com.talrolor.xxtt.view.listviewpulldown.PullDownRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public abstract class XXTTBaseListView<T extends ViewGroup, D extends BaseAdapter> extends LinearLayout{
	/**
	 * Static but set from getClass().getName() by each instance, so it holds the class name of the
	 * most recently built view.
	 */
	protected static String TAG;
	/** 上下文 */
	protected Context context;
	/** 自定义刷新layout */
	protected RefreshLayout refreshLayout;
	/** 自定义的ListView */
	protected ListView listView;
	/** ListView 的 item */
	protected ArrayList<XXTT_ItemArticleModel> articleModelList = new ArrayList<XXTT_ItemArticleModel>();
	/** listView 的头部*/
	public T item;
	/******* ListViewAdapter ***/
	protected D articleAdapter;

	/**
	 * Every constructor reaches this one; getListViewHead and setContentView run here, before any
	 * subclass field is assigned.
	 */
	public XXTTBaseListView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.context = context;
		preInit();
		baseInit();
	}

	public XXTTBaseListView(Context context) {
		this(context, null);
	}

	public XXTTBaseListView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * 基础类加载的相关信息
	 */
	private void baseInit() {
		TAG = getClass().getName();
		setOrientation(VERTICAL);
		// The inflated layout must contain view_learning_head_list, swipe and content, because
		// they are used without null checks.
		inflate(context, setContentView(), this);
		baseInitView();
		baseInitListener();
		baseInitAdapter();
	}

	/**
	 * 初始化数据之前
	 */
	protected void preInit() {

	}

	// 完成初始化组件
	private void baseInitView() {
		listView = (ListView) findViewById(R.id.view_learning_head_list);
		refreshLayout = (RefreshLayout) findViewById(R.id.swipe);
		item = getListViewHead();
		if (item != null) {
			// The header is added before baseInitAdapter sets the adapter, which ListView needs on
			// older platform versions.
			listView.addHeaderView(item);
		}
	}

	// 初始化View的监听
	private void baseInitListener() {
		refreshLayout.setOnRefreshListener(new PullDownRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				refreshORLoad(RefreshDirection.DOWN_REFRESH);
			}
		});
		refreshLayout.setOnLoadListener(new RefreshLayout.OnLoadListener(){
			@Override
			public void onLoad() {
				refreshORLoad(RefreshDirection.UP_REFRESH);
			}
		});

	}

	protected void baseInitAdapter() {
		if (articleAdapter == null) {

			// The default adapter wraps articleModelList itself, so list changes show after
			// notifyDataSetChanged. The unchecked cast means D must be a type this adapter
			// satisfies.
			articleAdapter = (D) new NewHomeTRecommendAdapter(context, articleModelList, 0);
			listView.setAdapter(articleAdapter);
		}
	}

	/****
	 * 设置channelId 在部分view adapter 中使用
	 *
	 * @param channelId
	 */
	protected void setChannelId(int channelId) {
		if (articleAdapter instanceof NewHomeTRecommendAdapter) {
			((NewHomeTRecommendAdapter) articleAdapter).setChannelId(channelId);
		}
	}

	public void addListData(List<XXTT_ItemArticleModel> xxtt_item_articles) {
		addListData(xxtt_item_articles, AddListDataType.Normale);
	}

	public void deleteListData(int which) {
		// which must be a valid index; the adapter is refreshed right after the removal.
		articleModelList.remove(which);
		UpdateListview();
	}

	/***
	 * 增加Data到ListView
	 *
	 * @param xxtt_item_articles
	 */
	public void addListData(List<XXTT_ItemArticleModel> xxtt_item_articles, AddListDataType addListDataType) {
		// Line counts are set before duplicates are removed, so items dropped later are measured
		// too.
		GetLine(xxtt_item_articles);
		switch (addListDataType) {
			// Falls through into Normale: after clearing, nothing counts as a duplicate and all
			// incoming items are appended.
			case CleanAndAdd:
				articleModelList.clear();
			case Normale:
				doQuChongFeedList(xxtt_item_articles);
				articleModelList.addAll(xxtt_item_articles);
				break;
			case AddToHead:
				// The incoming list itself is shortened in place before it is inserted at index 0.
				doQuChongFeedList(xxtt_item_articles);
				articleModelList.addAll(0, xxtt_item_articles);
				break;
			// Adds nothing, but still notifies the adapter below.
			case Delete:
				break;
		}
		if (articleAdapter == null) {
			baseInitAdapter();
		}
		UpdateListview();
	}

	protected void UpdateListview() {
		articleAdapter.notifyDataSetChanged();
	}

	/***
	 * 去重复的FeedList 具体  去除正在显示的变量值的在articleModelList 中已经存在的值，以防重复
	 *
	 * @param xxtt_item_articles
	 */
	private void doQuChongFeedList(List<XXTT_ItemArticleModel> xxtt_item_articles) {
		// Walks the incoming list backward, so removing index i does not shift entries not yet
		// checked. With existing ids [3, 5] and incoming [1, 3, 5, 7], the result is [1, 7].
		// Incoming items are compared only with existing ones, not with each other.
		for (int i = xxtt_item_articles.size() - 1; i >= 0; i--) {
			for (int j = 0, temp = i; j < articleModelList.size(); j++) {
				if (articleModelList.size() > 0
						&& xxtt_item_articles.size() > 0
						&& xxtt_item_articles.get(temp).getItemId() == articleModelList.get(j).getItemId()) {
					xxtt_item_articles.remove(temp);
					break;
				}
			}
		}

	}

	/***
	 * get item data in listView  the index  of model
	 *
	 * @param index
	 * @return
	 */
	public XXTT_ItemArticleModel getListdata(int index) {
		// Returns null for an index at or past the end instead of throwing.
		return articleModelList.size() > index ? articleModelList.get(index) : null;
	}

	/***
	 * get listView的Data
	 *
	 * @return
	 */
	public List<XXTT_ItemArticleModel> getAllListData() {
		// A shallow copy: callers may change the list without affecting the adapter, but the model
		// objects are shared.
		return (List<XXTT_ItemArticleModel>) articleModelList.clone();
	}

	/*****
	 * 获取headView
	 *
	 * @return
	 */
	protected abstract T getListViewHead();

	/****
	 * 设置contentView
	 *
	 * @return
	 */
	protected abstract int setContentView();

	/*****
	 * 父类中根据刷新、加载 逻辑处理
	 *
	 * @param downRefresh
	 */
	protected abstract void refreshORLoad(RefreshDirection downRefresh);


	/*****  ENUM START *****/

	/****
	 * AddListData 添加listDataService
	 */
	public enum AddListDataType {
		/****
		 * normale
		 */
		Normale("\u6dfb\u52a0\u6570\u636e"),
		/*****
		 * 添加数据到列表的头部
		 */
		AddToHead("\u6dfb\u52a0\u6570\u636e\u5230\u5934\u90e8"),
		/****
		 * 进行数据的清除添加
		 */
		CleanAndAdd("\u8fdb\u884c\u6570\u636e\u7684\u6e05\u9664\u6dfb\u52a0"),
		/*****
		 * 进行delete --测试
		 */
		Delete("\u8fdb\u884c\u6570\u636e\u7684\u5220\u9664")
		;

		AddListDataType(String nameString) {
		}
	}

	private TextView content;

	private int viewItemCount;

	/**
	 * content is looked up once and reused; it is used only to measure titles.
	 */
	private void intGetLineView() {
		if (this.content == null) {
			this.content = (TextView) findViewById(R.id.content);
		}
	}

	/***
	 * 获取文章标题的行数
	 */
	private void GetLine(List<XXTT_ItemArticleModel> xxtt_item_articles) {
		intGetLineView();
		for (int i = 0; i < xxtt_item_articles.size(); i++) {
			content.setText(xxtt_item_articles.get(i).getTitle());
			// Width is capped at the screen width minus 166 dp, and height is unbounded, so
			// getLineCount reflects wrapping at that width. For example, a 1080 px screen at 3x
			// density gives 1080 − 498 = 582 px.
			int width = View.MeasureSpec.makeMeasureSpec(AppUtils.getPhoneWidth(context) - DipToPx.dip2px(166), View.MeasureSpec.AT_MOST);
			int height = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
			content.measure(width, height);
			int lineCount = content.getLineCount();
			xxtt_item_articles.get(i).setLine(lineCount);
		}

	}

	public enum RefreshDirection {
		/*****
		 * 下拉刷新
		 */
		DOWN_REFRESH(2),
		/***
		 * 加载更多
		 */
		UP_REFRESH(1);
		/**
		 * Integer code exposed through getIntValue: 2 for DOWN_REFRESH and 1 for UP_REFRESH.
		 */
		private int direction;

		RefreshDirection(int direction) {
			this.direction = direction;
		}

		public int getIntValue() {
			return direction;
		}
	}
}
