/*
 * Holds share content (title, text, cover image URL, link) and publishes it through ShareSDK, with
 * one method per target platform. Each platform method resets some static fields on
 * ToutiaoApplication and initialises ShareSDK. It then builds a webpage-type ShareParams, falling
 * back to a bundled icon when no cover is set, and attaches a listener. XXTTPlatformActionListener
 * shows a toast and posts a BusEvent on success. share(int) goes another way: it maps the code to
 * a ShareType and hands the ShareInfoBean to XXTTNeedI, so setShareInfo must be called before it.
 */
package com.talrolor.utils;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.talrolor.api.common.Constants;
import com.talrolor.api.common.ConstantsMJ;
import com.talrolor.model.BusEvent;
import com.talrolor.xxtt.R;
import com.talrolor.xxtt.ToutiaoApplication;
import com.talrolor.xxtt.sdkclass.XXTTInitManageClass;
import com.talrolor.xxtt.sdkclass.XXTTNeedI;

import java.util.HashMap;

public class ShareUtile {
    private String title;
    private String content;
    /**
     * Default cover, kept by the no-arg constructor; the four-argument constructor overwrites it
     * with whatever is passed, including null.
     */
    private String coverUrl = ConstantsMJ.APP_LOGO;
    private String url;
    /**
     * Application context taken when the object is built and used for ShareSDK and for decoding
     * the bundled icon.
     */
    private Context mContext = ToutiaoApplication.getContext();
    /**
     * When true, the wcFriends, weChat, qqZone and sina methods replace the image with the bundled
     * icon and the link with REDENV_WECHAT_SHARE plus the user id.
     */
    private boolean isFenXiang = false;
    /**
     * Set only by setShareInfo; share() reads it without a null check.
     */
    private ShareInfoBean infoBean;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public void setUrl(String url) {
        this.url = url;
    }


    public ShareUtile() {
    }

    public ShareUtile(String title, String content, String coverUrl, String url) {
        this.title = title;
        this.content = content;
        this.coverUrl = coverUrl;
        this.url = url;
    }

    /**
     * Integer share codes accepted by share(int) and translated by ShareType.getByIntType.
     */
    public static final int QQF = 1;
    public static final int QQxZONE = 2;
    public static final int WECHAT = 3;
    public static final int WCFRIEND = 4;
    public static final int SINA = 5;


    /**
     * Copies the bean into the fields the platform methods read and returns this for chaining.
     * Because setImageUrl on the bean ignores empty values, the cover copied here is either a
     * non-empty URL the caller set or the bean's default.
     */
    public ShareUtile setShareInfo(ShareInfoBean infoBean) {
        this.infoBean = infoBean;
        setTitle(infoBean.getTitle());
        setUrl(infoBean.getURL());
        setContent(infoBean.getShareText());
        setCoverUrl(infoBean.getImageUrl());
        return this;
    }

    private void getShareParams(Platform type, Platform.ShareParams shareParams) {
    }


