package com.baijiahulian.hermes.service;

import com.baijiahulian.hermes.BJIMManager;
import com.baijiahulian.hermes.IMConstants;
import com.baijiahulian.hermes.dao.GroupMember;
import com.baijiahulian.hermes.dao.User;
import com.baijiahulian.hermes.engine.models.GroupMembersModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Stores a page of group members and hands it to the waiting listener, as the server's page and
 * as the stored users.
 */
class UpdateGroupMembersTask extends IMServiceTask {
    private final long groupId;
    private final GroupMembersModel model;
    private final int hashCode;
    private final List<User> members = new ArrayList<>();

    UpdateGroupMembersTask(long groupId, GroupMembersModel model, int hashCode) {
        this.groupId = groupId;
        this.model = model;
        this.hashCode = hashCode;
    }

    @Override
    protected void work() {
        if (model.data == null || model.data.list == null) return;
        for (GroupMembersModel.Member item : model.data.list) {
            User user = new User();
            user.setUser_id(item.user_number);
            user.setRole(IMConstants.IMMessageUserRole.valueOf(item.user_role));
            user.setName(item.user_name);
            user.setAvatar(item.avatar);
            service.getDBStorage().insertOrUpdateUser(user);
            if (service.getDBStorage().queryGroupMember(groupId, user.getUser_id(), user.getRole()) == null) {
                GroupMember member = new GroupMember();
                member.setGroup_id(groupId);
                member.setUser_id(user.getUser_id());
                member.setUser_role(user.getRole());
                service.getDBStorage().insertOrUpdateGroupMember(member);
            }
            members.add(user);
        }
    }

    @Override
    protected void done() {
        BJIMManager.GetGroupMembersListener listener = service.mGetGroupMembersListener.get(hashCode);
        if (listener != null) listener.onGetGroupMembersListener(model);
        service.notifyGetGroupMember(members, model.data != null && model.data.has_more == 1, hashCode);
    }
}
