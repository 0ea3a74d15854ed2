package com.baijiahulian.hermes.models;

import com.baijiahulian.hermes.IMConstants;
import com.baijiahulian.hermes.dao.Group;

public class GroupProfile {
    public Group group;
    public IMConstants.IMReceiveGroupMessagePolicy policy;
    public boolean canLeave;
    public boolean canDel;
}
