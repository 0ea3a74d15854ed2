/*
 * Extends the IM kit's chat screen with app-specific title bars, a warning banner, card and
 * picture sending, and exit handling for anonymous owners. onCreate reads an optional course URL
 * and gives the service account a default avatar. initNewChatView then binds the views, builds the
 * clickable warning text and sends any card, text or picture passed in the Intent. Every onResume
 * rebuilds the title bar for a group or a one-to-one peer, and the peer's role decides which
 * server calls run and whether their callbacks disable the keyboard bar. The static
 * UserHolderUtil.IMWarnShow flag controls the banner across screens.
 */
package com.dralania.student.chat;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baijiahulian.common.cropperv2.BJCommonImageCropHelper;
import com.baijiahulian.common.cropperv2.ThemeConfig;
import com.baijiahulian.common.cropperv2.model.PhotoInfo;
import com.baijiahulian.common.push.BJPushMessage;
import com.baijiahulian.hermes.BJIMManager;
import com.baijiahulian.hermes.IMConstants;
import com.baijiahulian.hermes.IMEnvironment;
import com.baijiahulian.hermes.dao.IMMessage;
import com.baijiahulian.hermes.dao.User;
import com.baijiahulian.hermes.engine.models.UserInfoModel;
import com.baijiahulian.hermes.kit.ChatActivity;
import com.baijiahulian.hermes.models.IMCardMessageBody;
import com.baijiahulian.live.ui.LiveSDKWithUI;
import com.dralania.student.ActivityController;
import com.dralania.student.BJActionUtil;
import com.dralania.student.MyApplication;
import com.dralania.student.R;
import com.dralania.student.activity.ImGroupDetailActivity;
import com.dralania.student.activity.ImUserSettingActivity;
import com.dralania.student.activity.TeacherInfoActivityV2;
import com.dralania.student.adapter.NewChatAppAdapter;
import com.dralania.student.api.ApiListener;
import com.dralania.student.api.IMApi;
import com.dralania.student.api.TeacherApi;
import com.dralania.student.common.Constants;
import com.dralania.student.dialog.DialogUtils;
import com.dralania.student.dialog.ResendConfirmDialog;
import com.dralania.student.model.BJPushModel;
import com.dralania.student.model.ResultDataModel;
import com.dralania.student.model.ResultModel;
import com.dralania.student.push.BJSPushManager;
import com.dralania.student.util.BJUrl;
import com.dralania.student.util.CheckAppLaunchUtil;
import com.dralania.student.util.StringUtils;
import com.dralania.student.util.UserHolderUtil;
import com.dralania.student.view.CustemToast;
import com.dralania.student.view.PopupMenuView;
import com.dralania.student.webview.MyWebViewActivity;

import java.io.File;
import java.util.List;

/**
 * Depends on inherited state it does not declare: mKv_bar (the keyboard bar), mAdapter (the
 * message list), isGroup, mUserId, mUserRole, mGroupId, mChatToUser and mChatToGroup. Every
 * title-bar and send method below reads these, so they must be filled before onResume runs.
 */
public class NewChatActivity extends ChatActivity {

    /**
     * Request code for the group detail screen. onActivityResult finishes this chat only when that
     * screen returns RESULT_OK for this code.
     */
    private static final int REQUEST_GROUP_DETAIL = 100;
    /**
     * Intent extra holding a course URL. When it is present, initNewChatView sends it as a card as
     * soon as the screen is built.
     */
    public static final String COURSE_URL = "course_url";
    /**
     * Intent extra holding a picture file path. It is sent only in service-role chats, and only
     * when KEFU_LAST_MESSAGE is empty.
     */
    public static final String KEFU_SCREEN_SHOT = "kefu_screen_shot";
    /**
     * Intent extra holding text that is sent automatically when a service-role chat opens. It
     * takes precedence over KEFU_SCREEN_SHOT.
     */
    public static final String KEFU_LAST_MESSAGE = "kefu_last_message";
    public static final String KEFU_ADVISER_ID = "kefu_adviser_id";
    /**
     * Read once in onCreate. onNewIntent does not read it again, so a card is sent only for the
     * Intent that created the activity.
     */
    private String courseUrl;
    private ImageView imgGroup;
    private ImageView imgMore;
    private ImageView imgAnnounce;
    private TextView txtTitle;
    private TextView txtOnline;
    private Button btnBack;
    private RelativeLayout rlHint;
    private RelativeLayout rlHintCall;
    private RelativeLayout rlPageContainer;
    private RelativeLayout rlPermitContainer;
    private File cameraFile;
    /**
     * Set to true before the default service message goes out, so initNewChatView sends that
     * message at most once per activity instance.
     */
    private boolean isDisplayKefuMsg = false;
    /**
     * Created on the first long-click on a text message and then reused. Its menu listener is
     * replaced on each long-click, so Copy always acts on the most recently pressed message.
     */
    private PopupMenuView popupMenuView;

