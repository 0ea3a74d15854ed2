// Stand-in for the maker's video player SDK (com.valravia.player), a video engine and renderer that no registry serves.
package com.valravia.player.sdk.manager.datasource;

import com.valravia.player.sdk.entity.PlayItemBuilder;

/** A downloaded video at a local path. */
public class URIPlayItem extends PlayItem {
    public final String uri;
    public final String index;

    public URIPlayItem(String uri, String index) {
        super(new PlayItemBuilder(uri, false));
        this.uri = uri;
        this.index = index;
    }

    public void setConfusion(byte[] confusion) {
        builder.setConfusion(confusion);
    }
}
