/*
 * Contract for request handlers: a priority used for ranking, a match test on the session, and the
 * method that produces the response.
 */
package com.valravia.plugins.localserver;

import fi.iki.elonen.NanoHTTPD;

public interface IHandler {
        int getPriority();
        boolean isMatchHandler(NanoHTTPD.IHTTPSession session);
        NanoHTTPD.Response handler(NanoHTTPD.IHTTPSession session);
    }
