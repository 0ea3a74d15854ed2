// Stand-in for the Baidu map SDK's suggestion search (com.baidu.mapapi.search.sug.SuggestionSearch), which no
// registry serves. There is no search service: each request is answered on the main thread with a result whose
// error is NETWORK_ERROR and which holds no suggestions.
package com.baidu.mapapi.search.sug;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.SearchResult;

public class SuggestionSearch {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetSuggestionResultListener listener;

    private SuggestionSearch() {
    }

    public static SuggestionSearch newInstance() {
        return new SuggestionSearch();
    }

    public void setOnGetSuggestionResultListener(OnGetSuggestionResultListener listener) {
        this.listener = listener;
    }

    public boolean requestSuggestion(SuggestionSearchOption option) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetSuggestionResult(new SuggestionResult(SearchResult.ERRORNO.NETWORK_ERROR));
                }
            }
        });
        return true;
    }

    public void destroy() {
        listener = null;
    }
}
