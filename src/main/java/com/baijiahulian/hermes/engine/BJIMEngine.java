/*
 * Runs the messaging client's polling loop and sends each server call, routing every reply to a
 * caller callback. A Timer thread posts a tick each second to a Handler on the main looper.
 * handleMessage counts the ticks and, when the count reaches the current slot of the interval
 * table, asks the polling listener to start a poll. The listener then calls postPollingRequest,
 * whose reply clears the in-flight flag and either resets the wait to the first slot or backs off
 * to a later one. Every request goes through NetRequestListener, which turns non-zero result codes
 * and parsed server error bodies into failures unless a registered error-code filter claims them.
 * Set the polling listener before start, or due ticks only advance the backoff.
 */
package com.baijiahulian.hermes.engine;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.baijiahulian.hermes.BJIMManager;
import com.baijiahulian.hermes.IMConstants;
import com.baijiahulian.hermes.IMEnvironment;
import com.baijiahulian.hermes.dao.IMMessage;
import com.baijiahulian.hermes.engine.models.BaseResultModel;
import com.baijiahulian.hermes.engine.models.ChangeRemarkNameModel;
import com.baijiahulian.hermes.engine.models.GroupMembersModel;
import com.baijiahulian.hermes.engine.models.GroupProfileModel;
import com.baijiahulian.hermes.engine.models.MyContactsModel;
import com.baijiahulian.hermes.engine.models.PollingResultModel;
import com.baijiahulian.hermes.engine.models.PostAchiveModel;
import com.baijiahulian.hermes.engine.models.SendMsgModel;
import com.baijiahulian.hermes.engine.models.SyncConfigModel;
import com.baijiahulian.hermes.engine.models.UserInfoModel;
import com.baijiahulian.hermes.models.IMAudioMessageBody;
import com.baijiahulian.hermes.utils.CommonUtils;
import com.baijiahulian.hermes.utils.LogHelper;
import com.baijiahulian.network.INetRequestListener;
import com.baijiahulian.network.NetResponseError;
import com.baijiahulian.network.RequestParams;
import com.baijiahulian.network.model.IBaseModel;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Implements Handler.Callback so that the main-looper handler built in the constructor passes each
 * timer tick to handleMessage below.
 */
public class BJIMEngine implements Handler.Callback {
    /**
     * The only message code the timer posts; handleMessage ignores any other code.
     */
    private static final int MESSAGE_WHAT_POOLING = 1000;

    /**
     * Shared parser that NetRequestListener.onFailure uses to read a server error body as a
     * BaseResultModel.
     */
    public static final Gson gson = new GsonBuilder().create();

    /**
     * Wait per backoff slot, counted in timer ticks of one second. With this table, polls come 2 s
     * apart while there is activity, then 4, 6, 8 and finally every 10 s. syncConfig can replace
     * the table.
     */
    private int[] im_polling_delta = new int[]{2, 4, 6, 8, 10};
    /**
     * Bound to the main looper, so tick handling and the polling state it touches run on the main
     * thread.
     */
    private BJIMHandler mHandler = null;
    /**
     * Non-null only between start and stop; start creates a new Timer each time it runs.
     */
    private Timer mTimer = null;
    /**
     * Told when a poll is due and given each poll's result. When it is null, due ticks only
     * advance the backoff.
     */
    private OnPollingManagerListener mPollingListener = null;
    private OnSyncContactsListener mSyncContactsListener = null;

    /**
     * Current slot in im_polling_delta. It is -1 only between resetPollingIndex and the
     * nextPollingAt that follows it; otherwise it stays in 0..length-1.
     */
    private int mPollingIndex = 0;
    /**
     * Checked on every tick and before a contacts sync is started from a poll result.
     */
    private boolean bIsEngineRunning = false;
    /**
     * Set when the listener is asked to poll and cleared only in postPollingRequest's callbacks.
     * While it is true, ticks are dropped without being counted.
     */
    private boolean bIsPollingRequesting = false;
    /**
     * Ticks counted since the last poll decision, capped at the table's last entry.
     */
    private long heatBeatIndex = 0;

    //错误码过滤器
    private ConcurrentLinkedQueue<ErrCodeFilter> mErrCodeFilters = new ConcurrentLinkedQueue<>();

    /**
     * The engine starts stopped; no ticks are posted until start.
     */
    public BJIMEngine() {
        mHandler = new BJIMHandler(this);
    }

    /**
     * Begins ticking one second from now and then once a second. reset followed by next leaves
     * slot 0 with a count of 0, so with the default table the first poll is due on the second
     * tick, about two seconds after start.
     */
    public void start() {
        mTimer = new Timer();
        mTimer.schedule(new BJPollingTimerTask(mHandler), 1000, 1000);
        bIsEngineRunning = true;
        bIsPollingRequesting = false;
        this.resetPollingIndex();
        this.nextPollingAt();
    }

