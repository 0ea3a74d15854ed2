// Stand-in for the maker's video player SDK (com.valravia.player), a video engine and renderer that no registry serves.
package com.valravia.player.sdk;

public enum LoadFailure {
    NETWORK, SERVER, NO_PLAYER
}
