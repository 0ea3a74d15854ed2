/*
 * Renders bank cards in one of two styles, chosen by the tag passed to the constructor. With tag 1
 * a row shows the card title, the suffix "尾号" and the card number from its third character on,
 * colored in two parts, on a white background. With tag 2 it shows the card's name. Both styles
 * load the card icon through the shared ImageLoader with the caller's options. The list is used as
 * given, not copied.
 */
package com.dralania.student.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralania.student.R;
import com.dralania.student.model.BankCardModel;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.List;

public class BankCardListAdapter extends BaseAdapter {
	private List<BankCardModel> list;
	private Context context;
	private LayoutInflater inflater;
	private DisplayImageOptions options;
	private ImageLoaderConfiguration config;
	private ImageLoader imageLoader;
	/**
	 * Fixed at construction; this adapter has no setter for it, so every row uses the same style.
	 */
	private int tag ;
	public BankCardListAdapter(Context context,
							   List<BankCardModel> list, DisplayImageOptions options,
							   ImageLoader imageLoader, int tag) {
		super();
		this.context = context;
		this.list = list;
		inflater = LayoutInflater.from(context);
		this.options = options;
		this.imageLoader = imageLoader;
		this.tag = tag ;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = inflater
					.inflate(R.layout.item_bankcard_list, null);
			viewHolder = new ViewHolder();
			viewHolder.imgBank = (ImageView) convertView
					.findViewById(R.id.item_bankcard_rl_bankcard_img);
			viewHolder.txtBankName = (TextView) convertView
					.findViewById(R.id.item_bankcard_rl_bankcard_txt);
			viewHolder.rlContain = (RelativeLayout) convertView
					.findViewById(R.id.item_bankcard_list_rl);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		if (tag == 1) {
			// substring(2) drops the first two characters of card_no, so "12345678" shows as
			// "345678"; a card_no shorter than two characters throws
			// StringIndexOutOfBoundsException.
			String bankCardAndNum = list.get(position).title + "尾号"
					+ list.get(position).card_no.substring(2);
			// The split index is the first "尾" in the whole string. With title "ABC" it is 3, so
			// the title gets middle_black and the suffix plus digits get low_black. A title that
			// itself contains "尾" would move the split into the title.
			int positionnum = bankCardAndNum.indexOf("尾");
			SpannableString ss = new SpannableString(bankCardAndNum);
			ss.setSpan(new ForegroundColorSpan(context.getResources()
							.getColor(R.color.middle_black)),
					0, positionnum, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			ss.setSpan(new ForegroundColorSpan(context.getResources()
							.getColor(R.color.low_black)), positionnum,
					bankCardAndNum.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			viewHolder.txtBankName.setText(ss);
			imageLoader.displayImage(list.get(position).icon_url,
					viewHolder.imgBank, options);
			// Only tag 1 sets the background; tag 2 rows keep the layout's background.
			viewHolder.rlContain.setBackgroundColor(context.getResources().getColor(R.color.white));
		} else if (tag == 2){
			// Any tag other than 1 or 2 fills nothing, so the row shows the inflated layout as is.
			viewHolder.txtBankName.setText(list.get(position).name);
			imageLoader.displayImage(list.get(position).icon_url,
					viewHolder.imgBank, options);
		}

		return convertView;
	}

	private class ViewHolder {
		ImageView imgBank;
		TextView txtBankName;
		RelativeLayout rlContain;
	}
}
