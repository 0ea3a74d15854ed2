package com.talrolor.model;

/**
 * Says that the item at currentPosition of channel channelId was marked "not interested" and is
 * to leave the list; nodata marks that no reason was chosen.
 */
public class ShieldItemEvent {
    private int channelId;
    private int currentPosition;
    private boolean nodata;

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

    public boolean isNodata() {
        return nodata;
    }

    public void setNodata(boolean nodata) {
        this.nodata = nodata;
    }
}
