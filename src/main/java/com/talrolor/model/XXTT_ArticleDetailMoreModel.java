/*
 * Pairs an article item with the subscription entry (XxhIntosBean) for its source, as a
 * serializable bean. Both fields stay null until set, and the getters add no defaults.
 */
package com.talrolor.model;

import java.io.Serializable;

public class XXTT_ArticleDetailMoreModel implements Serializable {

    private XXTT_ItemArticleModel item;
    private XxhSubscribeList.XxhIntosBean xxhInto;


    public XxhSubscribeList.XxhIntosBean getXxhInto() {
        return xxhInto;
    }

    public void setXxhInto(XxhSubscribeList.XxhIntosBean xxhInto) {
        this.xxhInto = xxhInto;
    }

    public XXTT_ItemArticleModel getItem() {
        return item;
    }

    public void setItem(XXTT_ItemArticleModel item) {
        this.item = item;
    }
}
