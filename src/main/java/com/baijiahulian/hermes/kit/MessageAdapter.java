/*
 * Backs a chat ListView: each IMMessage in a shared list becomes one row whose layout depends on
 * the message kind (text, image, audio, notification, card, emoji) and on whether the current
 * owner sent it. getView picks a type with getTypeByMessage, then inflates or reuses a layout
 * through a per-type holder and fills the content with a show* method. It then applies the parts
 * all rows share: timestamp, avatar, the group sender label for received group messages and the
 * retry handler for sent ones. Clicks, long presses and avatar taps go to listeners set from
 * outside. downAudio fetches audio files, updates the message status and refreshes the list; an
 * empty list shows as one centered placeholder row.
 */
package com.baijiahulian.hermes.kit;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baijiahulian.commonutils.filemanager.BJFileManager;
import com.baijiahulian.hermes.BJIMManager;
import com.dralania.student.R;
import com.baijiahulian.hermes.IMConstants;
import com.baijiahulian.hermes.IMEnvironment;
import com.baijiahulian.hermes.dao.IMMessage;
import com.baijiahulian.hermes.dao.User;
import com.baijiahulian.hermes.kit.audio.AudioPlayClickListener;
import com.baijiahulian.hermes.kit.utils.TimeUtils;
import com.baijiahulian.hermes.kit.utils.Utils;
import com.baijiahulian.hermes.models.IMAudioMessageBody;
import com.baijiahulian.hermes.models.IMCardMessageBody;
import com.baijiahulian.hermes.models.IMEmojiMessageBody;
import com.baijiahulian.hermes.models.IMImgMessageBody;
import com.baijiahulian.hermes.models.IMNotificationMessageBody;
import com.baijiahulian.hermes.models.IMTxtMessageBody;
import com.baijiahulian.imagebrowser.BJPicturesBrowserActivity;
import com.baijiahulian.imagebrowser.NetworkImageView;
import com.baijiahulian.network.INetRequestListener;
import com.baijiahulian.network.NetResponseError;
import com.baijiahulian.network.RequestParams;
import com.baijiahulian.network.model.IBaseModel;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;

import pl.droidsonroids.gif.GifImageView;

/**
 * 聊天消息列表adapter
 */
public class MessageAdapter extends BaseAdapter {

    /**
     * Message direction as returned by getMsgDirect: SEND when the owner's user id equals the
     * message sender id, otherwise RECV.
     */
    private final static int SEND = 0;
    private final static int RECV = 1;
    /**
     * Row type ids used both by getItemViewType and by the switch in getView. Received kinds are
     * even and sent kinds odd, and all fourteen values, 0 to 13, must stay below getViewTypeCount.
     * The location ids and the sent-notification id have no case in getView, so those messages go
     * through its default branch.
     */
    private final static int MSG_TYPE_RECV_TXT = 0;// 收到文字
    private final static int MSG_TYPE_SEND_TXT = 1;// 文字
    private final static int MSG_TYPE_RECV_IMG = 2;// 收到图片
    private final static int MSG_TYPE_SEND_IMG = 3;// 图片
    private final static int MSG_TYPE_RECV_AUDIO = 4;// 收到音频
    private final static int MSG_TYPE_SEND_AUDIO = 5;// 音频
    private final static int MSG_TYPE_RECV_LOCATION = 6;// 地理位置
    private final static int MSG_TYPE_SEND_LOCATION = 7;// 地理位置
    private final static int MSG_TYPE_RECV_NOTIFICATION = 8;// 系统通知
    private final static int MSG_TYPE_SEND_NOTIFICATION = 9;// 系统通知
    private final static int MSG_TYPE_RECV_CARD = 10;// 卡片类型
    private final static int MSG_TYPE_SEND_CARD = 11;// 卡片类型
    private final static int MSG_TYPE_RECV_EMOJI = 12;// gif类型
    private final static int MSG_TYPE_SEND_EMOJI = 13;// gif类型

    /**
     * Audio bubble width in dp for clips under ten seconds: 72 dp base plus 8 dp per second, so a
     * 0-second clip is 72 dp and a 9-second clip 144 dp.
     */
    private final static int DEFAULT_AUDIO_LEN = 48 + 24;
    private final static int DEFAULT_AUDIO_ADD = 4 * 2;
    /**
     * Bounds in dp for image bubbles; setImgWAndH converts them to pixels with Utils.dip2px before
     * clamping.
     */
    private final static int IMG_MAX_WIDTH = 160;
    private final static int IMG_MAX_HEIGHT = 160;
    private final static int IMG_MIN_WIDTH = 40;
    private final static int IMG_MIN_HEIGHT = 40;

    /**
     * Held by reference, not copied: callers change this list and then call notifyDataSetChanged
     * to refresh the rows.
     */
    private List<IMMessage> messageList;
    private LayoutInflater mInflater;
    private Context mContext;
    private onMsgItemClickListener mMsgItemClickListener;
    private onMsgItemLongClickListener mMsgItemLongClickListener;
    private onAvatarClickListener mAvatarClickListener;
    /**
     * Owner, customer waiter and system secretary are read once in the constructor; getMsgDirect
     * and showAvatar compare each message's sender against these stored users.
     */
    private User mOwner;
    private User mCustomWaiter;
    private User mSystemSecretary;

