// Stand-in for the live class audio/video SDK (com.ixtavan.baijiashilian.liveplayer), a native engine that no
// registry serves. There is no live service here: streams opened or published are reported failed.
package com.ixtavan.baijiashilian.liveplayer;

import java.util.HashMap;
import java.util.Map;

public class LivePlayerInfo {

    private final Map<Object, Object> playInfo = new HashMap<Object, Object>();

    /** The stream's figures as the page receives them (none here). */
    public Map<Object, Object> getPlayInfoObject() {
        return playInfo;
    }
}
