package com.baijiahulian.hermes.dao;

import com.baijiahulian.hermes.IMConstants;

/**
 * A user's membership of a group.
 */
public class GroupMember {
    private long group_id;
    private long user_id;
    private IMConstants.IMMessageUserRole user_role;
    /** IMReceiveGroupMessagePolicy value. */
    private int msg_status;
    /** IMMessageNoDisturbPolicy value. */
    private int push_status;
    private boolean is_admin;

    public long getGroup_id() {
        return group_id;
    }

    public void setGroup_id(long group_id) {
        this.group_id = group_id;
    }

    public long getUser_id() {
        return user_id;
    }

    public void setUser_id(long user_id) {
        this.user_id = user_id;
    }

    public IMConstants.IMMessageUserRole getUser_role() {
        return user_role;
    }

    public void setUser_role(IMConstants.IMMessageUserRole user_role) {
        this.user_role = user_role;
    }

    public int getMsg_status() {
        return msg_status;
    }

    public void setMsg_status(int msg_status) {
        this.msg_status = msg_status;
    }

    public int getPush_status() {
        return push_status;
    }

    public void setPush_status(int push_status) {
        this.push_status = push_status;
    }

    public boolean getIs_admin() {
        return is_admin;
    }

    public void setIs_admin(boolean is_admin) {
        this.is_admin = is_admin;
    }
}
