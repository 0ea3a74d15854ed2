/*
 * Builds one removable chip per CityModel inside an AutoChangeRowLayout and reports chip taps to
 * the caller's OnDeleteCellListener. onCreate inflates the layout and finds the row container, so
 * it must run before initData. Each chip carries an integer mark tag and, under a keyed tag, its
 * model, which the click handler reads back to tell the caller which item to delete.
 */
package com.dralania.student.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dralania.student.BaseView;
import com.dralania.student.R;
import com.dralania.student.model.CityModel;

import java.util.List;

public class ChooseYourInterestingHeadView extends BaseView {

	private AutoChangeRowLayout layout;

	public ChooseYourInterestingHeadView(Context context) {
		super(context);
	}

	public ChooseYourInterestingHeadView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private void initView() {
		layout = (AutoChangeRowLayout) findViewById(R.id.headview_your_interesting_authLayout);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		setContentView(R.layout.headview_your_interesting);
		initView();
	}

	/**
	 * Receives the CityModel of each tapped chip.
	 */
	public interface OnDeleteCellListener {
		public void onDelete(Object obj);
	}

	public void initData(List<CityModel> list, final OnDeleteCellListener listener) {
		// Each call rebuilds all chips, so repeated calls do not stack old chips.
		layout.removeAllViews();
		for (int i = 0; i < list.size(); i++) {
			final View itemView = LayoutInflater
					.from(getContext())
					.inflate(R.layout.item_adapter_your_interesting_headview,
							null);
			// Tag 1 means not tapped; a click sets it to 2. The model is stored under the item's
			// own id as the key so the click loop can fetch it with the same key.
			itemView.setTag(1);
			itemView.setTag(itemView.getId(), list.get(i));
			TextView txt = (TextView) itemView
					.findViewById(R.id.item_adapter_your_interesting_headview_txt);
			txt.setText(list.get(i).name);
			LinearLayout ll = (LinearLayout) itemView
					.findViewById(R.id.item_adapter_your_inteserting_headview_ll);
			ll.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The tapped chip is marked 2, then every child is scanned and each one marked
					// 2 is reported. A chip keeps its mark until initData rebuilds the layout, so
					// every chip tapped since the last initData is reported again.
					itemView.setTag(2);
					for (int i = 0; i < layout.getChildCount(); i++) {
						if ((Integer)layout.getChildAt(i).getTag()==2) {
							listener.onDelete(layout.getChildAt(i).getTag(layout.getChildAt(i).getId()));
						}
					}
				}
			});
			layout.addView(itemView);
		}
	}

}
