package com.baijiahulian.common.push;

/**
 * A message delivered by a push channel.
 */
public class BJPushMessage {
    public enum MessageType {
        Notification, PassThrough, NotificationMessageArrived, NotificationClick
    }

    public MessageType type;
    /** The channel that delivered it. */
    public BJPlatformType platform;
    /** The message body as the channel delivered it (the app's push JSON). */
    public String message;
    public String title;
    public String content;
    public String customContent;
}