    /**
     * Shares to the Wechat platform; it also sets ToutiaoApplication.topicId and id to 0 and
     * WX_isBind to 3 before sharing.
     */
    public void wcFriends() {
        ToutiaoApplication.topicId = 0;
        ToutiaoApplication.id = 0;
        ToutiaoApplication.WX_isBind = 3;

        ShareSDK.initSDK(mContext);
        Wechat.ShareParams wechat = new Wechat.ShareParams();
        wechat.setTitle(title);
        wechat.setText(content);
        // A blank cover URL falls back to the bundled 512x512 icon as raw image data; otherwise
        // the URL is passed through.
        if (StringUtils.isBlank(coverUrl)) {
            wechat.setImageData(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.icon_512x512));
        } else {
            wechat.setImageUrl(coverUrl);
        }
        wechat.setUrl(url);
        wechat.setTitleUrl(url);
        // Applied after the normal values, so when set it overrides both the chosen image and the
        // link.
        if (isFenXiang) {
            wechat.setImageData(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.icon_512x512));
            wechat.setUrl(Constants.REDENV_WECHAT_SHARE + ToutiaoApplication.userId);
        }
        // Webpage type makes the url the target that the shared card opens.
        wechat.setShareType(Platform.SHARE_WEBPAGE);

        Platform weixin = ShareSDK.getPlatform(mContext, Wechat.NAME);

        // The installed-client check only logs; the share goes ahead either way.
        if (weixin.isClientValid()) {
            System.out.println("安装了微信");
        } else {
            System.out.println("没有安装了微信");

        }
        // The listener is attached before share() so the callback for this share reaches it.
        weixin.setPlatformActionListener(new XXTTPlatformActionListener());
        weixin.share(wechat);
    }

    /**
     * Same flow as wcFriends, but it targets WechatMoments.
     */
    public void weChat() {
        ToutiaoApplication.topicId = 0;
        ToutiaoApplication.id = 0;
        ToutiaoApplication.WX_isBind = 3;
        ShareSDK.initSDK(mContext);
        WechatMoments.ShareParams wechat = new WechatMoments.ShareParams();
        wechat.setTitle(title);
        wechat.setText(content);
        if (StringUtils.isBlank(coverUrl)) {
            wechat.setImageData(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.icon_512x512));
        } else {
            wechat.setImageUrl(coverUrl);
        }
        wechat.setUrl(url);
        wechat.setTitleUrl(url);
        if (isFenXiang) {
            wechat.setImageData(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.icon_512x512));
            wechat.setUrl(Constants.REDENV_WECHAT_SHARE + ToutiaoApplication.userId);
        }
        wechat.setShareType(Platform.SHARE_WEBPAGE);

        Platform weixin = ShareSDK.getPlatform(mContext, WechatMoments.NAME);


        if (weixin.isClientValid()) {
            System.out.println("安装了微信");
        } else {
            System.out.println("没有安装了微信");

        }
        weixin.setPlatformActionListener(new XXTTPlatformActionListener());
        weixin.share(wechat);
    }

    /**
     * The QQ variant leaves WX_isBind untouched and has no isFenXiang override.
     */
    public void qq() {
        ToutiaoApplication.topicId = 0;
        ToutiaoApplication.id = 0;
        ShareSDK.initSDK(mContext);
        QQ.ShareParams wechat = new QQ.ShareParams();
        wechat.setTitle(title);
        wechat.setText(content);
        if (StringUtils.isBlank(coverUrl)) {
            wechat.setImageData(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.icon_512x512));
        } else {
            wechat.setImageUrl(coverUrl);
        }
        wechat.setUrl(url);
        wechat.setTitleUrl(url);
        wechat.setShareType(Platform.SHARE_WEBPAGE);

        Platform qq = ShareSDK.getPlatform(mContext, QQ.NAME);

        if (qq.isClientValid()) {
            System.out.println("安装了qq");
        } else {
            System.out.println("没有安装了qq");

        }
        qq.setPlatformActionListener(new XXTTPlatformActionListener());
        qq.share(wechat);
    }

    /**
     * Here setTitleUrl runs after the isFenXiang override and uses the url field, so the title
     * link stays the original url while setUrl may carry the override.
     */
    public void qqZone() {
        ToutiaoApplication.topicId = 0;
        ToutiaoApplication.id = 0;

        ShareSDK.initSDK(mContext);
        QZone.ShareParams wechat = new QZone.ShareParams();
        wechat.setTitle(title);
        wechat.setText(content);
        if (StringUtils.isBlank(coverUrl)) {
            wechat.setImageData(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.icon_512x512));
        } else {
            wechat.setImageUrl(coverUrl);
        }
        wechat.setUrl(url);
        if (isFenXiang) {
            wechat.setImageData(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.icon_512x512));
            wechat.setUrl(Constants.REDENV_WECHAT_SHARE + ToutiaoApplication.userId);
        }
        wechat.setTitleUrl(url);

        wechat.setShareType(Platform.SHARE_WEBPAGE);

        Platform qq = ShareSDK.getPlatform(mContext, QZone.NAME);

        if (qq.isClientValid()) {
            System.out.println("安装了qq空间");
        } else {
            System.out.println("没有安装了qq空间");

        }
        qq.setPlatformActionListener(new XXTTPlatformActionListener());
        qq.share(wechat);
    }


    /**
     * Sina variant; it follows wcFriends, except that WX_isBind is not changed.
     */
    public void sina() {
        ToutiaoApplication.topicId = 0;
        ToutiaoApplication.id = 0;

        ShareSDK.initSDK(mContext);
        SinaWeibo.ShareParams wechat = new SinaWeibo.ShareParams();
        wechat.setTitle(title);
        wechat.setText(content);
        if (StringUtils.isBlank(coverUrl)) {
            wechat.setImageData(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.icon_512x512));
        } else {
            wechat.setImageUrl(coverUrl);
        }
        wechat.setUrl(url);
        wechat.setTitleUrl(url);
        if (isFenXiang) {
            wechat.setImageData(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.icon_512x512));
            wechat.setUrl(Constants.REDENV_WECHAT_SHARE + ToutiaoApplication.userId);

        }
        wechat.setShareType(Platform.SHARE_WEBPAGE);

        Platform qq = ShareSDK.getPlatform(mContext, SinaWeibo.NAME);
        if (qq.isClientValid()) {
            System.out.println("安装了新浪微博");
        } else {
            System.out.println("没有安装了新浪微博");
        }
        qq.setPlatformActionListener(new XXTTPlatformActionListener());
        qq.share(wechat);
    }


    /**
     * 分享
     *
     * @param shareType
     */
    public void share(int shareType) {
        infoBean.setURL(infoBean.getURL());
        // An unknown code yields a null ShareType, which is passed on as is. The result callback
        // is empty, so the outcome is not acted on here.
        XXTTInitManageClass.getXXTTNeedI().socialShare(ShareType.getByIntType(shareType), infoBean, new XXTTNeedI.ShareResult() {
            @Override
            public void shareResult(boolean isSuccess) {
                //分享结果返回
            }
        });
    }

    /**
     * Share payload with chainable setters. Title defaults to the app name, the text to a
     * formatted app-name string and the image to APP_LOGO, while URL stays null until set.
     */
    public static class ShareInfoBean {
        /**
         * The field initialisers read the application context, so a bean can be built only once
         * that context is available.
         */
        String title = ToutiaoApplication.getContext().getString(R.string.app_name);
        String URL;
        String shareText = StringFormatUtils.getsAgeFormatToxxtt(R.string.app_name);
        String ImageUrl = ConstantsMJ.APP_LOGO;

        public String getTitle() {
            return title;
        }

        public ShareInfoBean setTitle(String title) {
            this.title = title;
            return this;
        }

        public String getURL() {
            return URL;
        }

        public ShareInfoBean setURL(String URL) {
            this.URL = URL;
            return this;
        }

        public String getShareText() {
            return shareText;
        }

        public ShareInfoBean setShareText(String shareText) {
            this.shareText = shareText;
            return this;
        }

        public String getImageUrl() {
            return ImageUrl;
        }

        /**
         * Null or empty input is ignored and the previous value is kept, e.g. setImageUrl("")
         * leaves the default APP_LOGO in place.
         */
        public ShareInfoBean setImageUrl(String imageUrl) {
            if (!TextUtils.isEmpty(imageUrl))
                ImageUrl = imageUrl;
            return this;
        }

        @Override
        public String toString() {
            return "ShareInfoBean{" +
                    "title='" + title + '\'' +
                    ", URL='" + URL + '\'' +
                    ", shareText='" + shareText + '\'' +
                    ", ImageUrl='" + ImageUrl + '\'' +
                    '}';
        }
    }


    /**
     * Follows qqZone, but when isFenXiang is set it also sets WX_isBind to 3 and overwrites the
     * title, title link, text, image URL and link with fixed values.
     */
    public void qqZoneTest() {
        ToutiaoApplication.topicId = 0;
        ToutiaoApplication.id = 0;

        ShareSDK.initSDK(mContext);
        QZone.ShareParams wechat = new QZone.ShareParams();
        wechat.setTitle(title);
        wechat.setText(content);
        if (StringUtils.isBlank(coverUrl)) {
            wechat.setImageData(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.icon_512x512));
        } else {
            wechat.setImageUrl(coverUrl);
        }
        wechat.setUrl(url);
        if (isFenXiang) {
            ToutiaoApplication.WX_isBind = 3;
            wechat.setImageData(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.icon_512x512));
            wechat.setUrl(Constants.REDENV_WECHAT_SHARE + ToutiaoApplication.userId);

            wechat.setTitle("高考志愿填报缘何又现“掘金狂欢”？");
            wechat.setTitleUrl("http://dev-web.example/article/share?articleId=5273");
            wechat.setText("\n" +
                    "\t\t&nbsp;　　　　还有二天，北京市2016年高考成绩即将公布。不少考生可能刚刚回过神儿来，又将在本月25日直面如何填报高考志愿这一“难题”。北京青年报记者了解到，为了能够让学生不浪费考分而进入");
            wechat.setImageUrl("http://img.example/yunying/10903547_szymx229.png");
            // This later setUrl replaces the REDENV_WECHAT_SHARE link set a few lines above.
            wechat.setUrl("http://dev-web.example/article/share?articleId=5273");

        }

        wechat.setShareType(Platform.SHARE_WEBPAGE);

        Platform qq = ShareSDK.getPlatform(mContext, QZone.NAME);

        if (qq.isClientValid()) {
            System.out.println("安装了qq");
        } else {
            System.out.println("没有安装了qq");

        }
        // Callbacks are empty, so this share produces no toast or BusEvent.
        qq.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
            }

            @Override
            public void onCancel(Platform platform, int i) {
            }
        });
        qq.share(wechat);

    }

    /**
     * 分享朋友圈
     */
    public void fenxiangText() {
        // Shares fixed promotional text and the bundled icon to WechatMoments. It ignores the
        // title, content, coverUrl and url fields, links to REDENV_WECHAT_SHARE plus the user id,
        // and attaches only empty callbacks.
        ShareSDK.initSDK(mContext);
        WechatMoments.ShareParams wechat = new WechatMoments.ShareParams();

        String text = "花钱的视频课，限时免费学，不报班考试也能过！学习头条再送20元微信红包，早来早得！";
        wechat.setTitle(text);
        wechat.setText(text);
        wechat.setImageData(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.icon_512x512));
        wechat.setUrl(Constants.REDENV_WECHAT_SHARE + ToutiaoApplication.userId);

        wechat.setShareType(Platform.SHARE_WEBPAGE);

        Platform weixin = ShareSDK.getPlatform(mContext, WechatMoments.NAME);

        if (weixin.isClientValid()) {
            System.out.println("安装了微信");
        } else {
            System.out.println("没有安装了微信");

        }
        weixin.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
            }

            @Override
            public void onCancel(Platform platform, int i) {
            }
        });
        weixin.share(wechat);
    }

    /**
     * Inner listener used by the platform methods. Success shows a toast and posts a BusEvent
     * carrying the platform name, so subscribers can tell which platform the share went to; errors
     * and cancels only show a toast.
     */
    public class XXTTPlatformActionListener implements PlatformActionListener {
        @Override
        public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
            ToastUtils.showToast("分享成功");
            // Subscribers must match this exact event code to receive the success notice.
            BusEvent busEvent = new BusEvent(268435719);
            busEvent.setData(platform.getName());
            ToutiaoApplication.bus.post(busEvent);//分享成功，发一条eventbus的消息
        }

        @Override
        public void onError(Platform platform, int i, Throwable throwable) {
            ToastUtils.showToast("分享失败");
        }

        @Override
        public void onCancel(Platform platform, int i) {
            ToastUtils.showToast("取消分享");

        }
    }

    /**
     * Pairs each share code with a description used when dispatching through XXTTNeedI.
     */
    public enum ShareType {

        WECHATType("微信分享", WECHAT),
        WCFRIENDType("微信朋友圈分析", WCFRIEND),
        QQFType("qq分享", QQF),
        QQxZONEType("qq空间分享", QQxZONE),
        SINAType("新浪微博分享", SINA);
        String descrition;
        int shareType;

        ShareType(String descrition, int shareType) {
            this.descrition = descrition;
            this.shareType = shareType;
        }

        public String getDescrition() {
            return descrition;
        }

        /**
         * Maps an integer code to its constant, e.g. 4 gives WCFRIENDType; any code outside 1 to
         * 5, such as 0, falls through the switch and returns null.
         */
        public static ShareType getByIntType(int intType) {
            ShareType expression = null; // Default
            switch (intType) {
                case QQF:
                    expression = QQFType;
                    break;
                case QQxZONE:
                    expression = QQxZONEType;
                    break;
                case WCFRIEND:
                    expression = WCFRIENDType;
                    break;
                case WECHAT:
                    expression = WECHATType;
                    break;
                case SINA:
                    expression = SINAType;
                    break;
            }
            return expression;
        }
    }
}