    //警告栏相关
    private RelativeLayout warnContainer;
    /**
     * Close button of the warning banner. Tapping it hides the banner and its container and clears
     * the static IMWarnShow flag, so no title bar built later in this process shows the banner
     * while the flag stays false.
     */
    private ImageView warmCloseImg;
    private TextView warmTxt;

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent comes before initData so that any later getIntent() call sees the new
        // conversation's extras instead of those of the Intent that first started the activity.
        setIntent(intent);
        // The title bar is not rebuilt here. Android calls onResume after onNewIntent, and
        // onResume rebuilds it for the new peer.
        initData();
        // Clears any draft typed for the previous conversation, since the same screen now shows
        // another one.
        mKv_bar.getEt_chat().setText("");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before initNewChatView, which sends this URL as a card.
        courseUrl = getIntent().getStringExtra(COURSE_URL);
        // Paired with ActivityController.remove in onDestroy, so the controller lists this screen
        // only while it exists.
        ActivityController.add(this);
        // As the message list (ChatListView) does: the service account gets its default avatar and name if it has
        // none yet, since the chat can be opened first and its list draws that avatar.
        User kefu = BJIMManager.getInstance().getCustomWaiter();
        if (StringUtils.isEmpty(kefu.getAvatar())) {
            kefu.setAvatar("ic_cservice_big_n");
            kefu.setName("跟谁学小秘书");
            BJIMManager.getInstance().setUser(kefu);
        }
        // The kit's onCreate sets no layout: this sets it and builds the list and keyboard bar.
        setDefaultView();
        // Must run after setDefaultView, because it looks up views by id in that layout. Before
        // the layout is set, those lookups find nothing.
        initNewChatView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the unregister call in onPause, so chat events reach this screen only while
        // it is in the foreground.
        BJIMManager.getInstance().registerEventListener(this);
        // Runs on every resume, so the title, online status and permission checks refresh after
        // the user returns from a settings or detail screen. Each run also issues its server calls
        // and sets its click listeners again.
        if (isGroup) {
            initGroupChatTitleBar();
        } else {
            initChatTitleBar();
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // The event listener is removed on every pause, and added again in onResume.
        BJIMManager.getInstance().unregisterEventListener(this);
    }

