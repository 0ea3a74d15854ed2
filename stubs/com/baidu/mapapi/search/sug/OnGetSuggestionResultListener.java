// Stand-in for the Baidu map SDK's suggestion listener
// (com.baidu.mapapi.search.sug.OnGetSuggestionResultListener), which no registry serves.
package com.baidu.mapapi.search.sug;

public interface OnGetSuggestionResultListener {
    void onGetSuggestionResult(SuggestionResult result);
}
