/*
 * Fallback handler that matches every request at priority 0 and answers with a plain-text 404
 * naming the requested URI.
 */
package com.valravia.plugins.localserver;

import fi.iki.elonen.NanoHTTPD;

public class DefaultHandler implements IHandler {
    @Override
    public int getPriority() {
        // Zero is the lowest priority used here, so any other matching handler with a higher value
        // is chosen over this one.
        return 0;
    }

    @Override
    public boolean isMatchHandler(NanoHTTPD.IHTTPSession session) {
        return true;
    }

    @Override
    public NanoHTTPD.Response handler(NanoHTTPD.IHTTPSession session) {
        return NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.NOT_FOUND, "text/plain; charset=utf-8", "Not Found URL:" + session.getUri());
    }
}
