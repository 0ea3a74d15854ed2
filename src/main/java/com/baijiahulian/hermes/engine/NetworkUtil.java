package com.baijiahulian.hermes.engine;

import com.baijiahulian.hermes.IMConstants;
import com.baijiahulian.hermes.IMEnvironment;
import com.baijiahulian.hermes.dao.IMMessage;
import com.baijiahulian.hermes.engine.models.BaseResultModel;
import com.baijiahulian.hermes.engine.models.ChangeRemarkNameModel;
import com.baijiahulian.hermes.engine.models.GetGroupNoticeModel;
import com.baijiahulian.hermes.engine.models.GroupFilesModel;
import com.baijiahulian.hermes.engine.models.GroupMembersModel;
import com.baijiahulian.hermes.engine.models.GroupProfileModel;
import com.baijiahulian.hermes.engine.models.MyContactsModel;
import com.baijiahulian.hermes.engine.models.PollingResultModel;
import com.baijiahulian.hermes.engine.models.PostAchiveModel;
import com.baijiahulian.hermes.engine.models.SendMsgModel;
import com.baijiahulian.hermes.engine.models.SyncConfigModel;
import com.baijiahulian.hermes.engine.models.UserInfoModel;
import com.baijiahulian.hermes.models.IMAudioMessageBody;
import com.baijiahulian.hermes.models.IMImgMessageBody;
import com.baijiahulian.network.INetRequestListener;
import com.baijiahulian.network.RequestParams;
import com.baijiahulian.network.model.IBaseModel;

import java.io.File;

/**
 * The hermes HTTP API: each call POSTs to IMEnvironment's server URL + "/hermes/" + name, with the
 * owner's IM token as auth_token, and the answer is parsed into the given model.
 */
public class NetworkUtil {

    private static RequestParams params(String name) {
        RequestParams params = new RequestParams(IMEnvironment.getInstance().getServerUrl() + "/hermes/" + name,
                RequestParams.HttpMethod.POST);
        String token = IMEnvironment.getInstance().getAuthToken();
        params.put("auth_token", token == null ? "" : token);
        return params;
    }

    private static <T extends IBaseModel> void send(RequestParams params, INetRequestListener<T> listener, Class<T> clazz) {
        IMEnvironment.getInstance().getNetWorkUtil().doNetworkRequest(params, listener, clazz);
    }

    private static String role(IMConstants.IMMessageUserRole role) {
        return String.valueOf(role == null ? IMConstants.IMMessageUserRole.ANONYMOUS.value() : role.value());
    }

    public static void hermesSyncConfig(INetRequestListener<SyncConfigModel> listener) {
        send(params("syncConfig"), listener, SyncConfigModel.class);
    }

    public static void hermesStorageUploadImage(IMMessage message, INetRequestListener<PostAchiveModel> listener) {
        RequestParams params = params("storage/uploadImage");
        IMImgMessageBody body = (IMImgMessageBody) message.getMessageBody();
        params.put("attachment", new File(body.getFile()), RequestParams.MEDIA_TYPE_IMAGE);
        send(params, listener, PostAchiveModel.class);
    }

    public static void hermesStorageUploadAudio(IMMessage message, INetRequestListener<PostAchiveModel> listener) {
        RequestParams params = params("storage/uploadAudio");
        IMAudioMessageBody body = (IMAudioMessageBody) message.getMessageBody();
        params.put("attachment", new File(body.getFile()), RequestParams.MEDIA_TYPE_AUDIO);
        params.put("length", String.valueOf(body.getLength()));
        send(params, listener, PostAchiveModel.class);
    }

    public static void hermesSendMsg(INetRequestListener<SendMsgModel> listener, IMMessage message) {
        RequestParams params = params("sendMsg");
        params.put("sender", String.valueOf(message.getSender()));
        params.put("sender_r", role(message.getSender_r()));
        params.put("receiver", String.valueOf(message.getReceiver()));
        params.put("receiver_r", role(message.getReceiver_r()));
        params.put("chat_t", String.valueOf(message.getChat_t().value()));
        params.put("msg_t", String.valueOf(message.getMsg_t().value()));
        params.put("body", message.getBody());
        params.put("sign", String.valueOf(message.getId()));
        send(params, listener, SendMsgModel.class);
    }

    public static void hermesPolling(INetRequestListener<PollingResultModel> listener, double userLastMsgId,
                                     String groupsLastMsgId, String excludeMsgIds, long currentGroupId) {
        RequestParams params = params("polling");
        params.put("user_last_msg_id", String.valueOf((long) userLastMsgId));
        params.put("groups_last_msg_id", groupsLastMsgId == null ? "" : groupsLastMsgId);
        params.put("exclude_msg_ids", excludeMsgIds == null ? "" : excludeMsgIds);
        params.put("current_group_id", String.valueOf(currentGroupId));
        send(params, listener, PollingResultModel.class);
    }

