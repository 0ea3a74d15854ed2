// Stand-in for the ShareSDK WeChat app message content (cn.sharesdk.wechat.utils.WXAppExtendObject), which no
// registry serves.
package cn.sharesdk.wechat.utils;

public class WXAppExtendObject implements WXMediaMessage.IMediaObject {
    public String extInfo;
}
