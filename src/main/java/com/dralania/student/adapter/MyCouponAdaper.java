/*
 * Binds coupon records to list rows: the adapter keeps its own list, filled by the constructor or
 * changeList and emptied by clearList, and each change triggers a redraw. getView reuses row views
 * through a ViewHolder stored as the row's tag. Because rows are recycled, it hides the optional
 * views (status label, threshold line, two rule lines) before showing them again for the current
 * item. The face value is styled by its shape: a leading currency sign, a trailing discount
 * character, or one exact name. The status code picks the text colors and the edge drawable.
 */
package com.dralania.student.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralania.student.R;
import com.dralania.student.model.MyCouponModel;

import java.util.ArrayList;
import java.util.List;

public class MyCouponAdaper extends BaseAdapter {

	/**
	 * Items are copied in with addAll, so later changes to the caller's list do not reach the
	 * adapter until they are passed in again.
	 */
	private List<MyCouponModel> list = new ArrayList<MyCouponModel>();
	private LayoutInflater inflater;
	private Context context;
	/**
	 * effect_time, expire_time and rules are scratch values that each getView call overwrites;
	 * they carry nothing from one row to the next.
	 */
	private String effect_time;
	private String expire_time;
	private int type;
	private String rules;
	
	public void setType(int type){
	    this.type = type;
	    notifyDataSetChanged();
	}
	
	public MyCouponAdaper(Context context) {
		super();
		inflater = LayoutInflater.from(context);
		this.context=context;
	}
	
	
	public MyCouponAdaper(Context context,
			List<MyCouponModel> list) {
		super();
		inflater = LayoutInflater.from(context);
		this.context = context;
		this.list.addAll(list);
	}

	/**
	 * Appends rather than replaces; call clearList first to swap the whole contents.
	 */
	public void changeList(List<MyCouponModel> list){
		this.list.addAll(list);
		notifyDataSetChanged();
	}
	
	public void clearList(){
	    this.list.clear();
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
		// The id is just the position, so ids shift when items are added or cleared.
		return position;
	}

	@Override
	public View getView( int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_my_coupon, null);
			viewHolder = new ViewHolder();
			
			viewHolder.txtTopLeft = (TextView) convertView.findViewById(R.id.item_my_coupon_top_left);
			viewHolder.txtTopRight = (TextView) convertView.findViewById(R.id.item_my_coupon_top_right);
			viewHolder.txtBottomLeft = (TextView) convertView.findViewById(R.id.item_my_coupon_bottom_left);
			viewHolder.txtBottomRightBottom = (TextView) convertView.findViewById(R.id.item_my_coupon_bottom_right_bottom);
			viewHolder.txtBottomRightBottom1 = (TextView) convertView.findViewById(R.id.item_my_coupon_bottom_right_bottom_1);
			viewHolder.txtbottomleftbottom = (TextView) convertView.findViewById(R.id.item_my_coupon_bottom_left_bottom);
			viewHolder.img = (ImageView) convertView.findViewById(R.id.item_my_coupon_left_img);
			// The holder is kept in the tag so recycled rows skip the findViewById lookups.
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		//优惠券状态
		viewHolder.txtTopLeft.setVisibility(View.GONE);
		// The label was hidden just above because a recycled row may still show it; only the
		// status-not-1 branch below makes it visible again.
		viewHolder.txtTopLeft.setText(list.get(position).status_name);
			// 上部右侧有效期
			effect_time = list.get(position).effect_time;
			expire_time = list.get(position).expire_time;
			// Plain string concatenation, so a null effect_time or expire_time shows up as the
			// text "null".
			viewHolder.txtTopRight.setText("有效期：" + effect_time + "至" + expire_time);

		// 下部左侧面额
		viewHolder.txtBottomLeft.setTextSize(TypedValue.COMPLEX_UNIT_SP,28);
		// The plain name is set first, and the size was reset to 28sp just above, so names
		// matching none of the three patterns below still show with the default style.
		viewHolder.txtBottomLeft.setText(list.get(position).coupon_name);
		String coupon_name=list.get(position).coupon_name;
		
