/*
 * Lists bank cards with a two-color label of title, "尾号" and the card number from its third
 * character on, plus the card icon. The tag decides each row's trailing control: tag 1 shows the
 * radio image and hides the delete button, and tag 2 does the reverse. setChangeTag lets the
 * caller switch modes at runtime, and every visible row is redrawn in the new mode.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralania.student.R;
import com.dralania.student.model.BankCardModel;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.List;

public class BankCardListForBalanceAdapter extends BaseAdapter {
	private List<BankCardModel> list;
	private Context context;
	private LayoutInflater inflater;
	private DisplayImageOptions options;
	private ImageLoaderConfiguration config;
	private ImageLoader imageLoader;
	private int tag;
	public BankCardListForBalanceAdapter(Context context,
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

	/**
	 * Because this redraws every row, all rows switch between radio and delete mode together;
	 * there is no per-row mode.
	 */
	public void setChangeTag(int tag){
		this.tag = tag ;
		notifyDataSetChanged();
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
					.inflate(R.layout.item_bankcard_list_for_balance, null);
			viewHolder = new ViewHolder();
			viewHolder.imgBank = (ImageView) convertView
					.findViewById(R.id.item_bankcard_forbalance_bankcard_img);
			viewHolder.txtBankName = (TextView) convertView
					.findViewById(R.id.item_bankcard_forbalance_bankcard_txt);
			viewHolder.deleteBtn = (Button) convertView
					.findViewById(R.id.item_bankcard_forbalance_delete_btn);
			viewHolder.imgRadio = (ImageView) convertView
					.findViewById(R.id.item_bankcard_forbalance_bankcard_radio);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
			// The label is built for every row whatever the tag. card_no must have at least two
			// characters, and the color split falls at the first "尾" in the combined string.
			String bankCardAndNum = list.get(position).title + "尾号"
					+ list.get(position).card_no.substring(2);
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
		// Each branch sets both views, so a row recycled across a setChangeTag call does not keep
		// the old mode. A tag other than 1 or 2 leaves both views as they were last set or
		// inflated.
		if (tag == 1){
			viewHolder.deleteBtn.setVisibility(View.GONE);
			viewHolder.imgRadio.setVisibility(View.VISIBLE);
		}else if (tag == 2){
			viewHolder.deleteBtn.setVisibility(View.VISIBLE);
			viewHolder.imgRadio.setVisibility(View.GONE);
		}
		return convertView;
	}

	private class ViewHolder {
		ImageView imgBank;
		ImageView imgRadio;
		TextView txtBankName;
		Button deleteBtn;
	}
}
