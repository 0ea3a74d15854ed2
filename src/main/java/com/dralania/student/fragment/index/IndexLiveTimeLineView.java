/*
 * Renders one time slot of the live schedule as a timestamp label followed by an IndexLiveItemView
 * for each entry in model.live_data, added to a horizontal container. Running positions are
 * numbered across slots from the starting value the caller passes.
 */
package com.dralania.student.fragment.index;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dralania.student.BaseView;
import com.dralania.student.R;
import com.dralania.student.model.IndexBlockItemModel;
import com.dralania.student.util.DipToPx;

public class IndexLiveTimeLineView extends BaseView {
	private TextView timeLine;
	private LinearLayout container;
	public IndexLiveTimeLineView(Context context,IndexBlockItemModel model,int position,boolean isLast) {
		super(context);
		setData(model, position,isLast);
	}
	@Override
	public void onCreate() {
		super.onCreate();
		setContentView(R.layout.view_index_live_timeline);
		initView();
	}
	private void initView(){
		timeLine = (TextView) findViewById(R.id.view_index_live_start_time);
		container = (LinearLayout) findViewById(R.id.view_index_live_timeline_container);
	}
	
	private void setData(IndexBlockItemModel model,int position,boolean isLast){
		// Only the last slot gets 10 dp of right padding. Other slots keep the layout's padding.
		if(isLast){
			container.setPadding(0,0,DipToPx.dip2px(getContext(), 10),0 );
		}
		timeLine.setText(model.timestamp);
		for(IndexBlockItemModel itemModel:model.live_data){
			// position is incremented before each tile, so the first tile gets the passed value
			// plus one. For example, passing 3 with two entries gives tiles at positions 4 and 5.
			position++;
			container.addView(new IndexLiveItemView(getContext(), itemModel,position));
		}
	}

}