    /**
     * Ticks already queued on the handler may still arrive, but handleMessage drops them once the
     * running flag is false. start can be called again later.
     */
    public void stop() {
        if (mTimer != null) mTimer.cancel();
        mTimer = null;
        bIsEngineRunning = false;
    }

    // 获取配置信息到enginemanager，包括polling的时间间隔、polling的开关
    public void syncConfig(final OnSyncConfigListener listener) {

        INetRequestListener<SyncConfigModel> l = new INetRequestListener<SyncConfigModel>() {
            @Override
            public void onSuccess(SyncConfigModel resultModel, Map<String, String> responseHeaders, RequestParams requestParams) {
                logRequestFail("Sync Config Fail", resultModel, requestParams);
                // Through the wrapper, this callback only receives code 0 for result models. The
                // listener sees the new config before the interval table is swapped.
                if (resultModel.code == 0) {
                    if (listener != null) listener.onSyncConfig(resultModel);
                    // Replaces the interval table in place. heatBeatIndex keeps its value, and
                    // mPollingIndex is capped to the new table's last index.
                    im_polling_delta = resultModel.data.polling_delta;
                    // Example: if the old slot is 4 and the new table has 3 entries, the slot
                    // becomes min(4, 2) = 2.
                    mPollingIndex = Math.min(mPollingIndex, im_polling_delta.length - 1);
                    // A server value of 1 halts the ticks, though the new table is still kept.
                    // Polling resumes only if start is called again.
                    if (resultModel.data.close_polling == 1) BJIMEngine.this.stop();
                }
            }

            @Override
            public void onFailure(NetResponseError error, RequestParams requestParams) {
                logWarn("Sync Config Fail", error, requestParams);
            }
        };

        // Any server code other than 0 is handled by NetRequestListener before this listener's
        // callbacks run.
        NetworkUtil.hermesSyncConfig(new NetRequestListener<>(l));
    }

    // 上传图片、语音消息的附件
    public void postIMMessageAchive(final IMMessage message, final OnPostMessageListener listener, final int hashCode) {
        // Read before the request so that every callback identifies the message by its local id.
        // hashCode is passed back unchanged so the caller can match the reply to its request.
        final long msgKey = message.getId();
        IMConstants.IMMessageType msg_t = message.getMsg_t();
        // Only image and audio messages upload anything. Any other type sends no request and gets
        // no callback.
        if (msg_t == IMConstants.IMMessageType.IMG) {
            INetRequestListener<PostAchiveModel> l = new INetRequestListener<PostAchiveModel>() {
                @Override
                public void onSuccess(PostAchiveModel resultModel, Map<String, String> responseHeaders, RequestParams requestParams) {
                    logRequestFail("Upload Img Fail", resultModel, requestParams);
                    if (resultModel.code == 0) {
                        LogHelper.info(BJIMEngine.this.getClass(), "[Upload Img Succ][id:" + resultModel.data.id + "][url:" + resultModel.data.url + "][params:" + requestParams.getUrlWithParams() + "]");
                        if (listener != null) listener.onPostMessageAchiveSucc(msgKey, resultModel, hashCode);
                    } else {
                        // Without a filter, a server error code reaches the caller through
                        // onFailure below as code 200 with an empty reason, because
                        // NetRequestListener sends it that way.
                        if (listener != null) listener.onPostMessageFail(msgKey, resultModel.code, resultModel.msg, hashCode);
                    }
                }

                @Override
                public void onFailure(NetResponseError error, RequestParams requestParams) {
                    logWarn("Upload Img Fail", error, requestParams);
                    // For a transport failure this passes the HTTP code. It can also pass -1 when
                    // a callback threw, or 200 when the server returned an unclaimed error code.
                    if (listener != null) listener.onPostMessageFail(msgKey, error.getHttpCode(), error.getReason(), hashCode);
                }
            };

            NetworkUtil.hermesStorageUploadImage(message, new NetRequestListener<>(l));
        } else if (msg_t == IMConstants.IMMessageType.AUDIO) {
            // The body of an audio message must be an IMAudioMessageBody; otherwise this cast
            // throws before any request is sent.
            final IMAudioMessageBody body = (IMAudioMessageBody) message.getMessageBody();
            INetRequestListener<PostAchiveModel> l = new INetRequestListener<PostAchiveModel>() {
                @Override
                public void onSuccess(PostAchiveModel resultModel, Map<String, String> responseHeaders, RequestParams requestParams) {
                    logRequestFail("Upload Audio Fail", resultModel, requestParams);
                    if (resultModel.code == 0) {
                        LogHelper.info(BJIMEngine.this.getClass(), "[Upload Audio Succ][id:" + resultModel.data.id + "][url:" + resultModel.data.url + "][params:" + requestParams.getUrlWithParams() + "]");
                        if (listener != null) {
                            // The local audio file path is attached to the upload result so the
                            // listener can link it to the returned id and url. It is set only when
                            // a listener exists.
                            resultModel.filepath = body.getFile();
                            listener.onPostMessageAchiveSucc(msgKey, resultModel, hashCode);
                        }
                    } else {
                        if (listener != null) listener.onPostMessageFail(msgKey, resultModel.code, resultModel.msg, hashCode);
                    }
                }

                @Override
                public void onFailure(NetResponseError error, RequestParams requestParams) {
                    logWarn("Upload Audio Fail", error, requestParams);
                    if (listener != null) listener.onPostMessageFail(msgKey, error.getHttpCode(), error.getReason(), hashCode);
                }
            };

            NetworkUtil.hermesStorageUploadAudio(message, new NetRequestListener<>(l));
        }
    }

