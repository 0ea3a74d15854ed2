/*
 * Adapts a list of course items into rows that show a title, a current and an original price, an
 * optional subhead, an optional action button and tag chips. Each getView call looks up the item
 * by position. It sets every optional piece back to its default before deciding whether the item's
 * data turns it on, so reused rows carry no state from an earlier item. The list passed to the
 * constructor backs both list fields, and changeList appends to it and asks the view to redraw.
 */
package com.dralania.student.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dralania.student.R;
import com.dralania.student.model.NewTeacherInfoCourseItemModel;
import com.dralania.student.view.TeacherCourseItemTagsView;

import java.util.List;

public class TeacherCourseAdapter extends BaseAdapter {
	public TeacherCourseAdapter(Context context, List<NewTeacherInfoCourseItemModel> courselist) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.list = courselist;
		this.courselist = courselist;
	}

	public TeacherCourseAdapter() {
	}

	/**
	 * This appends rather than replaces: the new items join the end of the list given to the
	 * constructor, which is also the list that getCount and getView read. Observers are then told
	 * to refresh.
	 */
	public void changeList(List<NewTeacherInfoCourseItemModel> list) {
		this.list.addAll(list);
		notifyDataSetChanged();
	}

	private Context context;
	private List<NewTeacherInfoCourseItemModel> list;
	/**
	 * This is the same list object as list when the adapter is built through the two-argument
	 * constructor, and every read in the adapter goes through this field.
	 */
	private List<NewTeacherInfoCourseItemModel> courselist;
	private LayoutInflater inflater;
	/**
	 * Created lazily by measureTextLenth and reused across its calls.
	 */
	private Paint paint;

	private class ViewHolder {
		FrameLayout frameLayout;

		TextView txt_title;

		LinearLayout ll_container;
		TextView txt_content;
		TextView txt_content_more;
		LinearLayout tag_container;
		ImageView img_content;
		LinearLayout btn_container;
		Button btn;
		View v_line;

		TextView txt_original_price;
		TextView txt_price;
		TextView txt_price_pro;
		TextView txt_price_onehour;

	}

	@Override
	public int getCount() {
		return courselist.size();
	}

	@Override
	public Object getItem(int position) {
		return courselist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;

		if (convertView == null) {
			viewHolder = new ViewHolder();

			convertView = inflater.inflate(R.layout.item_adapter_teacher_course, null);
			viewHolder.frameLayout = (FrameLayout) convertView.findViewById(R.id.item_adapter_teacher_course_frame);
			viewHolder.ll_container = (LinearLayout) convertView.findViewById(R.id.item_adapter_teacher_course_content_container);
			viewHolder.txt_title = (TextView) convertView.findViewById(R.id.item_adapter_teacher_course_title);
			viewHolder.txt_content = (TextView) convertView.findViewById(R.id.item_adapter_teacher_course_content_single);
			viewHolder.txt_content_more = (TextView) convertView.findViewById(R.id.item_adapter_teacher_course_content_more);
			viewHolder.txt_price = (TextView) convertView.findViewById(R.id.item_adapter_teacher_course_price);
			viewHolder.btn = (Button) convertView.findViewById(R.id.item_adapter_teacher_course_btn);
			viewHolder.txt_price_pro = (TextView) convertView.findViewById(R.id.item_adapter_teacher_course_price_pro);
			viewHolder.txt_price_onehour = (TextView) convertView.findViewById(R.id.item_adapter_teacher_course_price_onehour);
			viewHolder.txt_original_price = (TextView) convertView.findViewById(R.id.item_adapter_teacher_course_original_price);
			viewHolder.tag_container = (LinearLayout) convertView.findViewById(R.id.item_adapter_teacher_course_tag_container);
			viewHolder.v_line = convertView.findViewById(R.id.item_adapter_teacher_course_content_line);
			viewHolder.btn_container = (LinearLayout) convertView.findViewById(R.id.item_adapter_teacher_course_content_btn);
			viewHolder.img_content = (ImageView) convertView.findViewById(R.id.item_adapter_teacher_course_content_img);

			convertView.setTag(viewHolder);
		}
		else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.txt_title.setText(courselist.get(position).headline);
		viewHolder.txt_price.setText(courselist.get(position).now_price);
		// Hidden by default. It is shown with a currency prefix and a strike-through only when
		// original_price is set and is not the string "0".
		viewHolder.txt_original_price.setVisibility(View.GONE);
		if (courselist.get(position).original_price != null && !courselist.get(position).original_price.equals("0")) {
			viewHolder.txt_original_price.setVisibility(View.VISIBLE);
			viewHolder.txt_original_price.setText("￥" + courselist.get(position).original_price);
			viewHolder.txt_original_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		}

		// Both views start hidden so a reused row shows no stale subhead. txt_content_more
		// receives the same text, but its visibility is not changed here.
		viewHolder.ll_container.setVisibility(View.GONE);
		viewHolder.txt_content.setVisibility(View.GONE);
		// A null subhead, the literal text "null" or an empty subhead hides the subhead block.
		if (courselist.get(position).subhead != null && !"null".equals(courselist.get(position).subhead) && !"".equals(courselist.get(position).subhead)) {
			viewHolder.ll_container.setVisibility(View.VISIBLE);
			viewHolder.txt_content.setVisibility(View.VISIBLE);
			viewHolder.txt_content.setText(courselist.get(position).subhead);
			viewHolder.txt_content_more.setText(courselist.get(position).subhead);
		}

		// The button appears only when button_text is non-null; an empty string still shows an
		// empty button.
		viewHolder.btn.setVisibility(View.GONE);
		if (courselist.get(position).button_text != null) {
			viewHolder.btn.setVisibility(View.VISIBLE);
			viewHolder.btn.setText(courselist.get(position).button_text);
		}

		// Orange is the default style, applied before the color checks so that a recycled button
		// is reset. Only the exact strings "green" and "gray" switch it; a null or any other value
		// keeps orange.
		viewHolder.btn.setBackgroundResource(R.drawable.btn_c3_s1_o_bg_w_n);
		viewHolder.btn.setTextColor(context.getResources().getColor(R.color.orange_n));
		if ("green".equals(courselist.get(position).button_color)) {
			viewHolder.btn.setBackgroundResource(R.drawable.btn_c3_s1_g_bg_w_n);
			viewHolder.btn.setTextColor(context.getResources().getColor(R.color.green_n));
		} else if ("gray".equals(courselist.get(position).button_color)) {
			viewHolder.btn.setBackgroundResource(R.drawable.btn_c3_s2_lh_bg_w_n);
			viewHolder.btn.setTextColor(context.getResources().getColor(R.color.gray_400_n));
		}

		// Resets the price color and the two price suffix views before the free-course check,
		// which hides the suffixes again in that case.
		viewHolder.txt_price.setTextColor(context.getResources().getColor(R.color.orange_600_n));
		viewHolder.txt_price_pro.setVisibility(View.VISIBLE);
		viewHolder.txt_price_onehour.setVisibility(View.VISIBLE);

		// Only a now_price of exactly "0" replaces the price with a fixed green label. "0.00" or
		// any other text stays a normal price.
		if ("0".equals(courselist.get(position).now_price)) {
			viewHolder.txt_price.setText("免费");
			viewHolder.txt_price.setTextColor(context.getResources().getColor(R.color.green_n));
			viewHolder.txt_price_pro.setVisibility(View.GONE);
			viewHolder.txt_price_onehour.setVisibility(View.GONE);
		}

		// Old chips are removed only on the non-empty path; with no tags the container is just
		// hidden, so leftover chips stay invisible. One chip view is added per tag string, in list
		// order.
		viewHolder.tag_container.setVisibility(View.GONE);
		if (courselist.get(position).tags != null && courselist.get(position).tags.size() > 0) {
			viewHolder.tag_container.setVisibility(View.VISIBLE);
			viewHolder.tag_container.removeAllViews();
			for (String tag : courselist.get(position).tags) {
				TeacherCourseItemTagsView tagsView = new TeacherCourseItemTagsView(context, tag);
				viewHolder.tag_container.addView(tagsView);
			}
		}

		return convertView;
	}

	@SuppressWarnings("unused")
	private double measureTextLenth(TextView v) {
		if (paint == null) {
			paint = new Paint();
		}
		paint.setTextSize(v.getTextSize());
		return ((int) paint.measureText(v.getText() + "") + 0.5f) / (v.getWidth());
	}

}