    public static void hermesSyncContacts(INetRequestListener<MyContactsModel> listener) {
        send(params("syncContacts"), listener, MyContactsModel.class);
    }

    /** History before message eid (0: the newest) of group gid or user uid. */
    public static void hermesGetMsg(double eid, double gid, long uid, String excludeMsgIds,
                                    INetRequestListener<PollingResultModel> listener) {
        RequestParams params = params("getMsg");
        params.put("eid", String.valueOf((long) eid));
        params.put("gid", String.valueOf((long) gid));
        params.put("uid", String.valueOf(uid));
        params.put("exclude_msg_ids", excludeMsgIds == null ? "" : excludeMsgIds);
        send(params, listener, PollingResultModel.class);
    }

    public static void hermesGetGroupProfile(long groupId, boolean needGroupAuth, INetRequestListener<GroupProfileModel> listener) {
        RequestParams params = params("getGroupProfile");
        params.put("group_id", String.valueOf(groupId));
        params.put("group_auth", needGroupAuth ? "1" : "0");
        send(params, listener, GroupProfileModel.class);
    }

    public static void hermesDelGroup(long groupId, INetRequestListener<BaseResultModel> listener) {
        RequestParams params = params("dissolveGroup");
        params.put("group_id", String.valueOf(groupId));
        send(params, listener, BaseResultModel.class);
    }

    public static void hermesLeaveGroup(long groupId, INetRequestListener<BaseResultModel> listener) {
        RequestParams params = params("quitGroup");
        params.put("group_id", String.valueOf(groupId));
        send(params, listener, BaseResultModel.class);
    }

    /** role -1: members of every role. */
    public static void hermesGetGroupMembers(long groupId, int page, int role, INetRequestListener<GroupMembersModel> listener) {
        RequestParams params = params("getGroupMembers");
        params.put("group_id", String.valueOf(groupId));
        params.put("page", String.valueOf(page));
        params.put("user_role", String.valueOf(role));
        send(params, listener, GroupMembersModel.class);
    }

    public static void hermesSetMsgStatus(long groupId, IMConstants.IMReceiveGroupMessagePolicy policy,
                                          INetRequestListener<BaseResultModel> listener) {
        RequestParams params = params("setMsgStatus");
        params.put("group_id", String.valueOf(groupId));
        params.put("msg_status", String.valueOf(policy.value()));
        send(params, listener, BaseResultModel.class);
    }

    public static void hermesSetPushStatus(long groupId, IMConstants.IMMessageNoDisturbPolicy policy,
                                           INetRequestListener<BaseResultModel> listener) {
        RequestParams params = params("setPushStatus");
        params.put("group_id", String.valueOf(groupId));
        params.put("push_status", String.valueOf(policy.value()));
        send(params, listener, BaseResultModel.class);
    }

    public static void hermesChangeRemarkName(long userNumber, IMConstants.IMMessageUserRole role, String name,
                                              INetRequestListener<ChangeRemarkNameModel> listener) {
        RequestParams params = params("setRemarkName");
        params.put("user_number", String.valueOf(userNumber));
        params.put("user_role", role(role));
        params.put("remark_name", name);
        send(params, listener, ChangeRemarkNameModel.class);
    }

    public static void hermesGetUserInfo(long userNumber, IMConstants.IMMessageUserRole role,
                                         INetRequestListener<UserInfoModel> listener) {
        RequestParams params = params("getUserInfo");
        params.put("user_number", String.valueOf(userNumber));
        params.put("user_role", role(role));
        send(params, listener, UserInfoModel.class);
    }

    public static void hermesAddRecentContact(long userNumber, IMConstants.IMMessageUserRole role,
                                              INetRequestListener<UserInfoModel> listener) {
        RequestParams params = params("addRecentContact");
        params.put("user_number", String.valueOf(userNumber));
        params.put("user_role", role(role));
        send(params, listener, UserInfoModel.class);
    }

    public static void hermesBlackOperation(boolean add, long userNumber, IMConstants.IMMessageUserRole role,
                                            INetRequestListener<BaseResultModel> listener) {
        RequestParams params = params(add ? "addBlack" : "removeBlack");
        params.put("user_number", String.valueOf(userNumber));
        params.put("user_role", role(role));
        send(params, listener, BaseResultModel.class);
    }

    public static void hermesGetGroupNotice(long groupId, int page, int pageSize,
                                            INetRequestListener<GetGroupNoticeModel> listener) {
        RequestParams params = params("getGroupNotice");
        params.put("group_id", String.valueOf(groupId));
        params.put("page", String.valueOf(page));
        params.put("page_size", String.valueOf(pageSize));
        send(params, listener, GetGroupNoticeModel.class);
    }

    public static void hermesGetGroupFiles(long groupId, long lastFileId, INetRequestListener<GroupFilesModel> listener) {
        RequestParams params = params("getGroupFiles");
        params.put("group_id", String.valueOf(groupId));
        params.put("last_file_id", String.valueOf(lastFileId));
        send(params, listener, GroupFilesModel.class);
    }
}
