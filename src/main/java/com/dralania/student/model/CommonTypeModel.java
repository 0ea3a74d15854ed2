package com.dralania.student.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * The Javadoc above shows sample values. Missing fields leave is_active false and integral 0.
 */
public class CommonTypeModel implements Serializable {
    /**
     * pop_url : null
     * type : 3
     * content : 恭喜你获得一张新的优惠券!
     * info : null
     * is_active : true
     * tips : 查看优惠券>
     * title : 获得新优惠券
     * integral : 10
     */
    @Expose
    public String pop_url;
    @Expose
    public String type;
    @Expose
    public String content;
    @Expose
    public String info;
    @Expose
    public boolean is_active;
    @Expose
    public String tips;
    @Expose
    public String title;
    @Expose
    public int integral;
}
