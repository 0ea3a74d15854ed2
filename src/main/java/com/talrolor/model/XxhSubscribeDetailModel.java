/*
 * Wraps one subscription entry as xxhInto, null until set, with no other state.
 */
package com.talrolor.model;

public class XxhSubscribeDetailModel {
    private XxhSubscribeList.XxhIntosBean xxhInto;

    public XxhSubscribeList.XxhIntosBean getXxhInto() {
        return xxhInto;
    }

    public void setXxhInto(XxhSubscribeList.XxhIntosBean xxhInto) {
        this.xxhInto = xxhInto;
    }
}
