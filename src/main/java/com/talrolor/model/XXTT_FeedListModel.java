/*
 * Carries one page of feed results: the article items plus the paging values uNum, batchId and
 * hasMore, kept exactly as set.
 */
package com.talrolor.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class XXTT_FeedListModel implements Serializable {

    private int uNum;
    private long batchId;
    private int hasMore;
    private List<XXTT_ItemArticleModel> items;

    public int getuNum() {
        return uNum;
    }

    public void setuNum(int uNum) {
        this.uNum = uNum;
    }

    public long getBatchId() {
        return batchId;
    }

    public void setBatchId(long batchId) {
        this.batchId = batchId;
    }

    public int getHasMore() {
        return hasMore;
    }

    public void setHasMore(int hasMore) {
        this.hasMore = hasMore;
    }

    public List<XXTT_ItemArticleModel> getItems() {
        // Lazily creates an empty list so callers can iterate or add without a null check; after
        // setItems(null) the next call makes a new one.
        if (items == null) {
            items = new ArrayList<>();
        }
        return items;
    }

    public void setItems(List<XXTT_ItemArticleModel> items) {
        this.items = items;
    }
}
