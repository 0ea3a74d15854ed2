/*
 * Serializable holder for one user's profile: phone number, display name, avatar URL, channel and
 * sub-channel strings, and numeric and string ids. It has plain getters and setters and a toString
 * that prints every field. A new instance reads as a placeholder user until its setters run.
 */
package com.talrolor.model.my;

import java.io.Serializable;

public class UserModel implements Serializable {
    private String phoneNo = "";
    /**
     * Defaults to "***", so an unset name prints as "***" rather than blank; phone number, avatar
     * URL and channel strings start as empty strings, not null.
     */
    private String name = "***";
    private String headUrl = "";
    private String channels ="";
    private String subChannels ="";
    /**
     * userId 0 marks an unset user; appCode also starts at 0 by default, while gsxUserId starts
     * null.
     */
    private int userId = 0;
    private int appCode;
    private String gsxUserId;

    public String getPhoneNo() {
        return phoneNo;
    }

    public void setPhoneNo(String phoneNo) {
        this.phoneNo = phoneNo;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    public String getChannels() {
        return channels;
    }

    public void setChannels(String channels) {
        this.channels = channels;
    }

    public String getSubChannels() {
        return subChannels;
    }

    public void setSubChannels(String subChannels) {
        this.subChannels = subChannels;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getAppCode() {
        return appCode;
    }

    public void setAppCode(int appCode) {
        this.appCode = appCode;
    }

    public String getGsxUserId() {
        return gsxUserId;
    }

    public void setGsxUserId(String gsxUserId) {
        this.gsxUserId = gsxUserId;
    }
    @Override public String toString(){
      // Lists all eight fields in declaration order; string fields are single-quoted, so an unset
      // gsxUserId prints as 'null'.
      return   "UserModel{" +
                "phoneNo='" + phoneNo + '\'' +
                ", name='" + name + '\'' +
                ", headUrl='" + headUrl + '\'' +
                ", channels='" + channels + '\'' +
                ", subChannels='" + subChannels + '\'' +
                ", userId=" + userId +
              ", appCode=" + appCode +
               ", gsxUserId='" + gsxUserId + '\'' +
                '}';
    }

}
