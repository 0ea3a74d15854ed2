package com.baijiahulian.common.push;

/**
 * A message delivered by a push channel.
 */
public class BJPushMessage {
    public enum MessageType {
        Notification, PassThrough
    }

    public MessageType type;
    public String title;
    public String content;
    public String customContent;
}
