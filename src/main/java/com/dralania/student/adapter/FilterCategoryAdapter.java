package com.dralania.student.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralania.student.R;
import com.dralania.student.model.SubjectListModel;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * A grid of the categories to filter by: icon and name of each. The screen handles the taps.
 */
public class FilterCategoryAdapter extends BaseAdapter {

	private Context context;
	private List<SubjectListModel> list = new ArrayList<SubjectListModel>();
	private DisplayImageOptions options;
	private ImageLoader imageLoader;

	public FilterCategoryAdapter(Context context, List<SubjectListModel> list, DisplayImageOptions options, ImageLoader imageLoader) {
		this.context = context;
		this.list.addAll(list);
		this.options = options;
		this.imageLoader = imageLoader;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_category_grid, null);
		}
		((TextView) convertView.findViewById(R.id.item_category_grid_txt)).setText(list.get(position).name);
		imageLoader.displayImage(list.get(position).image, (ImageView) convertView.findViewById(R.id.item_category_grid_img), options);
		return convertView;
	}
}
