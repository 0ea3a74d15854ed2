package com.dralania.student;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.dralania.student.common.Constants;
import com.dralania.student.login.NewLoginActivity;
import com.dralania.student.util.ShareUtil;
import com.talrolor.api.common.ConstantEnums;
import com.talrolor.utils.ShareUtile;
import com.talrolor.xxtt.sdkclass.XXTTNeedI;
import com.valravia.plugins.share.common.ShareConstants;
import com.valravia.plugins.share.platform.QQShare;
import com.valravia.plugins.share.platform.QzoneShare;
import com.valravia.plugins.share.platform.WechatMomentsShare;
import com.valravia.plugins.share.platform.WechatShare;
import com.valravia.plugins.share.platform.WeiboShare;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * What the news module (com.talrolor.xxtt) needs from the app: its login screen, its device id, its
 * environment and its share path. Registered by XXTTInitManageClass.init, which also keeps the class
 * name to make it again (public no-argument constructor).
 */
public class XXTTNeedImpl implements XXTTNeedI {

    /** util.ShareUtil's channel names for the share statistics, in the order of ShareUtile.ShareType. */
    private static final String[] CHANNELS = {"weixiSessin", "weixiTimeline", "QQ", "Qzone", "weibo"};

    @Override
    public void jumperLoginActivity(Activity activity) {
        NewLoginActivity.start(activity);
    }

    @Override
    public void jumperLoginPrompt(Activity activity) {
        NewLoginActivity.start(activity);
    }

    @Override
    public ConstantEnums.SDKApp getSdkType() {
        return ConstantEnums.SDKApp.GSX;
    }

    /** The IMEI, else the device_id of the device info (MAC or ANDROID_ID); never null. */
    @Override
    public String getDeviceId() {
        if (!TextUtils.isEmpty(Constants.IMEI)) {
            return Constants.IMEI;
        }
        try {
            return new JSONObject(Constants.UMENG_UDID).optString("device_id", "");
        } catch (Exception e) {
            return "";
        }
    }

    @Override
    public boolean isDebug() {
        return Constants.APP_CONFIG_STATUS != Constants.APP_CONFIG_STATUS_FORMAL;
    }

    /** Shares through the app's ShareSDK platforms; the outcome toasts as the app's shares do. */
    @Override
    public void socialShare(ShareUtile.ShareType shareType, ShareUtile.ShareInfoBean info, final ShareResult shareResult) {
        Context context = MyApplication.getInstance();
        if (shareType == null || info == null) {
            shareResult.shareResult(false);
            return;
        }
        ShareConstants.initShareSdk(context);
        final PlatformActionListener toasts = ShareUtil.getListener(context, info.getURL(), CHANNELS[shareType.ordinal()]);
        PlatformActionListener listener = new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                shareResult.shareResult(true);
                toasts.onComplete(platform, i, hashMap);
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                toasts.onError(platform, i, throwable);
                shareResult.shareResult(false);
            }

            @Override
            public void onCancel(Platform platform, int i) {
                toasts.onCancel(platform, i);
                shareResult.shareResult(false);
            }
        };
        String title = info.getTitle(), text = info.getShareText(), url = info.getURL(), img = info.getImageUrl();
        switch (shareType) {
            case WECHATType:
                new WechatShare(context, listener).share(title, text, url, img, null);
                break;
            case WCFRIENDType:
                new WechatMomentsShare(context, listener).share(title, text, url, img, null);
                break;
            case QQFType:
                new QQShare(context, listener).share(title, text, url, img, null);
                break;
            case QQxZONEType:
                new QzoneShare(context, listener).share(title, text, url, img, null);
                break;
            default:
                new WeiboShare(context, listener).share(text, url, null, img);
        }
    }
}
