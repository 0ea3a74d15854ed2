// Stand-in for the BJ video player SDK's log uploader (com.baijiahulian.player), which no registry
// serves: there is nowhere to upload to, so nothing is sent.
package com.baijiahulian.player;

public class BJFileLog {
    private static final BJFileLog INSTANCE = new BJFileLog();

    public static BJFileLog getInstance() {
        return INSTANCE;
    }

    public void uploadLogFile(String partnerId, String userId, Object callback) {
    }
}