    /**
     * Sends the message itself. For media, the caller is expected to have first uploaded the
     * attachment with postIMMessageAchive.
     */
    public void postIMMessage(final IMMessage message, final OnPostMessageListener listener, final int hashCode) {
        final long msgKey = message.getId();

        INetRequestListener<SendMsgModel> l = new INetRequestListener<SendMsgModel>() {
            @Override
            public void onSuccess(SendMsgModel resultModel, Map<String, String> responseHeaders, RequestParams requestParams) {
                logRequestFail("Post Message Fail", resultModel, requestParams);
                if (resultModel.code == 0) {
                    LogHelper.info(BJIMEngine.this.getClass(), "[Post Message Succ][msgId:" + resultModel.data.msg_id + "][url:" + requestParams.getUrlWithParams() + "]");
                    // On success, the listener gets the server's message id inside SendMsgModel,
                    // alongside the local msgKey.
                    if (listener != null) listener.onPostMessageSucc(msgKey, resultModel, hashCode);
                } else {
                    if (listener != null) listener.onPostMessageFail(msgKey, resultModel.code, resultModel.msg, hashCode);
                }
            }

            @Override
            public void onFailure(NetResponseError error, RequestParams requestParams) {
                logWarn("Post Message Fail", error, requestParams);
                if (listener != null) listener.onPostMessageFail(msgKey, error.getHttpCode(), error.getReason(), hashCode);
            }
        };

        NetworkUtil.hermesSendMsg(new NetRequestListener<>(l), message);
    }

    /**
     * Meant to be called by the polling listener after onShouldStartPolling. Each of its two
     * callbacks clears the in-flight flag, and those are the only places it is cleared.
     */
    public void postPollingRequest(String user_last_msg_id, String groups_last_msg_id, String excludeMsgIds, long currentGroupId) {

        INetRequestListener<PollingResultModel> l = new INetRequestListener<PollingResultModel>() {
            @Override
            public void onSuccess(PollingResultModel resultModel, Map<String, String> responseHeaders, RequestParams requestParams) {
                // Cleared first so later ticks count again. If a later step throws, the wrapper
                // calls onFailure below, which clears it again and advances the backoff.
                bIsPollingRequesting = false;
                logRequestFail("Polling Request Fail", resultModel, requestParams);

                if (resultModel != null && resultModel.code == 0) {
                    if (mPollingListener != null) {
                        mPollingListener.onPollingResult(resultModel);
                    }

                    // New messages send the backoff back to the fastest slot.
                    if (resultModel.data.msgs != null && resultModel.data.msgs.length > 0) {
                        resetPollingIndex();
                    }

                    // While a group or single chat is open, polling stays at the fastest slot even
                    // when no messages arrive.
                    if (IMEnvironment.getInstance().isCurrentChatToGroup() || IMEnvironment.getInstance().isCurrentChatToChat()) {
                        resetPollingIndex();
                    }

                    // After a reset this moves slot -1 to 0. Otherwise it backs off one slot,
                    // stopping at the last. Example with the default table: no activity moves the
                    // wait from 2 to 4 ticks.
                    nextPollingAt();

                    // A first op of 1 triggers a contacts refresh, but only while the engine is
                    // still running.
                    if (isEngineRunning() && resultModel.data.ops != null && resultModel.data.ops.length > 0 &&
                            resultModel.data.ops[0] == 1) {
                        syncContacts();
                    }
                }
            }

            @Override
            public void onFailure(NetResponseError error, RequestParams requestParams) {
                bIsPollingRequesting = false;
                logWarn("Polling Request Fail", error, requestParams);
                // A failed poll backs off one slot, just as an idle reply does.
                nextPollingAt();
            }
        };

        // The user's last message id is converted to a double, while the group ids and excluded
        // ids go out as strings.
        NetworkUtil.hermesPolling(new NetRequestListener<>(l),
                CommonUtils.messageIdDoubleValue(user_last_msg_id), groups_last_msg_id, excludeMsgIds, currentGroupId);
    }

