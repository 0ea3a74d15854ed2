/*
 * Feeds a ListView with rows from one of two lists, chosen once in the constructor by the
 * isachievement flag. Achievement entries show "date  title" over their content, and experience
 * entries show a dotted start–end date range over their content. getCount, getItem and getView all
 * read the list that flag picks. Rows are reused through a ViewHolder kept in the view's tag, and
 * when isAll is false the content text is capped at four lines.
 */
package com.dralania.student.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dralania.student.R;
import com.dralania.student.model.TeacherInfoExperiencesModel;
import com.dralania.student.model.TeacherInfoResultModel;

import java.util.ArrayList;
import java.util.List;

public class TeacherExperienceAdapter extends BaseAdapter {
	/**
	 * Both lists are copied from the caller in the constructor, so later changes to the caller's
	 * lists do not show here. The copy is made even for the list the flag leaves unused.
	 */
	private List<TeacherInfoExperiencesModel> list = new ArrayList<TeacherInfoExperiencesModel>();
	private List<TeacherInfoResultModel> achivementList = new ArrayList<TeacherInfoResultModel>();
	private LayoutInflater inflater;
	/**
	 * Scratch fields used only inside one getView call for experience rows; they are cleared at
	 * the end so one row's date never leaks into the next row.
	 */
	private String  start_date;
	private String  end_date;
	private Context context;
	private boolean isAll = true;
	private boolean isachievement = false;
	public TeacherExperienceAdapter(Context context,Boolean isachievement,List<TeacherInfoExperiencesModel> list,List<TeacherInfoResultModel> achivementList,boolean isAll) {
		inflater = LayoutInflater.from(context);
		this.context = context;
		this.list.addAll(list);
		this.achivementList.addAll(achivementList);
		this.isAll = isAll;
		this.isachievement = isachievement;
	}
	
	
	private class ViewHolder {
		TextView tv_time;
		TextView tv_content;
	}
	
	@Override
	public int getCount() {
		return isachievement ? achivementList.size() : list.size();
	}

	@Override
	public Object getItem(int position) {
		return isachievement ? achivementList.get(position) : list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(parent.getContext())
					.inflate(R.layout.item_teacher_experience, null);
			holder.tv_time = (TextView) convertView
					.findViewById(R.id.item_teach_experience_tv_time);
			holder.tv_content = (TextView) convertView
					.findViewById(R.id.item_teach_experience_tv_content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The cap is only ever set, never reset, which holds because isAll stays fixed for the
		// adapter's life.
		if (!isAll) {
			holder.tv_content.setMaxLines(4);
		}

		if (isachievement) {
			TeacherInfoResultModel json = achivementList.get(position);
			String date = json.getDate();
			String name = json.getTitle();
			String content = json.getContent();
			holder.tv_time.setText(date + "  " + name);
			holder.tv_content.setText(content);
		} else {
			TeacherInfoExperiencesModel json = list.get(position);
			// Cleared first because a recycled row may still hold the previous row's date text.
			holder.tv_time.setText("");
			if (json.start_date!=null) {
				// Dashes become dots, so "A-B" becomes "A.B". With both dates the label reads
				// "start - end"; with only an end date it reads " - end", since start_date is
				// still null from the reset at the end of the last call.
				start_date = json.start_date.replace("-", ".");
				holder.tv_time.setText(start_date);
			}
			if (json.end_date!=null) {
				end_date = json.end_date.replace("-", ".");
				holder.tv_time.setText(start_date == null ? " - " + end_date : start_date + " - " + end_date);
			}
			String content = json.content;
			holder.tv_content.setText(content);
			start_date= null;
			end_date = null;
		}
	
		return convertView;
	}

}
