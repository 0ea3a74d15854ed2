package com.baijiahulian.hermes.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.baijiahulian.hermes.IMConstants;
import com.baijiahulian.hermes.IMConstants.IMMessageUserRole;
import com.baijiahulian.hermes.IMEnvironment;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Local store of the IM engine on the platform's SQLite: users, groups and their members, each
 * owner's contacts, conversations and messages. Values always go in as bound parameters.
 * The database is opened on first use with IMEnvironment's context.
 * A stored message or conversation is one object while anything holds it: reading its row again
 * gives the same object, so a state change made by the engine shows in the lists on screen.
 */
public class IMStorageHelper {
    private static final String DB_NAME = "hermes.db";
    private static final int DB_VERSION = 1;

    private static volatile IMStorageHelper sCurrent;

    private SQLiteOpenHelper openHelper;
    private final Map<Long, WeakReference<IMMessage>> messages = new HashMap<>();
    private final Map<Long, WeakReference<Conversation>> conversations = new HashMap<>();

    private static <T> T cached(Map<Long, WeakReference<T>> cache, long id) {
        WeakReference<T> ref = cache.get(id);
        return ref == null ? null : ref.get();
    }

    public IMStorageHelper() {
        sCurrent = this;
    }

    /** The store most recently made, which the dao objects save themselves to. */
    public static IMStorageHelper get() {
        if (sCurrent == null) {
            synchronized (IMStorageHelper.class) {
                if (sCurrent == null) new IMStorageHelper();
            }
        }
        return sCurrent;
    }

