package com.valravia.plugins.share.fragment;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.valravia.plugins.share.common.ShareConstants;
import com.valravia.plugins.share.model.ShareModel;
import com.valravia.plugins.share.platform.EmailShare;
import com.valravia.plugins.share.platform.QQShare;
import com.valravia.plugins.share.platform.QzoneShare;
import com.valravia.plugins.share.platform.ShortMessageShare;
import com.valravia.plugins.share.platform.WechatMomentsShare;
import com.valravia.plugins.share.platform.WechatShare;
import com.valravia.plugins.share.platform.WeiboShare;
import com.valravia.plugins.share.view.ShareToast;

import java.io.File;
import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

/**
 * Shares to the channel of a share panel position: 0 WeChat moments, 1 WeChat chats, 2 Weibo,
 * 3 QQ, 4 QQ zone, 5 SMS, 6 e-mail, 7 copy the link (with an image: the system share). Each result
 * is shown as a toast and ends the share panel, when there is one.
 */
public class ShareEventHandler implements PlatformActionListener {
    public static final int CHANNEL_PYQ = 0;
    public static final int CHANNEL_WX = 1;
    public static final int CHANNEL_WEIBO = 2;
    public static final int CHANNEL_QQ = 3;
    public static final int CHANNEL_QZONE = 4;
    public static final int CHANNEL_SMS = 5;
    public static final int CHANNEL_EMAIL = 6;
    public static final int CHANNEL_COPY = 7;

    private final Context context;
    private final ShareFragment fragment;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public ShareEventHandler(Context context) {
        this(context, null);
    }

    public ShareEventHandler(Context context, ShareFragment fragment) {
        this.context = context;
        this.fragment = fragment;
    }

    /** Shares only the local image at imagePath. */
    public void showShare(int channel, String imagePath) {
        share(channel, null, null, null, null, imagePath);
    }

    public void showShare(int channel, String title, String content, String url, String imgUrl) {
        share(channel, title, content, url, imgUrl, null);
    }

    /** The channel's share of the ShareModel given as JSON. */
    public void showTeacherShare(int channel, String shareModelJson) {
        showTeacherShare(channel, JSON.parseObject(shareModelJson, ShareModel.class));
    }

    /** The channel's share of model: SMS and e-mail use share_sms, copy uses share_pyq. */
    public void showTeacherShare(int channel, ShareModel model) {
        if (model == null) return;
        ShareModel.ShareInfo info;
        switch (channel) {
            case CHANNEL_WX: info = model.share_weixin; break;
            case CHANNEL_WEIBO: info = model.share_weibo; break;
            case CHANNEL_QQ: info = model.share_qq; break;
            case CHANNEL_QZONE: info = model.share_qzone; break;
            case CHANNEL_SMS:
            case CHANNEL_EMAIL: info = model.share_sms; break;
            default: info = model.share_pyq; break;
        }
        if (info == null) return;
        showShare(channel, info.title, info.content, info.url, info.img);
    }

    private void share(int channel, String title, String content, String url, String imgUrl, String imgPath) {
        ShareConstants.initShareSdk(context);
        switch (channel) {
            case CHANNEL_PYQ:
                new WechatMomentsShare(context, this).share(title, content, url, imgUrl, imgPath);
                break;
            case CHANNEL_WX:
                new WechatShare(context, this).share(title, content, url, imgUrl, imgPath);
                break;
            case CHANNEL_WEIBO:
                new WeiboShare(context, this).share(content, url, imgPath, imgUrl);
                break;
            case CHANNEL_QQ:
                new QQShare(context, this).share(title, content, url, imgUrl, imgPath);
                break;
            case CHANNEL_QZONE:
                new QzoneShare(context, this).share(title, content, url, imgUrl, imgPath);
                break;
            case CHANNEL_SMS:
                new ShortMessageShare(context, this).share(title, content, imgUrl);
                break;
            case CHANNEL_EMAIL:
                new EmailShare(context, this).share(title, content, imgPath);
                break;
            case CHANNEL_COPY:
                if (!TextUtils.isEmpty(imgPath)) {
                    Intent send = new Intent(Intent.ACTION_SEND);
                    send.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imgPath)));
                    send.setType("image/*");
                    Intent chooser = Intent.createChooser(send, null);
                    chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(chooser);
                } else {
                    ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                    cm.setPrimaryClip(ClipData.newPlainText("text", url));
                    ShareToast.makeDefaultToast(context, "复制成功", Toast.LENGTH_SHORT);
                }
                quit();
                break;
            default:
                break;
        }
    }

    private void result(final String text) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                ShareToast.makeDefaultToast(context, text, Toast.LENGTH_SHORT);
                quit();
            }
        });
    }

    private void quit() {
        if (fragment != null) fragment.quitShare();
    }

    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
        result("分享成功");
    }

    @Override
    public void onError(Platform platform, int action, Throwable throwable) {
        result("分享失败");
    }

    @Override
    public void onCancel(Platform platform, int action) {
        result("取消分享");
    }
}
