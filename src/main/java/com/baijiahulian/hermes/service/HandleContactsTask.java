package com.baijiahulian.hermes.service;

import com.baijiahulian.hermes.IMConstants;
import com.baijiahulian.hermes.IMEnvironment;
import com.baijiahulian.hermes.dao.Group;
import com.baijiahulian.hermes.dao.GroupMember;
import com.baijiahulian.hermes.dao.IMStorageHelper;
import com.baijiahulian.hermes.dao.User;
import com.baijiahulian.hermes.engine.models.MyContactsModel;

/**
 * Replaces the owner's stored contacts and group memberships with the synced ones.
 */
class HandleContactsTask extends IMServiceTask {
    private final MyContactsModel model;

    HandleContactsTask(MyContactsModel model) {
        this.model = model;
    }

    @Override
    protected void work() {
        User owner = IMEnvironment.getInstance().getOwner();
        if (owner == null || model.data == null) return;
        IMStorageHelper storage = service.getDBStorage();
        storage.deleteContacts(owner);
        addContacts(storage, owner, model.data.teacher_list);
        addContacts(storage, owner, model.data.student_list);
        addContacts(storage, owner, model.data.institution_list);
        if (model.data.group_list != null) {
            storage.deleteGroupMembersOf(owner);
            for (MyContactsModel.GroupItem item : model.data.group_list) {
                Group group = storage.queryGroup(item.group_id);
                if (group == null) {
                    group = new Group();
                    group.setGroup_id(item.group_id);
                }
                group.setGroup_name(item.group_name);
                group.setAvatar(item.avatar);
                group.setMembercount(item.member_count);
                group.setMsg_status(item.msg_status);
                group.setPush_status(item.push_status);
                storage.insertOrUpdateGroup(group);
                GroupMember member = new GroupMember();
                member.setGroup_id(item.group_id);
                member.setUser_id(owner.getUser_id());
                member.setUser_role(owner.getRole());
                member.setMsg_status(item.msg_status);
                member.setPush_status(item.push_status);
                storage.insertOrUpdateGroupMember(member);
            }
        }
    }

    private static void addContacts(IMStorageHelper storage, User owner, MyContactsModel.Contact[] list) {
        if (list == null) return;
        for (MyContactsModel.Contact c : list) {
            User user = new User();
            user.setUser_id(c.user_number);
            user.setRole(IMConstants.IMMessageUserRole.valueOf(c.user_role));
            user.setName(c.user_name);
            user.setAvatar(c.avatar);
            user.setRemark_name(c.remark_name);
            user.setRelation(IMConstants.IMUserRelation.valueOf(c.relation));
            storage.insertOrUpdateContact(owner, user);
        }
    }

    @Override
    protected void done() {
        service.notifyMyContactsChanged();
    }
}