    private synchronized SQLiteDatabase db() {
        if (openHelper == null) {
            Context context = IMEnvironment.getInstance().getContext();
            openHelper = new SQLiteOpenHelper(context, DB_NAME, null, DB_VERSION) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    db.execSQL("CREATE TABLE user (user_id INTEGER, role INTEGER, name TEXT, avatar TEXT, "
                            + "online_status INTEGER, relation INTEGER, PRIMARY KEY (user_id, role))");
                    db.execSQL("CREATE TABLE grp (group_id INTEGER PRIMARY KEY, group_name TEXT, avatar TEXT, "
                            + "description TEXT, status INTEGER, create_time INTEGER, membercount INTEGER, "
                            + "push_status INTEGER, msg_status INTEGER)");
                    db.execSQL("CREATE TABLE group_member (group_id INTEGER, user_id INTEGER, user_role INTEGER, "
                            + "msg_status INTEGER, push_status INTEGER, is_admin INTEGER, "
                            + "PRIMARY KEY (group_id, user_id, user_role))");
                    db.execSQL("CREATE TABLE contact (owner_id INTEGER, owner_role INTEGER, user_id INTEGER, "
                            + "user_role INTEGER, remark_name TEXT, PRIMARY KEY (owner_id, owner_role, user_id, user_role))");
                    db.execSQL("CREATE TABLE conversation (id INTEGER PRIMARY KEY AUTOINCREMENT, owner_id INTEGER, "
                            + "owner_role INTEGER, to_id INTEGER, to_role INTEGER, chat_t INTEGER, unread_num INTEGER, "
                            + "last_message_id INTEGER, status INTEGER)");
                    db.execSQL("CREATE TABLE message (id INTEGER PRIMARY KEY AUTOINCREMENT, msg_id TEXT, sender INTEGER, "
                            + "sender_r INTEGER, receiver INTEGER, receiver_r INTEGER, chat_t INTEGER, msg_t INTEGER, "
                            + "body TEXT, create_at INTEGER, status INTEGER, played INTEGER, conversation_id INTEGER)");
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            };
        }
        return openHelper.getWritableDatabase();
    }

    /** Closes the database; the next call opens it again. */
    public synchronized void clear() {
        if (openHelper != null) {
            openHelper.close();
            openHelper = null;
        }
        messages.clear();
        conversations.clear();
    }

    private static int roleValue(IMMessageUserRole role) {
        return role == null ? IMMessageUserRole.ANONYMOUS.value() : role.value();
    }

    private static String[] args(Object... values) {
        String[] out = new String[values.length];
        for (int i = 0; i < values.length; i++) out[i] = String.valueOf(values[i]);
        return out;
    }

    // ---------------------------------------------------------------- users and contacts

    public synchronized void insertOrUpdateUser(User user) {
        ContentValues v = new ContentValues();
        v.put("user_id", user.getUser_id());
        v.put("role", roleValue(user.getRole()));
        v.put("name", user.getName());
        v.put("avatar", user.getAvatar());
        v.put("online_status", user.getOnlineStatus() == null ? IMConstants.IMUserStatus.Offline.value() : user.getOnlineStatus().value());
        v.put("relation", user.getRelation() == null ? IMConstants.IMUserRelation.Normal.value() : user.getRelation().value());
        db().insertWithOnConflict("user", null, v, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * The stored user, or null. With withRemark the remark name the IM owner gave this contact is
     * filled in.
     */
    public synchronized User queryUser(long userId, IMMessageUserRole role, boolean withRemark) {
        Cursor c = db().rawQuery("SELECT name, avatar, online_status, relation FROM user WHERE user_id = ? AND role = ?",
                args(userId, roleValue(role)));
        try {
            if (!c.moveToFirst()) return null;
            User user = new User();
            user.setUser_id(userId);
            user.setRole(role);
            user.setName(c.getString(0));
            user.setAvatar(c.getString(1));
            user.setOnlineStatus(IMConstants.IMUserStatus.valueOf(c.getInt(2)));
            user.setRelation(IMConstants.IMUserRelation.valueOf(c.getInt(3)));
            User owner = IMEnvironment.getInstance().getOwner();
            if (withRemark && owner != null) {
                user.setRemark_name(queryRemarkName(owner, userId, role));
            }
            return user;
        } finally {
            c.close();
        }
    }

    private String queryRemarkName(User owner, long userId, IMMessageUserRole role) {
        Cursor c = db().rawQuery("SELECT remark_name FROM contact WHERE owner_id = ? AND owner_role = ? AND user_id = ? AND user_role = ?",
                args(owner.getUser_id(), roleValue(owner.getRole()), userId, roleValue(role)));
        try {
            return c.moveToFirst() ? c.getString(0) : null;
        } finally {
            c.close();
        }
    }

    /** Saves user and makes it a contact of owner. */
    public synchronized void insertOrUpdateContact(User owner, User user) {
        insertOrUpdateUser(user);
        ContentValues v = new ContentValues();
        v.put("owner_id", owner.getUser_id());
        v.put("owner_role", roleValue(owner.getRole()));
        v.put("user_id", user.getUser_id());
        v.put("user_role", roleValue(user.getRole()));
        v.put("remark_name", user.getRemark_name());
        db().insertWithOnConflict("contact", null, v, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public synchronized void deleteContacts(User owner) {
        db().delete("contact", "owner_id = ? AND owner_role = ?", args(owner.getUser_id(), roleValue(owner.getRole())));
    }

    public synchronized boolean hasContact(User owner, User contact) {
        Cursor c = db().rawQuery("SELECT 1 FROM contact WHERE owner_id = ? AND owner_role = ? AND user_id = ? AND user_role = ?",
                args(owner.getUser_id(), roleValue(owner.getRole()), contact.getUser_id(), roleValue(contact.getRole())));
        try {
            return c.moveToFirst();
        } finally {
            c.close();
        }
    }

    private List<User> queryContacts(long ownerId, IMMessageUserRole ownerRole, IMMessageUserRole role) {
        List<User> users = new ArrayList<>();
        Cursor c = db().rawQuery("SELECT user_id FROM contact WHERE owner_id = ? AND owner_role = ? AND user_role = ?",
                args(ownerId, roleValue(ownerRole), roleValue(role)));
        try {
            while (c.moveToNext()) {
                User user = queryUser(c.getLong(0), role, true);
                if (user != null) users.add(user);
            }
        } finally {
            c.close();
        }
        return users;
    }

    public synchronized List<User> queryTeacherContact(long ownerId, IMMessageUserRole ownerRole) {
        return queryContacts(ownerId, ownerRole, IMMessageUserRole.TEACHER);
    }

    public synchronized List<User> queryStudentContact(long ownerId, IMMessageUserRole ownerRole) {
        return queryContacts(ownerId, ownerRole, IMMessageUserRole.STUDENT);
    }

    public synchronized List<User> queryInstitutionContact(long ownerId, IMMessageUserRole ownerRole) {
        return queryContacts(ownerId, ownerRole, IMMessageUserRole.INSTITUTION);
    }

    // ---------------------------------------------------------------- groups

    public synchronized void insertOrUpdateGroup(Group group) {
        ContentValues v = new ContentValues();
        v.put("group_id", group.getGroup_id());
        v.put("group_name", group.getGroup_name());
        v.put("avatar", group.getAvatar());
        v.put("description", group.getDescription());
        v.put("status", group.getStatus());
        v.put("create_time", group.getCreate_time() == null ? 0 : group.getCreate_time().getTime());
        v.put("membercount", group.getMembercount() == null ? 0 : group.getMembercount());
        v.put("push_status", group.getPush_status());
        v.put("msg_status", group.getMsg_status());
        db().insertWithOnConflict("grp", null, v, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public synchronized Group queryGroup(long groupId) {
        Cursor c = db().rawQuery("SELECT group_name, avatar, description, status, create_time, membercount, push_status, msg_status "
                + "FROM grp WHERE group_id = ?", args(groupId));
        try {
            if (!c.moveToFirst()) return null;
            Group g = new Group();
            g.setGroup_id(groupId);
            g.setGroup_name(c.getString(0));
            g.setAvatar(c.getString(1));
            g.setDescription(c.getString(2));
            g.setStatus(c.getInt(3));
            g.setCreate_time(new Date(c.getLong(4)));
            g.setMembercount(c.getInt(5));
            g.setPush_status(c.getInt(6));
            g.setMsg_status(c.getInt(7));
            return g;
        } finally {
            c.close();
        }
    }

    /** The groups user is a member of. */
    public synchronized List<Group> queryGroups(User user) {
        List<Group> groups = new ArrayList<>();
        Cursor c = db().rawQuery("SELECT group_id FROM group_member WHERE user_id = ? AND user_role = ?",
                args(user.getUser_id(), roleValue(user.getRole())));
        try {
            while (c.moveToNext()) {
                Group g = queryGroup(c.getLong(0));
                if (g != null) groups.add(g);
            }
        } finally {
            c.close();
        }
        return groups;
    }

    public synchronized void deleteGroup(long groupId) {
        db().delete("grp", "group_id = ?", args(groupId));
        db().delete("group_member", "group_id = ?", args(groupId));
    }

    public synchronized void insertOrUpdateGroupMember(GroupMember member) {
        ContentValues v = new ContentValues();
        v.put("group_id", member.getGroup_id());
        v.put("user_id", member.getUser_id());
        v.put("user_role", roleValue(member.getUser_role()));
        v.put("msg_status", member.getMsg_status());
        v.put("push_status", member.getPush_status());
        v.put("is_admin", member.getIs_admin() ? 1 : 0);
        db().insertWithOnConflict("group_member", null, v, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public synchronized void deleteGroupMember(long groupId, long userId, IMMessageUserRole role) {
        db().delete("group_member", "group_id = ? AND user_id = ? AND user_role = ?", args(groupId, userId, roleValue(role)));
    }

    /** Removes every group membership of user (before a contacts sync writes them again). */
    public synchronized void deleteGroupMembersOf(User user) {
        db().delete("group_member", "user_id = ? AND user_role = ?", args(user.getUser_id(), roleValue(user.getRole())));
    }

    public synchronized GroupMember queryGroupMember(long groupId, long userId, IMMessageUserRole role) {
        Cursor c = db().rawQuery("SELECT msg_status, push_status, is_admin FROM group_member WHERE group_id = ? AND user_id = ? AND user_role = ?",
                args(groupId, userId, roleValue(role)));
        try {
            if (!c.moveToFirst()) return null;
            GroupMember m = new GroupMember();
            m.setGroup_id(groupId);
            m.setUser_id(userId);
            m.setUser_role(role);
            m.setMsg_status(c.getInt(0));
            m.setPush_status(c.getInt(1));
            m.setIs_admin(c.getInt(2) == 1);
            return m;
        } finally {
            c.close();
        }
    }

    /** Up to count members of the group with the given role. */
    public synchronized List<User> querySomeGroupUsers(long groupId, int count, IMMessageUserRole role) {
        List<User> users = new ArrayList<>();
        Cursor c = db().rawQuery("SELECT user_id FROM group_member WHERE group_id = ? AND user_role = ? LIMIT ?",
                args(groupId, roleValue(role), count));
        try {
            while (c.moveToNext()) {
                User u = queryUser(c.getLong(0), role, false);
                if (u != null) users.add(u);
            }
        } finally {
            c.close();
        }
        return users;
    }

    // ---------------------------------------------------------------- conversations

    private static final String CONV_COLUMNS = "id, owner_id, owner_role, to_id, to_role, chat_t, unread_num, last_message_id, status";

    private Conversation readConversation(Cursor c) {
        Conversation known = cached(conversations, c.getLong(0));
        if (known != null) return known;
        Conversation conv = new Conversation();
        conv.setId(c.getLong(0));
        conv.setOwner_id(c.getLong(1));
        conv.setOwner_role(IMMessageUserRole.valueOf(c.getInt(2)));
        conv.setTo_id(c.getLong(3));
        conv.setTo_role(IMMessageUserRole.valueOf(c.getInt(4)));
        conv.setChat_t(IMConstants.IMChatType.valueOf(c.getInt(5)));
        conv.setUnread_num(c.getInt(6));
        conv.setLast_message_id(c.getLong(7));
        conv.setStatus(c.getInt(8));
        conversations.put(conv.getId(), new WeakReference<>(conv));
        return conv;
    }

    /** The owner's conversation with a user (toRole given) or a group (GroupChat), or null. */
    public synchronized Conversation queryConversation(long ownerId, IMMessageUserRole ownerRole, long toId,
                                                       IMMessageUserRole toRole, IMConstants.IMChatType chatType) {
        String sql = "SELECT " + CONV_COLUMNS + " FROM conversation WHERE owner_id = ? AND owner_role = ? AND to_id = ? AND chat_t = ?";
        String[] selectionArgs;
        if (chatType == IMConstants.IMChatType.GroupChat) {
            selectionArgs = args(ownerId, roleValue(ownerRole), toId, chatType.value());
        } else {
            sql += " AND to_role = ?";
            selectionArgs = args(ownerId, roleValue(ownerRole), toId, chatType.value(), roleValue(toRole));
        }
        Cursor c = db().rawQuery(sql, selectionArgs);
        try {
            return c.moveToFirst() ? readConversation(c) : null;
        } finally {
            c.close();
        }
    }

    public synchronized Conversation queryConversationById(long id) {
        Cursor c = db().rawQuery("SELECT " + CONV_COLUMNS + " FROM conversation WHERE id = ?", args(id));
        try {
            return c.moveToFirst() ? readConversation(c) : null;
        } finally {
            c.close();
        }
    }

    /** The owner's shown conversations (status 0), the one with the newest message first. */
    public synchronized List<Conversation> queryAllConversation(long ownerId, IMMessageUserRole ownerRole) {
        List<Conversation> list = new ArrayList<>();
        Cursor c = db().rawQuery("SELECT " + CONV_COLUMNS + " FROM conversation WHERE owner_id = ? AND owner_role = ? AND status = 0 "
                + "ORDER BY last_message_id DESC", args(ownerId, roleValue(ownerRole)));
        try {
            while (c.moveToNext()) list.add(readConversation(c));
        } finally {
            c.close();
        }
        return list;
    }

    public synchronized int queryAllConversationUnreadNum(long ownerId, IMMessageUserRole ownerRole) {
        Cursor c = db().rawQuery("SELECT SUM(unread_num) FROM conversation WHERE owner_id = ? AND owner_role = ? AND status = 0",
                args(ownerId, roleValue(ownerRole)));
        try {
            return c.moveToFirst() ? c.getInt(0) : 0;
        } finally {
            c.close();
        }
    }

    public synchronized void insertConversation(Conversation conv) {
        conv.setId(db().insert("conversation", null, conversationValues(conv)));
        conversations.put(conv.getId(), new WeakReference<>(conv));
    }

    public synchronized void updateConversation(Conversation conv) {
        db().update("conversation", conversationValues(conv), "id = ?", args(conv.getId()));
    }

    private static ContentValues conversationValues(Conversation conv) {
        ContentValues v = new ContentValues();
        v.put("owner_id", conv.getOwner_id());
        v.put("owner_role", roleValue(conv.getOwner_role()));
        v.put("to_id", conv.getTo_id());
        v.put("to_role", roleValue(conv.getTo_role()));
        v.put("chat_t", conv.getChat_t() == null ? IMConstants.IMChatType.Chat.value() : conv.getChat_t().value());
        v.put("unread_num", conv.getUnread_num());
        v.put("last_message_id", conv.getLast_message_id());
        v.put("status", conv.getStatus());
        return v;
    }

    // ---------------------------------------------------------------- messages

    private static final String MSG_ORDER = "create_at DESC, msg_id IS NULL DESC, CAST(msg_id AS REAL) DESC, id DESC";
    private static final String MSG_COLUMNS = "id, msg_id, sender, sender_r, receiver, receiver_r, chat_t, msg_t, body, create_at, status, played, conversation_id";

    private IMMessage readMessage(Cursor c) {
        IMMessage known = cached(messages, c.getLong(0));
        if (known != null) return known;
        IMMessage m = new IMMessage();
        m.setId(c.getLong(0));
        m.setMsg_id(c.getString(1));
        m.setSender(c.getLong(2));
        m.setSender_r(IMMessageUserRole.valueOf(c.getInt(3)));
        m.setReceiver(c.getLong(4));
        m.setReceiver_r(c.isNull(5) ? null : IMMessageUserRole.valueOf(c.getInt(5)));
        m.setChat_t(IMConstants.IMChatType.valueOf(c.getInt(6)));
        m.setMsg_t(IMConstants.IMMessageType.valueOf(c.getInt(7)));
        m.setBody(c.getString(8));
        m.setCreate_at(new Date(c.getLong(9)));
        m.setStatus(IMConstants.IMMessageStatus.valueOf(c.getInt(10)));
        m.setPlayed(c.getInt(11));
        m.setConversation_id(c.getLong(12));
        messages.put(m.getId(), new WeakReference<>(m));
        return m;
    }

    private static ContentValues messageValues(IMMessage m) {
        ContentValues v = new ContentValues();
        v.put("msg_id", m.getMsg_id());
        v.put("sender", m.getSender());
        v.put("sender_r", roleValue(m.getSender_r()));
        v.put("receiver", m.getReceiver());
        if (m.getReceiver_r() == null) v.putNull("receiver_r");
        else v.put("receiver_r", m.getReceiver_r().value());
        v.put("chat_t", m.getChat_t().value());
        v.put("msg_t", m.getMsg_t().value());
        v.put("body", m.getBody());
        v.put("create_at", m.getCreate_at() == null ? System.currentTimeMillis() : m.getCreate_at().getTime());
        v.put("status", m.getStatus().value());
        v.put("played", m.getPlayed());
        v.put("conversation_id", m.getConversation_id());
        return v;
    }

    /** Stores a new message and gives it its row id. */
    public synchronized void insertMessage(IMMessage m) {
        m.setId(db().insert("message", null, messageValues(m)));
        messages.put(m.getId(), new WeakReference<>(m));
    }

    public synchronized void updateMessage(IMMessage m) {
        db().update("message", messageValues(m), "id = ?", args(m.getId()));
    }

    public synchronized IMMessage queryMessage(long id) {
        Cursor c = db().rawQuery("SELECT " + MSG_COLUMNS + " FROM message WHERE id = ?", args(id));
        try {
            return c.moveToFirst() ? readMessage(c) : null;
        } finally {
            c.close();
        }
    }

    public synchronized IMMessage queryMessageByMsgId(String msgId) {
        Cursor c = db().rawQuery("SELECT " + MSG_COLUMNS + " FROM message WHERE msg_id = ?", new String[]{msgId});
        try {
            return c.moveToFirst() ? readMessage(c) : null;
        } finally {
            c.close();
        }
    }

    /**
     * Up to count messages of the conversation sent before message before (the newest ones when
     * before is null), oldest first. Messages are ordered by their time (the server's is in whole seconds), then
     * by the server's id (one not sent yet last), then by row id.
     */
    public synchronized List<IMMessage> queryMessages(long conversationId, IMMessage before, int count) {
        List<IMMessage> list = new ArrayList<>();
        Cursor c;
        if (before == null) {
            c = db().rawQuery("SELECT " + MSG_COLUMNS + " FROM message WHERE conversation_id = ? "
                    + "ORDER BY " + MSG_ORDER + " LIMIT ?", args(conversationId, count));
        } else {
            long at = before.getCreate_at().getTime();
            c = db().rawQuery("SELECT " + MSG_COLUMNS + " FROM message WHERE conversation_id = ? "
                    + "AND (create_at < ? OR (create_at = ? AND CAST(msg_id AS REAL) < ?)) ORDER BY " + MSG_ORDER + " LIMIT ?",
                    args(conversationId, at, at, before.getMsg_id(), count));
        }
        try {
            while (c.moveToNext()) list.add(0, readMessage(c));
        } finally {
            c.close();
        }
        return list;
    }

    /** The highest server message id among the messages of the given chat type, or null. */
    public synchronized String queryMaxMsgId(IMConstants.IMChatType chatType, long receiver) {
        String sql = "SELECT msg_id FROM message WHERE msg_id IS NOT NULL AND chat_t = ?";
        String[] selectionArgs;
        if (chatType == IMConstants.IMChatType.GroupChat) {
            sql += " AND receiver = ?";
            selectionArgs = args(chatType.value(), receiver);
        } else {
            selectionArgs = args(chatType.value());
        }
        Cursor c = db().rawQuery(sql + " ORDER BY CAST(msg_id AS REAL) DESC LIMIT 1", selectionArgs);
        try {
            return c.moveToFirst() ? c.getString(0) : null;
        } finally {
            c.close();
        }
    }
}
