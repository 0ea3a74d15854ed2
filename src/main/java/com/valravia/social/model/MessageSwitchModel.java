package com.valravia.social.model;

/**
 * Which social notices the user gets.
 */
public class MessageSwitchModel {
    private boolean comment;

    public boolean isComment() {
        return comment;
    }

    public void setComment(boolean comment) {
        this.comment = comment;
    }
}
