/*
 * Describes one feed entry: its ids and type, article, title and source, view, comment, zan and
 * cai counts, the current user's zan, cai and collect flags, and nested picture, topic and unlike
 * data. Besides plain accessors, a static channel pushes changes into one registered list row:
 * setItemSyncData registers a single item with its adapter ViewHolder, and setSyncData later
 * updates that item and the holder's views when the item id matches. The registration is
 * process-wide and holds one pair at a time, so each new registration replaces the last.
 */
package com.talrolor.model;

import com.talrolor.xxtt.adapter.NewHomeTRecommendAdapter;

import java.io.Serializable;
import java.util.ArrayList;

public class XXTT_ItemArticleModel implements Serializable {
    private long itemId;
    private int itemType;
    private XXTT_ArticleModel article;
    private String title;
    private String source;
    private String sourceIcon;
    private String srcLink;
    private long publishTime;
    private int commentCount;
    private int viewCount;
    private int zan;
    private int cai;
    private boolean isZan;
    private boolean isCai;
    private boolean isCollect;
    private int line;
    private XXTT_SinglePicModel singlePic;
    private XXTT_TopicModel topic;
    private XXTT_FeedOptimize feedOptimize;
    private ArrayList<XXTT_UnlikeModel> rcUnlikes;
    private XXTT_TopicModel kyTopic;
    private boolean refreshThis;
    private long RefreshTime;
    //第三方内容
    private KyMergeModel thirdCItems;
    public static final String ITEM_ID = "itemId";
    /**
     * Single process-wide slot shared with SyncItemHolder; both must be non-null for setSyncData
     * to act.
     */
    private static XXTT_ItemArticleModel SyncItemModel;
    private static NewHomeTRecommendAdapter.ViewHolder SyncItemHolder;

    /**
     * Registers the row whose model and views setSyncData will update; calling it again replaces
     * the previous pair, and passing null for either disables syncing.
     */
    public static void setItemSyncData(XXTT_ItemArticleModel itemModel, NewHomeTRecommendAdapter.ViewHolder viewHolder) {
        SyncItemModel = itemModel;
        SyncItemHolder = viewHolder;
    }

    /**
     * Kinds of change setSyncData can apply; only isCollect and commentCount read its data
     * argument.
     */
    public enum SyncType {
        isZan, isCai, isCollect, commentCount
    }

    // Applies a change to the registered item and its view holder when the item id matches
    public static <T> void setSyncData(SyncType type, long itemId, Object data) {
        // Nothing is registered yet, so the change is dropped silently.
        if (SyncItemModel == null || SyncItemHolder == null) {
            return;
        }
        // Example: with item 42 registered, setSyncData(commentCount, 42, 7) stores 7 and shows
        // "7" in comment_number, while itemId 43 changes nothing.
        if (SyncItemModel.getItemId() == itemId) {
            switch (type) {
                // isZan and isCai ignore data and always mark the flag true; setIsZan and setIsCai
                // also add one to the counter, so each matching call raises it again.
                case isZan:
                    SyncItemModel.setIsZan(true);
                    break;
                case isCai:
                    SyncItemModel.setIsCai(true);
                    break;
                // data must be a Boolean here; a null or another type fails on the cast with
                // NullPointerException or ClassCastException.
                case isCollect:
                    SyncItemModel.setIsCollect((boolean) data);
                    // The model is updated even when the holder has no collect view.
                    if (SyncItemHolder.collect != null) {
                        SyncItemHolder.collect.setSelected((boolean) data);
                    }
                    break;
                case commentCount:
                    // data must be an Integer; the same value is written to the model and shown as
                    // text.
                    SyncItemModel.setCommentCount((int) data);
                    if (SyncItemHolder.comment_number != null) {
                        SyncItemHolder.comment_number.setText(String.valueOf(data));
                    }
                    break;
            }
        }
    }

    public String getSourceIcon() {
        return sourceIcon;
    }

