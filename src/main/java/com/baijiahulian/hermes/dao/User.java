package com.baijiahulian.hermes.dao;

import com.baijiahulian.hermes.IMConstants;

/**
 * An IM user, known by number and role together.
 */
public class User {
    private long user_id;
    private IMConstants.IMMessageUserRole role = IMConstants.IMMessageUserRole.ANONYMOUS;
    private String name;
    private String avatar;
    private String remark_name;
    private IMConstants.IMUserStatus onlineStatus = IMConstants.IMUserStatus.Offline;
    private IMConstants.IMUserRelation relation = IMConstants.IMUserRelation.Normal;

    public long getUser_id() {
        return user_id;
    }

    public void setUser_id(long user_id) {
        this.user_id = user_id;
    }

    public IMConstants.IMMessageUserRole getRole() {
        return role;
    }

    public void setRole(IMConstants.IMMessageUserRole role) {
        this.role = role;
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

    public String getRemark_name() {
        return remark_name;
    }

    public void setRemark_name(String remark_name) {
        this.remark_name = remark_name;
    }

    public IMConstants.IMUserStatus getOnlineStatus() {
        return onlineStatus;
    }

    public void setOnlineStatus(IMConstants.IMUserStatus onlineStatus) {
        this.onlineStatus = onlineStatus;
    }

    public IMConstants.IMUserRelation getRelation() {
        return relation;
    }

    public void setRelation(IMConstants.IMUserRelation relation) {
        this.relation = relation;
    }
}
