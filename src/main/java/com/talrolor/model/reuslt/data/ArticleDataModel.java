/*
 * One page of article items, with a hasMore flag and a uNum count. Both ints default to 0, and
 * items stays null until set.
 */
package com.talrolor.model.reuslt.data;

import com.talrolor.model.home.NewArticleModel;

import java.util.LinkedList;

public class ArticleDataModel{
    private int hasMore;
    private LinkedList<NewArticleModel> items;
    private int uNum;

    public int getHasMore() {
        return hasMore;
    }

    public void setHasMore(int hasMore) {
        this.hasMore = hasMore;
    }

    public LinkedList<NewArticleModel> getItems() {
        return items;
    }

    /**
     * Keeps the passed list reference itself, so later changes to that list show through getItems.
     */
    public void setItems(LinkedList<NewArticleModel> items) {
        this.items = items;
    }

    public int getuNum() {
        return uNum;
    }

    public void setuNum(int uNum) {
        this.uNum = uNum;
    }
}
