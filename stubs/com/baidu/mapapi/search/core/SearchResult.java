// Stand-in for the Baidu map SDK's search result base (com.baidu.mapapi.search.core.SearchResult), which no
// registry serves.
package com.baidu.mapapi.search.core;

public class SearchResult {

    public enum ERRORNO {
        NO_ERROR,
        /** The search service could not be reached (always the case for the stand-in searches). */
        NETWORK_ERROR
    }

    public ERRORNO error;

    public SearchResult() {
    }

    public SearchResult(ERRORNO error) {
        this.error = error;
    }
}
