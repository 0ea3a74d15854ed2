package com.valravia.social.model;

import java.io.Serializable;

/**
 * A thread (post) of a social group.
 */
public class ThreadModel implements Serializable {
    private long id;
    private long groupId;
    private String title;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getGroupId() {
        return groupId;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
