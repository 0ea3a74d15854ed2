package com.talrolor.model.reuslt.data;

import com.talrolor.model.my.ActiivtyModel;
import java.util.List;

/**
 * One page of activities.
 */
public class ActivityDataModel {
    private List<ActiivtyModel> activities;
    private int hasMore;

    public List<ActiivtyModel> getActivities() {
        return activities;
    }

    public void setActivities(List<ActiivtyModel> activities) {
        this.activities = activities;
    }

    public int getHasMore() {
        return hasMore;
    }

    public void setHasMore(int hasMore) {
        this.hasMore = hasMore;
    }

}
