/*
 * Lets a visitor who is not logged in open the customer-service chat. It fetches an anonymous IM
 * token, logs the IM client in with it and starts NewChatActivity with the service user. One
 * shared instance keeps the latest prompt and progress dialog in fields, so each call replaces
 * what an earlier call stored. showDialog first shows a prompt whose click runs the token flow,
 * while jump runs the same flow at once. On success the progress dialog closes before login; on
 * failure the server's error text is toasted.
 */
package com.dralania.student.chat;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.baijiahulian.common.utils.StringUtils;
import com.baijiahulian.hermes.BJIMManager;
import com.baijiahulian.hermes.IMConstants;
import com.baijiahulian.hermes.dao.User;
import com.dralania.student.api.ApiListener;
import com.dralania.student.api.IMApi;
import com.dralania.student.dialog.UnloginCSDialog;
import com.dralania.student.model.ResultModel;
import com.dralania.student.util.ProcessDialogUtil1;
import com.dralania.student.util.UserHolderUtil;

public class AnonymousChatHandler {
    /**
     * Created eagerly, and every caller gets this one object, so the dialog fields are shared by
     * all callers.
     */
    private static AnonymousChatHandler instance = new AnonymousChatHandler();
    private UnloginCSDialog unloginCSDialog;
    private ProcessDialogUtil1 progressDialog;

    public static AnonymousChatHandler getHandler() {
        return instance;
    }

    /**
     * A new prompt is built on every call and kept in a field so the success callback can close it
     * just before navigating.
     */
    public void showDialog(final Context context) {
        unloginCSDialog = new UnloginCSDialog(context, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The progress dialog is created only when the prompt is clicked, and the
                // callbacks read the field when they run, so they act on the latest one stored.
                progressDialog = new ProcessDialogUtil1();
                progressDialog.showProcessDialog(context);
                IMApi.getAnonymousImToken(context, UserHolderUtil.getUserHolder(context).getAutoAuth(), new ApiListener() {
                    @Override
                    public void onSuccess(Object obj, String url) {
                        if (progressDialog.isShowingProgressDialog()) {
                            progressDialog.dismissProcessDialog();
                        }
                        ResultModel model = (ResultModel) obj;
                        // The user number arrives as a string and is parsed into the long id that
                        // loginWithUser takes; a non-numeric value throws NumberFormatException
                        // here.
                        long user_number = Long.parseLong(model.result.user.number);
                        BJIMManager.getInstance().loginWithUser(model.result.im_token, user_number, model.result.user.name
                                , model.result.user.avatar_url
                                , IMConstants.IMMessageUserRole.valueOf(model.result.user.role));
                        User kefu = BJIMManager.getInstance().getCustomWaiter();
                        // An empty avatar is treated as unset: a local drawable name and a fixed
                        // display name are filled in and written back with setUser, so the chat
                        // screen has something to show.
                        if (StringUtils.isEmpty(kefu.getAvatar())) {
                            kefu.setAvatar("ic_cservice_big_n");
                            kefu.setName("示例学堂小秘书");
                            BJIMManager.getInstance().setUser(kefu);
                        }

                        // The prompt stays open during the request and closes only after login,
                        // just before the chat screen starts.
                        if (unloginCSDialog.isShowing()) {
                            unloginCSDialog.dismiss();
                        }
                        Intent intent = new Intent(context, NewChatActivity.class);
                        // The chat screen receives the service user's id and numeric role value
                        // under these extra keys.
                        intent.putExtra("USER_ID", kefu.getUser_id());
                        intent.putExtra("USER_ROLE", kefu.getRole().value());
                        context.startActivity(intent);
                    }

                    @Override
                    public void onFailed(int errno, String error) {
                        Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
                        if (progressDialog.isShowingProgressDialog()) {
                            progressDialog.dismissProcessDialog();
                        }
                    }
                });
            }
        });
        unloginCSDialog.show();
    }

    /**
     * Runs the same token, login and navigation steps as the prompt's click handler, but there is
     * no prompt to dismiss.
     */
    public void jump(final Context context) {
        progressDialog = new ProcessDialogUtil1();
        progressDialog.showProcessDialog(context);
        IMApi.getAnonymousImToken(context, UserHolderUtil.getUserHolder(context).getAutoAuth(), new ApiListener() {
            @Override
            public void onSuccess(Object obj, String url) {
                if (progressDialog.isShowingProgressDialog()) {
                    progressDialog.dismissProcessDialog();
                }
                ResultModel model = (ResultModel) obj;
                long user_number = Long.parseLong(model.result.user.number);
                BJIMManager.getInstance().loginWithUser(model.result.im_token, user_number, model.result.user.name
                        , model.result.user.avatar_url
                        , IMConstants.IMMessageUserRole.valueOf(model.result.user.role));
                User kefu = BJIMManager.getInstance().getCustomWaiter();
                if (StringUtils.isEmpty(kefu.getAvatar())) {
                    kefu.setAvatar("ic_cservice_big_n");
                    kefu.setName("示例学堂小秘书");
                    BJIMManager.getInstance().setUser(kefu);
                }

                Intent intent = new Intent(context, NewChatActivity.class);
                intent.putExtra("USER_ID", kefu.getUser_id());
                intent.putExtra("USER_ROLE", kefu.getRole().value());
                context.startActivity(intent);
            }

            @Override
            public void onFailed(int errno, String error) {
                // The error number is ignored; only the message text is shown, before the progress
                // dialog closes.
                Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
                if (progressDialog.isShowingProgressDialog()) {
                    progressDialog.dismissProcessDialog();
                }
            }
        });
    }
}
