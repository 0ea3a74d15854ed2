/*
 * Backs a list of the user's questions with a mutable list of QuestionInfoModel rows. Each row is
 * drawn from a recycled layout whose subviews are cached in a ViewHolder tag. Callers change the
 * same list through clearList, addQuestionList and setItem; the first two refresh the view, but
 * setItem leaves the refresh to the caller. getView checks the new-message and read flags before
 * the numeric status code to choose the status label, and a tap on a row's picture opens a
 * full-screen viewer with that picture's URL.
 */
package com.dralania.student.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralania.student.R;
import com.dralania.student.activity.ViewQuestionPicActivity;
import com.dralania.student.model.QuestionInfoModel;
import com.dralania.student.util.ImageUtil;
import com.dralania.student.util.StringUtils;
import com.dralania.student.util.UserHolderUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

public class QuestionListAdapter extends BaseAdapter {

	/**
	 * Shared by reference with the caller that passed it in, and getList returns the same list, so
	 * outside changes appear after the next notifyDataSetChanged.
	 */
	private List<QuestionInfoModel> mListQuestions;
	private Context context;
	private LayoutInflater inflater;
	private ImageLoader loader;
	private DisplayImageOptions options;
	private DisplayImageOptions optionRound;

	public QuestionListAdapter(Context context,
			List<QuestionInfoModel> mListQuestions) {
		this.context = context;
		this.mListQuestions = mListQuestions;
		inflater = LayoutInflater.from(context);
		loader = ImageLoader.getInstance();
		// Thumbnails cache in memory and on disk and show a small placeholder while loading and on
		// failure, so a recycled row shows the placeholder instead of the previous row's image.
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.showImageOnLoading(R.drawable.ic_photo_small)
				.showImageOnFail(R.drawable.ic_photo_small).build();
		// Rounded variant draws bitmaps with corner radius 180 through RoundedBitmapDisplayer and
		// sets no placeholder images.
		optionRound = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.displayer(new RoundedBitmapDisplayer(180)).build();

	}

	public void clearList() {
		mListQuestions.clear();
		this.notifyDataSetChanged();
	}

	/**
	 * Replaces one entry without calling notifyDataSetChanged, so the caller must refresh the list
	 * for the change to appear; an out-of-range location throws from List.set.
	 */
	public void setItem(int location, QuestionInfoModel object) {
		mListQuestions.set(location, object);
	}

	public void addQuestionList(List<QuestionInfoModel> mListQuestions) {
		this.mListQuestions.addAll(mListQuestions);
		this.notifyDataSetChanged();
	}

	public List<QuestionInfoModel> getList() {
		return this.mListQuestions;
	}

	@Override
	public int getCount() {
		return mListQuestions.size();
	}

	@Override
	public QuestionInfoModel getItem(int position) {
		return mListQuestions.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder;
		// Subviews are looked up only when a fresh row is inflated; recycled rows reuse the holder
		// stored in their tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_question_my, null);
			viewHolder = new ViewHolder();
			viewHolder.imgQuestion = (ImageView) convertView
					.findViewById(R.id.item_question_my_img);
			viewHolder.txtCredit = (TextView) convertView
					.findViewById(R.id.item_question_my_credit);
			viewHolder.txtTime = (TextView) convertView
					.findViewById(R.id.item_question_my_time);
			viewHolder.txtSubject = (TextView) convertView
					.findViewById(R.id.item_question_my_subject);
			viewHolder.txtQuestion = (TextView) convertView
					.findViewById(R.id.item_question_my_txt);
			viewHolder.txtStatus = (TextView) convertView
					.findViewById(R.id.item_question_my_status);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// The image view is hidden when pic is null or empty; otherwise pic_url is passed through
		// ImageUtil with a size of 270 by 270.
		if (mListQuestions.get(position).pic == null
				|| mListQuestions.get(position).pic.equals("")) {
			viewHolder.imgQuestion.setVisibility(View.GONE);
		} else {
			viewHolder.imgQuestion.setVisibility(View.VISIBLE);
			loader.displayImage(
					ImageUtil.handleImageUrl(
							mListQuestions.get(position).pic_url, 270, 270),
					viewHolder.imgQuestion, options);
			// The listener is set again each time the image is shown and replaces the one left
			// from the row this view held before, so a tap opens the current position's picture.
			viewHolder.imgQuestion.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,
							ViewQuestionPicActivity.class);
					intent.putExtra("img_path",
							mListQuestions.get(position).pic_url);
					intent.putExtra("pic_from_url", true);
					context.startActivity(intent);
				}
			});
		}
		viewHolder.txtCredit.setText(UserHolderUtil.getUserHolder(context)
				.getUser().name);
		viewHolder.txtTime.setText(mListQuestions.get(position).display_time);
		viewHolder.txtSubject
				.setText(mListQuestions.get(position).subject_name);
		viewHolder.txtCredit.setText(mListQuestions.get(position).integral+ "学分");
		viewHolder.txtQuestion.setText(mListQuestions.get(position).content);
		
		// These defaults make an item whose fields can't be read count as read with no new
		// messages, and an empty read_status is reset to "1" below.
		boolean flag = false;
		String read_status = "1";
		try{
		    flag = mListQuestions.get(position).newMsgFlag;
		    read_status = mListQuestions.get(position).read_status;
		}catch(NullPointerException e){
		    // missing item: treat as read with no new messages
		}
		if(StringUtils.isEmpty(read_status)){
			read_status = "1";
		}
		// Either the new-message flag or a read_status of "0" takes priority over the numeric
		// status and paints the label red; for example status 20 with read_status "0" still shows
		// the new-answer text.
		if (flag || read_status.equals("0")) {
			viewHolder.txtStatus.setTextColor(context.getResources().getColor(
					R.color.red));
			viewHolder.txtStatus.setText("有新回答");
		} else {
	        viewHolder.txtStatus.setTextColor(context.getResources().getColor(R.color.DarkGrey));
			// Codes other than 0, 10, 20, 30, 31 and 40 reset only the colour to dark grey and
			// leave whatever text the recycled view last held.
			switch (mListQuestions.get(position).status) {
			case 0:// 等待回答
				viewHolder.txtStatus.setText(context.getResources().getString(
						R.string.waitAnswering));
				break;
			case 10:// n人回答过
				viewHolder.txtStatus.setText(mListQuestions.get(position).answer_users + "人回答过");
				break;
			case 20:// 已经回答
				viewHolder.txtStatus.setText(context.getResources().getString(
						R.string.alreadyAnswered));
				break;
			case 30:
				viewHolder.txtStatus.setText(context.getResources().getString(
						R.string.alreadyNoUse));
				break;
			case 31:
				viewHolder.txtStatus.setText(context.getResources().getString(
						R.string.already_canceled));
				break;
			case 40:// 已删除
				viewHolder.txtStatus.setText(context.getResources().getString(
						R.string.deleted));
				break;
			default:
				break;
			}
		}
		return convertView;
	}

	private class ViewHolder {
		private ImageView imgQuestion;
		private TextView txtCredit;
		private TextView txtTime;
		private TextView txtSubject;
		private TextView txtQuestion;
		private TextView txtStatus;
	}

}
