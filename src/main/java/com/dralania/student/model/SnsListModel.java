/*
 * Three flags, one per third-party sign-in channel (qq, sina, wechat), which toString prints
 * together; a fresh instance has all three false.
 */
package com.dralania.student.model;

import java.io.Serializable;

public class SnsListModel implements Serializable {

    /**
     * 是否开放qq登录
     */
    public boolean qq;

    /**
     * 是否开放sina登录
     */
    public boolean sina;

    /**
     * 是否开放wechat登录
     */
    public boolean wechat;

    @Override
    public String toString() {
        return "SnsListModel [qq=" + qq + ", sina=" + sina + ", wechat="
                + wechat + "]";
    }

}
