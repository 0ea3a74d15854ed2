// Stand-in for the live-class core SDK (com.baijiahulian.livecore), a video engine that no registry serves.
package com.baijiahulian.livecore.models.imodels;

import com.baijiahulian.livecore.context.LPConstants;

import java.util.Date;

public interface IMessageModel {
    IUserModel getFrom();

    String getContent();

    LPConstants.MessageType getMessageType();

    Date getTimestamp();

    String getUrl();

    int getImageWidth();

    int getImageHeight();
}
