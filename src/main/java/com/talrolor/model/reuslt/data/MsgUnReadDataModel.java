/*
 * Unread message counts, split into system, user and activity categories, each starting at 0 and
 * changed only through its setter.
 */
package com.talrolor.model.reuslt.data;

public class MsgUnReadDataModel {
    //        系统消息
    private int system=0;
    //        用户消息
    private int user=0;
    //        活动消息
    private int activity=0;

    public int getActivity() {
        return activity;
    }

    public void setActivity(int activity) {
        this.activity = activity;
    }

    public int getSystem() {
        return system;
    }

    public void setSystem(int system) {
        this.system = system;
    }

    public int getUser() {
        return user;
    }

    public void setUser(int user) {
        this.user = user;
    }
}
