package com.talrolor.utils;

import android.content.Context;
import android.view.View;

import com.talrolor.model.ShieldEvent;
import com.talrolor.model.XXTT_UnlikeModel;

import java.util.ArrayList;

/**
 * The "not interested" action on a feed row: opens the shield panel for the item at the anchor.
 */
public class PopDelORTip {
    private final Context context;

    public PopDelORTip(Context context) {
        this.context = context;
    }

    public void popNoInsterest(View anchor, long itemId, int itemType, int channelId, int position) {
        ShieldEvent event = new ShieldEvent();
        event.setSource(anchor);
        event.setItemId(itemId);
        event.setItemType(itemType);
        event.setChannelId(channelId);
        event.setCurrentPosition(position);
        event.setUnLike(new ArrayList<XXTT_UnlikeModel>());
        ActivityJumper.intoShieldActivity(context, event);
    }
}
