package com.talrolor.model;

import com.talrolor.model.my.UserModel;
import java.util.List;

/**
 * One page of an item's comments.
 */
public class FeedCommentBean {
    private int count;
    private int hasMore;
    private List<CommentsBean> comments;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getHasMore() {
        return hasMore;
    }

    public void setHasMore(int hasMore) {
        this.hasMore = hasMore;
    }

    public List<CommentsBean> getComments() {
        return comments;
    }

    public void setComments(List<CommentsBean> comments) {
        this.comments = comments;
    }

    /**
     * One comment with its writer, likes (ding) and reply count.
     */
    public static class CommentsBean {
        private int id;
        private String content;
        private long createTime;
        private int ding;
        private boolean dingFlag;
        private int line;
        private int replyCount;
        private UserModel user;
        private XXTT_ItemArticleModel item;
        private XxhSubscribeList.XxhIntosBean xxhInto;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public long getCreateTime() {
            return createTime;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }

        public int getDing() {
            return ding;
        }

        public void setDing(int ding) {
            this.ding = ding;
        }

        public boolean isDingFlag() {
            return dingFlag;
        }

        public void setDingFlag(boolean dingFlag) {
            this.dingFlag = dingFlag;
        }

        public int getLine() {
            return line;
        }

        public void setLine(int line) {
            this.line = line;
        }

        public int getReplyCount() {
            return replyCount;
        }

        public void setReplyCount(int replyCount) {
            this.replyCount = replyCount;
        }

        public UserModel getUser() {
            return user;
        }

        public void setUser(UserModel user) {
            this.user = user;
        }

        public XXTT_ItemArticleModel getItem() {
            return item;
        }

        public void setItem(XXTT_ItemArticleModel item) {
            this.item = item;
        }

        public XxhSubscribeList.XxhIntosBean getXxhInto() {
            return xxhInto;
        }

        public void setXxhInto(XxhSubscribeList.XxhIntosBean xxhInto) {
            this.xxhInto = xxhInto;
        }

    }

}
