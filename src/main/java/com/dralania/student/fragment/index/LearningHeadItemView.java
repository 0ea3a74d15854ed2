/*
 * Shows one article headline row with a title and a subhead. setData fills the text and makes the
 * whole view open the model's detail_url after logging the tap with its position.
 */
package com.dralania.student.fragment.index;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.adhoc.adhocsdk.AdhocTracker;
import com.dralania.student.BJActionUtil;
import com.dralania.student.BaseView;
import com.dralania.student.MyApplication;
import com.dralania.student.R;
import com.dralania.student.model.IndexBlockItemModel;
import com.dralania.student.util.UmengAgent;

public class LearningHeadItemView extends BaseView {
	private TextView txtTitle;
	private TextView txtUser;

	public LearningHeadItemView(Context context) {
		super(context);
	}

	public LearningHeadItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		setContentView(R.layout.view_learning_head_item);
		initView();
	}

	private void initView() {
		txtTitle = (TextView) findViewById(R.id.view_learning_head_item_txt_title);
		txtUser = (TextView) findViewById(R.id.view_learning_head_item_txt_name);
	}

	public void setData(final IndexBlockItemModel model, final int position) {
		// A null model leaves the text and click behaviour unchanged. Calling setData again
		// replaces the previous click listener.
		if(model != null){
			txtTitle.setText(model.headline);
			txtUser.setText(model.subhead);
			setOnClickListener(new OnClickListener() {
	
				@Override
				public void onClick(View v) {
					UmengAgent.onEvent(MyApplication.getInstance(), "BpageIndex_Article", "" + position);
					AdhocTracker.incrementStat(getContext(), "card_news", 1);
					BJActionUtil.sendToTarget(getContext(), model.detail_url);
				}
			});
		}
	}

}
