package com.valravia.plugins.share.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What to share on each channel. Parcelled in field order: pyq, weixin, weibo, qq, qzone, sms.
 */
public class ShareModel implements Parcelable {
    public ShareInfo share_pyq;
    public ShareInfo share_weixin;
    public ShareInfo share_weibo;
    public ShareInfo share_qq;
    public ShareInfo share_qzone;
    public ShareInfo share_sms;

    public ShareModel() {
    }

    protected ShareModel(Parcel in) {
        share_pyq = in.readParcelable(ShareInfo.class.getClassLoader());
        share_weixin = in.readParcelable(ShareInfo.class.getClassLoader());
        share_weibo = in.readParcelable(ShareInfo.class.getClassLoader());
        share_qq = in.readParcelable(ShareInfo.class.getClassLoader());
        share_qzone = in.readParcelable(ShareInfo.class.getClassLoader());
        share_sms = in.readParcelable(ShareInfo.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(share_pyq, flags);
        dest.writeParcelable(share_weixin, flags);
        dest.writeParcelable(share_weibo, flags);
        dest.writeParcelable(share_qq, flags);
        dest.writeParcelable(share_qzone, flags);
        dest.writeParcelable(share_sms, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ShareModel> CREATOR = new Creator<ShareModel>() {
        @Override
        public ShareModel createFromParcel(Parcel in) {
            return new ShareModel(in);
        }

        @Override
        public ShareModel[] newArray(int size) {
            return new ShareModel[size];
        }
    };

    public ShareInfo getShare_pyq() {
        return share_pyq;
    }

    public ShareInfo getShare_weixin() {
        return share_weixin;
    }

    public ShareInfo getShare_weibo() {
        return share_weibo;
    }

    public ShareInfo getShare_qq() {
        return share_qq;
    }

    public ShareInfo getShare_qzone() {
        return share_qzone;
    }

    public ShareInfo getShare_sms() {
        return share_sms;
    }

    public void setShare_pyq(ShareInfo share_pyq) {
        this.share_pyq = share_pyq;
    }

    public void setShare_weixin(ShareInfo share_weixin) {
        this.share_weixin = share_weixin;
    }

    public void setShare_weibo(ShareInfo share_weibo) {
        this.share_weibo = share_weibo;
    }

    public void setShare_qq(ShareInfo share_qq) {
        this.share_qq = share_qq;
    }

    public void setShare_qzone(ShareInfo share_qzone) {
        this.share_qzone = share_qzone;
    }

    public void setShare_sms(ShareInfo share_sms) {
        this.share_sms = share_sms;
    }

    /** The share of one channel. */
    public static class ShareInfo implements Parcelable {
        public String title;
        public String content;
        public String url;
        public String img;

        public ShareInfo() {
        }

        protected ShareInfo(Parcel in) {
            title = in.readString();
            content = in.readString();
            url = in.readString();
            img = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(title);
            dest.writeString(content);
            dest.writeString(url);
            dest.writeString(img);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<ShareInfo> CREATOR = new Creator<ShareInfo>() {
            @Override
            public ShareInfo createFromParcel(Parcel in) {
                return new ShareInfo(in);
            }

            @Override
            public ShareInfo[] newArray(int size) {
                return new ShareInfo[size];
            }
        };

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }
    }
}
