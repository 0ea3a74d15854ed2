/*
 * Connects an instant-messaging network engine (BJIMEngine) to a local store (IMStorageHelper) and
 * serves as the engine's listener for sends, uploads, polling, contact sync, history loads, group
 * actions and config. A caller's request puts its listener in a map keyed by a hash code and hands
 * that code to the engine. The engine's callback returns the code, so the result reaches the right
 * caller and the entry is removed. Result handling runs in AsyncTask subclasses that get this
 * service as their argument and are tracked in taskList. startService must run before any request
 * because it creates the engine and task list, and stopService removes both. Results reach the
 * rest of the app as BJIMEvent notifications sent through BJIMManager.
 */
package com.baijiahulian.hermes.service;

import android.os.AsyncTask;
import android.os.Build;

import com.baijiahulian.commonutils.filemanager.BJFileManager;
import com.baijiahulian.hermes.BJIMManager;
import com.baijiahulian.hermes.IMConstants;
import com.baijiahulian.hermes.IMConstants.IMMessageNoDisturbPolicy;
import com.baijiahulian.hermes.IMConstants.IMMessageStatus;
import com.baijiahulian.hermes.IMConstants.IMMessageType;
import com.baijiahulian.hermes.IMConstants.IMMessageUserRole;
import com.baijiahulian.hermes.IMEnvironment;
import com.baijiahulian.hermes.dao.Conversation;
import com.baijiahulian.hermes.dao.Group;
import com.baijiahulian.hermes.dao.GroupMember;
import com.baijiahulian.hermes.dao.IMMessage;
import com.baijiahulian.hermes.dao.IMStorageHelper;
import com.baijiahulian.hermes.dao.User;
import com.baijiahulian.hermes.engine.BJIMEngine;
import com.baijiahulian.hermes.engine.models.GroupMembersModel;
import com.baijiahulian.hermes.engine.models.GroupProfileModel;
import com.baijiahulian.hermes.engine.models.MyContactsModel;
import com.baijiahulian.hermes.engine.models.PollingResultModel;
import com.baijiahulian.hermes.engine.models.PostAchiveModel;
import com.baijiahulian.hermes.engine.models.SendMsgModel;
import com.baijiahulian.hermes.engine.models.SyncConfigModel;
import com.baijiahulian.hermes.engine.models.UserInfoModel;
import com.baijiahulian.hermes.event.BJIMEvent;
import com.baijiahulian.hermes.models.GroupProfile;
import com.baijiahulian.hermes.models.IMAudioMessageBody;
import com.baijiahulian.hermes.models.IMImgMessageBody;
import com.baijiahulian.hermes.utils.LogHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class BJIMService implements BJIMEngine.OnPostMessageListener, BJIMEngine.OnPollingManagerListener,
        BJIMEngine.OnSyncContactsListener, BJIMEngine.OnGetMessageListener, BJIMEngine.OnGetGroupProfileListener,
        BJIMEngine.OnGetGroupMembersListener, BJIMEngine.OnSetMsgStatusListener,
        BJIMEngine.OnChangeRemarkNameListener, BJIMEngine.OnDelGroupListener, BJIMEngine.OnLeaveGroupListener,
        BJIMEngine.OnSyncConfigListener, BJIMEngine.OnSetPushStatusListener {
    private static final String KEY_SYNC_CONTACTS = "hermers_sync_contact";

    /**
     * Set to true at the end of startService and to false in stopService. Most engine callbacks
     * check it, so replies that arrive after shutdown do no work.
     */
    private boolean bServiceActive;

    /**
     * A new engine is created by each startService and set to null by stopService. Methods that
     * call it without a null check need a started service.
     */
    private BJIMEngine mImEngine;
    private IMStorageHelper mImStorage;
    /**
     * Holds every AsyncTask this service launches so stopService can cancel them. removeTask takes
     * out finished entries. It is null before startService and after stopService.
     */
    private List<AsyncTask> taskList = null;

    /**
     * A single background thread, created once and kept across sessions. From API 11, sends,
     * post-success handling, polling results and history loads queue on it, so these writes run
     * one at a time and in arrival order.
     */
    private Executor mWriteTaskThreadPool;

    /**
     * Built lazily by getCustomWaiter and getSystemSecretary and then reused. onSyncConfig
     * overwrites their ids with the numbers the server reports.
     */
    private User customWaiter;
    private User systemScretary;

    /**
     * Pending caller callbacks, keyed by the hash code that travels with each engine request.
     * Putting a second listener under the same key replaces the first, so only the later caller is
     * answered.
     */
    ConcurrentHashMap<Integer, BJIMManager.SendMessageListener> mSendMsgListeners;
    ConcurrentHashMap<Integer, BJIMManager.LoadMoreMessagesListener> mLoadMoreListeners;
    ConcurrentHashMap<Integer, BJIMManager.GetGroupProfileListener> mGetGroupProfileListener;
    ConcurrentHashMap<Integer, BJIMManager.GetGroupMembersListener> mGetGroupMembersListener;
    ConcurrentHashMap<Integer, BJIMManager.DeleteGroupListener> mDelGroupListener;
    ConcurrentHashMap<Integer, BJIMManager.LeaveGroupListener> mLeaveGroupListener;
    /**
     * Single-slot listeners. A second request before the first reply replaces the stored listener,
     * so only the latest caller is told, and the slot is cleared after the reply.
     */
    BJIMManager.ChangeRemarkNameListener mOnChangeRemarkNameListener;
    BJIMManager.SetReceiveGroupMessagePolicyListener mSetReceiveGroupMsgListener;
    BJIMManager.SetMessageNoDisturbPolicyListener mMessageNoDisturbPolicyListener;

    /**
     * Creates the listener maps, storage helper and write thread once. The engine and task list
     * are created per session in startService.
     */
    public BJIMService() {
        bServiceActive = false;

        mSendMsgListeners = new ConcurrentHashMap<Integer, BJIMManager.SendMessageListener>();
        mLoadMoreListeners = new ConcurrentHashMap<Integer, BJIMManager.LoadMoreMessagesListener>();
        mGetGroupProfileListener = new ConcurrentHashMap<Integer, BJIMManager.GetGroupProfileListener>();
        mGetGroupMembersListener = new ConcurrentHashMap<Integer, BJIMManager.GetGroupMembersListener>();
        mDelGroupListener = new ConcurrentHashMap<Integer, BJIMManager.DeleteGroupListener>();
        mLeaveGroupListener = new ConcurrentHashMap<Integer, BJIMManager.LeaveGroupListener>();
        mImStorage = new IMStorageHelper();
        mWriteTaskThreadPool = Executors.newSingleThreadExecutor();
    }

    /**
     * Starts ServiceInitTask for the owner, then attaches the polling and contact listeners and
     * the error filter before start(), so the engine's first replies already reach this service.
     * Config and contact sync are requested after the engine is started.
     */
    public void startService(User ownUser) {
        mImEngine = new BJIMEngine();
        taskList = new ArrayList<>();

        AsyncTask task = new ServiceInitTask(ownUser).execute(this);
        taskList.add(task);

        mImEngine.setPollingListener(this);
        mImEngine.setSyncContactListener(this);
        mImEngine.registerErrCodeFilter(mErrCodeFilter);
        mImEngine.start();
        mImEngine.syncConfig(this);
        mImEngine.syncContacts();
        bServiceActive = true;
    }

    /**
     * Detaches this service and the error filter before stopping the engine, so the engine stops
     * calling back. It then clears storage, cancels every tracked task with interruption and drops
     * all pending listeners without calling them, so callers waiting on a reply never get one.
     */
    public void stopService() {
        if (mImEngine != null) {
            mImEngine.unregisterErrCodeFilter(mErrCodeFilter);
            mImEngine.setPollingListener(null);
            mImEngine.setSyncContactListener(null);
            mImEngine.stop();
        }
        mImEngine = null;
        mImStorage.clear();
        bServiceActive = false;

        if (taskList != null) {
            for (int i = 0; i < taskList.size(); i++) {
                taskList.get(i).cancel(true);
            }
            taskList.clear();
        }
        taskList = null;

        mSendMsgListeners.clear();
        mLoadMoreListeners.clear();
        mGetGroupProfileListener.clear();
        mGetGroupMembersListener.clear();
        mDelGroupListener.clear();
        mLeaveGroupListener.clear();
        mOnChangeRemarkNameListener = null;
        mSetReceiveGroupMsgListener = null;
        mMessageNoDisturbPolicyListener = null;
    }

    /**
     * Marks the message SENDING, stores the listener under the message's hash code and queues a
     * SendMessageTask. The same code returns in onPostMessageSucc or onPostMessageFail to find the
     * listener. Sending one IMMessage object twice before a reply gives both sends one key, so the
     * second listener replaces the first.
     */
    public void sendMessage(IMMessage message, BJIMManager.SendMessageListener listener) {
        // Synchronized on the service, like the post callbacks, so registering a listener and
        // adding to taskList do not interleave with a callback removing or adding entries.
        synchronized (this) {
            message.setStatus(IMMessageStatus.SENDING);
            int hashCode = message.hashCode();
            mSendMsgListeners.put(hashCode, listener);

            // Before API 11 executeOnExecutor does not exist, so older devices fall back to the
            // default execute and lose the single-thread ordering.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                AsyncTask task = new SendMessageTask(message, hashCode).executeOnExecutor(mWriteTaskThreadPool, this);
                taskList.add(task);
            } else {
                AsyncTask task = new SendMessageTask(message, hashCode).execute(this);
                taskList.add(task);
            }
        }
    }

    /**
     * Registers the listener the same way as sendMessage, but RetryMessageTask always uses the
     * default execute, never the write thread.
     */
    public void retryMessage(IMMessage message, BJIMManager.SendMessageListener listener) {
        synchronized (this) {
            message.setStatus(IMConstants.IMMessageStatus.SENDING);
            int hashCode = message.hashCode();
            mSendMsgListeners.put(hashCode, listener);
            AsyncTask task = new RetryMessageTask(message, hashCode).execute(this);
            taskList.add(task);
        }
    }

    /**
     * Keys the listener by the conversation's hash code. A second load on the same conversation
     * before the first finishes replaces the first listener. notifyPreGetMessaes reads the entry
     * without removing it, and notifyGetMessages removes it.
     */
    public void loadMoreMessages(final Conversation conversation, String minMsgId,
            final BJIMManager.LoadMoreMessagesListener listener) {
        mLoadMoreListeners.put(conversation.hashCode(), listener);

        AsyncTask task = new LoadMoreMessageTask(conversation, minMsgId, conversation.hashCode()).execute(this);
        taskList.add(task);
    }

    @Override
    public void onSyncConfig(SyncConfigModel syncConfigModel) {
        if (!isServiceActive()) {
            return;
        }

        if (syncConfigModel.data.sys_user != null) {
            if (syncConfigModel.data.sys_user.admin != null) {
                User admin = new User();
                admin.setRole(IMConstants.IMMessageUserRole.ADMIN);
                admin.setUser_id(syncConfigModel.data.sys_user.admin.number);
                mImStorage.insertOrUpdateUser(admin);
            }
            if (syncConfigModel.data.sys_user.kefu != null) {
                // If the cached object does not exist yet, getCustomWaiter first inserts it with
                // its default id, and this block then overwrites that id on the same object.
                User kefu = getCustomWaiter();
                kefu.setRole(IMConstants.IMMessageUserRole.KEFU);
                kefu.setUser_id(syncConfigModel.data.sys_user.kefu.number);
                mImStorage.insertOrUpdateUser(kefu);
            }
            if (syncConfigModel.data.sys_user.sys != null) {
                User sys = getSystemSecretary();
                sys.setRole(IMConstants.IMMessageUserRole.SYS);
                sys.setUser_id(syncConfigModel.data.sys_user.sys.number);
                mImStorage.insertOrUpdateUser(sys);
            }
        }
    }

    @Override
    public void onPostMessageSucc(long message_id, SendMsgModel sendMsgModel, int hashCode) {
        synchronized (this) {
            if (isServiceActive()) {
                AsyncTask task;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    task = new HandlePostMessageSuccTask(message_id, sendMsgModel, hashCode).executeOnExecutor(
                            mWriteTaskThreadPool,
                            this);
                    taskList.add(task);
                } else {
                    task = new HandlePostMessageSuccTask(message_id, sendMsgModel, hashCode).execute(this);
                    taskList.add(task);
                }
            }
        }
    }

    /**
     * Removes the send listener and calls it with code 0 and an empty message, the same signature
     * onPostMessageFail uses for server errors, so 0 is the success result. Exceptions thrown by
     * the caller's code are logged and do not reach this method's caller.
     */
    public void removeSendListener(int hashCode) {
        BJIMManager.SendMessageListener listener = mSendMsgListeners.remove(hashCode);
        if (listener != null) {
            try {
                listener.onSendMessage(0, "");
            } catch (Exception e) {
                LogHelper.error(BJIMService.class, e);
            }
        }
    }

    @Override
    public void onPostMessageFail(long message_id, int err_code, String err_msg, int hashCode) {
        synchronized (this) {
            if (isServiceActive()) {
                BJIMManager.SendMessageListener listener = mSendMsgListeners.remove(hashCode);
                if (listener != null) {
                    try {
                        listener.onSendMessage(err_code, err_msg);
                    } catch (Exception e) {
                        LogHelper.error(BJIMService.class, e);
                    }
                }
                IMMessage message = mImStorage.queryMessage(message_id);
                if (message != null) {
                    message.setStatus(IMMessageStatus.SEND_FAIL);
                    message.update();
                }
            }
        }
    }

    @Override
    public void onPostMessageAchiveSucc(long message_id, PostAchiveModel postAchiveModel, int hashCode) {
        if (isServiceActive()) {
            IMMessage message = mImStorage.queryMessage(message_id);
            IMMessageType type = message.getMsg_t();
            if (type == IMMessageType.IMG) {
                IMImgMessageBody img_body = (IMImgMessageBody) message.getMessageBody();
                img_body.setUrl(postAchiveModel.data.url);
                message.setMessageBody(img_body);
            } else if (type == IMMessageType.AUDIO) {
                IMAudioMessageBody audio_body = (IMAudioMessageBody) message.getMessageBody();
                audio_body.setUrl(postAchiveModel.data.url);
                String urlstring = postAchiveModel.data.url;
                // Takes the last path segment without its extension. For example, a URL ending in
                // "/voice123.amr" gives "voice123".
                String audio_path =
                        urlstring.substring(urlstring.lastIndexOf("/") + 1, urlstring.lastIndexOf("."));
                // Copies the uploaded local file into the app's "/audio/" folder under that name,
                // stores the value copyFile returns as the body's file, then deletes the original
                // upload file.
                String audio_action = BJFileManager.getInstance(IMEnvironment.getInstance().getContext())
                        .copyFile(postAchiveModel.filepath, audio_path, "/audio/");
                audio_body.setFile(audio_action);
                new File(postAchiveModel.filepath).delete();
                message.setMessageBody(audio_body);
            }
            mImStorage.updateMessage(message);
            mImEngine.postIMMessage(message, this, hashCode);
        }
    }

    @Override
    public void onShouldStartPolling() {
        synchronized (this) {
            if (isServiceActive()) {
                AsyncTask task = new PrePollingTask().execute(this);
                taskList.add(task);
            }
        }
    }

    @Override
    public void onPollingResult(PollingResultModel pollingResultModel) {
        if (isServiceActive()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                AsyncTask task = new HandlePollingResultTask(pollingResultModel).executeOnExecutor(mWriteTaskThreadPool,
                        this);
                taskList.add(task);
            } else {
                AsyncTask task = new HandlePollingResultTask(pollingResultModel).execute(this);
                taskList.add(task);
            }
        }
    }

    @Override
    public void onSyncContactsFinish(MyContactsModel myContactsModel) {
        if (isServiceActive()) {
            AsyncTask task = new HandleContactsTask(myContactsModel).execute(this);
            taskList.add(task);
        }
    }

    @Override
    public void onGetMsgSucc(long conversationId, String minMsgId, String newEndMessageId,
                             PollingResultModel pollingResultModel, int hashCode) {
        if (isServiceActive()) {
            AsyncTask task;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                task = new HandleLoadMoreMessageTask(conversationId, minMsgId, newEndMessageId, pollingResultModel,
                        hashCode).executeOnExecutor(mWriteTaskThreadPool, this);
                taskList.add(task);
            } else {
                task = new HandleLoadMoreMessageTask(conversationId, minMsgId, newEndMessageId, pollingResultModel,
                        hashCode).execute(this);
                taskList.add(task);
            }
        }
    }

    @Override
    public void onGetMsgFail(long conversationId, String minMsgId, int hashCode) {
        if (isServiceActive()) {
            AsyncTask task;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                task = new HandleLoadMoreMessageTask(conversationId, minMsgId, null, null, hashCode).executeOnExecutor(
                        mWriteTaskThreadPool, this);
                taskList.add(task);
            } else {
                task = new HandleLoadMoreMessageTask(conversationId, minMsgId, null, null, hashCode).execute(this);
                taskList.add(task);
            }
        }
    }

    @Override
    public void onGetGroupProfileSucc(GroupProfileModel groupProfileModel, int hashCode) {
        if (isServiceActive()) {
            AsyncTask task = new UpdateGroupProfileTask(groupProfileModel, hashCode).execute(this);
            taskList.add(task);
        }
    }

    @Override
    public void onGetGroupProfileFailed(int hashCode) {
        BJIMManager.GetGroupProfileListener listener = mGetGroupProfileListener.remove(hashCode);
        if (listener != null) {
            try {
                listener.onGetGroupProfile(null);
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onGetGroupMembersSucc(long group_id, GroupMembersModel groupMembersModel, int hashCode) {
        if (isServiceActive()) {
            AsyncTask task = new UpdateGroupMembersTask(group_id, groupMembersModel, hashCode).execute(this);
            taskList.add(task);
        }
    }

    @Override
    public void onGetGroupMemberFailed(int hashCode) {
        BJIMManager.GetGroupMembersListener listener = mGetGroupMembersListener.remove(hashCode);
        if (listener != null) {
            try {
                listener.onGetGroupMembersListener(null, false);
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onSetMsgStatusFinish(int errorCode, String errMsg, long id, IMConstants.IMReceiveGroupMessagePolicy policy) {
        new HandleSetMsgStatusTask(id, policy, errorCode, errMsg).execute(this);
    }

    @Override
    public void onSetPushStatusFinish(int errorCode, String errMsg, long id, IMConstants.IMMessageNoDisturbPolicy policy) {
        new HandleSetPushStatusTask(id, policy, errorCode, errMsg).execute(this);
    }

    /**
     * Conversations are looked up by the user's id together with the role, so the same id under
     * two roles gives separate lists.
     */
    public List<Conversation> getAllConversation(User user) {
        return mImStorage.queryAllConversation(user.getUser_id(), user.getRole());
    }

    public Conversation getConversation(User user, long other_user_id_or_group_id,
            IMConstants.IMMessageUserRole other_user_role, IMConstants.IMChatType chat_type) {
        return mImStorage.queryConversation(user.getUser_id(), user.getRole(), other_user_id_or_group_id,
                other_user_role, chat_type);
    }

    public int getAllConversationUnreadNum(User user) {
        return mImStorage.queryAllConversationUnreadNum(user.getUser_id(), user.getRole());
    }

    /**
     * Deletes the conversation and raises the conversation-changed event.
     */
    public boolean deleteConversation(Conversation conversation) {
        return deleteConversation(conversation, true);
    }

    /**
     * A soft delete: sets status 1 and saves, leaving the row in place. Always returns true. With
     * false, no EventConversationListChanged is sent and the caller must raise it.
     */
    protected boolean deleteConversation(Conversation conversation, boolean notifyConversationChanged) {
        conversation.setStatus(1);
        conversation.update();
        if (notifyConversationChanged) {
            notifyConversationChanged();
        }
        return true;
    }

    public List<Group> getGroupsWithUser(User user) {
        return mImStorage.queryGroups(user);
    }

    /**
     * Returns the stored group at once. If none is stored, it returns a placeholder holding only
     * the id and fetches the profile. On success a new Group is saved and passed to the listener,
     * so the returned placeholder is never filled in. On failure the listener gets null.
     */
    public Group getGroupByGroupId(final long group_id, final BJIMManager.GetGroupInfoListener listener) {
        Group group = mImStorage.queryGroup(group_id);
        if (group == null) // 获取群基本信息并返回
        {
            group = new Group();
            group.setGroup_id(group_id);
            // The anonymous listener answers the caller directly, so a hash code of 0 is passed
            // and no map entry is made.
            mImEngine.getGroupProfile(group_id, false, new BJIMEngine.OnGetGroupProfileListener() {

                @Override
                public void onGetGroupProfileSucc(GroupProfileModel groupProfileModel, int hashCode) {
                    Group group = new Group();
                    group.setGroup_id(group_id);
                    group.setAvatar(groupProfileModel.data.avatar);
                    // create_time is passed to Date(long), so it is read as milliseconds since the
                    // epoch.
                    group.setCreate_time(new Date(groupProfileModel.data.create_time));
                    group.setGroup_name(groupProfileModel.data.group_name);
                    group.setDescription(groupProfileModel.data.description);
                    group.setStatus(groupProfileModel.data.status);
                    mImStorage.insertOrUpdateGroup(group);

                    if (listener != null) {
                        listener.onGetGroupInfo(group);
                    }
                }

                @Override
                public void onGetGroupProfileFailed(int hashCode) {
                    if (listener != null) {
                        listener.onGetGroupInfo(null);
                    }
                }
            }, 0);
        }
        return group;
    }

    public List<User> getTeacherContacts(User user) {
        return mImStorage.queryTeacherContact(user.getUser_id(), user.getRole());
    }

    public List<User> getStudentContacts(User user) {
        return mImStorage.queryStudentContact(user.getUser_id(), user.getRole());
    }

    public List<User> getInstitutionContacts(User user) {
        return mImStorage.queryInstitutionContact(user.getUser_id(), user.getRole());
    }

    /**
     * count limits how many users come back, and the role filters the group's members to teachers.
     * The two methods below do the same for students and institutions.
     */
    public List<User> getTeachersInGroup(long group_id, int count) {
        return mImStorage.querySomeGroupUsers(group_id, count, IMConstants.IMMessageUserRole.TEACHER);
    }

    public List<User> getStudentsInGroup(long group_id, int count) {
        return mImStorage.querySomeGroupUsers(group_id, count, IMConstants.IMMessageUserRole.STUDENT);
    }

    public List<User> getInstitutionsInGroup(long group_id, int count) {
        return mImStorage.querySomeGroupUsers(group_id, count, IMConstants.IMMessageUserRole.INSTITUTION);
    }

    public boolean isServiceActive() {
        return bServiceActive;
    }

    /**
     * A null listener gives hash code 0 and no map entry, so the reply finds nothing to answer.
     * Keys are the listener's own hash code, so one listener object used for two groups at once
     * has one entry: the first reply takes it and the second finds none.
     */
    public void getGroupProfile(long group_id, boolean needAuth,
                                BJIMManager.GetGroupProfileListener getGroupProfileListener) {
        int hashCode = 0;
        if (getGroupProfileListener != null) {
            hashCode = getGroupProfileListener.hashCode();
            mGetGroupProfileListener.put(hashCode, getGroupProfileListener);
        }
        mImEngine.getGroupProfile(group_id, needAuth, this, hashCode);
    }

    /**
     * Registers the listener the same way as getGroupProfile. notifyDelGroup and onDelGroupFailed
     * remove the entry.
     */
    public void deleteGroup(long group_id, BJIMManager.DeleteGroupListener listener) {
        int hashCode = 0;
        if (listener != null) {
            hashCode = listener.hashCode();
            mDelGroupListener.put(hashCode, listener);
        }
        mImEngine.delGroup(group_id, this, hashCode);
    }

    /**
     * Registers the listener the same way as getGroupProfile. notifyLeaveGroup and
     * onLeaveGroupFailed remove the entry.
     */
    public void leaveGroup(long group_id, BJIMManager.LeaveGroupListener listener) {
        int hashCode = 0;
        if (listener != null) {
            hashCode = listener.hashCode();
            mLeaveGroupListener.put(hashCode, listener);
        }
        mImEngine.leaveGroup(group_id, this, hashCode);
    }

    /**
     * Saves an unread count of zero and raises the conversation-changed event so lists showing
     * counts can refresh.
     */
    public void resetConversationUnreadNum(Conversation conversation) {
        conversation.setUnread_num(0);
        conversation.update();
        notifyConversationChanged();
    }

    /**
     * Registers the listener the same way, keyed by its hash code. notifyGetGroupMember or
     * onGetGroupMemberFailed removes the entry.
     */
    public void getGroupMembers(long group_id, IMMessageUserRole role, int page,
            BJIMManager.GetGroupMembersListener listener) {
        int hashCode = 0;
        if (listener != null) {
            hashCode = listener.hashCode();
            mGetGroupMembersListener.put(hashCode, listener);
        }
        mImEngine.getGroupMembers(group_id, role, page, this, hashCode);
    }

    public void addRecentContact(User user, long otherUserId, IMMessageUserRole role,
            BJIMManager.AddRecentContactListener listener) {
        // The engine answers this listener directly, so nothing is stored in this service.
        mImEngine.addRecentContact(otherUserId, role, listener);
    }

    public void setReceiveGroupMessagePolicy(long group_id, IMConstants.IMReceiveGroupMessagePolicy policy,
            BJIMManager.SetReceiveGroupMessagePolicyListener listener) {
        // Only one policy request is tracked at a time. A second call before the reply replaces
        // this listener.
        mSetReceiveGroupMsgListener = listener;
        mImEngine.setReceiveGroupMessagePolicy(group_id, policy, this);
    }

    public void setMessageNoDisturbPolicy(long group_id, IMMessageNoDisturbPolicy policy,
            BJIMManager.SetMessageNoDisturbPolicyListener listener) {
        mMessageNoDisturbPolicyListener = listener;
        mImEngine.setMessageNoDisturbPolicy(group_id, policy, this);
    }

    /**
     * Restarts the engine only while the service is active. Entering the background stops the
     * engine but leaves bServiceActive unchanged, so a later foreground call resumes polling.
     */
    public void applicationDidEnterForeground() {
        if (isServiceActive() && mImEngine != null) {
            mImEngine.start();
        }
    }

    public void applicationDidEnterBackground() {
        if (mImEngine != null) {
            mImEngine.stop();
        }
    }

    /**
     * The null check covers tasks that finish after stopService has set the list to null.
     */
    protected void removeTask(AsyncTask task) {
        if (taskList != null) {
            taskList.remove(task);
        }
    }

    /**
     * A null user is ignored. Otherwise the user row is inserted or updated.
     */
    public void setUser(User user) {
        if (user != null) {
            mImStorage.insertOrUpdateUser(user);
        }
    }

    /**
     * Built once with fixed defaults and saved to storage, then the same object is returned.
     * Changes made by onSyncConfig therefore stay in memory.
     */
    public User getSystemSecretary() {
        if (systemScretary == null) {
            systemScretary = new User();
            systemScretary.setUser_id(100000100);
            systemScretary.setRole(IMMessageUserRole.SYS);
            systemScretary.setName("系统通知");
            mImStorage.insertOrUpdateUser(systemScretary);
        }
        return systemScretary;
    }

    public User getCustomWaiter() {
        if (customWaiter == null) {
            customWaiter = new User();
            customWaiter.setUser_id(100000110);
            customWaiter.setRole(IMMessageUserRole.KEFU);
            customWaiter.setName("客服");
            mImStorage.insertOrUpdateUser(customWaiter);
        }
        return customWaiter;
    }

    /**
     * Checks the two built-in users first by id and role, then local storage. On a miss it returns
     * a stub holding only the id and role and fetches the profile. The listener is called only
     * after a successful fetch, with a new User. On failure it is never called.
     */
    public User getUser(long user_number, IMConstants.IMMessageUserRole role,
            BJIMManager.GetUserInfoListener listener) {
        User user = null;
        // getCustomWaiter and getSystemSecretary create and save their users on first use, so even
        // a lookup for another user can write them to storage.
        if (user_number == getCustomWaiter().getUser_id() && role == getCustomWaiter().getRole()) {
            user = getCustomWaiter();
        } else if (user_number == getSystemSecretary().getUser_id() && role == getSystemSecretary().getRole()) {
            user = getSystemSecretary();
        } else {
            user = mImStorage.queryUser(user_number, role, true);

            if (user == null) {
                user = new User();
                user.setUser_id(user_number);
                user.setRole(role);

                mImEngine.getUserInfo(user_number, role, new BJIMEngine.OnGetUserInfoListener() {
                    @Override
                    public void onGetSuccess(UserInfoModel userInfoModel) {
                        User user = new User();
                        user.setUser_id(user_number);
                        user.setRole(role);
                        user.setName(userInfoModel.data.user_name);
                        user.setAvatar(userInfoModel.data.avatar);
                        mImStorage.insertOrUpdateUser(user);

                        if (listener != null) {
                            listener.onGetUserInfo(user);
                        }
                    }

                    @Override
                    public void onGetFailed() {
                    }
                });
            }
        }
        return user;
    }

    public boolean hasTeacherOfUser(long teacher_id, User user) {
        // A User with only the id and the TEACHER role is enough to act as the lookup key for
        // hasContact.
        User teacher = new User();
        teacher.setUser_id(teacher_id);
        teacher.setRole(IMMessageUserRole.TEACHER);

        return mImStorage.hasContact(user, teacher);
    }

    public GroupMember getGroupMemberOfUser(long group_id, User user) {
        return mImStorage.queryGroupMember(group_id, user.getUser_id(), user.getRole());
    }

    protected IMStorageHelper getDBStorage() {
        return mImStorage;
    }

    protected BJIMEngine getIMEngine() {
        return mImEngine;
    }

    /**
     * Returns true when it handles the error itself. Code 510005, a login conflict per the note
     * below, raises EventLoginConflict with the server message. Every other code returns false.
     */
    private BJIMEngine.ErrCodeFilter mErrCodeFilter = new BJIMEngine.ErrCodeFilter() {
        @Override
        public boolean filter(int errCode, String errMsg) {
            if (errCode == 510005) {
                //如果是登录冲突
                BJIMEvent event = new BJIMEvent();
                event.event = BJIMEvent.Event.EventLoginConflict;
                event.msg = errMsg;
                BJIMManager.getInstance().notifyEvent(event);
                return true;
            }
            return false;
        }
    };

    /**
     * Keeps one listener slot, so only the most recent rename request is answered.
     */
    public void changeRemarkName(long uid,
            IMMessageUserRole role,
            String name,
            BJIMManager.ChangeRemarkNameListener listener) {
        mOnChangeRemarkNameListener = listener;
        mImEngine.changeRemarkName(uid, role, name, this);
    }

    @Override
    public void onChangeSucc(long uid, IMMessageUserRole role, String name, String avatar) {

        if (mOnChangeRemarkNameListener != null) {
            mOnChangeRemarkNameListener.onChangeRemarkName(true, avatar);
        }

        mOnChangeRemarkNameListener = null;

        mImEngine.syncContacts();
    }

    @Override
    public void onChangeFail(long uid, IMMessageUserRole role, String name) {
        if (mOnChangeRemarkNameListener != null) {
            mOnChangeRemarkNameListener.onChangeRemarkName(false, "");
        }
        mOnChangeRemarkNameListener = null;
    }

    @Override
    public void onDelGroupSucc(long group_id, int hashCode) {
        if (isServiceActive()) {
            AsyncTask task = new DelGroupTask(group_id, hashCode).execute(this);
            taskList.add(task);
        }
    }

    @Override
    public void onDelGroupFailed(int hashCode, int error_code, String error_msg) {
        if (isServiceActive()) {
            BJIMManager.DeleteGroupListener listener = mDelGroupListener.remove(hashCode);
            if (listener != null) {
                try {
                    listener.onDelGroupFinish(error_code, error_msg);
                } catch (Exception e) {
                }
            }
        }
    }

    @Override
    public void onLeaveGroupSucc(long group_id, int hashCode) {
        if (isServiceActive()) {
            AsyncTask task = new LeaveGroupTask(group_id, hashCode).execute(this);
            taskList.add(task);
        }
    }

    @Override
    public void onLeaveGroupFailed(int hashCode, int error_code, String error_msg) {
        if (isServiceActive()) {
            BJIMManager.LeaveGroupListener listener = mLeaveGroupListener.remove(hashCode);
            if (listener != null) {
                try {
                    listener.onLeaveGroupFinish(error_code, error_msg);
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Each notify method wraps its payload in a BJIMEvent and sends it through the BJIMManager
     * singleton.
     */
    protected void notifyConversationChanged() {
        BJIMEvent event = new BJIMEvent();
        event.event = BJIMEvent.Event.EventConversationListChanged;
        BJIMManager.getInstance().notifyEvent(event);
    }

    protected void notifyReceiveNewMessage(List<IMMessage> messages) {
        BJIMEvent event = new BJIMEvent();
        event.event = BJIMEvent.Event.EventNewMessage;
        event.data = messages;
        BJIMManager.getInstance().notifyEvent(event);
    }

    /**
     * Command messages are sent as EventNewCMDMessage, separate from EventNewMessage, so listeners
     * can tell them apart.
     */
    protected void notifyCmdMessage(List<IMMessage> messages) {
        BJIMEvent event = new BJIMEvent();
        event.event = BJIMEvent.Event.EventNewCMDMessage;
        event.data = messages;
        BJIMManager.getInstance().notifyEvent(event);
    }

    protected void notifyMyContactsChanged() {
        BJIMEvent event = new BJIMEvent();
        event.event = BJIMEvent.Event.EventContactChanged;
        BJIMManager.getInstance().notifyEvent(event);
    }

    /**
     * Answers the registered caller, if any, with a GroupProfile built from the arguments. It then
     * always raises EventGroupChanged, even when no listener was waiting.
     */
    protected void notifyGetGroupProfile(Group group, IMConstants.IMReceiveGroupMessagePolicy policy, boolean canLeave,
            boolean canDel, int hashCode) {
        BJIMManager.GetGroupProfileListener listener = mGetGroupProfileListener.remove(hashCode);
        if (listener != null) {
            try {
                GroupProfile gp = new GroupProfile();
                gp.group = group;
                gp.policy = policy;
                gp.canDel = canDel;
                gp.canLeave = canLeave;

                listener.onGetGroupProfile(gp);
            } catch (Exception e) {
            }
        }

        BJIMEvent event = new BJIMEvent();
        event.event = BJIMEvent.Event.EventGroupChanged;
        BJIMManager.getInstance().notifyEvent(event);
    }

    /**
     * Reports success as 0 with an empty message, matching the error fields onDelGroupFailed
     * passes. It then raises a conversation change and resyncs contacts to refresh stored data.
     */
    protected void notifyDelGroup(int hashCode) {
        BJIMManager.DeleteGroupListener listener = mDelGroupListener.remove(hashCode);
        if (listener != null) {
            try {
                listener.onDelGroupFinish(0, "");
            } catch (Exception e) {
            }
        }
        notifyConversationChanged();

        mImEngine.syncContacts();
    }

    /**
     * Follows the same path as notifyDelGroup: success as 0 with an empty message, then a
     * conversation change and a contact resync.
     */
    protected void notifyLeaveGroup(int hashCode) {
        BJIMManager.LeaveGroupListener listener = mLeaveGroupListener.remove(hashCode);
        if (listener != null) {
            try {
                listener.onLeaveGroupFinish(0, "");
            } catch (Exception e) {
            }
        }
        notifyConversationChanged();
        mImEngine.syncContacts();
    }

    /**
     * Removes and calls the listener registered by getGroupMembers, passing the members and
     * whether there are more pages.
     */
    protected void notifyGetGroupMember(List<User> members, boolean hasMore, int hashCode) {
        BJIMManager.GetGroupMembersListener listener = mGetGroupMembersListener.remove(hashCode);
        if (listener != null) {
            try {
                listener.onGetGroupMembersListener(members, hasMore);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Reads the listener with get, not remove, using the conversation's hash code, so the listener
     * stays registered for notifyGetMessages. Messages already held can reach the caller before
     * the server reply.
     */
    protected void notifyPreGetMessaes(Conversation conversation, List<IMMessage> messages) {
        BJIMManager.LoadMoreMessagesListener listener = mLoadMoreListeners.get(conversation.hashCode());
        if (listener != null) {
            try {
                listener.onPreLoadMessages(conversation, messages);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Removes the listener by the key sent through the engine, so each load request gets one final
     * answer. A later reply with the same key finds nothing.
     */
    protected void notifyGetMessages(Conversation conversation, List<IMMessage> messages, boolean hasNext, int hashCode) {
        BJIMManager.LoadMoreMessagesListener listener = mLoadMoreListeners.remove(hashCode);
        if (listener != null) {
            try {
                listener.onLoadMoreMessages(conversation, messages, hasNext);
            } catch (Exception e) {
            }
        }
    }
}
