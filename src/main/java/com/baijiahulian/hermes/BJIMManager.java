package com.baijiahulian.hermes;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baijiahulian.hermes.dao.Conversation;
import com.baijiahulian.hermes.dao.Group;
import com.baijiahulian.hermes.dao.IMMessage;
import com.baijiahulian.hermes.dao.IMStorageHelper;
import com.baijiahulian.hermes.dao.User;
import com.baijiahulian.hermes.engine.NetworkUtil;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.baijiahulian.hermes.engine.models.BaseResultModel;
import com.baijiahulian.hermes.engine.models.GetGroupNoticeModel;
import com.baijiahulian.hermes.engine.models.GroupFilesModel;
import com.baijiahulian.hermes.engine.models.GroupMembersModel;
import com.baijiahulian.hermes.engine.models.UserInfoModel;
import com.baijiahulian.hermes.event.BJIMEvent;
import com.baijiahulian.hermes.exceptions.AuthErrorException;
import com.baijiahulian.hermes.models.GroupProfile;
import com.baijiahulian.hermes.service.BJIMService;
import com.baijiahulian.network.INetRequestListener;
import com.baijiahulian.network.NetResponseError;
import com.baijiahulian.network.RequestParams;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Entry point of the hermes IM engine for the app: log in and out, send and load messages, read
 * conversations, contacts and groups, and listen for IM events. initialize(context) must run
 * once before login; calls that need a logged-in owner return empty results without one.
 */
public class BJIMManager {
    private static final BJIMManager sInstance = new BJIMManager();

    private final BJIMService mService = new BJIMService();
    private final List<BJIMEventListener> mEventListeners = new CopyOnWriteArrayList<>();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public static BJIMManager getInstance() {
        return sInstance;
    }

    public void initialize(Context context) {
        IMEnvironment.getInstance().setContext(context);
        // The kit's chat items and picture browser draw with Fresco.
        Fresco.initialize(context);
    }

    // ---------------------------------------------------------------- login

    /** Starts the IM service for the given user, after ending the session of any earlier one. */
    public void loginWithUser(String imToken, long userNumber, String name, String avatar,
                              IMConstants.IMMessageUserRole role) {
        if (mService.isServiceActive()) mService.stopService();
        User owner = new User();
        owner.setUser_id(userNumber);
        owner.setRole(role);
        owner.setName(name);
        owner.setAvatar(avatar);
        IMEnvironment.getInstance().setAuthToken(imToken);
        IMEnvironment.getInstance().setOwner(owner);
        mService.startService(owner);
        mService.setUser(owner);
    }

    public void logout() {
        mService.stopService();
        IMEnvironment.getInstance().setOwner(null);
        IMEnvironment.getInstance().setAuthToken(null);
        IMEnvironment.getInstance().clearChatTo();
    }

    private User owner() {
        return mService.isServiceActive() ? IMEnvironment.getInstance().getOwner() : null;
    }

    // ---------------------------------------------------------------- events

    public void registerEventListener(BJIMEventListener listener) {
        if (listener != null && !mEventListeners.contains(listener)) mEventListeners.add(listener);
    }

    public void unregisterEventListener(BJIMEventListener listener) {
        mEventListeners.remove(listener);
    }