    public void syncContacts() {

        INetRequestListener<MyContactsModel> l = new INetRequestListener<MyContactsModel>() {
            @Override
            public void onSuccess(MyContactsModel resultModel, Map<String, String> responseHeaders, RequestParams requestParams) {
                logRequestFail("Sync Contacts Fail", resultModel, requestParams);
                if (resultModel != null && resultModel.code == 0) {
                    // The result reaches the contacts listener set with setSyncContactListener,
                    // not a per-call listener.
                    if (mSyncContactsListener != null) mSyncContactsListener.onSyncContactsFinish(resultModel);
                }
            }

            @Override
            public void onFailure(NetResponseError error, RequestParams requestParams) {
                logWarn("Sync Contacts Fail", error, requestParams);
            }
        };

        NetworkUtil.hermesSyncContacts(new NetRequestListener<>(l));
    }

    /**
     * conversationId and startMessageId are not sent to the server. They are only echoed back to
     * the listener. eid is converted to a double for the request.
     */
    public void getMsg(final long conversationId, final String eid, final double gid, final long uid, final String excludeMsgIds, final String startMessageId, final OnGetMessageListener listener, final int hashCode) {

        INetRequestListener<PollingResultModel> l = new INetRequestListener<PollingResultModel>() {
            @Override
            public void onSuccess(final PollingResultModel resultModel, Map<String, String> responseHeaders, RequestParams requestParams) {
                logRequestFail("Get Msg Fail", resultModel, requestParams);
                if (resultModel.code == 0) {
                    // eid fills the callback's minMsgId slot and startMessageId fills its
                    // newEndMessageId slot.
                    if (listener != null) listener.onGetMsgSucc(conversationId, eid, startMessageId, resultModel, hashCode);
                } else {
                    if (listener != null) listener.onGetMsgFail(conversationId, eid, hashCode);
                }
            }

            @Override
            public void onFailure(NetResponseError error, RequestParams requestParams) {
                logWarn("Get Msg Fail", error, requestParams);
                if (listener != null) listener.onGetMsgFail(conversationId, eid, hashCode);
            }
        };
        NetworkUtil.hermesGetMsg(CommonUtils.messageIdDoubleValue(eid), gid, uid, excludeMsgIds, new NetRequestListener<>(l));

    }

    public void getGroupProfile(final long groupId, boolean needGroupAuth, final OnGetGroupProfileListener listener, final int hashCode) {

        INetRequestListener<GroupProfileModel> l = new INetRequestListener<GroupProfileModel>() {
            @Override
            public void onSuccess(GroupProfileModel resultModel, Map<String, String> responseHeaders, RequestParams requestParams) {
                // The failure callback carries only hashCode; neither the code nor the reason
                // reaches the caller.
                if (resultModel.code == 0) {
                    if (listener != null) listener.onGetGroupProfileSucc(resultModel, hashCode);
                } else {
                    LogHelper.warn(BJIMEngine.class, "Get Group Detail Fail, resultCode" + resultModel.code);
                    if (listener != null) listener.onGetGroupProfileFailed(hashCode);
                }
            }

            @Override
            public void onFailure(NetResponseError error, RequestParams requestParams) {
                logWarn("Get Group Detail Fail", error, requestParams);

                if (listener != null) listener.onGetGroupProfileFailed(hashCode);
            }
        };

        NetworkUtil.hermesGetGroupProfile(groupId, needGroupAuth, new NetRequestListener<>(l));
    }

    // 删除群
    public void delGroup(final long groupId, final OnDelGroupListener listener, final int hashCode) {

        INetRequestListener<BaseResultModel> l = new INetRequestListener<BaseResultModel>() {
            @Override
            public void onSuccess(BaseResultModel resultModel, Map<String, String> responseHeaders, RequestParams requestParams) {
                if (resultModel.code == 0) {
                    if (listener != null) listener.onDelGroupSucc(groupId, hashCode);
                } else {
                    LogHelper.warn(BJIMEngine.class, "Get del Group Fail, resultCode" + resultModel.code);
                    // A server-side failure here reports the server code with an empty reason. A
                    // transport failure reports the HTTP code and its reason.
                    if (listener != null) listener.onDelGroupFailed(hashCode, resultModel.code, "");
                }
            }

            @Override
            public void onFailure(NetResponseError error, RequestParams requestParams) {
                logWarn("leave Group Fail", error, requestParams);

                if (listener != null) listener.onDelGroupFailed(hashCode, error.getHttpCode(), error.getReason());
            }
        };

        NetworkUtil.hermesDelGroup(groupId, new NetRequestListener<>(l));
    }

