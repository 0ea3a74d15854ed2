// Stand-in for the live-class core SDK (com.baijiahulian.livecore), a video engine that no registry serves.
package com.baijiahulian.livecore.models.imodels;

import com.baijiahulian.livecore.context.LPConstants;

public interface IUserModel {
    String getName();

    String getAvatar();

    LPConstants.LPEndType getEndType();
}
