// Stand-in for the live player SDK (com.baijiahulian.liveplayer), a video engine that no registry serves.
package com.baijiahulian.liveplayer;

import com.baijiahulian.liveplayer.utils.LPError;

public interface LPErrorListener {
    void LPRoomCompletion(boolean success, LPError error);
}
