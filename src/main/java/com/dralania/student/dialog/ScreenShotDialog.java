/*
 * Shows a saved screenshot in a dialog and offers to send it to a customer-service chat or share
 * it. If neither option is tapped, the dialog closes itself 3.5 seconds after it appears. The
 * image at imagePath is loaded into the view 500 ms after initView runs, and the auto-dismiss
 * timer starts from the show listener. Most closing paths report to the optional DialogManager set
 * through dialogManage, so the host can react. cancleHandler removes the pending timer and drops
 * that callback. Both actions launch activities only when the context is a
 * DialogContainerActivity.
 */
package com.dralania.student.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baijiahulian.hermes.BJIMManager;
import com.baijiahulian.hermes.IMConstants;
import com.baijiahulian.hermes.dao.User;
import com.valravia.plugins.share.common.IntentManager;
import com.dralania.student.R;
import com.dralania.student.activity.DialogContainerActivity;
import com.dralania.student.activity.QuestionAskActivity;
import com.dralania.student.api.ApiListener;
import com.dralania.student.api.IMApi;
import com.dralania.student.chat.NewChatActivity;
import com.dralania.student.login.NewLoginActivity;
import com.dralania.student.util.UserHolderUtil;

public class ScreenShotDialog extends Dialog {
    
    private ImageView img;
    private Context context;
    /**
     * Created in initView, so it stays null until onCreate has run; cancleHandler relies on that
     * null check.
     */
    private Handler handler;
    private Runnable runnable;
    /**
     * Screenshot file path. It is loaded into img, passed to the chat screen as kefu_screen_shot,
     * and given to the share intent. It is null when the one-argument constructor is used.
     */
    private String imagePath;
    /**
     * Set by either action button. Once true, the timed runnable leaves the dialog open for good.
     */
    private boolean isClicked;
    private RelativeLayout container;
    private TextView imTxt, shareTxt;
    /**
     * Host callback told when the dialog goes away. It may be null, so each use checks it, and
     * cancleHandler clears it.
     */
    private DialogManager dialogManager;
    
    public ScreenShotDialog(Context context) {
        super(context, R.style.MyTheme_Dialog);
        this.context = context;
    }
    
