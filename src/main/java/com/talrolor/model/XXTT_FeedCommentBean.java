package com.talrolor.model;

import com.talrolor.model.my.UserModel;
import java.util.List;

/**
 * A comment with its replies and the item it was written on.
 */
public class XXTT_FeedCommentBean {
    private SubCommentsBean comment;
    private List<SubCommentsBean> subComments;
    private int hasMore;
    private XXTT_ArticleModel article;
    private XXTT_TopicModel topic;
    private XXTT_SinglePicModel singlePic;

    public SubCommentsBean getComment() {
        return comment;
    }

    public void setComment(SubCommentsBean comment) {
        this.comment = comment;
    }

    public List<SubCommentsBean> getSubComments() {
        return subComments;
    }

    public void setSubComments(List<SubCommentsBean> subComments) {
        this.subComments = subComments;
    }

    public int getHasMore() {
        return hasMore;
    }

    public void setHasMore(int hasMore) {
        this.hasMore = hasMore;
    }

    public XXTT_ArticleModel getArticle() {
        return article;
    }

    public void setArticle(XXTT_ArticleModel article) {
        this.article = article;
    }

    public XXTT_TopicModel getTopic() {
        return topic;
    }

    public void setTopic(XXTT_TopicModel topic) {
        this.topic = topic;
    }

    public XXTT_SinglePicModel getSinglePic() {
        return singlePic;
    }

    public void setSinglePic(XXTT_SinglePicModel singlePic) {
        this.singlePic = singlePic;
    }

    /**
     * A comment or reply; toUser is the user replied to.
     */
    public static class SubCommentsBean {
        private int id;
        private String content;
        private long createTime;
        private int ding;
        private boolean dingFlag;
        private UserModel user;
        private UserModel toUser;
        private int userId;
        private int replyCount;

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

        public UserModel getUser() {
            return user;
        }

        public void setUser(UserModel user) {
            this.user = user;
        }

        public UserModel getToUser() {
            return toUser;
        }

        public void setToUser(UserModel toUser) {
            this.toUser = toUser;
        }


        public int getUserId() {
            return userId;
        }

        public int getReplyCount() {
            return replyCount;
        }
    }

}