		SpannableString ss;
		ss= new SpannableString(coupon_name);
		// Currency form: the first character is shrunk to 0.53 of the size and the rest is bold.
		// For example, with "￥50" the sign is small and "50" is bold. A balance of 1000 or more
		// also drops the whole text to 24sp.
		if(coupon_name.startsWith("￥")){
			if(list.get(position).balance>=1000){
				viewHolder.txtBottomLeft.setTextSize(TypedValue.COMPLEX_UNIT_SP,24);
			}
			int p=1;
			ss.setSpan(new RelativeSizeSpan(0.53f), 0, p,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			// 33 is the numeric value of Spannable.SPAN_EXCLUSIVE_EXCLUSIVE, so both spans use the
			// same flag.
			ss.setSpan(new StyleSpan(Typeface.BOLD),p,coupon_name.length(),33);
			viewHolder.txtBottomLeft.setText(ss);
		}else if(coupon_name.endsWith("折")){
			// Discount form: for a name of length 4, p=3, so characters 0–2 are bold and only the
			// last character is shrunk.
			int p=coupon_name.length()-1;
			ss.setSpan(new StyleSpan(Typeface.BOLD),0,p,33);
			ss.setSpan(new RelativeSizeSpan(0.53f), p, coupon_name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			viewHolder.txtBottomLeft.setText(ss);
		}else if(coupon_name.equals("免单券")){
			// An exact match gets plain text at 18sp, with no spans.
			viewHolder.txtBottomLeft.setText(coupon_name);
			viewHolder.txtBottomLeft.setTextSize(TypedValue.COMPLEX_UNIT_SP,18);//免单券18
		}
		
		
		// 下部左侧使用门槛
		viewHolder.txtbottomleftbottom.setVisibility(View.GONE);
		// The threshold line shows only when threshold_name is non-null; otherwise it stays hidden
		// from the reset above.
		if(list.get(position).threshold_name!=null){
			viewHolder.txtbottomleftbottom.setVisibility(View.VISIBLE);
			viewHolder.txtbottomleftbottom.setText(list.get(position).threshold_name);
		}
		
		// 下部右侧使用规则
			viewHolder.txtBottomRightBottom.setVisibility(View.GONE);
			viewHolder.txtBottomRightBottom1.setVisibility(View.GONE);
			rules=null;
			// rules2 must be non-null. Only indices 0 and 1 fill the two rule lines; later entries
			// fall to default and are ignored. A null entry leaves its line hidden.
			if(list.get(position).rules2.length>0){
				for(int i=0;i<list.get(position).rules2.length;i++){
					switch (i) {
					case 0:
						rules=list.get(position).rules2[i];
						if(rules!=null){
							viewHolder.txtBottomRightBottom.setVisibility(View.VISIBLE);
							viewHolder.txtBottomRightBottom.setText(rules);
						}
						rules=null;
						break;
					case 1://1为第二行
						rules=list.get(position).rules2[i];
						if(rules!=null){
							viewHolder.txtBottomRightBottom1.setVisibility(View.VISIBLE);
							viewHolder.txtBottomRightBottom1.setText(rules);
						}
						rules=null;
						break;
					default:
						break;
					}
				}
			}
			
		// 图标
		if (list.get(position).status == 1) {
			viewHolder.txtBottomLeft.setTextColor(context.getResources().getColor(R.color.orange_600_n));
			viewHolder.img.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_coupon_edge_orange_n));
		} else {
			viewHolder.txtBottomLeft.setTextColor(context.getResources().getColor(R.color.gray_400_n));
			viewHolder.txtTopLeft.setVisibility(View.VISIBLE);
			viewHolder.txtTopLeft.setText(list.get(position).status_name);
			
			viewHolder.img.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_coupon_edge_gray_n));
			if (list.get(position).status == 2) {
				viewHolder.txtTopLeft.setTextColor(context.getResources().getColor(R.color.gray_400_n));
			} else if (list.get(position).status == 3) {
				viewHolder.txtTopLeft.setTextColor(context.getResources().getColor(R.color.red_n));
			}
		}

		return convertView;
	}

	/**
	 * Caches the row's child views so they are found once per inflated row.
	 */
	private class ViewHolder {
		TextView txtTopLeft;
		TextView txtTopRight;
		TextView txtBottomLeft;
		ImageView img;
		TextView txtBottomRightBottom;
		TextView txtBottomRightBottom1;
		TextView txtbottomleftbottom;
	}
}