    /**
     * getMsgDirect and showAvatar dereference the owner, waiter and secretary without null checks,
     * so all three must be non-null by the time rows are drawn.
     */
    public MessageAdapter(Context context, List<IMMessage> list) {
        mContext = context;
        messageList = list;
        mOwner = IMEnvironment.getInstance().getOwner();
        mInflater = LayoutInflater.from(mContext);
        mCustomWaiter = BJIMManager.getInstance().getCustomWaiter();
        mSystemSecretary = BJIMManager.getInstance().getSystemSecretary();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        // Empty list: getCount reports one row and getItem returns null. So position 0 with no
        // messages gets a new centered gray text view saying there are no chat messages yet,
        // instead of a message row. It has no holder and is built again on every call.
        if (position == 0 && messageList.size() == 0) {
            TextView dummy = new TextView(parent.getContext());
            view = dummy;
            dummy.setTextSize(14);
            dummy.setTextColor(mContext.getResources().getColor(R.color.hermes_gray99));
            dummy.setText("暂无聊天消息");
            // setPadding takes pixels, so the 250 top offset is in raw pixels, not dp.
            dummy.setPadding(0, 250, 0, 0);
            dummy.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT));
            dummy.setGravity(Gravity.CENTER);
        } else {
            // Row 0 never reuses a recycled view: any convertView passed in is dropped and the
            // layout is inflated fresh.
            if (position == 0) {
                convertView = null;
            }

            // getTypeByMessage decides which case runs. Each case inflates its layout only when
            // there is no view to reuse, caches the child views in a holder stored as the view's
            // tag, and otherwise takes the holder back from the tag. ListView passes back only
            // views of the same getItemViewType, so the tag cast matches the case.
            IMMessage msg = getItem(position);
            final int item_view_type = getTypeByMessage(msg);
            switch (item_view_type) {
                case MSG_TYPE_RECV_TXT:
                    ViewHolderRecvTxt holderRecvTxt;
                    if (convertView == null) {
                        convertView = mInflater.inflate(R.layout.hermes_item_chat_recv_txt, null);
                        holderRecvTxt = new ViewHolderRecvTxt();
                        holderRecvTxt.tv_timestamp = (TextView) convertView.findViewById(R.id.tv_timestamp);
                        holderRecvTxt.iv_head = (NetworkImageView) convertView.findViewById(R.id.iv_head);
                        holderRecvTxt.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
                        holderRecvTxt.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                        holderRecvTxt.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
                        convertView.setTag(holderRecvTxt);
                    } else {
                        holderRecvTxt = (ViewHolderRecvTxt) convertView.getTag();
                    }
                    // Each show* call rebinds the row's listeners with this message, so a recycled
                    // view never keeps handlers that refer to the message it showed before.
                    showRecvTxtMessage(msg, holderRecvTxt);
                    break;
                case MSG_TYPE_RECV_IMG:
                    ViewHolderRecvImage holderRecvImg;
                    if (convertView == null) {
                        convertView = mInflater.inflate(R.layout.hermes_item_chat_recv_image, null);
                        holderRecvImg = new ViewHolderRecvImage();
                        holderRecvImg.tv_timestamp = (TextView) convertView.findViewById(R.id.tv_timestamp);
                        holderRecvImg.iv_head = (NetworkImageView) convertView.findViewById(R.id.iv_head);
                        holderRecvImg.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
                        holderRecvImg.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                        holderRecvImg.rl_content = (RelativeLayout) convertView.findViewById(R.id.rl_content);
                        holderRecvImg.iv_content = (NetworkImageView) convertView.findViewById(R.id.iv_content);
                        convertView.setTag(holderRecvImg);
                    } else {
                        holderRecvImg = (ViewHolderRecvImage) convertView.getTag();
                    }
                    showRecvImgMessage(msg, holderRecvImg);
                    break;
                case MSG_TYPE_RECV_AUDIO:
                    ViewHolderRecvAudio holderRecvAudio;
                    if (convertView == null) {
                        convertView = mInflater.inflate(R.layout.hermes_item_chat_recv_audio, null);
                        holderRecvAudio = new ViewHolderRecvAudio();
                        holderRecvAudio.tv_timestamp = (TextView) convertView.findViewById(R.id.tv_timestamp);
                        holderRecvAudio.iv_head = (NetworkImageView) convertView.findViewById(R.id.iv_head);
                        holderRecvAudio.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
                        holderRecvAudio.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                        holderRecvAudio.rl_audio = (RelativeLayout) convertView.findViewById(R.id.rl_audio);
                        holderRecvAudio.iv_voice = (ImageView) convertView.findViewById(R.id.iv_voice);
                        holderRecvAudio.tv_length = (TextView) convertView.findViewById(R.id.tv_length);
                        holderRecvAudio.iv_unread = (ImageView) convertView.findViewById(R.id.iv_unread);
                        holderRecvAudio.pb_sending = (ProgressBar) convertView.findViewById(R.id.pb_sending);
                        convertView.setTag(holderRecvAudio);
                    } else {
                        holderRecvAudio = (ViewHolderRecvAudio) convertView.getTag();
                    }
                    showRecvAudioMessage(msg, holderRecvAudio);
                    break;
                // Received notification rows fill only the timestamp and content and leave
                // iv_head, tv_type and tv_name null, so the later avatar and group-label steps
                // return early for them.
                case MSG_TYPE_RECV_NOTIFICATION:
                    ViewHolderRecvNotification holderRecvNotification;
                    if (convertView == null) {
                        convertView = mInflater.inflate(R.layout.hermes_item_chat_recv_notification, null);
                        holderRecvNotification = new ViewHolderRecvNotification();
                        holderRecvNotification.tv_timestamp = (TextView) convertView.findViewById(R.id.tv_timestamp);
                        holderRecvNotification.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
                        convertView.setTag(holderRecvNotification);
                    } else {
                        holderRecvNotification = (ViewHolderRecvNotification) convertView.getTag();
                    }
                    showRecvNotificationMsg(msg, holderRecvNotification);
                    break;
                case MSG_TYPE_SEND_TXT:
                    ViewHolderSendTxt holderSendTxt;
                    if (convertView == null) {
                        convertView = mInflater.inflate(R.layout.hermes_item_chat_send_txt, null);
                        holderSendTxt = new ViewHolderSendTxt();
                        holderSendTxt.tv_timestamp = (TextView) convertView.findViewById(R.id.tv_timestamp);
                        holderSendTxt.iv_head = (NetworkImageView) convertView.findViewById(R.id.iv_head);
                        holderSendTxt.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
                        holderSendTxt.iv_status = (ImageView) convertView.findViewById(R.id.iv_status);
                        holderSendTxt.pb_sending = (ProgressBar) convertView.findViewById(R.id.pb_sending);
                        convertView.setTag(holderSendTxt);
                    } else {
                        holderSendTxt = (ViewHolderSendTxt) convertView.getTag();
                    }
                    showSendTxtMessage(msg, holderSendTxt);
                    break;
                // Received card rows hold the shared header views plus the card container,
                // thumbnail, title and content.
                case MSG_TYPE_RECV_CARD:

                    ViewHolderRecvCard recvcard;

                    if (convertView == null) {
                        convertView = mInflater.inflate(R.layout.hermes_item_chat_recv_card, null);
                        recvcard = new ViewHolderRecvCard();

                        recvcard.tv_timestamp = (TextView) convertView.findViewById(R.id.tv_timestamp);
                        recvcard.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
                        recvcard.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                        recvcard.iv_head = (NetworkImageView) convertView.findViewById(R.id.iv_head);

                        recvcard.rl_card = (RelativeLayout) convertView.findViewById(R.id.rl_card);
                        recvcard.iv_thumb = (NetworkImageView) convertView.findViewById(R.id.iv_thumb);
                        recvcard.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
                        recvcard.tv_content = (TextView) convertView.findViewById(R.id.tv_content);

                        convertView.setTag(recvcard);
                    } else {
                        recvcard = (ViewHolderRecvCard) convertView.getTag();
                    }
                    showRecvCardMsg(msg, recvcard);

                    break;
                case MSG_TYPE_RECV_EMOJI:
                    ViewHolderRecvEmoji emoji;
                    if (convertView == null) {
                        convertView = mInflater.inflate(R.layout.hermes_item_chat_recv_emoji, null);
                        emoji = new ViewHolderRecvEmoji();

                        emoji.tv_timestamp = (TextView) convertView.findViewById(R.id.tv_timestamp);
                        emoji.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
                        emoji.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                        emoji.iv_head = (NetworkImageView) convertView.findViewById(R.id.iv_head);

                        emoji.iv_content = (GifImageView) convertView.findViewById(R.id.iv_content);

                        convertView.setTag(emoji);
                    } else {
                        emoji = (ViewHolderRecvEmoji) convertView.getTag();
                    }
                    showRecvEmojiMessage(msg, emoji);
                    break;
                case MSG_TYPE_SEND_EMOJI:
                    ViewHolderSendEmoji sendEmoji;
                    if (convertView == null) {
                        convertView = mInflater.inflate(R.layout.hermes_item_chat_send_emoji, null);
                        sendEmoji = new ViewHolderSendEmoji();

                        sendEmoji.tv_timestamp = (TextView) convertView.findViewById(R.id.tv_timestamp);
                        sendEmoji.iv_head = (NetworkImageView) convertView.findViewById(R.id.iv_head);

                        sendEmoji.iv_content = (GifImageView) convertView.findViewById(R.id.iv_content);

                        sendEmoji.iv_status = ((ImageView) convertView.findViewById(R.id.iv_status));
                        sendEmoji.pb_sending = (ProgressBar) convertView.findViewById(R.id.pb_sending);
                        convertView.setTag(sendEmoji);
                    } else {
                        sendEmoji = (ViewHolderSendEmoji) convertView.getTag();
                    }
                    showSendEmojiMessage(msg, sendEmoji);
                    break;
                case MSG_TYPE_SEND_IMG:
                    ViewHolderSendImage sendImg;
                    if (convertView == null) {
                        convertView = mInflater.inflate(R.layout.hermes_item_chat_send_image, null);
                        sendImg = new ViewHolderSendImage();
                        sendImg.tv_timestamp = (TextView) convertView.findViewById(R.id.tv_timestamp);
                        sendImg.iv_head = (NetworkImageView) convertView.findViewById(R.id.iv_head);
                        sendImg.rl_content = (RelativeLayout) convertView.findViewById(R.id.rl_content);
                        sendImg.iv_content = (NetworkImageView) convertView.findViewById(R.id.iv_content);
                        sendImg.iv_status = (ImageView) convertView.findViewById(R.id.iv_status);
                        sendImg.pb_sending = (ProgressBar) convertView.findViewById(R.id.pb_sending);
                        convertView.setTag(sendImg);
                    } else {
                        sendImg = (ViewHolderSendImage) convertView.getTag();
                    }
                    showSendImgMessage(msg, sendImg);
                    break;
                case MSG_TYPE_SEND_AUDIO:
                    ViewHolderSendAudio sendAudio;
                    if (convertView == null) {
                        convertView = mInflater.inflate(R.layout.hermes_item_chat_send_audio, null);
                        sendAudio = new ViewHolderSendAudio();
                        sendAudio.tv_timestamp = (TextView) convertView.findViewById(R.id.tv_timestamp);
                        sendAudio.iv_head = (NetworkImageView) convertView.findViewById(R.id.iv_head);
                        sendAudio.rl_audio = (RelativeLayout) convertView.findViewById(R.id.rl_audio);
                        sendAudio.iv_voice = (ImageView) convertView.findViewById(R.id.iv_voice);
                        sendAudio.tv_length = (TextView) convertView.findViewById(R.id.tv_length);
                        sendAudio.iv_status = (ImageView) convertView.findViewById(R.id.iv_status);
                        sendAudio.pb_sending = (ProgressBar) convertView.findViewById(R.id.pb_sending);
                        convertView.setTag(sendAudio);
                    } else {
                        sendAudio = (ViewHolderSendAudio) convertView.getTag();
                    }
                    showSendAudioMessage(msg, sendAudio);
                    break;
                // Unlike the other cases, a passed-in view is reused here only when its tag is a
                // ViewHolderSendCard. Any other tag, or none, leads to a fresh inflate with a new
                // holder, the same as the null branch.
                case MSG_TYPE_SEND_CARD:

                    ViewHolderSendCard sendCard = null;
                    if (convertView == null) {
                        convertView = mInflater.inflate(R.layout.hermes_item_chat_send_card, null);
                        sendCard = new ViewHolderSendCard();

                        sendCard.tv_timestamp = (TextView) convertView.findViewById(R.id.tv_timestamp);
                        sendCard.iv_head = (NetworkImageView) convertView.findViewById(R.id.iv_head);
                        sendCard.rl_card = (RelativeLayout) convertView.findViewById(R.id.rl_card);
                        sendCard.iv_thumb = (NetworkImageView) convertView.findViewById(R.id.iv_thumb);
                        sendCard.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
                        sendCard.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
                        sendCard.iv_status = (ImageView) convertView.findViewById(R.id.iv_status);
                        sendCard.pb_sending = (ProgressBar) convertView.findViewById(R.id.pb_sending);

                        convertView.setTag(sendCard);
                    } else {
                        if (convertView != null
                                && convertView.getTag() != null
                                && convertView.getTag() instanceof ViewHolderSendCard)
                            sendCard = (ViewHolderSendCard) convertView.getTag();
                        else {
                            convertView = mInflater.inflate(R.layout.hermes_item_chat_send_card, null);
                            sendCard = new ViewHolderSendCard();

                            sendCard.tv_timestamp = (TextView) convertView.findViewById(R.id.tv_timestamp);
                            sendCard.iv_head = (NetworkImageView) convertView.findViewById(R.id.iv_head);
                            sendCard.rl_card = (RelativeLayout) convertView.findViewById(R.id.rl_card);
                            sendCard.iv_thumb = (NetworkImageView) convertView.findViewById(R.id.iv_thumb);
                            sendCard.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
                            sendCard.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
                            sendCard.iv_status = (ImageView) convertView.findViewById(R.id.iv_status);
                            sendCard.pb_sending = (ProgressBar) convertView.findViewById(R.id.pb_sending);

                            convertView.setTag(sendCard);
                        }
                    }
                    showSendCardMsg(msg, sendCard);
                    break;

                // Types with no case here, such as location in either direction, notifications
                // sent by the owner and -1 from getTypeByMessage, get an empty View whose tag is
                // null.
                default:
                    convertView = new View(mContext);
                    break;
            }//switch

            // The shared steps after the switch work on the base holder type. showTimeStamp and
            // showAvatar return early on a null holder or missing views, so they do nothing for
            // the plain default view.
            ViewHolder vhs = (ViewHolder) convertView.getTag();
            showTimeStamp(msg, position, vhs);
            showAvatar(msg, vhs);
            // unsupported message types get a plain view without a holder
            if (vhs != null && msg.getChat_t() == IMConstants.IMChatType.GroupChat && getMsgDirect(msg) == RECV)
                showGroupTypeAndName(msg, ((ViewHolderRecv) vhs).tv_type, ((ViewHolderRecv) vhs).tv_name);
            // Every sent type with a holder uses a ViewHolderSend subclass. Its status icon
            // doubles as a retry button: the show* method has already set its visibility from the
            // message status, and setRetryMessage adds the click handler.
            if (vhs != null && getMsgDirect(msg) == SEND)
                setRetryMessage(msg, ((ViewHolderSend) vhs).iv_status);
            view = convertView;
        }
        return view;
    }

    /**
     * Only NORMAL text content is written to tv_content; for any other content type the text view
     * keeps whatever it showed before. A long press on the text goes to the long-click listener.
     */
    private void showRecvTxtMessage(final IMMessage message, final ViewHolderRecvTxt holder) {
        IMTxtMessageBody txtMessageBody = (IMTxtMessageBody) message.getMessageBody();
        String content = txtMessageBody.getContent();
        //展示普通消息
        if (txtMessageBody.getContentType() == IMTxtMessageBody.TxtMessageContentType.NORMAL)
            holder.tv_content.setText(content);

        // Returning true consumes the long press even when no listener is set, so no ordinary
        // click fires after it.
        holder.tv_content.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (mMsgItemLongClickListener != null) {
                    mMsgItemLongClickListener.onMessageLongClick(message, v);
                }
                return true;
            }
        });
    }

    /**
     * Same text handling as showRecvTxtMessage, plus the sending progress bar and failure icon
     * driven by setSendStatus.
     */
    private void showSendTxtMessage(final IMMessage message, final ViewHolderSendTxt holder) {
        IMTxtMessageBody txtMessageBody = (IMTxtMessageBody) message.getMessageBody();
        String content = txtMessageBody.getContent();
        //展示普通消息
        if (txtMessageBody.getContentType() == IMTxtMessageBody.TxtMessageContentType.NORMAL)
            holder.tv_content.setText(content);
        holder.tv_content.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (mMsgItemLongClickListener != null) {
                    mMsgItemLongClickListener.onMessageLongClick(message, v);
                }
                return true;
            }
        });
        setSendStatus(message, holder.pb_sending, holder.iv_status);
    }

    /**
     * Maps the emoji content path to a bundled mipmap resource. The name is the part between the
     * last "/" and the last ".", with "_gif" appended for GIF emojis, so "emoji/smile.png" of type
     * GIF looks up "smile_gif". getIdentifier returns 0 when no such resource exists, and the
     * image is then left unchanged.
     */
    private void showRecvEmojiMessage(final IMMessage message, final ViewHolderRecvEmoji holder) {
        IMEmojiMessageBody emojiMessageBody = (IMEmojiMessageBody) message.getMessageBody();
        String content = emojiMessageBody.getContent();

        content = content.substring(content.lastIndexOf("/") + 1, content.lastIndexOf("."));
        if (emojiMessageBody.getType() == IMEmojiMessageBody.EmojiMessageContentType.GIF)
            content += "_gif";
        int resId = mContext.getResources().getIdentifier(content, "mipmap", mContext.getPackageName());
        if (resId != 0)
            holder.iv_content.setImageResource(resId);

        // A tap and a long press on the emoji image both go to the item listeners with this
        // message.
        holder.iv_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mMsgItemClickListener != null)
                    mMsgItemClickListener.onMessageClick(message, v);
            }
        });
        holder.iv_content.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (mMsgItemLongClickListener != null)
                    mMsgItemLongClickListener.onMessageLongClick(message, v);
                return true;
            }
        });
    }

    /**
     * Same resource lookup and listeners as showRecvEmojiMessage, followed by the send status
     * views.
     */
    private void showSendEmojiMessage(final IMMessage message, final ViewHolderSendEmoji holder) {
        IMEmojiMessageBody emojiMessageBody = (IMEmojiMessageBody) message.getMessageBody();
        String content = emojiMessageBody.getContent();
        content = content.substring(content.lastIndexOf("/") + 1, content.lastIndexOf("."));
        if (emojiMessageBody.getType() == IMEmojiMessageBody.EmojiMessageContentType.GIF)
            content += "_gif";
        int resId = mContext.getResources().getIdentifier(content, "mipmap", mContext.getPackageName());
        if (resId != 0)
            holder.iv_content.setImageResource(resId);
        holder.iv_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mMsgItemClickListener != null)
                    mMsgItemClickListener.onMessageClick(message, v);
            }
        });
        holder.iv_content.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (mMsgItemLongClickListener != null)
                    mMsgItemLongClickListener.onMessageLongClick(message, v);
                return true;
            }
        });
        setSendStatus(message, holder.pb_sending, holder.iv_status);
    }

    /**
     * setImgWAndH handles sizing, loading and tap-to-enlarge; only the long press is wired here.
     */
    private void showRecvImgMessage(final IMMessage message, final ViewHolderRecvImage holder) {
        final IMImgMessageBody imgMessage = (IMImgMessageBody) message.getMessageBody();
        setImgWAndH(holder.rl_content, holder.iv_content, imgMessage);
        holder.rl_content.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (mMsgItemLongClickListener != null)
                    mMsgItemLongClickListener.onMessageLongClick(message, v);
                return true;
            }
        });
    }


    /**
     * Like showRecvImgMessage, plus the send progress bar and failure icon from setSendStatus.
     */
    private void showSendImgMessage(final IMMessage message, final ViewHolderSendImage holder) {
        final IMImgMessageBody imgMessage = (IMImgMessageBody) message.getMessageBody();
        setImgWAndH(holder.rl_content, holder.iv_content, imgMessage);
        setSendStatus(message, holder.pb_sending, holder.iv_status);
        holder.rl_content.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (mMsgItemLongClickListener != null)
                    mMsgItemLongClickListener.onMessageLongClick(message, v);
                return true;
            }
        });
    }

    /**
     * Sets the bubble width and duration text. A tap plays the clip through a new
     * AudioPlayClickListener, which receives the voice icon, the status icon and this adapter.
     */
    private void showSendAudioMessage(final IMMessage message, final ViewHolderSendAudio holder) {
        IMAudioMessageBody body = (IMAudioMessageBody) message.getMessageBody();
        setAudioLengthAndWidth(holder.rl_audio, holder.tv_length, body);
        holder.rl_audio.setOnClickListener(new AudioPlayClickListener(message, holder.iv_voice, holder.iv_status, this));
        holder.rl_audio.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (mMsgItemLongClickListener != null)
                    mMsgItemLongClickListener.onMessageLongClick(message, v);
                return true;

            }
        });
        setSendStatus(message, holder.pb_sending, holder.iv_status);
    }

    /**
     * For received audio the status view passed to AudioPlayClickListener is null. A played value
     * of 0 shows the unread dot and 1 hides it; any other value leaves the dot as it was. The
     * progress bar follows the message status through setRecvStatus.
     */
    private void showRecvAudioMessage(final IMMessage message, final ViewHolderRecvAudio holder) {
        IMAudioMessageBody body = (IMAudioMessageBody) message.getMessageBody();
        setAudioLengthAndWidth(holder.rl_audio, holder.tv_length, body);
        holder.rl_audio.setOnClickListener(new AudioPlayClickListener(message, holder.iv_voice, null, this));
        int played = message.getPlayed();
        if (played == 0)
            holder.iv_unread.setVisibility(View.VISIBLE);
        else if (played == 1)
            holder.iv_unread.setVisibility(View.GONE);

        setRecvStatus(message, holder.pb_sending);
        holder.rl_audio.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (mMsgItemLongClickListener != null)
                    mMsgItemLongClickListener.onMessageLongClick(message, v);
                return true;
            }
        });
    }

    /**
     * Sets the notification text and forwards clicks and long presses on it to the listeners.
     */
    private void showRecvNotificationMsg(final IMMessage message, final ViewHolderRecvNotification holder) {
        IMNotificationMessageBody notificationMessage = (IMNotificationMessageBody) message.getMessageBody();
        String content = notificationMessage.getContent();

        holder.tv_content.setText(content);

        holder.tv_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mMsgItemClickListener != null)
                    mMsgItemClickListener.onMessageClick(message, v);
            }
        });

        holder.tv_content.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (mMsgItemLongClickListener != null)
                    mMsgItemLongClickListener.onMessageLongClick(message, v);
                return true;
            }
        });
    }

    /**
     * The thumbnail is hidden when the card has no thumb url and loaded otherwise. Title and
     * content are always set, and the whole card area forwards clicks and long presses.
     */
    private void showRecvCardMsg(final IMMessage message, final ViewHolderRecvCard holder) {

        IMCardMessageBody notificationMessage = (IMCardMessageBody) message.getMessageBody();

        String thumb = notificationMessage.getThumb();
        if (TextUtils.isEmpty(thumb)) {
            holder.iv_thumb.setVisibility(View.GONE);
        } else {
            holder.iv_thumb.setAliyunImageUrl(thumb);
            holder.iv_thumb.setVisibility(View.VISIBLE);
        }

        holder.tv_title.setText(notificationMessage.getTitle());
        holder.tv_content.setText(notificationMessage.getContent());

        holder.rl_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mMsgItemClickListener != null)
                    mMsgItemClickListener.onMessageClick(message, v);
            }
        });

        holder.rl_card.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (mMsgItemLongClickListener != null)
                    mMsgItemLongClickListener.onMessageLongClick(message, v);
                return true;
            }
        });

    }

    /**
     * Same card filling and listeners as showRecvCardMsg, plus the send status views.
     */
    private void showSendCardMsg(final IMMessage message, final ViewHolderSendCard holder) {
        IMCardMessageBody notificationMessage = (IMCardMessageBody) message.getMessageBody();

        String thumb = notificationMessage.getThumb();
        if (TextUtils.isEmpty(thumb)) {
            holder.iv_thumb.setVisibility(View.GONE);
        } else {
            holder.iv_thumb.setAliyunImageUrl(thumb);
            holder.iv_thumb.setVisibility(View.VISIBLE);
        }

        holder.tv_title.setText(notificationMessage.getTitle());
        holder.tv_content.setText(notificationMessage.getContent());

        holder.rl_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mMsgItemClickListener != null)
                    mMsgItemClickListener.onMessageClick(message, v);
            }
        });

        holder.rl_card.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (mMsgItemLongClickListener != null)
                    mMsgItemLongClickListener.onMessageLongClick(message, v);
                return true;
            }
        });

        setSendStatus(message, holder.pb_sending, holder.iv_status);
    }

    /**
     * The first row always shows its time. A later row shows its time only when
     * TimeUtils.isCloseEnough says its creation time is not close to that of the message just
     * above it, so a run of messages sent close together shares one label. Rows with no holder or
     * no tv_timestamp are skipped.
     */
    private void showTimeStamp(IMMessage msg, int position, ViewHolder holder) {
        if (holder == null || holder.tv_timestamp == null) {
            return;
        }
        if (position == 0) {
            holder.tv_timestamp.setText(TimeUtils.getFormatDateTime(TimeUtils.format(msg.getCreate_at())));
            holder.tv_timestamp.setVisibility(View.VISIBLE);
        } else if (TimeUtils.isCloseEnough(msg.getCreate_at().getTime(), messageList.get(position - 1).getCreate_at().getTime())) {
            holder.tv_timestamp.setVisibility(View.GONE);
        } else {
            holder.tv_timestamp.setText(TimeUtils.getFormatDateTime(TimeUtils.format(msg.getCreate_at())));
            holder.tv_timestamp.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Tapping the avatar reports the message and whether the owner sent it, and sent messages show
     * the owner's avatar url. For received ones, the customer waiter and the system secretary are
     * recognised by matching both role and user id. Their avatar field is used as a drawable
     * resource name, not a url, and a lookup result of 0 leaves the image unchanged. Other senders
     * show their avatar url, or a default head image when it is empty.
     */
    private void showAvatar(final IMMessage msg, final ViewHolder holder) {
        if (holder == null || holder.iv_head == null) {
            return;
        }
        holder.iv_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAvatarClickListener != null)
                    mAvatarClickListener.onAvaterClick(msg, getMsgDirect(msg) == SEND);
            }
        });
        if (getMsgDirect(msg) == SEND) {
            holder.iv_head.setAliyunImageUrl(mOwner.getAvatar());
        } else {
            final User sendUser = msg.getSendUser();
            final long user_id = sendUser.getUser_id();
            final IMConstants.IMMessageUserRole role = sendUser.getRole();
            if (mCustomWaiter.getRole() == role && mCustomWaiter.getUser_id() == user_id) {
                final int resId = mContext.getResources().getIdentifier(mCustomWaiter.getAvatar(), "drawable", mContext.getPackageName());
                if (resId != 0)
                    holder.iv_head.post(new Runnable() {
                        @Override
                        public void run() {
                            holder.iv_head.setImageResId(resId);
                        }
                    });
            } else if (mSystemSecretary.getRole() == role && mSystemSecretary.getUser_id() == user_id) {
                final int resId = mContext.getResources().getIdentifier(mSystemSecretary.getAvatar(), "drawable", mContext.getPackageName());
                if (resId != 0)
                    holder.iv_head.post(new Runnable() {
                        @Override
                        public void run() {
                            holder.iv_head.setImageResId(resId);
                        }
                    });
            } else {
                String url = msg.getSendUser().getAvatar();
                if (!TextUtils.isEmpty(url)) {
                    holder.iv_head.setAliyunImageUrl(msg.getSendUser().getAvatar());
                } else {  //设置本地默认头像
                    holder.iv_head.post(new Runnable() {
                        @Override
                        public void run() {
                            holder.iv_head.setImageResId(R.mipmap.hermes_ic_head_home);
                        }
                    });
                }
            }
        }
    }

    /**
     * Shows the sender's name and a colored role badge: orange for teacher, blue for student, and
     * green for institution, customer service and anonymous, each with a Chinese label. Any other
     * role gives an empty label and background resource 0, which removes the background.
     */
    private void showGroupTypeAndName(IMMessage msg, TextView tv_type, TextView tv_name) {
        if (tv_type == null || tv_name == null)
            return;
        tv_name.setText(msg.getSendUser().getName());
        tv_name.setVisibility(View.VISIBLE);
        IMConstants.IMMessageUserRole role = msg.getSendUser().getRole();
        String usertype = "";
        int boundId = 0;
        switch (role) {
            case TEACHER:
                usertype = "老师";
                boundId = R.drawable.hermes_bg_orange;
                break;
            case STUDENT:
                usertype = "学生";
                boundId = R.drawable.hermes_bg_blue;
                break;
            case INSTITUTION:
                usertype = "机构";
                boundId = R.drawable.hermes_bg_green;
                break;
            case KEFU:
                usertype = "客服";
                boundId = R.drawable.hermes_bg_green;
                break;
            case ANONYMOUS:
                usertype = "匿名";
                boundId = R.drawable.hermes_bg_green;
                break;
            default:
                break;
        }
        tv_type.setText(usertype);
        tv_type.setBackgroundResource(boundId);
        tv_type.setVisibility(View.VISIBLE);
    }

    /**
     * The retry listener is set again on every bind, so it refers to the message now in the row.
     * Taps call onRetryMsgClick; the icon is only visible while setSendStatus shows it for a
     * failed send or download.
     */
    private void setRetryMessage(final IMMessage msg, ImageView iv_status) {
        if (iv_status != null) {
            iv_status.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mMsgItemClickListener != null)
                        mMsgItemClickListener.onRetryMsgClick(msg);
                }
            });
        }
    }

    /**
     * In-progress states show the progress bar and hide the status icon, successes hide both, and
     * failures show only the icon. Send and download states are treated alike, and status values
     * not listed here change nothing.
     */
    private void setSendStatus(final IMMessage message, final ProgressBar pb, final ImageView iv) {
        final IMConstants.IMMessageStatus status = message.getStatus();
        switch (status) {
            case SENDING:
            case DOWN_ING:
                pb.setVisibility(View.VISIBLE);
                iv.setVisibility(View.GONE);
                break;
            case SEND_SUCC:
            case DOWN_SUCC:
                pb.setVisibility(View.GONE);
                iv.setVisibility(View.GONE);
                break;
            case SEND_FAIL:
            case DOWN_FAIL:
                pb.setVisibility(View.GONE);
                iv.setVisibility(View.VISIBLE);
                break;
        }

    }

    /**
     * Received rows have only a progress bar: it is visible while sending or downloading and
     * hidden for every other status.
     */
    private void setRecvStatus(final IMMessage message, final ProgressBar pb) {
        final IMConstants.IMMessageStatus status = message.getStatus();
        switch (status) {
            case SENDING:
            case DOWN_ING:
                pb.setVisibility(View.VISIBLE);
                break;
            case SEND_SUCC:
            case DOWN_SUCC:
                pb.setVisibility(View.GONE);
                break;
            case SEND_FAIL:
            case DOWN_FAIL:
                pb.setVisibility(View.GONE);
            default:
                pb.setVisibility(View.GONE);
                break;
        }
    }

    // 注意：改动此处  需改动getTypeByMessage
    private int getMsgDirect(IMMessage msg) {
        // Direction comes only from comparing the owner's user id with the message's sender id;
        // the chat type plays no part.
        int direct;
        direct = mOwner.getUser_id() == msg.getSender() ? SEND : RECV;
        return direct;
    }

    /**
     * Returns IGNORE_ITEM_VIEW_TYPE (-1) for the empty-list placeholder and for unmapped types.
     * ListView never recycles such a view. Keep this mapping identical to getTypeByMessage.
     */
    @Override
    public int getItemViewType(int position) {
        // getItem returns null only for the placeholder row of an empty list, and that is how this
        // row gets -1.
        IMMessage msg = getItem(position);
        if (msg == null)
            return IGNORE_ITEM_VIEW_TYPE;

        IMConstants.IMMessageType type = msg.getMsg_t();
        int direct = getMsgDirect(msg);
        switch (type) {
            case TXT:
                return direct == RECV ? MSG_TYPE_RECV_TXT : MSG_TYPE_SEND_TXT;
            case IMG:
                return direct == RECV ? MSG_TYPE_RECV_IMG : MSG_TYPE_SEND_IMG;
            case AUDIO:
                return direct == RECV ? MSG_TYPE_RECV_AUDIO : MSG_TYPE_SEND_AUDIO;
            case LOCATION:
                return direct == RECV ? MSG_TYPE_RECV_LOCATION : MSG_TYPE_SEND_LOCATION;
            case NOTIFICATION:
                return direct == RECV ? MSG_TYPE_RECV_NOTIFICATION : MSG_TYPE_SEND_NOTIFICATION;
            case CARD:
                return direct == RECV ? MSG_TYPE_RECV_CARD : MSG_TYPE_SEND_CARD;
            case EMOJI:
                return direct == RECV ? MSG_TYPE_RECV_EMOJI : MSG_TYPE_SEND_EMOJI;
            default:
                return IGNORE_ITEM_VIEW_TYPE;
        }
    }

    /**
     * Same mapping as getItemViewType but without the null check, so it expects a real message;
     * getView calls it for every row except the placeholder. An image from another user gives 2
     * and the same image sent by the owner gives 3. Unknown types return -1, which matches no case
     * in getView.
     */
    public int getTypeByMessage(IMMessage msg) {
        IMConstants.IMMessageType type = msg.getMsg_t();
        int direct = getMsgDirect(msg);
        switch (type) {
            case TXT:
                return direct == RECV ? MSG_TYPE_RECV_TXT : MSG_TYPE_SEND_TXT;
            case IMG:
                return direct == RECV ? MSG_TYPE_RECV_IMG : MSG_TYPE_SEND_IMG;
            case AUDIO:
                return direct == RECV ? MSG_TYPE_RECV_AUDIO : MSG_TYPE_SEND_AUDIO;
            case LOCATION:
                return direct == RECV ? MSG_TYPE_RECV_LOCATION : MSG_TYPE_SEND_LOCATION;
            case NOTIFICATION:
                return direct == RECV ? MSG_TYPE_RECV_NOTIFICATION : MSG_TYPE_SEND_NOTIFICATION;
            case CARD:
                return direct == RECV ? MSG_TYPE_RECV_CARD : MSG_TYPE_SEND_CARD;
            case EMOJI:
                return direct == RECV ? MSG_TYPE_RECV_EMOJI : MSG_TYPE_SEND_EMOJI;
            default:
                return -1;
        }
    }

    @Override
    public int getViewTypeCount() {
        // Must be greater than the largest id getItemViewType returns, which is 13; adding a row
        // type means raising this count.
        return 14;
    }

    @Override
    public int getCount() {
        // An empty list still reports one row, so the placeholder can be drawn.
        int len = messageList.size();
        return len == 0 ? 1 : messageList.size();
    }

    @Override
    public IMMessage getItem(int position) {
        int len = messageList.size();
        // Returns null for the empty-list placeholder; otherwise returns the message at that
        // position, with no bounds check beyond the list's own.
        return len == 0 ? null : messageList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they shift when messages are inserted above.
        return position;
    }

    /**
     * Downloads a message's audio into the audio folder under a name made by
     * Utils.generatorNameFromUrl from the url. If a file with that name already exists, nothing
     * changes. While the download runs the status is DOWN_ING. On success the body's file path is
     * set and the status becomes DOWN_SUCC; on failure the partial file is deleted and the status
     * becomes DOWN_FAIL. Both callbacks refresh the list, and messages without a url are ignored.
     */
    public void downAudio(final IMMessage message) {
        try {
            File file;
            IMAudioMessageBody body = (IMAudioMessageBody) message.getMessageBody();
            if (TextUtils.isEmpty(body.getUrl()))
                return;
            file = BJFileManager.getInstance(mContext).getFile("/audio/" + Utils.generatorNameFromUrl(body.getUrl()), false);
            if (!file.exists()) {
                // The status is set before the file is created, so an IOException from
                // createNewFile or the download call is caught below and becomes DOWN_FAIL. An
                // IOException before this point only changes a status that was already DOWN_ING.
                message.setStatus(IMConstants.IMMessageStatus.DOWN_ING);
                final File downFile = BJFileManager.getInstance(mContext).createNewFile("/audio/" + Utils.generatorNameFromUrl(body.getUrl()));
                RequestParams requestParams = new RequestParams();
                requestParams.setUrl(body.getUrl());
                IMEnvironment.getInstance().getNetWorkUtil().doDownloadResource(requestParams, new INetRequestListener<IBaseModel>() {
                    @Override
                    public void onSuccess(IBaseModel resultModel, Map<String, String> responseHeaders, RequestParams requestParams) {
                        ((IMAudioMessageBody) message.getMessageBody()).setFile(downFile.getAbsolutePath());
                        message.setStatus(IMConstants.IMMessageStatus.DOWN_SUCC);
                        MessageAdapter.this.notifyDataSetChanged();
                    }

                    @Override
                    public void onFailure(NetResponseError detailError, RequestParams requestParams) {
                        // Deleting the partly written file keeps the exists() check above from
                        // treating a failed download as cached on the next call.
                        downFile.delete();
                        message.setStatus(IMConstants.IMMessageStatus.DOWN_FAIL);
                        MessageAdapter.this.notifyDataSetChanged();
                    }
                }, downFile);
            }
        } catch (IOException e) {
            e.printStackTrace();
            if (message.getStatus() == IMConstants.IMMessageStatus.DOWN_ING) {
                message.setStatus(IMConstants.IMMessageStatus.DOWN_FAIL);
                MessageAdapter.this.notifyDataSetChanged();
            }
        }
    }


    /**
     * Sizes the image bubble to the picture's aspect ratio within the dp bounds, loads the picture
     * and sets tap-to-enlarge. Clamping runs min height, min width, max width and max height, each
     * time recomputing the other side from the ratio, then applies a final floor to the minimums.
     * With bounds of 80 and 320 px, a 1000x500 image (ratio 2) becomes 320 by 160. A 50x2000 image
     * (ratio 0.025) goes to 80x3200, then to height 320 with width 8, then is floored to 80x320,
     * so its ratio is not kept.
     */
    private void setImgWAndH(final RelativeLayout view, final NetworkImageView niv, final IMImgMessageBody body) {
        String filePath = body.getUrl();
        String file = body.getFile();
        final int w = body.getWidth();
        final int h = body.getHeight();


        // The layout params object is changed now but handed back to the view through post, so the
        // new size takes effect on a later turn of the UI thread queue.
        final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
        float rationW2H = (float) w / h;
        int maxWidth = Utils.dip2px(mContext, IMG_MAX_WIDTH);
        int maxHeight = Utils.dip2px(mContext, IMG_MAX_HEIGHT);
        int minWidth = Utils.dip2px(mContext, IMG_MIN_WIDTH);
        int minHeight = Utils.dip2px(mContext, IMG_MIN_HEIGHT);
        int tempWidth = w;
        int tempHeight = h;
        if (tempHeight < minHeight) {
            tempHeight = minHeight;
            tempWidth = (int) ((float) tempHeight * rationW2H);
        }
        if (tempWidth < minWidth) {
            tempWidth = minWidth;
            tempHeight = (int) ((float) tempWidth / rationW2H);
        }

        if (tempWidth > maxWidth) {
            tempWidth = maxWidth;
            tempHeight = (int) ((float) tempWidth / rationW2H);
        }
        if (tempHeight > maxHeight) {
            tempHeight = maxHeight;
            tempWidth = (int) ((float) tempHeight * rationW2H);
        }
        final int cnwidth = tempWidth < minWidth ? minWidth : tempWidth;
        final int cnheight = tempHeight < minHeight ? minHeight : tempHeight;
        layoutParams.width = cnwidth;
        layoutParams.height = cnheight;
        view.post(new Runnable() {
            @Override
            public void run() {
                view.setLayoutParams(layoutParams);
            }
        });


        // An existing local file is preferred. Fresco decodes it with EXIF auto-rotation and
        // resizes it to tempWidth by tempHeight, the values before the final floor. The old
        // controller is passed along so Fresco can reuse it for this view.
        if (!TextUtils.isEmpty(file) && new File(file).exists()) {
            Uri uri = Uri.fromFile(new File(file));
            ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri).setAutoRotateEnabled(true)
                    .setResizeOptions(new ResizeOptions(tempWidth, tempHeight)).build();
            DraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setImageRequest(request).setOldController(niv.getController()).build();
            niv.setController(controller);
        } else {
            String url = body.getUrl();
            // With neither a local file nor a url, the placeholder is shown with this image's
            // aspect ratio and no click handler, and the method returns.
            if (TextUtils.isEmpty(url)) {
                niv.post(new Runnable() {
                    @Override
                    public void run() {
                        niv.setImageResId(R.mipmap.hermes_ic_img_placeholder);
                    }
                });
                niv.setAspectRatio(rationW2H);
                view.setOnClickListener(null);
                return;
            } else {
                // With no usable local file but a url, the remote image is loaded through the
                // view's own url method.
                niv.setAliyunImageUrl(url);
            }
        }
        // The aspect ratio set on the image view is the raw width over height, not the ratio of
        // the clamped bubble size.
        niv.setAspectRatio(rationW2H);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The source is chosen again at tap time, not at bind time: an existing local file
                // wins, otherwise the url is used, and with neither nothing opens.
                String dPath = body.getFile();
                String url = null;
                if (TextUtils.isEmpty(dPath)) {
                    url = body.getUrl();
                } else {
                    if (new File(dPath).exists()) {
                        url = dPath;
                    } else {
                        url = body.getUrl();
                    }
                }
                if (!TextUtils.isEmpty(url)) {
                    // The browser gets a one-image data source, start index 0, and the picture's
                    // original width and height.
                    BJPicturesBrowserActivity.startBrowser(mContext, new ImgLarge(1, url), 0, body.getWidth(), body.getHeight());
                }
            }
        });
    }

    /**
     * Shows the duration followed by a double quote and widens the bubble with the length. Under
     * 10 seconds the width is 72 dp plus 8 dp per second. After that it rises 8 dp per ten
     * seconds: 10 to 19 gives 152, 20 to 29 gives 160, 30 to 39 gives 168, 40 to 49 gives 176, and
     * 50 or more gives 184. A 5-second clip gets 72 + 40 = 112 dp, and the width is applied
     * through post like the image bubble.
     */
    private void setAudioLengthAndWidth(final RelativeLayout view, TextView tv_length, IMAudioMessageBody body) {
        final int len = body.getLength();
        tv_length.setText(len + "\"");
        int lenDp;
        if (len < 10)
            lenDp = Utils.dip2px(mContext, DEFAULT_AUDIO_LEN + DEFAULT_AUDIO_ADD * len);
        else if (len < 20)
            lenDp = Utils.dip2px(mContext, 152);
        else if (len < 30)
            lenDp = Utils.dip2px(mContext, 160);
        else if (len < 40)
            lenDp = Utils.dip2px(mContext, 168);
        else if (len < 50)
            lenDp = Utils.dip2px(mContext, 176);
        else
            lenDp = Utils.dip2px(mContext, 184);
        final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
        layoutParams.width = lenDp;
        view.post(new Runnable() {
            @Override
            public void run() {
                view.setLayoutParams(layoutParams);
            }
        });
    }

    /**
     * Base holder for the views any message row may have. getView reads only these two fields
     * after the switch, and either may be null for layouts without them.
     */
    public static class ViewHolder {
        public NetworkImageView iv_head;
        public TextView tv_timestamp;

    }// ViewHolder

    /**
     * Received rows add the sender name and role badge that are filled in for group chats.
     */
    public static class ViewHolderRecv extends ViewHolder {
        public TextView tv_name;
        public TextView tv_type;
    }

    /**
     * Sent rows add the status icon, which doubles as the retry button, and the sending progress
     * bar.
     */
    public static class ViewHolderSend extends ViewHolder {
        public ImageView iv_status;
        public ProgressBar pb_sending;
    }

    public static final class ViewHolderRecvTxt extends ViewHolderRecv {
        public TextView tv_content;
    }

    public static final class ViewHolderRecvNotification extends ViewHolderRecv {
        public TextView tv_content;
    }

    public static final class ViewHolderRecvCard extends ViewHolderRecv {
        public RelativeLayout rl_card;
        public NetworkImageView iv_thumb;
        public TextView tv_title;
        public TextView tv_content;
    }

    public static final class ViewHolderSendCard extends ViewHolderSend {
        public RelativeLayout rl_card;
        public NetworkImageView iv_thumb;
        public TextView tv_title;
        public TextView tv_content;
    }

    public static final class ViewHolderRecvEmoji extends ViewHolderRecv {
        public GifImageView iv_content;
    }

    public static final class ViewHolderSendEmoji extends ViewHolderSend {
        public GifImageView iv_content;
    }

    public static final class ViewHolderSendTxt extends ViewHolderSend {
        public TextView tv_content;
    }

    /**
     * Received audio holds its own progress bar, which follows the message status through
     * setRecvStatus; iv_unread marks clips whose played value is 0.
     */
    public static final class ViewHolderRecvAudio extends ViewHolderRecv {
        public RelativeLayout rl_audio;
        public TextView tv_length;
        public ImageView iv_voice;
        public ImageView iv_unread;
        public ProgressBar pb_sending;
    }

    public static final class ViewHolderSendAudio extends ViewHolderSend {
        public RelativeLayout rl_audio;
        public TextView tv_length;
        public ImageView iv_voice;
    }

    public static final class ViewHolderRecvImage extends ViewHolderRecv {
        public RelativeLayout rl_content;
        public NetworkImageView iv_content;
    }

    public static final class ViewHolderSendImage extends ViewHolderSend {
        public RelativeLayout rl_content;
        public NetworkImageView iv_content;
    }

    /**
     * Listeners may be set or replaced at any time. Row handlers read these fields when an event
     * fires, not when the row is bound, and skip the call while the field is null.
     */
    public void setOnMsgItemClickListener(onMsgItemClickListener listener) {
        mMsgItemClickListener = listener;
    }

    public void setOnMsgItemLongClickListener(onMsgItemLongClickListener listener) {
        mMsgItemLongClickListener = listener;
    }

    public void setOnAvatarClickListener(onAvatarClickListener listener) {
        mAvatarClickListener = listener;
    }

    /**
     * Avatar taps, with isSendByOwner true when the owner sent the message.
     */
    public interface onAvatarClickListener {
        void onAvaterClick(IMMessage message, boolean isSendByOwner);
    }

    /**
     * onMessageClick receives taps on emoji, notification and card rows; onRetryMsgClick receives
     * taps on the status icon of a sent row.
     */
    public interface onMsgItemClickListener {
        void onMessageClick(IMMessage message, View v);

        void onRetryMsgClick(IMMessage message);
    }

    /**
     * Long presses on the content of every message kind that has a layout: text, emoji, image,
     * audio, notification and card.
     */
    public interface onMsgItemLongClickListener {
        void onMessageLongClick(IMMessage message, View v);
    }

    /**
     * One-image data source for the picture browser: getCount always reports one image, and
     * getItemImageUrl returns the stored path or url for any position.
     */
    private class ImgLarge implements BJPicturesBrowserActivity.BJPicturesDataSource {
        private int count;
        private String url;

        public ImgLarge(int count, String url) {
            this.count = count;
            this.url = url;
        }

        @Override
        public int getCount() {
            return 1;
        }

        @Override
        public String getItemImageUrl(int position) {
            return this.url;
        }
    }
}
