package com.baijiahulian.hermes.service;

import com.baijiahulian.hermes.IMConstants;
import com.baijiahulian.hermes.dao.Group;
import com.baijiahulian.hermes.engine.models.GroupProfileModel;

import java.util.Date;

/**
 * Stores a fetched group profile and hands it to the waiting listener.
 */
class UpdateGroupProfileTask extends IMServiceTask {
    private final GroupProfileModel model;
    private final int hashCode;
    private Group group;

    UpdateGroupProfileTask(GroupProfileModel model, int hashCode) {
        this.model = model;
        this.hashCode = hashCode;
    }

    @Override
    protected void work() {
        GroupProfileModel.Data d = model.data;
        group = new Group();
        group.setGroup_id(d.group_id);
        group.setGroup_name(d.group_name);
        group.setAvatar(d.avatar);
        group.setDescription(d.description);
        group.setStatus(d.status);
        group.setCreate_time(new Date(d.create_time));
        group.setMembercount(d.member_count);
        group.setMsg_status(d.msg_status);
        group.setPush_status(d.push_status);
        service.getDBStorage().insertOrUpdateGroup(group);
    }

    @Override
    protected void done() {
        service.notifyGetGroupProfile(group, IMConstants.IMReceiveGroupMessagePolicy.valueOf(model.data.msg_status),
                model.data.can_leave == 1, model.data.can_dismiss == 1, hashCode);
    }
}
