package com.valravia.social.model;

import java.io.Serializable;

/**
 * A social group.
 */
public class GroupModel implements Serializable {
    private long groupId;
    private String name;
    private String avatar;

    public long getGroupId() {
        return groupId;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
