// Stand-in for the maker's video player SDK (com.valravia.player), a video engine and renderer that no registry serves.
package com.valravia.player.sdk;

import com.valravia.player.sdk.manager.datasource.URIPlayItem;

/** Where the player finds downloaded videos. */
public abstract class PlayerLocalData {
    public abstract URIPlayItem fetchLocalItem(String number, String sectionId, String index);
}
