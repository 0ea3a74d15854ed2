// Stand-in for the maker's video player SDK (com.valravia.player), a video engine and renderer that no registry serves.
package com.valravia.player.sdk.manager;

import android.content.Context;

public class PlayDataParams {
    public final Context context;
    public final String token;
    public final String version;
    public final String channel;
    public final String channelId;
    public final String imei;
    public final String host;

    public PlayDataParams(Context context, String token, String version, String channel, String channelId,
                          String imei, String host) {
        this.context = context;
        this.token = token;
        this.version = version;
        this.channel = channel;
        this.channelId = channelId;
        this.imei = imei;
        this.host = host;
    }
}
