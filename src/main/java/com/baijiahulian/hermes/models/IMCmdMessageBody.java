package com.baijiahulian.hermes.models;

/** A command message: not shown, passed to the app as EventNewCMDMessage. */
public class IMCmdMessageBody extends IMMessageBody {
    private String action;
    private String payload;

    public String getAction() {
        return action;
    }

    public String getPayload() {
        return payload;
    }
}
