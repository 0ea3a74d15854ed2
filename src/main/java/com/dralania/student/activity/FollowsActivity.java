/*
 * Shows a list screen whose title and contents depend on the PAGE_TYPE intent extra. setupData
 * runs on every onResume: it creates the adapter once, re-reads the page type, sets the title, and
 * loads data only for the black list, which it takes from the IM manager. checkNoContent then
 * shows either the list or the empty-content view, with a message that depends on the type.
 */
package com.dralania.student.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.baijiahulian.hermes.BJIMManager;
import com.dralania.student.BaseActivity;
import com.dralania.student.R;
import com.dralania.student.adapter.FollowsAdapter;
import com.dralania.student.util.DipToPx;
import com.dralania.student.view.NoContentView;

public class FollowsActivity extends BaseActivity {

	/**
	 * Types 4 and 5 match no case in either switch, so they keep the layout's title and empty
	 * text.
	 */
	public final static String INTENT_PAGE_TYPE = "PAGE_TYPE";
	public final static int TYPE_MY_FOLLOWS = 0;
	public final static int TYPE_MY_FANS = 1;
	public final static int TYPE_BLACK_LIST = 2;
	public final static int TYPE_NEW_FANS = 3;
	public final static int TYPE_HIS_FOLLOWS = 4;
	public final static int TYPE_HIS_FANS = 5;

	private ListView listView;
	private TextView title;
	private Button back;
	private ListView popList;
	private NoContentView noContentView;

	private FollowsAdapter adapter;

	/**
	 * Stays -1 until setupData reads the extra. A missing extra also yields -1, which falls to the
	 * default branches.
	 */
	private int pageType = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_follows);

		initView();

		registerListener();
	}

	private void initView() {
		listView = (ListView) findViewById(R.id.activity_follows_list);
		title = (TextView) findViewById(R.id.activity_follows_txt_title);
		back = (Button) findViewById(R.id.activity_follows_btn_back);
		noContentView = (NoContentView) findViewById(R.id.activity_follows_no_content);
		// A disabled 10dp header acts only as top spacing. It is not counted by adapter.getCount,
		// so it never makes the list look non-empty.
		TextView headView = new TextView(this);
		headView.setHeight(DipToPx.dip2px(this, 10));
		headView.setEnabled(false);
		listView.addHeaderView(headView);
	}

	private void registerListener() {
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void checkNoContent() {
		if (adapter.getCount() > 0) {
			listView.setVisibility(View.VISIBLE);
			noContentView.setVisibility(View.GONE);
		} else {
			// Other types keep whatever text the view already had.
			switch (pageType) {
				case TYPE_MY_FOLLOWS:
					noContentView.setText("空空如也，去关注一些人吧");
					break;
				case TYPE_MY_FANS:
					noContentView.setText("空空如也，多找几个人关注你吧");
					break;
				case TYPE_BLACK_LIST:
					noContentView.setText("黑名单是空的~");
					break;
				default:
					break;
			}
			listView.setVisibility(View.GONE);
			noContentView.setVisibility(View.VISIBLE);
		}
	}

	private void setupData() {
		// Created once and reused across resumes. Only the black list type refills it each time.
		if (adapter == null) {
			adapter = new FollowsAdapter(this);
			listView.setAdapter(adapter);
		}

		pageType = getIntent().getIntExtra(INTENT_PAGE_TYPE, -1);

		switch (pageType) {
			case TYPE_MY_FOLLOWS:
				title.setText("我的关注");
				break;
			case TYPE_MY_FANS:
				title.setText("我的粉丝");
				break;
			case TYPE_BLACK_LIST:
				title.setText("黑名单");
				adapter.setList(BJIMManager.getInstance().getBlackList(), TYPE_BLACK_LIST);
				break;
			case TYPE_NEW_FANS:
				title.setText("新粉丝");
				break;
			default:
				break;
		}

		checkNoContent();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Calling setupData here rather than in onCreate reloads the black list and recomputes the
		// empty state whenever the screen comes back into view.
		setupData();
	}
}