    // 退群
    public void leaveGroup(final long groupId, final OnLeaveGroupListener listener, final int hashCode) {

        INetRequestListener<BaseResultModel> l = new INetRequestListener<BaseResultModel>() {
            @Override
            public void onSuccess(BaseResultModel resultModel, Map<String, String> responseHeaders, RequestParams requestParams) {
                if (resultModel.code == 0) {
                    if (listener != null) listener.onLeaveGroupSucc(groupId, hashCode);
                } else {
                    LogHelper.warn(BJIMEngine.class, "Get leave Group Fail, resultCode" + resultModel.code);
                    if (listener != null) listener.onLeaveGroupFailed(hashCode, resultModel.code, "");
                }
            }

            @Override
            public void onFailure(NetResponseError error, RequestParams requestParams) {
                logWarn("leave Group Fail", error, requestParams);

                if (listener != null) listener.onLeaveGroupFailed(hashCode, error.getHttpCode(), error.getReason());
            }
        };

        NetworkUtil.hermesLeaveGroup(groupId, new NetRequestListener<>(l));
    }

    /**
     * 获取群成员
     * @param groupId
     * @param role:可为空，  null表示全部
     * @param page
     */
    public void getGroupMembers(final long groupId, IMConstants.IMMessageUserRole role, final int page, final OnGetGroupMembersListener listener, final int hashCode) {
        // -1 is sent when no role is given, meaning members of every role.
        int r = -1;
        if (role != null) {
            r = role.value();
        }

        INetRequestListener<GroupMembersModel> l = new INetRequestListener<GroupMembersModel>() {
            @Override
            public void onSuccess(GroupMembersModel resultModel, Map<String, String> responseHeaders, RequestParams requestParams) {
                if (resultModel.code == 0) {
                    if (listener != null) listener.onGetGroupMembersSucc(groupId, resultModel, hashCode);
                } else {
                    LogHelper.warn(BJIMEngine.class, "Get Group Members, resultCode" + resultModel.code);
                    if (listener != null) listener.onGetGroupMemberFailed(hashCode);
                }
            }

            @Override
            public void onFailure(NetResponseError error, RequestParams requestParams) {
                logWarn("Get Group Members", error, requestParams);

                if (listener != null) listener.onGetGroupMemberFailed(hashCode);
            }
        };

        NetworkUtil.hermesGetGroupMembers(groupId, page, r, new NetRequestListener<>(l));
    }

    public void setReceiveGroupMessagePolicy(final long group_id, final IMConstants.IMReceiveGroupMessagePolicy policy, final OnSetMsgStatusListener listener) {

        INetRequestListener<BaseResultModel> l = new INetRequestListener<BaseResultModel>() {
            @Override
            public void onSuccess(BaseResultModel resultModel, Map<String, String> responseHeaders, RequestParams requestParams) {
                // A single callback covers both outcomes. On success it gets the server's code and
                // message; on failure it gets the HTTP code and reason.
                if (listener != null) {
                    listener.onSetMsgStatusFinish(resultModel.code, resultModel.msg, group_id, policy);
                }
            }

            @Override
            public void onFailure(NetResponseError error, RequestParams requestParams) {
                logWarn("SetMsgStatus Error", error, requestParams);
                if (listener != null) {
                    listener.onSetMsgStatusFinish(error.getHttpCode(), error.getReason(), group_id, policy);
                }
            }
        };

        NetworkUtil.hermesSetMsgStatus(group_id, policy, new NetRequestListener<>(l));
    }

    public void setMessageNoDisturbPolicy(final long group_id, final IMConstants.IMMessageNoDisturbPolicy policy, final OnSetPushStatusListener listener) {

        INetRequestListener<BaseResultModel> l = new INetRequestListener<BaseResultModel>() {
            @Override
            public void onSuccess(BaseResultModel resultModel, Map<String, String> responseHeaders, RequestParams requestParams) {
                if (listener != null) {
                    listener.onSetPushStatusFinish(resultModel.code, resultModel.msg, group_id, policy);
                }
            }

            @Override
            public void onFailure(NetResponseError error, RequestParams requestParams) {
                logWarn("SetPushStatus Error", error, requestParams);
                if (listener != null) {
                    listener.onSetPushStatusFinish(error.getHttpCode(), error.getReason(), group_id, policy);
                }
            }
        };

        NetworkUtil.hermesSetPushStatus(group_id, policy, new NetRequestListener<>(l));
    }

