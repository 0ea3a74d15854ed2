package com.baijiahulian.hermes.event;

import android.content.Context;

/**
 * An event of the IM engine passed to every registered BJIMManager.BJIMEventListener.
 * data holds what the event carries: List<IMMessage> for the message events, IMUrl for
 * EventOpenUrl.
 */
public class BJIMEvent {

    public enum Event {
        EventNewMessage, EventNewCMDMessage, EventConversationListChanged, EventContactChanged,
        EventGroupChanged, EventUserChanged, EventUnReadNumChanged, EventLoginConflict, EventOpenUrl
    }

    /** A link tapped in a message, to be opened from context. */
    public static class IMUrl {
        public Context context;
        public String url;
    }

    public Event event;
    public Object data;
    public String msg;
}
