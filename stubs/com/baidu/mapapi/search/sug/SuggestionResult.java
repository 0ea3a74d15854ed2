// Stand-in for the Baidu map SDK's suggestion answer (com.baidu.mapapi.search.sug.SuggestionResult), which no
// registry serves.
package com.baidu.mapapi.search.sug;

import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class SuggestionResult extends SearchResult {

    public static class SuggestionInfo {
        public String key;
        public String city;
        public String district;
    }

    private List<SuggestionInfo> suggestions;

    SuggestionResult(ERRORNO error) {
        super(error);
    }

    /** The suggestions, or null when there are none. */
    public List<SuggestionInfo> getAllSuggestions() {
        return suggestions;
    }
}
