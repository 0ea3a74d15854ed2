// Stand-in for the ShareSDK WeChat message (cn.sharesdk.wechat.utils.WXMediaMessage), which no registry serves.
package cn.sharesdk.wechat.utils;

public class WXMediaMessage {

    /** The content a message carries. */
    public interface IMediaObject {
    }

    public String description;
    public IMediaObject mediaObject;
}
