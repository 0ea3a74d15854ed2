/*
 * Adapts a list of class lessons into rows showing a name, a price, a time, a lesson mode, status
 * text and a register button, plus an optional promotion banner. getView fills each row from the
 * item at its position and attaches new click listeners on every bind. The detail area opens a web
 * page, and the button opens payment, chat or login depending on the item's button_type and
 * whether a user is logged in. The banner text is built piece by piece with recorded offsets so
 * that alternating parts can be colored with spans, and which pieces appear depends on
 * market_status.
 */
package com.dralania.student.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baijiahulian.hermes.IMConstants;
import com.dralania.student.R;
import com.dralania.student.chat.NewChatActivity;
import com.dralania.student.login.NewLoginActivity;
import com.dralania.student.model.ClassLessonModel;
import com.dralania.student.model.MarketModel;
import com.dralania.student.util.UserHolderUtil;
import com.dralania.student.webview.MyWebViewActivity;

import java.util.List;

public class TeacherCourseClassAdapter extends BaseAdapter {
	private List<ClassLessonModel> list;
	private Context context;

	public TeacherCourseClassAdapter(Context context, List<ClassLessonModel> list) {
		this.list = list;
		this.context = context;
	}

	private class ViewHolder {
		TextView tv_title;
		TextView tv_price;
		TextView tv_date;
		TextView tv_lessonway;
		TextView tv_left;
		Button btnRegist;
		RelativeLayout rl_detailContainer;
		LinearLayout ll_marketContainer;
		TextView tv_timelimit;
		TextView tv_price_mar;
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
		ViewHolder holder = null;

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_adapter_teacher_course_class, null);
			holder.tv_title = (TextView) convertView.findViewById(R.id.item_adapter_teacher_class_course_txt_className);
			holder.tv_price = (TextView) convertView.findViewById(R.id.item_adapter_teacher_class_course_txt_classPrice);
			holder.tv_date = (TextView) convertView.findViewById(R.id.item_adapter_teacher_class_course_txt_classTime);
			holder.tv_lessonway = (TextView) convertView.findViewById(R.id.item_adapter_teacher_class_course_txt_classAddress);
			holder.tv_left = (TextView) convertView.findViewById(R.id.item_adapter_teacher_class_course_btn_left);
			holder.rl_detailContainer = (RelativeLayout) convertView.findViewById(R.id.item_adapter_teacher_class_course_detailContainer);
			holder.btnRegist = (Button) convertView.findViewById(R.id.item_adapter_teacher_class_course_btn_right);
			holder.ll_marketContainer = (LinearLayout) convertView.findViewById(R.id.item_adapter_teacher_course_class_timelimit_container);
			holder.tv_timelimit = (TextView) convertView.findViewById(R.id.item_adapter_teacher_course_class_timelimit);
			holder.tv_price_mar = (TextView) convertView.findViewById(R.id.item_adapter_teacher_class_course_txt_classPricemar);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.tv_title.setText(list.get(position).name);
		holder.tv_price.setText("￥" + list.get(position).price);

		// When show_chaban_price is set, the price is gray and struck through. Otherwise the flags
		// are cleared and anti-aliasing is turned back on, so a recycled row loses an earlier
		// strike-through.
		if (list.get(position).show_chaban_price) {
			holder.tv_price.setTextColor(context.getResources().getColor(R.color.DarkGrey));
			holder.tv_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
		} else {
			holder.tv_price.setTextColor(context.getResources().getColor(R.color.orange_yellow_teacher_detail));
			holder.tv_price.getPaint().setFlags(0);
			holder.tv_price.getPaint().setAntiAlias(true);
		}

		holder.tv_date.setText(list.get(position).str_time);
		holder.tv_lessonway.setText(list.get(position).lesson_way);
		holder.tv_left.setText(list.get(position).status_info);
		holder.btnRegist.setText(list.get(position).status_name);