    /** Passes the event to every listener on the main thread. */
    public void notifyEvent(final BJIMEvent event) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            for (BJIMEventListener l : mEventListeners) l.onEvent(event);
        } else {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    for (BJIMEventListener l : mEventListeners) l.onEvent(event);
                }
            });
        }
    }

    // ---------------------------------------------------------------- messages and conversations

    public void sendMessage(IMMessage message, SendMessageListener listener) {
        mService.sendMessage(message, listener);
    }

    public void retryMessage(IMMessage message, SendMessageListener listener) {
        mService.retryMessage(message, listener);
    }

    public void loadMoreMessages(Conversation conversation, String minMsgId, LoadMoreMessagesListener listener) {
        mService.loadMoreMessages(conversation, minMsgId, listener);
    }

    /** The owner's shown conversations, the newest first; empty without a logged-in owner. */
    public List<Conversation> getAllConversation() {
        User owner = owner();
        return owner == null ? new ArrayList<Conversation>() : mService.getAllConversation(owner);
    }

    public Conversation getConversationById(long id) {
        return IMStorageHelper.get().queryConversationById(id);
    }

    /** The owner's conversation with the user, made (hidden until a message) when there is none. */
    public Conversation getUserConversation(long userId, IMConstants.IMMessageUserRole role) {
        return getOrCreateConversation(userId, role, IMConstants.IMChatType.Chat);
    }

    public Conversation getGroupConversation(long groupId) {
        return getOrCreateConversation(groupId, null, IMConstants.IMChatType.GroupChat);
    }

    private Conversation getOrCreateConversation(long toId, IMConstants.IMMessageUserRole toRole,
                                                 IMConstants.IMChatType chatType) {
        User owner = owner();
        if (owner == null) return null;
        Conversation conversation = mService.getConversation(owner, toId, toRole, chatType);
        if (conversation == null) {
            conversation = new Conversation();
            conversation.setOwner_id(owner.getUser_id());
            conversation.setOwner_role(owner.getRole());
            conversation.setTo_id(toId);
            conversation.setTo_role(toRole);
            conversation.setChat_t(chatType);
            conversation.setStatus(1);
            IMStorageHelper.get().insertConversation(conversation);
        }
        return conversation;
    }

    public boolean deleteConversation(Conversation conversation) {
        return mService.deleteConversation(conversation);
    }

    public void resetConversationUnreadnum(Conversation conversation) {
        if (conversation != null) mService.resetConversationUnreadNum(conversation);
    }

    /**
     * [0]: unread messages of conversations that notify, [1]: unread messages of groups set to no
     * disturb (shown as a dot only).
     */
    public int[] getUnreadNumInfo() throws AuthErrorException {
        User owner = owner();
        if (owner == null) throw new AuthErrorException("not logged in to IM");
        int[] result = new int[2];
        for (Conversation c : mService.getAllConversation(owner)) {
            Group group = c.getChatToGroup();
            if (group != null && group.getPush_status() == IMConstants.IMMessageNoDisturbPolicy.OPEN_NO_DISTURB.value()) {
                result[1] += c.getUnread_num();
            } else {
                result[0] += c.getUnread_num();
            }
        }
        return result;
    }

    /** While a chat is open, polling stays at its fastest. */
    public void startChatTo(long userId, IMConstants.IMMessageUserRole role) {
        IMEnvironment.getInstance().setChatToUser(userId, role);
    }

    public void startChatTo(long groupId) {
        IMEnvironment.getInstance().setChatToGroup(groupId);
    }

    public void stopChatTo() {
        IMEnvironment.getInstance().clearChatTo();
    }

    // ---------------------------------------------------------------- users and contacts

    public void setUser(User user) {
        mService.setUser(user);
    }

    public User getUser(long userNumber, IMConstants.IMMessageUserRole role, GetUserInfoListener listener) {
        return mService.getUser(userNumber, role, listener);
    }

    public User getCustomWaiter() {
        return mService.getCustomWaiter();
    }

    public User getSystemSecretary() {
        return mService.getSystemSecretary();
    }

    public List<User> getMyTeacherContacts() {
        User owner = owner();
        return owner == null ? new ArrayList<User>() : mService.getTeacherContacts(owner);
    }

    public List<User> getMyInstitutionContacts() {
        User owner = owner();
        return owner == null ? new ArrayList<User>() : mService.getInstitutionContacts(owner);
    }

    public boolean isMyTeacher(long teacherNumber) {
        User owner = owner();
        return owner != null && mService.hasTeacherOfUser(teacherNumber, owner);
    }

    /** The owner's contacts it put on its black list. */
    public List<User> getBlackList() {
        List<User> result = new ArrayList<>();
        User owner = owner();
        if (owner == null) return result;
        List<User> all = new ArrayList<>(mService.getTeacherContacts(owner));
        all.addAll(mService.getStudentContacts(owner));
        all.addAll(mService.getInstitutionContacts(owner));
        for (User u : all) {
            if (u.getRelation() == IMConstants.IMUserRelation.Black_Active) result.add(u);
        }
        return result;
    }

    public void addBlack(long userNumber, IMConstants.IMMessageUserRole role, BlackOperationListener listener) {
        blackOperation(true, userNumber, role, listener);
    }

    public void removeBlack(long userNumber, IMConstants.IMMessageUserRole role, BlackOperationListener listener) {
        blackOperation(false, userNumber, role, listener);
    }

    private void blackOperation(final boolean add, final long userNumber, final IMConstants.IMMessageUserRole role,
                                final BlackOperationListener listener) {
        NetworkUtil.hermesBlackOperation(add, userNumber, role, new INetRequestListener<BaseResultModel>() {
            @Override
            public void onSuccess(BaseResultModel model, Map<String, String> headers, RequestParams params) {
                if (model.code == 0) {
                    User user = IMStorageHelper.get().queryUser(userNumber, role, false);
                    if (user != null) {
                        user.setRelation(add ? IMConstants.IMUserRelation.Black_Active : IMConstants.IMUserRelation.Normal);
                        IMStorageHelper.get().insertOrUpdateUser(user);
                    }
                    if (listener != null) listener.onBlackOperationSuccess();
                } else if (listener != null) {
                    listener.onBlackOperationFailure(model.msg);
                }
            }

            @Override
            public void onFailure(NetResponseError error, RequestParams params) {
                if (listener != null) listener.onBlackOperationFailure(error.getReason());
            }
        });
    }

    public void changeRemarkName(long userNumber, IMConstants.IMMessageUserRole role, String name,
                                 ChangeRemarkNameListener listener) {
        mService.changeRemarkName(userNumber, role, name, listener);
    }

    public void addRecentContact(long userNumber, IMConstants.IMMessageUserRole role, AddRecentContactListener listener) {
        mService.addRecentContact(owner(), userNumber, role, listener);
    }

    // ---------------------------------------------------------------- groups

    public List<Group> getMyGroups() {
        User owner = owner();
        return owner == null ? new ArrayList<Group>() : mService.getGroupsWithUser(owner);
    }

    public boolean isMyGroup(long groupId) {
        User owner = owner();
        return owner != null && mService.getGroupMemberOfUser(groupId, owner) != null;
    }

    public Group getGroup(long groupId, GetGroupInfoListener listener) {
        return mService.getGroupByGroupId(groupId, listener);
    }

    public void getGroupProfile(long groupId, boolean needAuth, GetGroupProfileListener listener) {
        mService.getGroupProfile(groupId, needAuth, listener);
    }

    public void getGroupMembers(long groupId, int page, int pageSize, GetGroupMembersListener listener) {
        mService.getGroupMembers(groupId, null, page, listener);
    }

    public void getGroupMembers(long groupId, IMConstants.IMMessageUserRole role, int page, int pageSize,
                                GetGroupMembersListener listener) {
        mService.getGroupMembers(groupId, role, page, listener);
    }

    public void leaveGroup(long groupId, LeaveGroupListener listener) {
        mService.leaveGroup(groupId, listener);
    }

    public void deleteGroup(long groupId, DeleteGroupListener listener) {
        mService.deleteGroup(groupId, listener);
    }

    public void setReceiveGroupMessage(long groupId, SetReceiveGroupMessagePolicyListener listener) {
        mService.setReceiveGroupMessagePolicy(groupId, IMConstants.IMReceiveGroupMessagePolicy.RECV_ALL, listener);
    }

    public void setOnlyReceiveTeachersMessage(long groupId, SetReceiveGroupMessagePolicyListener listener) {
        mService.setReceiveGroupMessagePolicy(groupId, IMConstants.IMReceiveGroupMessagePolicy.RECV_TEACHER, listener);
    }

    public void setShieldGroupMessage(long groupId, SetReceiveGroupMessagePolicyListener listener) {
        mService.setReceiveGroupMessagePolicy(groupId, IMConstants.IMReceiveGroupMessagePolicy.RECV_NONE, listener);
    }

    public void setMessageNoDisturbPolicy(long groupId, IMConstants.IMMessageNoDisturbPolicy policy,
                                          SetMessageNoDisturbPolicyListener listener) {
        mService.setMessageNoDisturbPolicy(groupId, policy, listener);
    }

    public void getGroupNotice(long groupId, int page, int pageSize, final GetGroupNoticeListener listener) {
        NetworkUtil.hermesGetGroupNotice(groupId, page, pageSize, new INetRequestListener<GetGroupNoticeModel>() {
            @Override
            public void onSuccess(GetGroupNoticeModel model, Map<String, String> headers, RequestParams params) {
                if (listener == null) return;
                if (model.code == 0 && model.data != null && model.data.notice_list != null && model.data.notice_list.length > 0) {
                    listener.OnGetGroupNoticeSuccess(model);
                } else {
                    listener.OnGetGroupNoticeFailed(model.code, model.msg);
                }
            }

            @Override
            public void onFailure(NetResponseError error, RequestParams params) {
                if (listener != null) listener.OnGetGroupNoticeFailed(error.getHttpCode(), error.getReason());
            }
        });
    }

    public void getGroupFiles(long groupId, long lastFileId, final GetGroupFilesListener listener) {
        NetworkUtil.hermesGetGroupFiles(groupId, lastFileId, new INetRequestListener<GroupFilesModel>() {
            @Override
            public void onSuccess(GroupFilesModel model, Map<String, String> headers, RequestParams params) {
                if (listener == null) return;
                if (model.code == 0) listener.OnGetGroupFilesSucc(model);
                else listener.OnGetGroupFilesFail(model.code, model.msg);
            }

            @Override
            public void onFailure(NetResponseError error, RequestParams params) {
                if (listener != null) listener.OnGetGroupFilesFail(error.getHttpCode(), error.getReason());
            }
        });
    }

    // ---------------------------------------------------------------- listeners

    public interface BJIMEventListener {
        void onEvent(BJIMEvent event);
    }

    public interface SendMessageListener {
        /** code 0 on success. */
        void onSendMessage(int code, String error);
    }

    public interface LoadMoreMessagesListener {
        /** The stored messages, before the server answers. */
        void onPreLoadMessages(Conversation conversation, List<IMMessage> messages);

        void onLoadMoreMessages(Conversation conversation, List<IMMessage> messages, boolean hasMore);
    }

    public interface GetUserInfoListener {
        void onGetUserInfo(User user);
    }

    public interface GetGroupInfoListener {
        void onGetGroupInfo(Group group);
    }

    public interface GetGroupProfileListener {
        /** null when the profile could not be had. */
        void onGetGroupProfile(GroupProfile groupProfile);
    }

    public interface GetGroupMembersListener {
        /** The page as the server sent it; null when it could not be had. */
        void onGetGroupMembersListener(GroupMembersModel groupMembersModel);

        /** The page's members as stored; a failure (null) is passed on as a null page. */
        default void onGetGroupMembersListener(List<User> members, boolean hasMore) {
            if (members == null) onGetGroupMembersListener((GroupMembersModel) null);
        }
    }

    public interface DeleteGroupListener {
        void onDelGroupFinish(int code, String msg);
    }

    public interface LeaveGroupListener {
        void onLeaveGroupFinish(int code, String msg);
    }

    public interface ChangeRemarkNameListener {
        void onChangeRemarkName(boolean success, String avatar);
    }

    public interface AddRecentContactListener {
        /** null when the request failed. */
        void onAddRecentContact(UserInfoModel userInfoModel);
    }

    public interface SetReceiveGroupMessagePolicyListener {
        void onSetReceiveGroupMessagePolicyFinish(Group group, int resultCode, String message);
    }

    public interface SetMessageNoDisturbPolicyListener {
        void onSetMessageNoDisturbPolicyFinish(Group group, int resultCode, String message);
    }

    public interface BlackOperationListener {
        void onBlackOperationSuccess();

        void onBlackOperationFailure(String errorMessage);
    }

    public interface GetGroupNoticeListener {
        void OnGetGroupNoticeSuccess(GetGroupNoticeModel model);

        void OnGetGroupNoticeFailed(int code, String msg);
    }

    public interface GetGroupFilesListener {
        void OnGetGroupFilesSucc(GroupFilesModel model);

        void OnGetGroupFilesFail(int code, String msg);
    }
}
