/*
 * Sends a share request to one of eight channels chosen by an int code: a course card picture
 * screen, five social platforms, email, or copy/system share. Each platform share method first
 * records the target url and a channel label in fields, then initializes the share SDK. It then
 * hands its platform wrapper this object as the result listener. The SDK's complete, error and
 * cancel callbacks post a message whose arg1 encodes the outcome to a Handler. The Handler shows a
 * toast, closes the owning fragment on success, and reports the url and channel label through the
 * share plugin. The course card channel needs setCourseNumber and setCourseType called beforehand.
 */
package com.dralania.student.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.IntDef;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.valravia.hubble.sdk.HubbleStatisticsSDK;
import com.valravia.plugins.share.application.ShareAppContext;
import com.valravia.plugins.share.common.ShareConstants;
import com.valravia.plugins.share.platform.EmailShare;
import com.valravia.plugins.share.platform.QQShare;
import com.valravia.plugins.share.platform.QzoneShare;
import com.valravia.plugins.share.platform.WechatMomentsShare;
import com.valravia.plugins.share.platform.WechatShare;
import com.valravia.plugins.share.platform.WeiboShare;
import com.valravia.plugins.share.view.ShareToast;
import com.dralania.student.R;
import com.dralania.student.activity.PicShareActivity;
import com.dralania.student.common.Constants;
import com.dralania.student.fragment.AnotherShareFragment;
import com.dralania.student.model.KeChengKaShareModel;

import java.io.File;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;

public class AnotherShareEventHandler implements PlatformActionListener {
    /**
     * Outcome codes carried in Message.arg1 from the listener callbacks. onComplete, onError and
     * onCancel write the literals 1, 0 and 2, which must stay equal to these constants.
     */
    private static final int SHARE_STATE_ERROR = 0;
    private static final int SHARE_STATE_SUCCESS = 1;
    private static final int SHARE_STATE_CACLE = 2;
    /**
     * Channel codes accepted by showShare and showTeacherShare and listed in the ShareChannel
     * annotation. Adding a code means extending that annotation and both switches.
     */
    public static final int SHARE_CHANNEL_KECHENGKE = 0;
    public static final int SHARE_CHANNEL_PYQ = 1;
    public static final int SHARE_CHANNEL_WX = 2;
    public static final int SHARE_CHANNEL_SINA = 3;
    public static final int SHARE_CHANNEL_QQ = 4;
    public static final int SHARE_CHANNEL_QZONE = 5;
    public static final int SHARE_CHANNEL_EMAIL = 6;
    public static final int SHARE_CHANNEL_COPY = 7;
    /**
     * Set by the two-argument constructor and used for toasts, resources, the clipboard, activity
     * starts and every platform wrapper.
     */
    private Context context;
    /**
     * Last url and channel label set by a share method, read later on success to report the share.
     * A second share started before the first returns overwrites them.
     */
    private String url;
    private String share_channel;
    private KeChengKaShareModel shareModel;
    /**
     * Passed to PicShareActivity for the course card channel; set through setCourseNumber and
     * setCourseType.
     */
    private String course_number;
    private int course_type;
    /**
     * May be null. When present, its quitShare is called after a successful share, right after an
     * image chooser is launched, and for unknown outcome codes.
     */
    private AnotherShareFragment fragment;


    /**
     * Built with the no-argument Handler constructor, so it binds to the Looper of the thread that
     * constructs this object. SDK callbacks post here so that toasts and fragment calls run on
     * that thread.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // 71 is the code shareCopy posts after putting text on the clipboard. It is checked
            // before the outcome switch, so it never falls to the default branch that quits the
            // fragment.
            if (msg.arg1 == 71) {
                ShareToast.makeDefaultToast(context, context.getResources().getString(R.string.copy_success), Toast.LENGTH_SHORT);
            } else {
                switch (msg.arg1) {
                    case SHARE_STATE_ERROR:

                        ShareToast.makeDefaultToast(context, context.getResources().getString(R.string.share_failed), Toast.LENGTH_SHORT);

                        break;
                    case SHARE_STATE_SUCCESS:

                        ShareToast.makeDefaultToast(context, context.getResources().getString(R.string.share_success), Toast.LENGTH_SHORT);
                        if (fragment != null)
                            fragment.quitShare();

                        // Reports the share using the url and channel label stored by the share
                        // method that started it. The copy and course card paths never reach this
                        // line.
                        ShareAppContext.getInstance().getShareHandler().shareApiUpdata(url, share_channel);

                        break;
                    case SHARE_STATE_CACLE:

                        ShareToast.makeDefaultToast(context, context.getResources().getString(R.string.share_cancle), Toast.LENGTH_SHORT);

                        break;
                    // Any arg1 other than 0, 1, 2 or 71 only closes the fragment, with no toast.
                    default:
                        if (fragment != null)
                            fragment.quitShare();
                        break;
                }
            }
        }

    };

    public AnotherShareEventHandler() {

    }

    /**
     * Constructor that sets the context and fragment; the no-argument one leaves both unset.
     */
    public AnotherShareEventHandler(Context context, AnotherShareFragment inFragment) {
        this.context = context;
        fragment = inFragment;
    }