		// A new listener is set on every bind and captures this call's position, so a reused row
		// acts on its current item rather than the one it first showed.
		holder.rl_detailContainer.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, MyWebViewActivity.class);
				intent.putExtra("URL", list.get(position).detail_url);
				context.startActivity(intent);
			}
		});
		
		// Read once at bind time and captured by the click handler, while the URLs and the teacher
		// number are read from the list at click time.
		final int btn_type = list.get(position).button_type;
		holder.btnRegist.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Type 2 ignores the click before any login check. Otherwise a logged-out user is
				// sent to the login screen. A logged-in user gets the payment page for type 0 or a
				// chat with the teacher for type 1, and any other type does nothing.
				if (btn_type == 2) { //不做任何操作
					
				} else if (UserHolderUtil.getUserHolder(context).checkLogin()) {
					if (btn_type==0) {
						Intent intent = new Intent(context,MyWebViewActivity.class);
						intent.putExtra("URL", list.get(position).pay_course_url2);
						context.startActivity(intent);
					} else if (btn_type==1) {
						Intent intent = new Intent(context, NewChatActivity.class);
						// The item's number string must parse as a long, or Long.parseLong throws
						// NumberFormatException here.
						intent.putExtra("USER_ID", Long.parseLong(list.get(position).number));
						intent.putExtra("USER_ROLE", IMConstants.IMMessageUserRole.TEACHER.value());
						context.startActivity(intent);
					}
				} else {
					Intent intent = new Intent(context, NewLoginActivity.class);
					context.startActivity(intent);
				}
			}
		});
		
		MarketModel marketModel = new MarketModel();
		marketModel = list.get(position).market;
		// The banner and the marked price start hidden on each bind. The banner appears only when
		// the item carries a market model, and the marked price only for statuses 2 and 3.
		holder.ll_marketContainer.setVisibility(View.GONE);
		holder.tv_price_mar.setVisibility(View.GONE);
		if (marketModel!=null) {
			holder.ll_marketContainer.setVisibility(View.VISIBLE);
			// Status 1 builds the text in five pieces, and each length entry is the running end
			// offset of one piece, so the spans tile the string without gaps. With a 10-character
			// start time, the spans run 0-5 black and 5-15 red. The tag segment, price segment and
			// closing text then continue the black and red alternation.
			if (marketModel.market_status == 1) {
				String content = "本课程将在";
				int[] length = new int[5];
				length[0] = content.length();
				
				content = content + marketModel.start_time;
				length[1] = content.length();
				
				content =content + "参与"+marketModel.tag_name+",";
				length[2] = content.length();
				
				content = content+"活动价￥"+marketModel.price+",";
				length[3] = content.length();
				
				content = content+"敬请关注!";
				length[4] = content.length();
				
				SpannableString span_txt = new SpannableString(content);
				span_txt.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.middle_black)), 0, length[0], Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				span_txt.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.redDeep)), length[0], length[1],Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				span_txt.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.middle_black)), length[1], length[2], Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				span_txt.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.redDeep)), length[2], length[3],Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				span_txt.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.middle_black)), length[3], length[4], Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				holder.tv_timelimit.setText(span_txt);

				// Status 1 uses the market background color while statuses 2 and 3 set white, so
				// each status resets any background a reused row may carry.
				holder.tv_timelimit.setBackgroundColor(context.getResources().getColor(R.color.marketBg));
			} else if (marketModel.market_status == 2) {
				String content = "距" + marketModel.tag_name + "开始还有";
				int[] length = new int[2];
				length[0] = content.length();

				content = content + marketModel.countdown_time_str;
				length[1] = content.length();

				SpannableString span_txt = new SpannableString(content);
				span_txt.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.middle_black)), 0, length[0], Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				span_txt.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.redDeep)), length[0], length[1],Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				holder.tv_timelimit.setText(span_txt);
				holder.tv_timelimit.setBackgroundColor(context.getResources().getColor(R.color.white));
				
				holder.tv_price_mar.setVisibility(View.VISIBLE);
				holder.tv_price_mar.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG);
				holder.tv_price_mar.setText("活动价:￥"+marketModel.price);
			} else if (marketModel.market_status == 3) {
				String content = "距" + marketModel.tag_name + "结束还有";
				int[] length = new int[2];
				length[0] = content.length();

				content = content + marketModel.countdown_time_str;
				length[1] = content.length();

				SpannableString span_txt = new SpannableString(content);
				span_txt.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.middle_black)), 0, length[0], Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				span_txt.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.redDeep)), length[0], length[1],Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				holder.tv_timelimit.setText(span_txt);
				holder.tv_timelimit.setBackgroundColor(context.getResources().getColor(R.color.white));
				
				holder.tv_price_mar.setVisibility(View.VISIBLE);
				holder.tv_price.setText("活动价:￥"+marketModel.price);
				holder.tv_price.setTextColor(context.getResources().getColor(R.color.redDeep));
				
				SpannableString spanString = new SpannableString("￥"+marketModel.pre_price);
				holder.tv_price_mar.setText(spanString);
				holder.tv_price_mar.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
			}
		}

		return convertView;
	}

}
