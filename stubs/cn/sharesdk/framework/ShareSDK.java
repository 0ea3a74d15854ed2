// Stand-in for the ShareSDK entry point (cn.sharesdk.framework.ShareSDK), which no registry serves.
// Init does nothing; getPlatform gives a platform that is not available (see Platform), null for an unknown name.
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.system.text.ShortMessage;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

public class ShareSDK {

    public static void initSDK(Context context) {
    }

    public static void deleteCache() {
    }

    public static void removeCookieOnAuthorize(boolean remove) {
    }

    public static Platform getPlatform(Context context, String name) {
        return getPlatform(name);
    }

    public static Platform getPlatform(String name) {
        if (Wechat.NAME.equals(name)) {
            return new Wechat();
        } else if (WechatMoments.NAME.equals(name)) {
            return new WechatMoments();
        } else if (QQ.NAME.equals(name)) {
            return new QQ();
        } else if (QZone.NAME.equals(name)) {
            return new QZone();
        } else if (SinaWeibo.NAME.equals(name)) {
            return new SinaWeibo();
        } else if (ShortMessage.NAME.equals(name)) {
            return new ShortMessage();
        }
        return null;
    }
}
