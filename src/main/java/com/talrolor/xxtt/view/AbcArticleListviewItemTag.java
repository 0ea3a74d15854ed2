/*
 * Builds the footer row of an article list item: source avatar and name, publish time, comment
 * count, a hot tag, and a button to shield the item. The inflating constructor loads the layout,
 * looks up the child views and wires the shield button. UpdateData then fills those views and
 * returns the view so calls can be chained.
 */
package com.talrolor.xxtt.view;

import com.dralania.student.view.CircleImageView;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.talrolor.model.XXTT_UnlikeModel;
import com.talrolor.xxtt.R;

import java.util.ArrayList;

public class AbcArticleListviewItemTag extends BaseView {

	private TextView displaytag, timeb, commentnumbertv, source;
	private CircleImageView avataritem;
	private ImageView deleitem;
	private int channelId;

	public AbcArticleListviewItemTag(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Child views are looked up only in this constructor, so UpdateData and setDeleitemGONE depend
	 * on this one rather than the attrs constructor.
	 */
	public AbcArticleListviewItemTag(Context context, int channelId,
			int position, long itemId, int itemType,
			ArrayList<XXTT_UnlikeModel> list) {
		super(context);
		setContentView(R.layout.abc_article_listview_item_tag);
		deleitem = (ImageView) findViewById(R.id.dele_item_);
		displaytag = (TextView) findViewById(R.id.displaytag);
		timeb = (TextView) findViewById(R.id.time_b);
		commentnumbertv = (TextView) findViewById(R.id.comment_number_tv);
		source = (TextView) findViewById(R.id.source);
		avataritem = (CircleImageView) findViewById(R.id.avatar_item);

		this.channelId = channelId;

		/* 点击屏蔽使用的 */
		setShieldListener(position, channelId, itemId, itemType, list);
	}

	/**
	 * Passes the item's position, channel, id, type and unlike list to a ShieldListener on the
	 * delete icon, and returns this for chaining.
	 */
	private AbcArticleListviewItemTag setShieldListener(int position,
			int channelId, long itemId, int itemType,
			ArrayList<XXTT_UnlikeModel> list) {

		/* 点击屏蔽使用的 */
		ShieldListener sl = new ShieldListener(context, channelId, position,
				deleitem, itemId, itemType, list);
		deleitem.setOnClickListener(sl);
		return this;
	}

	public void setDeleitemGONE() {
		deleitem.setVisibility(View.GONE);
	}

	/**
	 * Values of item below 3 hide the time, so item 2 hides it and item 3 shows it. A comment
	 * count of 0 hides the count view.
	 */
	public AbcArticleListviewItemTag UpdateData(String time, String sourceicon,
			String sourceStr, int commentNumberStr, boolean ishotstr, int item) {
		hideIvAvatar(sourceicon, avataritem);
		source.setText(sourceStr);
		timeb.setText(time);
		if (commentNumberStr == 0) {
			commentnumbertv.setVisibility(View.GONE);
		}
		commentnumbertv.setText(commentNumberStr + "评论");
		if (ishotstr) {
			displaytag.setVisibility(View.VISIBLE);
		} else {
			displaytag.setVisibility(View.GONE);
		}
		if (item < 3) {
			timeb.setVisibility(View.GONE);
		} else {
			timeb.setVisibility(View.VISIBLE);
		}
		return this;
	}

	/**
	 * A null or empty URI hides the avatar. Otherwise the avatar is shown and loaded through the
	 * shared ImageLoader.
	 */
	private void hideIvAvatar(String uri, ImageView ivAvatar) {
		if (TextUtils.isEmpty(uri)) {
			ivAvatar.setVisibility(View.GONE);
		} else {
			ivAvatar.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(uri, ivAvatar);
		}
	}

}
