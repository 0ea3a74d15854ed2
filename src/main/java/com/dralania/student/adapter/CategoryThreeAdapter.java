/*
 * Shows third-level category names as cells. With more than 12 entries the view can collapse to 12
 * cells, the twelfth turning into a "more" image. Tapping "more" clears the collapse flag, calls
 * the OnExpandListener and redraws the full list. Tapping a name sends a click event with the
 * category's name and id through HubbleStatisticsSDK, then opens SearchActivity with the id and
 * name as extras. Whether the view starts collapsed is decided once in the constructor.
 */
package com.dralania.student.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valravia.hubble.sdk.HubbleStatisticsSDK;
import com.dralania.student.R;
import com.dralania.student.common.Constants;
import com.dralania.student.model.SubjectListModel;
import com.dralania.student.search.SearchActivity;
import com.dralania.student.util.HubbleStatisticsUtils;

import java.util.HashMap;
import java.util.List;

@SuppressWarnings("deprecation") public class CategoryThreeAdapter extends BaseAdapter {

	private Context context;
	private List<SubjectListModel> list;
	private OnExpandListener listener;
	/**
	 * True means collapsed: getCount is capped at 12 and position 11 shows the "more" image.
	 */
	private boolean more = false;

	public CategoryThreeAdapter(Context context, List<SubjectListModel> list, int index, boolean isExpand, OnExpandListener listener) {
		this.context = context;
		this.list = list;
		this.listener = listener;
		// The view is collapsed only when there are more than 12 entries, isExpand is false and
		// index is not 0. For example, 15 entries with isExpand false and index 2 give 12 cells,
		// while index 0 always shows all 15.
		if (list.size() > 12) {
			more = true;
			more = isExpand ? false : true;
		} else {
			more = false;
		}
		if (index == 0) {
			more = false;
		}
	}

	@Override public int getCount() {
		return more ? 12 : list.size();
	}

	@Override public Object getItem(int position) {
		return list.get(position);
	}

	@Override public long getItemId(int position) {
		return position;
	}

	@Override public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder vHolder;
		if (convertView == null) {
			vHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_adapter_category_level_three, null);
			vHolder.txtName = (TextView) convertView.findViewById(R.id.item_adapter_category_level_three_txt);
			vHolder.imgMore = (ImageView) convertView.findViewById(R.id.item_adapter_category_level_three_img_more);
			convertView.setTag(vHolder);
		} else {
			vHolder = (ViewHolder) convertView.getTag();
		}

		// Position 11 is the last cell shown while collapsed. It stands in for the twelfth
		// category, which only appears after expanding.
		if (list.size() > 12 && more) {
			if (position == 11) {
				vHolder.imgMore.setVisibility(View.VISIBLE);
				vHolder.txtName.setText("");
			} else {
				vHolder.txtName.setText(list.get(position).name);
				vHolder.imgMore.setVisibility(View.GONE);
			}
		} else {
			vHolder.txtName.setText(list.get(position).name);
			vHolder.imgMore.setVisibility(View.GONE);
		}

		// While collapsed the whole cell takes clicks. Once expanded, the handler moves to the
		// name text and the cell's own listener is cleared, because a recycled cell may still
		// carry the "more" or name handler from collapsed mode.
		if (list.size() > 12 && more) {
			if (position == 11)  {
				convertView.setOnClickListener(new View.OnClickListener() {
					@Override public void onClick(View v) {
						// more is cleared before notifyDataSetChanged so that getCount returns the
						// full size on the redraw; the listener is called in between and must not
						// be null.
						CategoryThreeAdapter.this.more = false;
						listener.onExpandClickListener();
						CategoryThreeAdapter.this.notifyDataSetChanged();
					}
				});
			} else {
				convertView.setOnClickListener(new View.OnClickListener() {
					@Override public void onClick(View v) {
						// TextUtils.isEmpty skips null or empty names, so tapping such a cell does
						// nothing.
						if (!TextUtils.isEmpty(list.get(position).name)){
							HashMap<String,String> param = HubbleStatisticsUtils.categoryOnShowAndClick(list.get(position).name,list.get(position).id);
							HubbleStatisticsSDK.onEvent(context,Constants.Hubble_EVENT_TYPE_CLICK,"HomePageEntrySubject",null,param);

							Intent intent = new Intent();
							intent.putExtra("CATEGORY-ID", list.get(position).id);
							intent.putExtra("CATEGORY-NAME", list.get(position).name);
							intent.setClass(context, SearchActivity.class);
							context.startActivity(intent);
						}
					}
				});
			}
		} else {
			convertView.setOnClickListener(null);
			convertView.setClickable(false);
			vHolder.txtName.setOnClickListener(new View.OnClickListener() {
				@Override public void onClick(View v) {
					if (!TextUtils.isEmpty(list.get(position).name)){
						HashMap<String,String> param = HubbleStatisticsUtils.categoryOnShowAndClick(list.get(position).name,list.get(position).id);
						HubbleStatisticsSDK.onEvent(context,Constants.Hubble_EVENT_TYPE_CLICK,"HomePageEntrySubject",null,param);

						Intent intent = new Intent();
						intent.putExtra("CATEGORY-ID", list.get(position).id);
						intent.putExtra("CATEGORY-NAME", list.get(position).name);
						intent.setClass(context, SearchActivity.class);
						context.startActivity(intent);
					}
				}
			});
		}
		return convertView;
	}

	public interface OnExpandListener {
		void onExpandClickListener();
	}

	private class ViewHolder {
		TextView txtName;
		ImageView imgMore;
	}
}
