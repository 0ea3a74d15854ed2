// Stand-in for the maker's video player SDK (com.valravia.player), a video engine and renderer that no registry serves.
package com.valravia.player.sdk.manager;

import com.valravia.player.sdk.manager.strategy.Result;


import java.util.HashMap;
import java.util.Map;

public class PlayInfo {
    public final ResultList mResultList = new ResultList();

    /** The addresses of a video by definition. */
    public static class ResultList {
        private final Map<MediaResource.Quality, Result> results = new HashMap<>();

        public void put(MediaResource.Quality definition, Result result) {
            results.put(definition, result);
        }

        /** The result of the definition, else any there is, else null. */
        public Result getResultByDefinition(MediaResource.Quality definition) {
            Result r = results.get(definition);
            if (r == null && !results.isEmpty()) r = results.values().iterator().next();
            return r;
        }
    }
}
