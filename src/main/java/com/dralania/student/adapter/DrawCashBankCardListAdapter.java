package com.dralania.student.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralania.student.R;
import com.dralania.student.model.BankCardModel;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * The banks a withdrawal card can be bound to: icon and name. The screen handles the taps.
 */
public class DrawCashBankCardListAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<BankCardModel> list;
	private DisplayImageOptions options;
	private ImageLoader imageLoader;

	public DrawCashBankCardListAdapter(Context context, List<BankCardModel> list, DisplayImageOptions options, ImageLoader imageLoader) {
		inflater = LayoutInflater.from(context);
		this.list = list;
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
			convertView = inflater.inflate(R.layout.item_bankcard_list, null);
		}
		((TextView) convertView.findViewById(R.id.item_bankcard_rl_bankcard_txt)).setText(list.get(position).name);
		imageLoader.displayImage(list.get(position).icon_url,
				(ImageView) convertView.findViewById(R.id.item_bankcard_rl_bankcard_img), options);
		return convertView;
	}
}