    public ScreenShotDialog(Context context, String imagePath) {
        super(context, R.style.MyTheme_Dialog);
        this.context = context;
        this.imagePath = imagePath;
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dialog_screen_shot);
        setCanceledOnTouchOutside(true);
        initView();
    }
    
    private void initView() {
        img = (ImageView) findViewById(R.id.dialog_screen_shot_image);
        container = (RelativeLayout) findViewById(R.id.dialog_screen_shot_container);
        imTxt = (TextView) findViewById(R.id.dialog_screen_shot_im);
        shareTxt = (TextView) findViewById(R.id.dialog_screen_shot_share);
        handler = new Handler();
        // Auto-dismiss unless the user has interacted with the dialog
        runnable = new Runnable() {
            
            @Override
            public void run() {
                // Bails out if the host activity is finishing or destroyed, so no dismissal is
                // attempted on a window that is going away.
                if (context instanceof Activity) {
                    Activity activity = (Activity) context;
                    if (activity.isFinishing() || activity.isDestroyed()) {
                        return;
                    }
                }
                // dismiss() does not fire the OnCancelListener, so the host is notified explicitly
                // here. This happens only for a DialogContainerActivity host.
                if (!isClicked && isShowing() && context instanceof DialogContainerActivity) {
                    dismiss();
                    if (dialogManager != null) {
                        dialogManager.cancleDialog();
                    }
                }
            }
        };

        // The bitmap is decoded 500 ms after initView on the same handler. cancleHandler does not
        // remove this posting, only the auto-dismiss runnable.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                img.setImageBitmap(QuestionAskActivity.getLoacalBitmap(imagePath));
            }
        },500);

        setOnShowListener(new DialogInterface.OnShowListener() {
            
            @Override
            public void onShow(DialogInterface dialogInterface) {
                // The 3500 ms delay counts from when the dialog becomes visible, not from
                // construction.
                handler.postDelayed(runnable, 3500);
            }
        });
        
        // Reached by every cancel(): back key, outside touch, a container tap, and the cancel()
        // calls in the send and share handlers.
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            
            @Override
            public void onCancel(DialogInterface arg0) {
                if (dialogManager != null) {
                    dialogManager.cancleDialog();
                }
            }
        });
        
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
        
        imTxt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Marks interaction so the timer cannot close the dialog while the confirmation or
                // login screen is in use.
                isClicked = true;
                // A logged-in user gets a confirmation dialog. Otherwise login is started for
                // result with request code 1, and this dialog stays open.
                if(UserHolderUtil.getUserHolder(getContext()).checkLogin()){
                    final DialogUtils dialog = new DialogUtils(context, R.style.MyTheme_Dialog);
                    dialog.show();
                    dialog.initCustemView("反馈问题", "确定发送截图给跟谁学小秘书？", null, null, "取消",
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The negative choice closes only the confirmation and
                                    // notifies the host; this screenshot dialog itself is not
                                    // dismissed here.
                                    dialog.dismiss();
                                    if (dialogManager != null) {
                                        dialogManager.cancleDialog();
                                    }
                                }
                            }, "发送", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The access request's result is ignored, and the chat intent
                                    // is built right away without waiting for it.
                                    customAccess();
                                    Intent phoneIntent = new Intent(getContext(),
                                            NewChatActivity.class);
                                    User kefu = BJIMManager.getInstance()
                                            .getCustomWaiter();
                                    // With no customer-service user available, no chat is opened,
                                    // but the confirmation still closes and the host is still
                                    // notified.
                                    if (kefu != null) {
                                        phoneIntent.putExtra("USER_ID",
                                                kefu.getUser_id());
                                        phoneIntent
                                                .putExtra("USER_ROLE",
                                                        IMConstants.IMMessageUserRole.KEFU
                                                                .value());
                                        phoneIntent.putExtra("kefu_screen_shot", imagePath);
                                        if (context instanceof DialogContainerActivity) {
                                            context.startActivity(phoneIntent);
                                            // cancel() already notifies the host through the
                                            // cancel listener, and the lines below notify it
                                            // again. A single send can therefore deliver
                                            // cancleDialog twice.
                                            cancel();
                                        }

                                    }
                                    dialog.dismiss();
                                    if (dialogManager != null) {
                                        dialogManager.cancleDialog();
                                    }
                                }
                            });
                }else{
                    Intent loginIntent = new Intent(getContext(), NewLoginActivity.class);
                    // The login result with request code 1 arrives at the host activity, not at
                    // this dialog.
                    if (context instanceof DialogContainerActivity) {
                        ((DialogContainerActivity) context).startActivityForResult(loginIntent, 1);
                    }
                }
            }
        });
        
        shareTxt.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View arg0) {
                isClicked = true;
                // Uses the same file path as the preview. For a DialogContainerActivity host,
                // cancel() then closes the dialog and notifies the host through the cancel
                // listener.
                Intent intent = IntentManager.getShareImageIntent(context, imagePath);
                if (context instanceof DialogContainerActivity) {
                    context.startActivity(intent);
                    cancel();
                }
                
            }
        });
    }

    /**
     * Posts the user's IM token and auto-auth value to the custom-access API. Both callbacks are
     * empty, so success and failure alike go unnoticed.
     */
    private void customAccess() {
        IMApi.customAccess(context, UserHolderUtil.getUserHolder(context).getImToken(),
                UserHolderUtil.getUserHolder(context).getAutoAuth(), null,
                new ApiListener() {

            @Override
            public void onSuccess(Object object, String tag) {

            }

            @Override
            public void onFailed(int code, String msg) {

            }
        });
    }


    /**
     * Lets the host learn that the dialog was closed or its action finished.
     */
    public static interface DialogManager {
        public void cancleDialog();
    }
    
    public void dialogManage(DialogManager manage) {
        dialogManager = manage;
    }
    
    /**
     * Stops the pending auto-dismiss and detaches the host callback, so later closes no longer
     * reach the host. Before onCreate the handler is null and nothing changes.
     */
    public void cancleHandler(){
        if (handler != null) {
            handler.removeCallbacks(runnable);
            dialogManager = null;
        }
    }
}
