package com.talrolor.model.reuslt.data;

import com.talrolor.model.SearchHistoryModel;
import java.util.List;

/**
 * The saved search texts, newest first.
 */
public class SearchHistoryDataModel {
    private List<SearchHistoryModel> historyData;

    public List<SearchHistoryModel> getHistoryData() {
        return historyData;
    }

    public void setHistoryData(List<SearchHistoryModel> historyData) {
        this.historyData = historyData;
    }

}