    /**
     * Initializes the share SDK with the stored context. Every platform and email method calls
     * this before building its wrapper.
     */
    private void initShare() {

        ShareConstants.initShareSdk(context);
        OnekeyShare oks = new OnekeyShare();
        oks.setSilent(false);

    }


    /**
     * Dispatches by channel code. Weibo and email use only some of the text arguments, email and
     * copy ignore the image url, and an unlisted code does nothing.
     */
    public void showShare(@ShareChannel int shareChannel, String title, String content, String url, String imgUrl, String imgPath, @NonNull PlatformActionListener callback) {

        switch (shareChannel) {
            case SHARE_CHANNEL_KECHENGKE:
                // Opens the picture share screen with a fixed first argument of 1 and the course
                // type and number set earlier. No SDK callback follows, so this channel shows no
                // toast and sends no report.
                PicShareActivity.start(context, 1, course_type, course_number);
                //hubble: class detail page share card click
                HubbleStatisticsSDK.onEvent(context, Constants.Hubble_EVENT_TYPE_CLICK, "detail_sharecard_click", null, null);
                break;

            case SHARE_CHANNEL_PYQ:
                sharePYQ(title, content, url, imgUrl, imgPath, callback);
                break;

            case SHARE_CHANNEL_WX:
                shareWX(title, content, url, imgUrl, imgPath, callback);
                break;

            case SHARE_CHANNEL_SINA:
                shareSina(content, url, imgUrl, imgPath, callback);
                break;

            case SHARE_CHANNEL_QQ:
                shareQQ(title, content, url, imgUrl, imgPath, callback);
                break;
            case SHARE_CHANNEL_QZONE:
                shareQzone(title, content, url, imgUrl, imgPath, callback);
                break;
            case SHARE_CHANNEL_EMAIL:
                shareEmail(content, url, imgPath);
                break;
            case SHARE_CHANNEL_COPY:
                shareCopy(url, imgPath);
                break;
        }

    }


    /**
     * Shares to WeChat Moments. The wrapper is given this object as its listener, so the outcome
     * comes back through onComplete, onError or onCancel.
     */
    public void sharePYQ(String title, String content, String url, String imgUrl, String imgPath, @NonNull PlatformActionListener callback) {
        WechatMomentsShare wxFriends;
        this.url = url;
        share_channel = "weixiTimeline";

        initShare();

        wxFriends = new WechatMomentsShare(context, this);
        wxFriends.share(title, content, url, imgUrl, imgPath);

    }

    /**
     * Same flow as sharePYQ, but for a WeChat chat with its own channel label for the success
     * report.
     */
    public void shareWX(String title, String content, String url, String imgUrl, String imgPath, @NonNull PlatformActionListener callback) {
        WechatShare wxFriends;
        this.url = url;
        share_channel = "weixiSessin";

        initShare();

        wxFriends = new WechatShare(context, this);
        wxFriends.share(title, content, url, imgUrl, imgPath);

    }


    /**
     * Uses the native share when the Weibo app is installed, otherwise a web share. Here imgPath
     * is passed before imgUrl.
     */
    public void shareSina(String content, String url, String imgUrl, String imgPath, @NonNull PlatformActionListener callback) {

        this.url = url;
        share_channel = "weibo";

        initShare();

        WeiboShare weiBo;
        weiBo = new WeiboShare(context, this);

        if (CommonUtils.isWeiboInstalled(context)) {
            weiBo.share(content, url, imgPath, imgUrl);
        } else {
            // 如果没有安装，用webpage分享
            if (!TextUtils.isEmpty(url)) {
                weiBo.webShare(content, url, imgPath, imgUrl);
            } else {
                // Substitutes a fixed site address when url is null or empty, so the web share
                // always carries a link.
                weiBo.webShare(content, "www.eduapp.example", imgPath, imgUrl);
            }

        }
    }


    /**
     * QQ and Qzone follow the sharePYQ flow, each with its own wrapper and label.
     */
    public void shareQQ(String title, String content, String url, String imgUrl, String imgPath, @NonNull PlatformActionListener callback) {
        QQShare qq;
        this.url = url;
        share_channel = "QQ";

        initShare();

        qq = new QQShare(context, this);
        qq.share(title, content, url, imgUrl, imgPath);
    }

    public void shareQzone(String title, String content, String url, String imgUrl, String imgPath, @NonNull PlatformActionListener callback) {
        QzoneShare qq;
        this.url = url;
        share_channel = "Qzone";

        initShare();

        qq = new QzoneShare(context, this);
        qq.share(title, content, url, imgUrl, imgPath);
    }

    /**
     * Passes only the content, url and local image path; the label "Mail" is reported on success.
     */
    public void shareEmail(String content, String url, String imagePath) {

        this.url = url;
        share_channel = "Mail";

        initShare();

        EmailShare emailShare;
        emailShare = new EmailShare(context, this);
        emailShare.share(content, url, imagePath);
    }