    public void setSourceIcon(String sourceIcon) {
        this.sourceIcon = sourceIcon;
    }

    public boolean isRefreshThis() {
        return refreshThis;
    }

    public void setRefreshThis(boolean refreshThis) {
        this.refreshThis = refreshThis;
    }

    public XXTT_TopicModel getKyTopic() {
        return kyTopic;
    }

    public void setKyTopic(XXTT_TopicModel kyTopic) {
        this.kyTopic = kyTopic;
    }


    public XXTT_TopicModel getTopic() {
        return topic;
    }

    public void setTopic(XXTT_TopicModel topic) {
        this.topic = topic;
    }

    public boolean isZan() {
        return isZan;
    }

    /**
     * Each call adds one to zan regardless of the argument, so calling it twice counts two and
     * passing false still increments.
     */
    public void setIsZan(boolean isZan) {
        zan++;
        this.isZan = isZan;
    }

    public boolean isCai() {
        return isCai;
    }

    /**
     * Like setIsZan, bumps cai on every call, whatever the argument.
     */
    public void setIsCai(boolean isCai) {
        cai++;
        this.isCai = isCai;
    }

    public boolean isCollect() {
        return isCollect;
    }

    public void setIsCollect(boolean isCollect) {
        this.isCollect = isCollect;
    }

    public ArrayList<XXTT_UnlikeModel> getRcUnlikes() {
        return rcUnlikes;
    }

    public void setRcUnlikes(ArrayList<XXTT_UnlikeModel> rcUnlikes) {
        this.rcUnlikes = rcUnlikes;
    }

    public long getPublishTime() {
        return publishTime;
    }

    public void setPublishTime(long publishTime) {
        this.publishTime = publishTime;
    }

    public int getLine() {
        return line;
    }

    public void setLine(int line) {
        this.line = line;
    }

    /**
     * Stamps RefreshTime with the creation time in milliseconds; the four-argument constructor
     * leaves it at zero.
     */
    public XXTT_ItemArticleModel() {
        this.RefreshTime = System.currentTimeMillis();
    }

    public XXTT_ItemArticleModel(XXTT_ArticleModel article, int itemType, long itemId, long publishTime) {
        this.article = article;
        this.itemType = itemType;
        this.itemId = itemId;
        this.publishTime = publishTime;
        this.line = line;
    }

    public long getRefreshTime() {
        return RefreshTime;
    }

    public void setRefreshTime(long refreshTime) {
        RefreshTime = refreshTime;
    }

    public int getViewCount() {
        return viewCount;
    }

    public void setViewCount(int viewCount) {
        this.viewCount = viewCount;
    }

    public int getZan() {
        return zan;
    }

    public void setZan(int zan) {
        this.zan = zan;
    }

    public int getCai() {
        return cai;
    }

    public void setCai(int cai) {
        this.cai = cai;
    }

    public long getItemId() {
        return itemId;
    }

    public void setItemId(long itemId) {
        this.itemId = itemId;
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public XXTT_ArticleModel getArticle() {
        return article;
    }

    public void setArticle(XXTT_ArticleModel article) {
        this.article = article;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getSrcLink() {
        return srcLink;
    }

    public void setSrcLink(String srcLink) {
        this.srcLink = srcLink;
    }

    public XXTT_SinglePicModel getSinglePic() {
        return singlePic;
    }

    public void setSinglePic(XXTT_SinglePicModel singlePic) {
        this.singlePic = singlePic;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public XXTT_FeedOptimize getFeedOptimize() {
        return feedOptimize;
    }

    public void setFeedOptimize(XXTT_FeedOptimize feedOptimize) {
        this.feedOptimize = feedOptimize;
    }


    public KyMergeModel getThirdCItems() {
        return thirdCItems;
    }

    public void setThirdCItems(KyMergeModel thirdCItems) {
        this.thirdCItems = thirdCItems;
    }
}
