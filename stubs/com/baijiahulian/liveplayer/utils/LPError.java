// Stand-in for the live player SDK (com.baijiahulian.liveplayer), a video engine that no registry serves.
package com.baijiahulian.liveplayer.utils;

public class LPError {
    private final long code;
    private final String message;

    public LPError(long code, String message) {
        this.code = code;
        this.message = message;
    }

    public long getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