    public void shareCopy(String url, String imagePath) {
        if (!TextUtils.isEmpty(imagePath)) {
            Uri uri = Uri.fromFile(new File(imagePath));
            Intent share = new Intent(Intent.ACTION_SEND);
            share.putExtra(Intent.EXTRA_STREAM, uri);
            share.setType("image/*");
            context.startActivity(Intent.createChooser(share, "应用分享"));

            if (fragment != null)
                fragment.quitShare();
        } else {
            copy(context, url);

            Message copyMess = handler.obtainMessage();
            copyMess.arg1 = 71;
            handler.sendMessage(copyMess);

        }
    }

    /**
     * Image-only overload: imagePath fills the local image path slot, so the copy channel launches
     * the chooser with that file.
     */
    public void showShare(@ShareChannel int shareChannel, String imagePath) {
        showShare(shareChannel, (String) null, (String) null, null, null, imagePath, this);
    }

    /**
     * Here imagePath lands in the imgUrl parameter and imgPath is null. Example: showTeacherShare
     * on SHARE_CHANNEL_COPY passes the Moments image here, so shareCopy sees an empty imgPath and
     * copies the url instead of sending an image.
     */
    public void showShare(@ShareChannel int shareChannel, String title, String content, String url, String imagePath) {
        showShare(shareChannel, title, content, url, imagePath, null, this);
    }

    /**
     * Picks the per-channel title, text, url and image from the model. Copy reuses the Moments
     * data and email uses the SMS data. share must hold the section for the chosen channel.
     */
    public void showTeacherShare(@ShareChannel int shareChannel, KeChengKaShareModel share) {
        shareModel = share;
        switch (shareChannel) {
            //sharedialog share course card click
            case SHARE_CHANNEL_KECHENGKE:
                // All text arguments are null because the course card channel only uses the stored
                // course type and number.
                showShare(shareChannel, (String) null, (String) null, null, null);

                break;
            case SHARE_CHANNEL_PYQ:
            case SHARE_CHANNEL_COPY:
                showShare(shareChannel, share.getShare_pyq().getTitle(), share.getShare_pyq().getContent(),
                        share.getShare_pyq().getUrl(), share.getShare_pyq().getImg());
                break;
            case SHARE_CHANNEL_WX:

                showShare(shareChannel, share.getShare_weixin().getTitle(), share.getShare_weixin().getContent(),
                        share.getShare_weixin().getUrl(), share.getShare_weixin().getImg());
                break;
            case SHARE_CHANNEL_SINA:

                showShare(shareChannel, share.getShare_weibo().getTitle(), share.getShare_weibo().getContent(),
                        share.getShare_weibo().getUrl(), share.getShare_weibo().getImg());
                break;
            case SHARE_CHANNEL_QQ:

                showShare(shareChannel, share.getShare_qq().getTitle(), share.getShare_qq().getContent(),
                        share.getShare_qq().getUrl(), share.getShare_qq().getImg());
                break;
            case SHARE_CHANNEL_QZONE:
                showShare(shareChannel, share.getShare_qzone().getTitle(), share.getShare_qzone().getContent(),
                        share.getShare_qzone().getUrl(), share.getShare_qzone().getImg());
                break;
            case SHARE_CHANNEL_EMAIL:

                showShare(shareChannel, share.getShare_sms().getTitle(), share.getShare_sms().getContent(),
                        share.getShare_sms().getUrl(), share.getShare_sms().getImg());
                break;
        }

    }

    /**
     * Replaces the primary clipboard clip with content as plain text labelled "text".
     */
    private void copy(Context context, String content) {
        ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("text", content);
        cmb.setPrimaryClip(clip);
    }

    /**
     * The three listener callbacks only post an outcome code; all UI work happens in handleMessage
     * on the handler's thread.
     */
    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
        Message message = handler.obtainMessage();
        message.arg1 = 1;
        handler.sendMessage(message);
    }

    @Override
    public void onError(Platform platform, int action, Throwable throwable) {
        Message message = handler.obtainMessage();
        message.arg1 = 0;
        handler.sendMessage(message);

    }

    @Override
    public void onCancel(Platform platform, int action) {
        Message message = handler.obtainMessage();
        message.arg1 = 2;
        handler.sendMessage(message);
    }

    /**
     * Source-retained int-def, so lint flags channel arguments outside the eight codes; it has no
     * runtime effect.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({SHARE_CHANNEL_KECHENGKE, SHARE_CHANNEL_PYQ, SHARE_CHANNEL_WX, SHARE_CHANNEL_SINA, SHARE_CHANNEL_QQ, SHARE_CHANNEL_QZONE, SHARE_CHANNEL_EMAIL, SHARE_CHANNEL_COPY})
    public @interface ShareChannel {
    }

    /**
     * Must be set before the course card channel is shown, because showShare reads this field at
     * that point.
     */
    public void setCourseNumber(String course_number) {
        this.course_number = course_number;
    }

    public void setCourseType(int course_type) {
        this.course_type = course_type;
    }


}