    public void changeRemarkName(final long userNumber, final IMConstants.IMMessageUserRole role, final String name, final OnChangeRemarkNameListener listener) {

        INetRequestListener<ChangeRemarkNameModel> l = new INetRequestListener<ChangeRemarkNameModel>() {
            @Override
            public void onSuccess(ChangeRemarkNameModel resultModel, Map<String, String> map, RequestParams requestParams) {
                if (resultModel.code == 0) {
                    // On success, the listener also gets the remark header the server returns.
                    if (listener != null) listener.onChangeSucc(userNumber, role, name, resultModel.data.remark_header);
                } else {
                    if (listener != null) listener.onChangeFail(userNumber, role, name);
                    LogHelper.warn(BJIMEngine.class, "Get Contact error, resultCode : " + resultModel.code);
                }
            }

            @Override
            public void onFailure(NetResponseError error, RequestParams requestParams) {
                logWarn("change remark Fail", error, requestParams);
                if (listener != null) listener.onChangeFail(userNumber, role, name);
            }
        };

        NetworkUtil.hermesChangeRemarkName(userNumber, role, name, new NetRequestListener<>(l));
    }

    public void getUserInfo(final long userNumber, final IMConstants.IMMessageUserRole role, final OnGetUserInfoListener listener) {

        INetRequestListener<UserInfoModel> l = new INetRequestListener<UserInfoModel>() {
            @Override
            public void onSuccess(UserInfoModel userInfoModel, Map<String, String> map, RequestParams requestParams) {
                // No result code is checked here; the model is handed over as received.
                if (listener != null) listener.onGetSuccess(userInfoModel);
            }

            @Override
            public void onFailure(NetResponseError error, RequestParams requestParams) {
                logWarn("get user info Fail", error, requestParams);
                if (listener != null) listener.onGetFailed();
            }
        };

        NetworkUtil.hermesGetUserInfo(userNumber, role, new NetRequestListener<>(l));
    }

    public void addRecentContact(final long userId, final IMConstants.IMMessageUserRole userRole, final BJIMManager.AddRecentContactListener listener){

        INetRequestListener<UserInfoModel> l = new INetRequestListener<UserInfoModel>() {
            @Override
            public void onSuccess(UserInfoModel userInfoModel, Map<String, String> map, RequestParams requestParams) {
                if (listener != null) listener.onAddRecentContact(userInfoModel);
            }

            @Override
            public void onFailure(NetResponseError error, RequestParams requestParams) {
                logWarn("get user info Fail", error, requestParams);
                // null is how the listener learns that the lookup failed.
                if (listener != null) listener.onAddRecentContact(null);
            }
        };
        NetworkUtil.hermesAddRecentContact(userId, userRole, new NetRequestListener<>(l));
    }

    //========================= Polling ===============================

    private static class BJPollingTimerTask extends TimerTask {

        /**
         * This is the engine's main-looper handler, so the Timer thread only posts messages and
         * never touches engine state itself.
         */
        private Handler handler = null;

        public BJPollingTimerTask(Handler handler) {
            this.handler = handler;
        }

        @Override
        public void run() {
            // Runs on the Timer's thread. The tick is handled later on the main thread.
            handler.sendEmptyMessage(MESSAGE_WHAT_POOLING);
        }
    }

