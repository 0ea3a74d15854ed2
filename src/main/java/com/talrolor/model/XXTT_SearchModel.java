/*
 * Holds search hits: paging values hasMore and uNum, hit and document totals, and the result
 * items.
 */
package com.talrolor.model;

import java.io.Serializable;
import java.util.List;

public class XXTT_SearchModel implements Serializable {

    private int hasMore;
    private int numHits;
    private int totalDocs;
    private int uNum;
    private List<XXTT_ItemArticleModel> results;

    public int getHasMore() {
        return hasMore;
    }

    public void setHasMore(int hasMore) {
        this.hasMore = hasMore;
    }

    public int getUNum() {
        return uNum;
    }

    public void setUNum(int uNum) {
        this.uNum = uNum;
    }

    /**
     * Exposes the results field under the items name; unlike XXTT_FeedListModel it returns null
     * when nothing was set.
     */
    public List<XXTT_ItemArticleModel> getItems(){
        return results;
    }

    public void setItems(List<XXTT_ItemArticleModel> items){
        this.results = items;
    }
}
