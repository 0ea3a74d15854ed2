/*
 * Pairs the article detail screen's view interface with its presenter interface: the presenter
 * holds the requests for the detail, comments, subscribing, favouriting and sharing, and drives
 * the screen through the viewActivity callbacks. In the other direction, the view hands the
 * presenter a TextView and the presenter hands out the comment list adapter.
 */
package com.talrolor.xxtt.contract;

import android.widget.TextView;

import com.talrolor.model.XXTT_ItemArticleModel;
import com.talrolor.model.XxhSubscribeList;
import com.talrolor.xxtt.adapter.ArticleCommentAdapter;

public interface XXTTArticleDetailContract {

    interface viewActivity {

        void getArticleDetailSetData(int shareCount, int favouriteCount, int commentNumber, boolean isfavourite, boolean is_sa);

        void finishActivity();

        void AddRelaRecommentView(XXTT_ItemArticleModel model);

        void RelaRecommentViewGone();

        void setSubscribeStateTrue();

        void setSubscribeStateFalse();

        void setCollectState(boolean isCollect);

        void clearSendText();

        void collectSuccess();

        void collectCancle();

        void setCommentNumber(int count);

        void setSofaVisiableOrGone(int visiable);

        void jumpDetailComment();

        void jumpDetailCommentTOP();

        void jumpDetailTop();

        /**
         * This is the only view method that returns a value, and it gives the presenter a TextView
         * from the screen.
         */
        TextView getMeasureText();

        void listviewStopRefresh(boolean arrivedLastAddDetail);

        void showFirstDialog();

    }

    interface presenter {

        void httpArticleDetail();

        void httpSubscribe(XxhSubscribeList.XxhIntosBean item);

        void setSubscribeState();

        void httpLogShare(String qzone);

        void httpCollectORunCollect(int favourite);

        void httpSendComment(String commentContent);

        void httpRemoveCommentItem(int commentID);

        void shareArticle(boolean isCircle);

        void refreshData();

        /**
         * The presenter owns the comment list adapter and passes it to the view.
         */
        ArticleCommentAdapter getListAdapter();

        void httpCommentList(int pagingReqId);

        void clickDouble();
    }

}