    @Override
    public boolean handleMessage(Message msg) {

        if (msg.what == MESSAGE_WHAT_POOLING) {

            // polling request launched
            if (bIsPollingRequesting || !isEngineRunning()) {
                // While a poll is in flight or the engine is stopped, ticks are dropped without
                // counting, so the wait for the next poll starts only after the reply.
                return false;
            }

            heatBeatIndex++;
            // Caps the count at the table's last entry. Example with the default table: the count
            // cannot pass 10, so a poll fires only for a slot whose wait is at most the last
            // entry.
            heatBeatIndex = Math.max(0, Math.min(heatBeatIndex, im_polling_delta[im_polling_delta.length - 1]));

            // The poll is due once the count equals the current slot's wait, for example 6 ticks
            // at slot 2.
            if (heatBeatIndex == im_polling_delta[mPollingIndex]) {
                // application is in the background.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH && !CommonUtils.isApplicationForeground(IMEnvironment.getInstance().getContext())) {

                    // On Android versions before ICE_CREAM_SANDWICH, a backgrounded app skips this
                    // poll but still backs off one slot.
                    nextPollingAt();
                } else if (mPollingListener != null) {
                    // Set before the listener is called, so ticks that arrive before the reply are
                    // dropped.
                    bIsPollingRequesting = true;
                    mPollingListener.onShouldStartPolling();
                } else {
                    // With no polling listener, the poll is skipped and the backoff still
                    // advances.
                    nextPollingAt();
                }
            }
        }
        // Returning false lets Handler continue its own dispatch. BJIMHandler does not override
        // it, so nothing more happens.
        return false;
    }

    /**
     * Restarts the tick count and moves to the next slot, staying on the last one. Example with 5
     * entries: slot 3 becomes 4, and slot 4 stays 4 because min(4, 5) is 4.
     */
    protected void nextPollingAt() {
        heatBeatIndex = 0;
        mPollingIndex = (Math.min(im_polling_delta.length - 1, mPollingIndex + 1) % im_polling_delta.length);
    }

    protected void resetPollingIndex() {
        // -1 makes the nextPollingAt call that follows land on slot 0. start and the poll success
        // callback both make that call straight after this one.
        mPollingIndex = -1;
        heatBeatIndex = 0;
    }

    public void setPollingListener(OnPollingManagerListener listener) {
        mPollingListener = listener;
    }

    public void setSyncContactListener(OnSyncContactsListener listener) {
        mSyncContactsListener = listener;
    }

    //========================= Status ===============================

    public boolean isEngineRunning() {
        return bIsEngineRunning;
    }

    //========================= Log API ===============================
    private void logWarn(String title, NetResponseError error, RequestParams params) {
        // Logs the URL without its parameters, unlike logRequestFail.
        LogHelper.warn(this.getClass(), "[" + title + "][code:" + error.getHttpCode() + "][reason:" + error.getReason() + "][responseContent:" + error.getResponseContent() + "][url:" + params.getUrl() + "]");
    }

    private void logRequestFail(String title, BaseResultModel model, RequestParams params) {
        // Logs only models that exist and have a code other than 0.
        if (model != null && model.code != 0) {
            LogHelper.warn(this.getClass(), "[title:" + title + "][code:" + model.code + "][reason:" + model.msg + "][url:" + params.getUrlWithParams() + "]");
        }
    }

    //======================== Callback Listener =========================

    public interface OnSyncConfigListener {
        void onSyncConfig(SyncConfigModel resultModel);
    }

    public interface OnPostMessageListener {
        /**
         * Called after an image or audio upload succeeds. For audio, the model also carries the
         * local file path.
         */
        void onPostMessageAchiveSucc(long msgKey, PostAchiveModel resultModel, int hashCode);

        void onPostMessageSucc(long msgKey, SendMsgModel resultModel, int hashCode);

        /**
         * code is the server code, the HTTP code, 200 for an unclaimed server error code, or -1
         * when a callback threw.
         */
        void onPostMessageFail(long msgKey, int code, String reason, int hashCode);
    }

    public interface OnPollingManagerListener {
        /**
         * The implementer is expected to call postPollingRequest. Until that request answers,
         * ticks are ignored.
         */
        void onShouldStartPolling();

        /**
         * Receives only successful poll results, before the backoff is adjusted.
         */
        void onPollingResult(PollingResultModel resultModel);
    }

    public interface OnSyncContactsListener {
        void onSyncContactsFinish(MyContactsModel resultModel);
    }

    public interface OnGetMessageListener {
        /**
         * getMsg passes eid in as minMsgId and its startMessageId in as newEndMessageId.
         */
        void onGetMsgSucc(long conversationId, String minMsgId, String newEndMessageId, PollingResultModel resultModel, int hashCode);

        void onGetMsgFail(final long conversationId, final String minMsgId, final int hashCode);
    }

    public interface OnGetGroupProfileListener {
        void onGetGroupProfileSucc(GroupProfileModel model, int hashCode);

        void onGetGroupProfileFailed(int hashCode);
    }

    public interface OnDelGroupListener {
        void onDelGroupSucc(long groupId, int hashCode);

        void onDelGroupFailed(int hashCode, int code, String reason);
    }

    public interface OnLeaveGroupListener {
        void onLeaveGroupSucc(long groupId, int hashCode);

        void onLeaveGroupFailed(int hashCode, int code, String reason);
    }

    public interface OnGetGroupMembersListener {
        void onGetGroupMembersSucc(long groupId, GroupMembersModel model, int hashCode);

        void onGetGroupMemberFailed(int hashCode);
    }

    public interface OnSetMsgStatusListener {
        void onSetMsgStatusFinish(int code, String msg, long group_id, IMConstants.IMReceiveGroupMessagePolicy policy);
    }

    public interface OnSetPushStatusListener {
        void onSetPushStatusFinish(int code, String msg, long group_id, IMConstants.IMMessageNoDisturbPolicy policy);
    }

    public interface OnChangeRemarkNameListener {
        void onChangeSucc(long userNumber, IMConstants.IMMessageUserRole role, String name, String header);

        void onChangeFail(long userNumber, IMConstants.IMMessageUserRole role, String name);
    }

    public interface OnGetUserInfoListener {
        void onGetSuccess(UserInfoModel userInfoModel);

        void onGetFailed();
    }

    //========================= Error Filter ===============================

    public interface ErrCodeFilter {
        /**
         * Returning true claims the error, and the request's own listener is then not called.
         * Every registered filter sees each error code.
         */
        boolean filter(int errCode, String msg);
    }

    public void registerErrCodeFilter(ErrCodeFilter filter) {
        // Null is ignored, and the same filter can be added more than once.
        if (filter != null) mErrCodeFilters.add(filter);
    }

    public void unregisterErrCodeFilter(ErrCodeFilter filter) {
        // Removes one matching entry from the queue.
        if (filter != null) mErrCodeFilters.remove(filter);
    }

    /**
     * handler wrapper
     */
    private static class BJIMHandler extends Handler {
        private BJIMHandler(Callback callback) {
            // The main looper is used whatever thread builds the engine, so ticks are always
            // handled on the main thread.
            super(Looper.getMainLooper(), callback);
        }
    }

    /**
     * 对网络请求的回调侦听进行一次包装，解析服务端返回的错误码，交给错误码过滤器处理。
     *
     * @param <T>
     */
    public class NetRequestListener<T extends IBaseModel> implements INetRequestListener<T> {

        /**
         * May be null, in which case results are only filtered and logged by the wrapper.
         */
        private INetRequestListener<T> listener;

        public NetRequestListener(final INetRequestListener<T> listener) {
            this.listener = listener;
        }

        @Override
        public void onSuccess(T model, Map<String, String> map, RequestParams requestParams) {
            try {
                // A model that is not a BaseResultModel counts as code 0 and is passed straight to
                // the inner listener.
                int code = 0;
                String msg = "";
                if (model instanceof BaseResultModel) {
                    code = ((BaseResultModel) model).code;
                    msg = ((BaseResultModel) model).msg;
                }
                if (code != 0) {
                    boolean filtered = false;
                    // Every filter runs; there is no early exit. One true answer is enough to
                    // swallow the error.
                    for (ErrCodeFilter f : mErrCodeFilters) {
                        if (f.filter(code, msg)) filtered = true;
                    }

                    if (!filtered) {
                        // A synthetic error with code 200 and an empty body. onFailure below skips
                        // parsing for it and forwards it, so the caller sees code 200 with an
                        // empty reason.
                        onFailure(new NetResponseError(200, "", ""), requestParams);
                    }
                } else {
                    // Only code 0 reaches the inner success callback, so the non-zero branches
                    // inside the request listeners are not reached through this wrapper.
                    if (listener != null) listener.onSuccess(model, map, requestParams);
                }
            } catch (Exception e) {
                LogHelper.info(NetworkUtil.class.getClass(), "[Request custom error] [url:" + requestParams.getUrlWithParams() + "]");
                // Any exception, including one thrown by the inner onSuccess, is turned into a
                // failure with code -1.
                onFailure(new NetResponseError(-1, "custom progress error", ""), requestParams);
            }

        }

        @Override
        public void onFailure(NetResponseError netResponseError, RequestParams requestParams) {

            // 被错误码过滤器处理过的错误不再回调onFailure

            boolean retrySucc = false;
            // Only a server-error response with a non-empty body is parsed, looking for the
            // service's code and message.
            if (netResponseError != null && netResponseError.getHttpCode() == NetResponseError.ERROR_SERVER_ERROR &&
                    !TextUtils.isEmpty(netResponseError.getResponseContent())) {
                try {
                    BaseResultModel model = gson.fromJson(netResponseError.getResponseContent(), BaseResultModel.class);
                    int code = model.code;
                    // The HTTP reason is replaced with the server's message, so callers such as
                    // onPostMessageFail show the service's text.
                    netResponseError.setReason(model.msg);
                    if (code != 0) {
                        for (ErrCodeFilter f : mErrCodeFilters) {
                            // As in onSuccess, every filter is asked, and one true answer
                            // suppresses the callback.
                            if (f.filter(code, model.msg)) retrySucc = true;
                        }
                    }
                } catch (Exception e) {
                    // A body that cannot be parsed is never claimed, so the error goes to the
                    // listener unchanged.
                    retrySucc = false;
                    LogHelper.info(NetworkUtil.class.getClass(), "[Request parse retry error] [url:" + requestParams.getUrlWithParams() + "]");
                }
            }

            // Errors claimed by a filter stop here; all others go to the request listener.
            if (listener != null && retrySucc == false) {
                listener.onFailure(netResponseError, requestParams);
            }
        }
    }
}
