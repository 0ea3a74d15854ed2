/*
 * Click handler that packs one feed item's position, source view, channel, id, type and unlike
 * reasons into a ShieldEvent and opens the shield screen with it. Every value is fixed at
 * construction, so a row reused for another item needs a new listener.
 */
package com.talrolor.xxtt.view;

import android.content.Context;
import android.view.View;

import com.talrolor.model.ShieldEvent;
import com.talrolor.model.XXTT_UnlikeModel;
import com.talrolor.utils.ActivityJumper;
import com.talrolor.utils.MyLog;

import java.util.ArrayList;

/**
 * 文本，单图等的不喜欢
 */
public class ShieldListener implements View.OnClickListener {
	private static final String TAG = "ShieldListener";

	private Context context;
	private int channelId;
	private int currentPosition;
	private View source;
	private long itemId;
	private int itemType;
	private ArrayList<XXTT_UnlikeModel> unLikes;


	public ShieldListener(Context context, int channelId, int currentPosition,
			View source, long itemId, int itemType, ArrayList<XXTT_UnlikeModel> unLikeList) {
		this.channelId = channelId;
		this.currentPosition = currentPosition;
		this.source = source;
		this.context = context;
		this.itemId = itemId;
		this.itemType = itemType;
		this.unLikes = unLikeList;
	}

	@Override
	public void onClick(View v) {
		MyLog.i(TAG, "send event");
		// A new event is built on each click and carries the same list reference that was passed
		// to the constructor.
		ShieldEvent shieldEvent = new ShieldEvent();
		shieldEvent.setCurrentPosition(currentPosition);
		shieldEvent.setSource(source);
		shieldEvent.setChannelId(channelId);
		shieldEvent.setItemId(itemId);
		shieldEvent.setItemType(itemType);
		shieldEvent.setUnLike(unLikes);
		ActivityJumper.intoShieldActivity(context, shieldEvent);
	}

}
