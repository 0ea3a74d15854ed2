package com.talrolor.model;

import android.view.View;

import java.util.ArrayList;

/**
 * Asks for the "not interested" panel of a feed item: the tapped view (source), the channel and
 * list position of the item, the item and the reasons it offers.
 */
public class ShieldEvent {
    private View source;
    private int channelId;
    private int currentPosition;
    private long itemId;
    private int itemType;
    private ArrayList<XXTT_UnlikeModel> unLike;

    public View getSource() {
        return source;
    }

    public void setSource(View source) {
        this.source = source;
    }

    public int getChannelId() {
        return channelId;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
    }

    public long getItemId() {
        return itemId;
    }

    public void setItemId(long itemId) {
        this.itemId = itemId;
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public ArrayList<XXTT_UnlikeModel> getUnLike() {
        return unLike;
    }

    public void setUnLike(ArrayList<XXTT_UnlikeModel> unLike) {
        this.unLike = unLike;
    }
}