    @Override
    protected void onDestroy() {
        // An anonymous owner leaves with an exit notice and then a logout. The logout is posted
        // 300 ms later, so it runs after super.onDestroy() and after sendTxt has been called.
        // A sign-out while the chat was open has ended the IM session: no owner then.
        if (IMEnvironment.getInstance().getOwner() != null
                && IMEnvironment.getInstance().getOwner().getRole() == IMConstants.IMMessageUserRole.ANONYMOUS) {
            //退出前先发送一条消息
            if (mAdapter.getCount() > 1)
                sendTxt("用户" + IMEnvironment.getInstance().getOwner().getName() + "已退出会话");
            // The Handler is created on the main thread and posts to its looper, so the delayed
            // logout also runs on the main thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    BJIMManager.getInstance().logout();
                }
            }, 300);
        }

        super.onDestroy();
        ActivityController.remove(this);

        // For the consult account only, the live SDK's notify hook is sent an EventClearMessage
        // event. When no hook is set, nothing is sent.
        if (isConsult()) {
            LiveSDKWithUI.LPAppNotify notify = MyApplication.getInstance().getLpAppNotify();

            if (notify != null) {
                LiveSDKWithUI.LPEvent event = new LiveSDKWithUI.LPEvent();
                event.eventType = LiveSDKWithUI.LPEventType.EventClearMessage;
                notify.onEvent(event);
            }
        }
    }

    /**
     * Uses the same threshold as onDestroy. With more than one item in the list, the user must
     * confirm the temporary-session warning before leaving. Otherwise the screen closes at once.
     * Either way, finish leads to onDestroy, which sends the exit notice and schedules the logout.
     */
    private void anonymousExit() {
        if (mAdapter.getCount() > 1) {
            ResendConfirmDialog rcd = new ResendConfirmDialog(this,
                    R.style.MyTheme_ReSendDialog, "当前为临时会话，退出会结束会话并删除聊天内容", "确定", "取消");

            rcd.show();

            // Only the confirm button gets a listener here. Choosing the other button leaves the
            // screen open.
            rcd.setOnConfirmClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        } else {
            finish();
        }
    }

    /**
     * Decides whether an incoming push should show a system notification. A null model or an empty
     * custom URL shows nothing. The notification is suppressed when the URL's parameter a is
     * student_con and the id matches the open conversation: group_id is compared in a group chat,
     * c_id otherwise. For example, with mUserId 42 and c_id "42" no notification appears. Any
     * other URL shows one.
     */
    public void onPushReceive(BJPushModel questionmessage, BJPushMessage bjPushMessage) {
        // 当前会话的消息推送不再弹出通知
        if (questionmessage != null) {
            String url = questionmessage.custom_content.s;
            if (!StringUtils.isEmpty(url)) {
                BJUrl bjUrl = BJUrl.parse(url);
                // If parameter a is missing, get returns null and equals throws. The catch logs
                // the error and execution falls through, so the notification is still shown.
                try {
                    if (bjUrl.getParameters().get("a").equals("student_con")) {
                        if (isGroup) {
                            // Both sides are compared as text, so group_id must match the decimal
                            // form of mGroupId exactly, without padding or spaces.
                            if (!StringUtils.isEmpty(bjUrl.getParameters().get("group_id")) && bjUrl.getParameters().get("group_id").equals(mGroupId + "")) {
                                return;
                            }
                        } else {
                            if (!StringUtils.isEmpty(bjUrl.getParameters().get("c_id")) && bjUrl.getParameters().get("c_id").equals(mUserId + "")) {
                                return;
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                BJSPushManager.getInstance().showNotification(this, bjPushMessage);
            }
        }
    }

    private void initNewChatView() {
        imgGroup = (ImageView) findViewById(R.id.activity_chat_btn_group);
        imgMore = (ImageView) findViewById(R.id.activity_chat_btn_more);
        imgAnnounce = (ImageView) findViewById(R.id.activity_chat_btn_announcement);
        txtTitle = (TextView) findViewById(R.id.activity_chat_txt_title);
        txtOnline = (TextView) findViewById(R.id.activity_chat_txt_online_status);
        btnBack = (Button) findViewById(R.id.activity_chat_btn_back);
        rlHint = (RelativeLayout) findViewById(R.id.activity_chat_rl_hint_container);
        rlHintCall = (RelativeLayout) findViewById(R.id.activity_chat_rl_customerservice);
        rlPageContainer = (RelativeLayout) findViewById(R.id.activity_new_chat_container);
        rlPermitContainer = (RelativeLayout) findViewById(R.id.activity_chat_rl_permit);
        //警告栏
        warnContainer = (RelativeLayout) findViewById(R.id.activity_chat_warn_container);
        warmCloseImg = (ImageView) findViewById(R.id.activity_chat_warn_cloase_img);
        warmTxt = (TextView) findViewById(R.id.activity_chat_warn_txt);
        // Applies the same rule as onBackPressed, so the on-screen back button and the system back
        // key behave alike for anonymous owners.
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (IMEnvironment.getInstance().getOwner() != null && IMEnvironment.getInstance().getOwner().getRole() == IMConstants.IMMessageUserRole.ANONYMOUS) {
                    anonymousExit();
                } else {
                    finish();
                }
            }
        });
        String sWarn = "为了保障您的资金安全，请务必将学费通过示例学平台交付！如与老师线下交易产生纠纷，示例学不承担任何责任。若遇到老师提出线下交易的情况，请立即拨打投诉电话";
        String sNumber = "4000-123-456";
        // The warning sentence and the phone number are joined into one spannable, so the number
        // can carry its own tap target.
        SpannableString s1 = new SpannableString(sWarn + sNumber);
        // Tapping the number opens the dialer with the number filled in. FLAG_ACTIVITY_NEW_TASK is
        // set on the Intent, and any failure, such as a device with no dialer, is silently
        // ignored.
        ClickableSpan click = new ClickableSpan() {
            @Override
            public void onClick(final View widget) {
                try {
                    Intent phoneIntent = new Intent("android.intent.action.DIAL",
                            Uri.parse("tel:" + "4000 123 456"));
                    phoneIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(phoneIntent);
                } catch (Exception e) {
                }
            }
        };
        // The span starts at sWarn.length() and ends sNumber.length() characters later, so only
        // the number is tappable. The number appears hyphenated on screen but is dialled in its
        // spaced form.
        s1.setSpan(click, sWarn.length(), sWarn.length() + sNumber.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        // append is used instead of setText, so any text the layout already gives this view stays
        // in front of the warning.
        warmTxt.append(s1);
        // Without LinkMovementMethod, a ClickableSpan in a TextView receives no taps.
        warmTxt.setMovementMethod(LinkMovementMethod.getInstance());


        // The INSTITUTION and STUDENT branches of initChatTitleBar set this same listener again,
        // with the same effect.
        warmCloseImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                warnContainer.setVisibility(View.GONE);
                rlHint.setVisibility(View.GONE);
                UserHolderUtil.IMWarnShow = false;
            }
        });


        // Skips both an empty value and the literal text "null".
        if (!TextUtils.isEmpty(courseUrl) && !"null".equals(courseUrl)) {
            sendCard(courseUrl);
        }

        //客服消息需要默认发一条文本消息
        if (!isDisplayKefuMsg && mUserRole == IMConstants.IMMessageUserRole.KEFU) {
            isDisplayKefuMsg = true;
            if (!StringUtils.isEmpty(getIntent().getStringExtra(KEFU_LAST_MESSAGE))) {
                sendTxt(getIntent().getStringExtra(KEFU_LAST_MESSAGE));
            } else if (!StringUtils.isEmpty(getIntent().getStringExtra(KEFU_SCREEN_SHOT))) {
                //传递图片过来
                sendPicture(getIntent().getStringExtra(KEFU_SCREEN_SHOT));
            }
            // The list is redrawn again half a second after the send calls, so the newly sent item
            // is drawn.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mAdapter.notifyDataSetChanged();
                }
            }, 500);
        }
    }

    @Override
    public void onBackPressed() {
        if (IMEnvironment.getInstance().getOwner() != null && IMEnvironment.getInstance().getOwner().getRole() == IMConstants.IMMessageUserRole.ANONYMOUS) {
            anonymousExit();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * super runs first so the kit can handle its own request codes. Cancelled results and any
     * other request codes are ignored here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK)
            return;
        // An OK result from the group detail screen also closes this chat.
        if (requestCode == REQUEST_GROUP_DETAIL) {
            finish();
        }
    }

    @Override
    public void onMessageClick(IMMessage message, View v) {
        super.onMessageClick(message, v);
        // The kit's own handling runs first. Card messages are then routed by handleCardClick.
        // Other message types get no extra action here.
        if (message.getMsg_t() == IMConstants.IMMessageType.CARD) {
            handleCardClick(message);
        }
    }

    @Override
    public void onMessageLongClick(final IMMessage message, View v) {
        super.onMessageLongClick(message, v);
        // Only text messages get the copy menu. The bubble's position in the window and its width
        // are passed to the popup so the menu sits over the pressed message.
        if (message.getMsg_t() == IMConstants.IMMessageType.TXT) {
            int[] location = new int[2];
            v.getLocationInWindow(location);
            int x = location[0];  //x轴
            int y = location[1];  //y轴
            if (popupMenuView == null) {
                popupMenuView = new PopupMenuView(NewChatActivity.this, new PopupMenuView.OnMenuClickListener() {
                    @Override
                    public void onMenuClick() {
                        copyMessage(message);
                    }
                });
                // The popup is added once to the page container with a full-size layout, so later
                // long-clicks only move it and reattach its listener.
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                rlPageContainer.addView(popupMenuView, lp);
            } else {
                popupMenuView.setOnMenuClickListener(new PopupMenuView.OnMenuClickListener() {
                    @Override
                    public void onMenuClick() {
                        copyMessage(message);
                    }
                });
            }
            popupMenuView.setPosition(x, y, v.getWidth());
        }
    }

    @Override
    protected void initMoreApps(GridView view) {
        // The adapter set here replaces whatever super attached to the grid. Position 0 opens the
        // album and position 1 opens the camera. Other positions do nothing.
        super.initMoreApps(view);
        NewChatAppAdapter adapter = new NewChatAppAdapter(this);
        view.setAdapter(adapter);
        view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:
                        selectPicFromLocal();
                        break;
                    case 1:
                        selectPicFromCamera();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * A card of type 1 opens the teacher profile, passing the card's number as a string user_id
     * extra. Any other type is handed to BJActionUtil with the card's URL.
     */
    private void handleCardClick(IMMessage message) {
        IMCardMessageBody body = (IMCardMessageBody) message.getMessageBody();
        if (body.getType() == 1) {
            Intent intent = new Intent(this, TeacherInfoActivityV2.class);
            intent.putExtra("user_id", "" + body.getNumber());
            startActivity(intent);
        } else {
            BJActionUtil.sendToTarget(this, body.getUrl());
        }
    }

    /**
     * With inJustDecodeBounds set, decodeFile reads only the image size and allocates no pixel
     * data. The width and height it reports are sent together with the file path.
     */
    private void sendPicture(String filePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        sendImg(filePath, options.outWidth, options.outHeight);
    }

    /**
     * A URI the content resolver can query is resolved through its DATA column to a file path.
     * Only the first row is read. If the query returns no cursor, the URI's own path is used as a
     * file path. A null path, the text "null", or a missing file shows a centred toast instead of
     * sending.
     */
    private void sendPicByUri(Uri selectedImage) {
        Cursor cursor = getContentResolver().query(selectedImage, null, null, null, null);
        if (cursor != null) {
            cursor.moveToFirst();
            int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            String picturePath = cursor.getString(columnIndex);
            cursor.close();
            if (picturePath != null && !picturePath.equals("null")) {
                sendPicture(picturePath);
            } else {
                Toast toast = Toast.makeText(this, "找不到图片", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                return;
            }
        } else {
            File file = new File(selectedImage.getPath());
            if (!file.exists()) {
                Toast toast = Toast.makeText(this, "找不到图片", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                return;

            }
            sendPicture(file.getAbsolutePath());
        }
    }

    public void selectPicFromLocal() {
        ThemeConfig.Builder builder = new ThemeConfig.Builder();
        builder.setMainElementsColor(R.color.orange_n);
        // Opens the album for a single picture with cropping turned off, using the app's orange as
        // the theme colour. The first returned photo's path is sent. A failure shows a toast.
        BJCommonImageCropHelper.openImageSingleAblum(NewChatActivity.this, BJCommonImageCropHelper.PhotoCropType.None,
                builder.build(), new BJCommonImageCropHelper.OnHandlerResultCallback() {
                    @Override
                    public void onHandlerSuccess(List<PhotoInfo> resultList) {
                        final PhotoInfo photo = resultList.get(0);
                        sendPicture(photo.getPhotoPath());
                    }

                    @Override
                    public void onHandlerFailure(String errorMsg) {
                        Toast.makeText(NewChatActivity.this, "图片获取失败", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    public void selectPicFromCamera() {
        ThemeConfig.Builder builder = new ThemeConfig.Builder();
        builder.setMainElementsColor(R.color.orange_n);
        // Same flow as selectPicFromLocal, except the picture is taken with the camera.
        BJCommonImageCropHelper.openImageSingleCamera(NewChatActivity.this, BJCommonImageCropHelper.PhotoCropType.None,
                builder.build(), new BJCommonImageCropHelper.OnHandlerResultCallback() {
                    @Override
                    public void onHandlerSuccess(List<PhotoInfo> resultList) {
                        final PhotoInfo photo = resultList.get(0);
                        sendPicture(photo.getPhotoPath());
                    }

                    @Override
                    public void onHandlerFailure(String errorMsg) {
                        Toast.makeText(NewChatActivity.this, "图片获取失败", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Shows the group name, hides the online status and the More button, and shows the group and
     * announcement buttons. The group button opens the detail screen for a result only while
     * isMyGroup is true for this group. Otherwise it shows a toast saying the group has been
     * dissolved.
     */
    private void initGroupChatTitleBar() {
        txtTitle.setText(mChatToGroup.getGroup_name());
        txtOnline.setVisibility(View.GONE);
        imgMore.setVisibility(View.GONE);
        imgGroup.setVisibility(View.VISIBLE);
        imgAnnounce.setVisibility(View.VISIBLE);
        imgGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (BJIMManager.getInstance().isMyGroup(mGroupId)) {
                    Intent groupIntent = new Intent(NewChatActivity.this, ImGroupDetailActivity.class);
                    groupIntent.putExtra("im_group_id", mGroupId);
                    startActivityForResult(groupIntent, REQUEST_GROUP_DETAIL);
                } else {
                    CustemToast.makeBottomToast(NewChatActivity.this, "该群已解散", Toast.LENGTH_SHORT);
                }
            }
        });

        imgAnnounce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showGroupAnnouncement();
            }
        });
    }

    /**
     * Builds the title bar for a one-to-one chat. The title is set at once from the User that
     * getUser returns, and set again if the listener fires. The consult account always gets a
     * fixed title. For any other peer, the remark name wins when it is non-empty, otherwise the
     * name is used. For example, a peer named A with remark B shows B.
     */
    private void initChatTitleBar() {

        mChatToUser = BJIMManager.getInstance().getUser(mUserId, mUserRole, new BJIMManager.GetUserInfoListener() {
            @Override
            public void onGetUserInfo(User user) {
                mChatToUser = user;
                if (isConsult()) {
                    txtTitle.setText(R.string.im_role_good_class_consult_name);
                } else if (StringUtils.isEmpty(mChatToUser.getRemark_name())) {
                    txtTitle.setText(mChatToUser.getName());
                } else {
                    txtTitle.setText(mChatToUser.getRemark_name());
                }
            }
        });

        if (isConsult()) {
            txtTitle.setText(R.string.im_role_good_class_consult_name);
        } else if (StringUtils.isEmpty(mChatToUser.getRemark_name())) {
            txtTitle.setText(mChatToUser.getName());
        } else {
            txtTitle.setText(mChatToUser.getRemark_name());
        }
        // Any status other than Offline is shown as online.
        if (mChatToUser.getOnlineStatus() != IMConstants.IMUserStatus.Offline) {
            txtOnline.setText("在线");
        } else {
            txtOnline.setText("离线");
        }
        // Resets the hint areas and the keyboard bar on every call. This stops a disabled bar or
        // banner from a previous peer, for example after onNewIntent, from carrying over. The role
        // branches below then turn on only what applies.
        imgAnnounce.setVisibility(View.GONE);
        imgGroup.setVisibility(View.GONE);
        rlHint.setVisibility(View.GONE);
        rlHintCall.setVisibility(View.GONE);
        rlPermitContainer.setVisibility(View.GONE);
        mKv_bar.setEnabled(true);
        mKv_bar.getEt_chat().setHint("");
        // For teachers, the server's permission answer decides the bar's state. When org_permit is
        // "0" and the org has a user number, typing is disabled, and both the permit area and the
        // disabled bar open a new chat with the org's account. For example, user_number "123" and
        // user_role "2" start this screen with USER_ID 123L and USER_ROLE 2.
        if (mUserRole == IMConstants.IMMessageUserRole.TEACHER) {
            IMApi.permitChat(this, UserHolderUtil.getUserHolder(this).getAutoAuth(), "" + mUserId, mUserRole.value() + "", new ApiListener() {
                @Override
                public void onFailed(int result, String info) {
                }

                @Override
                public void onSuccess(Object obj, String result) {
                    final ResultModel model = (ResultModel) obj;
                    if (model.result != null && model.result.org_permit != null && model.result.org != null) {
                        if (model.result.org_permit.equals("0")) {
                            if (model.result.org.user_number != null) {
                                rlHint.setVisibility(View.VISIBLE);
                                rlHintCall.setVisibility(View.GONE);

                                rlPermitContainer.setVisibility(View.VISIBLE);

                                rlPermitContainer.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent(NewChatActivity.this, NewChatActivity.class);
                                        intent.putExtra("USER_ID", Long.parseLong(model.result.org.user_number));
                                        intent.putExtra("USER_ROLE", Integer.parseInt(model.result.org.user_role));
                                        startActivity(intent);
                                    }
                                });
                                mKv_bar.hideAutoView();
                                mKv_bar.setFaceNormal();
                                mKv_bar.setEnabled(false);
                                mKv_bar.getEt_chat().setHint("前去咨询老师助理 >");
                                mKv_bar.getDisableView().setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent(NewChatActivity.this, NewChatActivity.class);
                                        intent.putExtra("USER_ID", Long.parseLong(model.result.org.user_number));
                                        intent.putExtra("USER_ROLE", Integer.parseInt(model.result.org.user_role));
                                        startActivity(intent);
                                    }
                                });

                            }
                        } else {
                            if (UserHolderUtil.IMWarnShow) {
                                rlHint.setVisibility(View.VISIBLE);
                                warnContainer.setVisibility(View.VISIBLE);
                            }
                        }
                    } else {
                        if (UserHolderUtil.IMWarnShow) {
                            rlHint.setVisibility(View.VISIBLE);
                            warnContainer.setVisibility(View.VISIBLE);
                        }
                        BJIMManager.getInstance().addRecentContact(mUserId, mUserRole, new BJIMManager.AddRecentContactListener() {
                            @Override
                            public void onAddRecentContact(UserInfoModel userInfoModel) {
                                if (userInfoModel == null) {
                                    mKv_bar.hideAutoView();
                                    mKv_bar.setFaceNormal();
                                    mKv_bar.setEnabled(false);
                                    mKv_bar.getEt_chat().setHint("老师暂时无法接通");
                                    mKv_bar.getDisableView().setOnClickListener(null);
                                } else if (userInfoModel.code != 0) {
                                    CustemToast.makeBottomToast(NewChatActivity.this, userInfoModel.msg, Toast.LENGTH_LONG);
                                    mKv_bar.hideAutoView();
                                    mKv_bar.setFaceNormal();
                                    mKv_bar.setEnabled(false);
                                    mKv_bar.getEt_chat().setHint(userInfoModel.msg);
                                    mKv_bar.getDisableView().setOnClickListener(null);
                                }
                            }
                        });
                    }
                }
            });
            imgMore.setVisibility(View.VISIBLE);
            imgMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(NewChatActivity.this, ImUserSettingActivity.class);
                    intent.putExtra("USER_ID", mUserId);
                    intent.putExtra("USER_ROLE", mUserRole.value());
                    startActivity(intent);
                }
            });
            // For a teacher who is not one of the user's own teachers, the hint area is shown even
            // when the banner flag is cleared.
            if (!BJIMManager.getInstance().isMyTeacher(mUserId)) {
                rlHint.setVisibility(View.VISIBLE);
                if (UserHolderUtil.IMWarnShow) {
                    rlHint.setVisibility(View.VISIBLE);
                    warnContainer.setVisibility(View.VISIBLE);
                }
            }
        } else if (mUserRole == IMConstants.IMMessageUserRole.INSTITUTION) {
            imgMore.setVisibility(View.VISIBLE);
            imgMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(NewChatActivity.this, ImUserSettingActivity.class);
                    intent.putExtra("USER_ID", mUserId);
                    intent.putExtra("USER_ROLE", mUserRole.value());
                    startActivity(intent);
                }
            });
            BJIMManager.getInstance().addRecentContact(mUserId, mUserRole, new BJIMManager.AddRecentContactListener() {
                @Override
                public void onAddRecentContact(UserInfoModel userInfoModel) {
                    if (UserHolderUtil.IMWarnShow) {
                        rlHint.setVisibility(View.VISIBLE);
                        warnContainer.setVisibility(View.VISIBLE);
                    }
                    warmCloseImg.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            warnContainer.setVisibility(View.GONE);
                            rlHint.setVisibility(View.GONE);
                            UserHolderUtil.IMWarnShow = false;
                        }
                    });
                    if (userInfoModel == null) {
                        mKv_bar.hideAutoView();
                        mKv_bar.setFaceNormal();
                        mKv_bar.setEnabled(false);
                        mKv_bar.getEt_chat().setHint("老师暂时无法接通");
                        mKv_bar.getDisableView().setOnClickListener(null);
                    } else if (userInfoModel.code != 0) {
                        CustemToast.makeBottomToast(NewChatActivity.this, userInfoModel.msg, Toast.LENGTH_LONG);
                        mKv_bar.hideAutoView();
                        mKv_bar.setFaceNormal();
                        mKv_bar.setEnabled(false);
                        mKv_bar.getEt_chat().setHint(userInfoModel.msg);
                        mKv_bar.getDisableView().setOnClickListener(null);
                    }
                }
            });
        } else if (mUserRole == IMConstants.IMMessageUserRole.KEFU) {
            if (isConsult()) {
                imgMore.setVisibility(View.VISIBLE);
                imgMore.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(NewChatActivity.this, ConsultDetailActivity.class);
                        intent.putExtra("name", mChatToUser.getName());
                        intent.putExtra("avatar_url", mChatToUser.getAvatar());
                        startActivity(intent);
                    }
                });
            } else {
                imgMore.setVisibility(View.GONE);
            }
            rlHint.setVisibility(View.VISIBLE);
            if (!isConsult()) {
                rlHintCall.setVisibility(View.VISIBLE);
                rlHintCall.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent phoneIntent = new Intent("android.intent.action.DIAL",
                                Uri.parse("tel:" + getResources().getString(R.string.serviceTel)));
                        phoneIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(phoneIntent);
                    }
                });
            }
            // The greeting request runs only for a logged-in user. Both of its callbacks are
            // empty, so the response changes nothing on this screen.
            if (UserHolderUtil.getUserHolder(this).checkLogin()) {
                IMApi.getKefuGreet(this, UserHolderUtil.getUserHolder(this).getAutoAuth(), mUserId, new ApiListener() {
                    @Override
                    public void onSuccess(Object obj, String result) {
                    }

                    @Override
                    public void onFailed(int result, String info) {
                    }
                });
            }
        } else if (mUserRole == IMConstants.IMMessageUserRole.STUDENT) {
            if (UserHolderUtil.IMWarnShow) {
                rlHint.setVisibility(View.VISIBLE);
                warnContainer.setVisibility(View.VISIBLE);
            }
            warmCloseImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    warnContainer.setVisibility(View.GONE);
                    rlHint.setVisibility(View.GONE);
                    UserHolderUtil.IMWarnShow = false;
                }
            });
            imgMore.setVisibility(View.VISIBLE);
            imgMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(NewChatActivity.this, ImUserSettingActivity.class);
                    intent.putExtra("USER_ID", mUserId);
                    intent.putExtra("USER_ROLE", mUserRole.value());
                    startActivity(intent);
                }
            });
        } else {
            imgMore.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAvaterClick(IMMessage message, boolean isSend) {
        super.onAvaterClick(message, isSend);
        // Only the peer's avatar triggers an action. A teacher's avatar fetches the teacher's
        // membership and opens the detail URL it returns, or shows the failure message as a toast.
        // An institution opens the org page in a web view. A student opens a web page. Other roles
        // do nothing.
        if (!isSend) {
            if (message.getSender_r() == IMConstants.IMMessageUserRole.TEACHER) {
                TeacherApi.getTeacherMembership(this, UserHolderUtil.getUserHolder(this).getAutoAuth(), "" + message.getSender(), new ApiListener() {
                    @Override
                    public void onSuccess(Object obj, String result) {
                        ResultModel model = (ResultModel) obj;
                        BJActionUtil.sendToTarget(NewChatActivity.this, model.result.teacher_detail_url);
                    }

                    @Override
                    public void onFailed(int result, String info) {
                        Toast.makeText(NewChatActivity.this, info, Toast.LENGTH_SHORT).show();
                    }
                });
            } else if (message.getSender_r() == IMConstants.IMMessageUserRole.INSTITUTION) {
                Intent intent = new Intent(this, MyWebViewActivity.class);
                intent.putExtra("URL", Constants.BASE_ORG_URL + "/" + message.getSender());
                startActivity(intent);
            } else if (message.getSender_r() == IMConstants.IMMessageUserRole.STUDENT) {
                BJActionUtil.sendToTarget(this, Constants.BASE_WEB_URL + "x/" + message.getSender());
            }
        }
    }

    @Override
    public void onRetryMsgClick(IMMessage message) {
        super.onRetryMsgClick(message);
        // super runs first, then retryMessage resends the same message.
        retryMessage(message);
    }

    /**
     * check one click call me back
     */
    private void callMeBackCheck(String phoneNum) {
        IMApi.callMeBackCheck(getApplicationContext(), UserHolderUtil.getUserHolder(this).getAutoAuth(),
                phoneNum, new ApiListener() {
                    @Override
                    public void onSuccess(Object obj, String result) {
                        ResultModel model = (ResultModel) obj;
                        alertDialogOk(model.message);
                    }

                    @Override
                    public void onFailed(int result, String info) {
                        alertDialogFailed(info);
                    }
                });
    }

    /**
     * 一键回呼
     */
    protected void callMeBack(String teacherPhoneNum) {
        // Requests the callback call for the given number and reports the server's message, or its
        // error, in a bottom toast.
        IMApi.callMeBack(getApplicationContext(), UserHolderUtil.getUserHolder(this).getAutoAuth(),
                teacherPhoneNum, new ApiListener() {
                    @Override
                    public void onSuccess(Object obj, String result) {
                        ResultModel model = (ResultModel) obj;
                        CustemToast.makeBottomToast(NewChatActivity.this, model.message, Toast.LENGTH_SHORT);
                    }

                    @Override
                    public void onFailed(int result, String info) {
                        CustemToast.makeBottomToast(NewChatActivity.this, info, Toast.LENGTH_SHORT);
                    }
                });
    }

    private void alertDialogOk(String message) {
        // Skipped when the activity is finishing, since a dialog shown on a finishing activity's
        // window can throw.
        if (!CheckAppLaunchUtil.checkoutActivityIsFinishing(this)) {
            final DialogUtils dialog = new DialogUtils(
                    this, R.style.MyTheme_Dialog);

            dialog.show();
            dialog.initCustemView("温馨提示", message, null, null,
                    "取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    },
                    "确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            callMeBack(mUserId + "");
                        }
                    });

        }
    }

    private void alertDialogFailed(String message) {
        // Has the same finishing check as alertDialogOk. It sets only the first button, so the
        // dialog offers just a single dismiss action.
        if (!CheckAppLaunchUtil.checkoutActivityIsFinishing(this)) {
            final DialogUtils dialog = new DialogUtils(
                    this, R.style.MyTheme_Dialog);

            dialog.show();
            dialog.initCustemView("温馨提示", message, "知道了",
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    }, null, null, null, null);
        }
    }

    private boolean isConsult() {
        // Compares mUserId as text. For example, mUserId 100000113 gives "100000113", which
        // matches, so isConsult returns true.
        return ROLE_GOOD_CLASS_CONSULT_ID.equals(String.valueOf(mUserId));
    }

    /**
     * The peer id that marks the consult conversation. isConsult compares it with mUserId as text,
     * so the value must stay in plain decimal form.
     */
    public static final String ROLE_GOOD_CLASS_CONSULT_ID = "100000113";

    public static final String ROLE_SECRETARY_ID = "100000110";

}
