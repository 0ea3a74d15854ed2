// Stand-in for the maker's video player SDK (com.valravia.player), a video engine and renderer that no registry serves.
package com.valravia.player.sdk.base.api;

import android.content.Context;

public class PlayerClient {
    public PlayerClient(Context context) {
    }

    public void release() {
    }
}
