/*
 * Drives an article or topic detail screen for a view contract: it loads the detail, then search
 * recommendations and the first comment page, and keeps comment, collect and subscribe state in
 * step with the view. httpArticleDetail fills the shared fields (model, article_id, topicType,
 * title, summary, cover) that the comment, recommendation and share calls later read. Comments
 * live in one list shared with the adapter, so getListAdapter must run before any comment load.
 * Collecting goes to the server for a logged-in user and to a JSON cache for a guest, which
 * initCache reads in. Sending a comment and subscribing update the view at once and undo the
 * change on failure.
 */
package com.talrolor.xxtt.presenter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.tendcloud.tenddata.TCAgent;
import com.talrolor.api.ApiListener;
import com.talrolor.api.TouTiaoTopicApi;
import com.talrolor.api.XXTT_ApiListener;
import com.talrolor.api.XXTT_ApiListenerImp;
import com.talrolor.api.XXTT_NEWAPi;
import com.talrolor.api.common.ConstantEnums;
import com.talrolor.api.common.Constants;
import com.talrolor.api.common.ConstantsMJ;
import com.talrolor.model.BusEvent;
import com.talrolor.model.FeedCommentBean;
import com.talrolor.model.XXTT_ArticleDetailMoreModel;
import com.talrolor.model.XXTT_ItemArticleModel;
import com.talrolor.model.XXTT_SearchModel;
import com.talrolor.model.XXTT_TopicModel;
import com.talrolor.model.XxhSubscribeList;
import com.talrolor.model.reuslt.ResultModel;
import com.talrolor.model.reuslt.data.MyCollectionArtDataModel;
import com.talrolor.presenter.WebViewShatPresenter;
import com.talrolor.utils.ActivityJumper;
import com.talrolor.utils.AppCacheHolder;
import com.talrolor.utils.AppUtils;
import com.talrolor.utils.CustomeToast;
import com.talrolor.utils.DipToPx;
import com.talrolor.utils.MyGson;
import com.talrolor.utils.MyLog;
import com.talrolor.utils.ShareUtile;
import com.talrolor.utils.StringFormatUtils;
import com.talrolor.utils.StringUtils;
import com.talrolor.utils.uTils;
import com.talrolor.xxtt.R;
import com.talrolor.xxtt.ToutiaoApplication;
import com.talrolor.xxtt.adapter.ArticleCommentAdapter;
import com.talrolor.xxtt.contract.XXTTArticleDetailContract;
import com.talrolor.xxtt.sdkclass.XXTTJieGsxUtil;
import com.talrolor.xxtt.view.offline.AlertDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class XXTTArticleDetailPresenter implements XXTTArticleDetailContract.presenter {

    /**
     * Used for every request, toast and dialog; shareArticle casts it to Activity, so it must be
     * an Activity when sharing.
     */
    private Context mContext;
    private XXTTArticleDetailContract.viewActivity viewActivity;
    /**
     * Marks an open double-click window: set by a first click and cleared by a timer 1000 ms
     * later.
     */
    private boolean isscrollTotop = false;
    /**
     * Fixed at construction; itemType 3 reads the item's topic and 1 its article, and sharing only
     * builds links for these two types.
     */
    private long itemId;
    private int itemType;
    /**
     * Stays 0 until the detail loads; comment, recommendation and send requests all pass it, so
     * they should follow httpArticleDetail.
     */
    private int article_id = 0;
    private String titleString = "";

    private String coverUrl = "";
    /**
     * The same list instance is handed to the adapter, so every change here must be followed by
     * notifyDataSetChanged.
     */
    private List<FeedCommentBean.CommentsBean> mDataSource = new ArrayList<>();
    private ArticleCommentAdapter commentAdapter;
    /**
     * Null until the detail request succeeds; setSubscribeState and the guest collect path do
     * nothing while it is null.
     */
    private XXTT_ArticleDetailMoreModel model; //接口返回实体类
    private String summary;//分享用到
    private static final String TAG = "XXTTArticleDetailPresenter";

    private boolean isSubscribe = false;
    /**
     * Set to itemType once the detail loads, and sent with comment requests.
     */
    private int topicType = 0;
    /**
     * -1 until the first comment response; 0 stops paging. Any failure also sets 0, so a following
     * load-more only stops the refresh. Example: page 0 returns hasMore 1, so direction 1 asks
     * page 1; if that returns 0, the next direction 1 returns at once.
     */
    private int hashMore = -1;
    /**
     * Current comment page, reset to 0 by direction 2 and advanced by direction 1.
     */
    private int page;
    /**
     * Guest collection cache; replaced by initCache when a stored JSON value exists.
     */
    private MyCollectionArtDataModel artDataModel=new MyCollectionArtDataModel();
    /**
     * Left at 0 when initCache finds no entry for this item.
     */
    private int c_id;//该item在缓存中的所在位置，以便删除

    /**
     * 评论列表
     *
     * @param direction 刷新方向
     */
    @Override
    public void httpCommentList(int direction) {
        // Direction 1 loads the next page; 2 and any other value restart at page 0.
        switch (direction) {
            case 1:
                if (hashMore == 0) {
                    viewActivity.listviewStopRefresh(false);
                    return;
                }
                page = page + 1;
                break;
            case 2:
                page = 0;
                break;
            default:
                page = 0;
                break;
        }
        // Requests 20 comments per page for the current article_id, topicType and page.
        new TouTiaoTopicApi().GetCommentList(article_id, topicType, page, 20, mContext, new ApiListener() {
            @Override
            public void onSuccess(Object object, String msg) {

                // The refresh indicator stops on every success path, whatever the status code.
                viewActivity.listviewStopRefresh(false);
                ResultModel resultmodel = (ResultModel) object;
                if (resultmodel.getStatus().getCode() == 0) {
                    // A page 0 response replaces the list instead of appending, so a reload from
                    // direction 2 drops old entries and optimistic ones.
                    if (page == 0) {
                        mDataSource.clear();
                    }
                    // A null body is treated as the end of the data.
                    if (msg != null) {
                        FeedCommentBean commentBean = MyGson.gson.fromJson(msg, FeedCommentBean.class);
                        hashMore = commentBean.getHasMore();
                        viewActivity.setCommentNumber(commentBean.getCount());
                        // Pushes the server count into the shared item model by itemId so other
                        // lists showing this item agree.
                        XXTT_ItemArticleModel.setSyncData(XXTT_ItemArticleModel.SyncType.commentCount, itemId, commentBean.getCount());

                        mDataSource.addAll(commentBean.getComments());
                        // Line counts are measured again for every comment in the list, not only
                        // the new page.
                        getLine();
                    } else {
                        hashMore = 0;
                        if (page == 0) {
                            viewActivity.setCommentNumber(0);
                        }
                    }
                    commentAdapter.notifyDataSetChanged();
                    viewActivity.setSofaVisiableOrGone(mDataSource.size());
                } else {
                    hashMore = 0;
                    Toast.makeText(mContext, resultmodel.getStatus().getMsg(), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailed(int i, String msg) {
                hashMore = 0;
                viewActivity.listviewStopRefresh(false);
                // Only failure code -1 shows its message; other codes fail silently.
                if (i == -1) {
                    Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    @Override
    public void httpLogShare(String shareWX) {
        // Fire-and-forget share log; the response is ignored.
        new XXTT_NEWAPi().logShare(mContext, itemId, itemType, shareWX, new XXTT_ApiListenerImp() {
            @Override
            public void onSuccess(Object object, String msg) {
            }
        });
    }

    /**
     * 删除指定评论
     */
    @Override
    public void httpRemoveCommentItem(int cid) {
        // Every outcome, success, error code or failure, reloads page 0, which brings back the
        // list DelComment already trimmed if the delete did not happen.
        new TouTiaoTopicApi().CommentDelete(cid, mContext, new ApiListener() {
            @Override
            public void onSuccess(Object object, String msg) {
                ResultModel resultmodel = (ResultModel) object;
                if (resultmodel.getStatus().getCode() == 0) {
                    httpCommentList(2);
                    CustomeToast.showToastORshowIMG(mContext, "删除成功", true);
                } else {
                    MyLog.i("PopDelORTip", "删除出错");
                    httpCommentList(2);
                }
            }

            @Override
            public void onFailed(int i, String msg) {
                httpCommentList(2);
            }
        });
    }

    @Override
    public void httpSendComment(String comment) {
        // Empty input sends nothing and changes nothing.
        if (!StringUtils.isEmpty(comment)) {
            final FeedCommentBean.CommentsBean feedCommentBean = new FeedCommentBean.CommentsBean();
            feedCommentBean.setContent(comment);
            feedCommentBean.setCreateTime(System.currentTimeMillis());
            feedCommentBean.setUser(ToutiaoApplication.user);
            // The new comment is shown at the top before the server answers, with the current user
            // as author, so the empty-state view is hidden with a count of 1.
            mDataSource.add(0, feedCommentBean);
            viewActivity.setSofaVisiableOrGone(1);
            commentAdapter.notifyDataSetChanged();
            viewActivity.jumpDetailCommentTOP();
            new TouTiaoTopicApi().AddComment(article_id, comment, topicType, 0, 0, -1, mContext, new XXTT_ApiListenerImp<ResultModel>() {
                @Override
                public void onSuccess(ResultModel resultModel, String msg) {
                    // Code 0 clears the input and reloads page 0, which replaces the local
                    // placeholder with server data; another code only toasts, and the placeholder
                    // stays until the list next reloads.
                    if (resultModel.getStatus().getCode() == 0) {
                        viewActivity.clearSendText();
                        httpCommentList(2);
                    } else
                        CustomeToast.showToastNoRepeat(mContext, "发表评论失败");
                }

                @Override
                public void onError(int i, String msg) {
                    // Removes the same instance that was inserted, then recounts for the
                    // empty-state view.
                    mDataSource.remove(feedCommentBean);
                    commentAdapter.notifyDataSetChanged();
                    viewActivity.setSofaVisiableOrGone(mDataSource.size());
                    CustomeToast.showToastNoRepeat(mContext, "发表评论失败");
                }

                @Override
                public void onFailed(int i, String msg) {
                    // Same rollback as onError, with a message that points to the network.
                    mDataSource.remove(feedCommentBean);
                    commentAdapter.notifyDataSetChanged();
                    viewActivity.setSofaVisiableOrGone(mDataSource.size());
                    CustomeToast.showToastNoRepeat(mContext, "发表评论失败,请检查网络");
                }

            });
        }

    }

    /**
     * 收藏或取消收藏
     *
     * @param collect 1为收藏，其他为取消收藏
     */
    @Override
    public void httpCollectORunCollect(final int collect) {
        // The collect log is sent on every call, for guests and logged-in users alike, before any
        // state changes.
        new XXTT_NEWAPi().logCollect(mContext, itemId, itemType, new XXTT_ApiListenerImp() {
            @Override
            public void onSuccess(Object object, String msg) {
            }
        });
        // Guest path: the change is kept only in the local cache, and only once the detail model
        // has loaded.
        if (ToutiaoApplication.user == null) {
            if (model!=null){
                MyLog.i(TAG, "CollectORunCollect:user is null");
                if (collect == 1) {
                    viewActivity.showFirstDialog();
                    XXTT_ItemArticleModel xxtt_itemArticleModel=model.getItem();
                    Map<String,XXTT_ItemArticleModel> map=new HashMap<>();
                    map.put(String.valueOf(itemId),xxtt_itemArticleModel);
                    // Inserts at index c_id a single-entry map keyed by the itemId string, the
                    // shape initCache scans for.
                    artDataModel.getCollections().add(c_id,map);
                    setCollection(1);
                } else {
                    // Removes whatever entry sits at c_id, the index initCache found for this
                    // item.
                    artDataModel.getCollections().remove(c_id);
                    setCollection(2);

                }
                // The whole cache is written back under the same key initCache reads.
                AppCacheHolder.getAppCacheHolder(mContext).saveKeyValue("collectionArticlesJson",MyGson.gson.toJson(artDataModel));
            }

        } else {
            MyLog.i(TAG, "user is not null");
            // Logged-in path: the view changes only after the server returns code 0; failures
            // leave the state as it was.
            new TouTiaoTopicApi().Collect(itemId, itemType, collect, mContext, new ApiListener() {
                @Override
                public void onSuccess(Object object, String msg) {
                    ResultModel resultmodel = (ResultModel) object;
                    if (resultmodel.getStatus().getCode() == 0) {
                        setCollection(collect);
                    }
                }

                @Override
                public void onFailed(int i, String msg) {

                }
            });
        }
    }

    /**
     * Value 1 means collected and any other value means cancelled, as the guest path passes 2.
     * Under the XueXiTT configuration the state is synced into the shared item model; otherwise a
     * bus event carries itemId, itemType and isSaveCache true.
     */
    private void setCollection(int collect) {
        boolean isCollect;
        BusEvent busEvent;
        if (collect == 1) {
            isCollect = true;
            busEvent = new BusEvent(268435729);
            viewActivity.collectSuccess();
        } else {
            isCollect = false;
            busEvent = new BusEvent(268435712);
            viewActivity.collectCancle();
        }
        if (Constants.MJ == ConstantEnums.MaJiaConfiguration.XueXiTT) {
            XXTT_ItemArticleModel.setSyncData(XXTT_ItemArticleModel.SyncType.isCollect, itemId, isCollect);
        } else {
            Bundle bundle = new Bundle();
            bundle.putLong("itemId", itemId);
            bundle.putInt("itemType", itemType);
            bundle.putBoolean("isSaveCache", true);
            busEvent.setData(bundle);
            ToutiaoApplication.bus.post(busEvent);
        }
    }

    /**
     * 点击顶部双击，向顶部移动
     */
    @Override
    public void clickDouble() {
        // A first click opens a one-second window; a click inside it scrolls to the top. The flag
        // is not cleared by that scroll, so further clicks in the window also scroll. Example:
        // clicks at 0 ms and 400 ms scroll; a click at 1200 ms opens a new window.
        if (!isscrollTotop) {
            isscrollTotop = true;
            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                public void run() {
                    isscrollTotop = false;
                    // The timer cancels itself after one run, so its thread ends.
                    timer.cancel();
                }
            }, 1000);
        } else {
            viewActivity.jumpDetailTop();
        }
    }

    /**
     * 设置订阅状态
     */
    @Override
    public void setSubscribeState() {
        // A subscribed account calls setSubscribeStateFalse and an unsubscribed one
        // setSubscribeStateTrue, the same mapping httpArticleDetail and httpSubscribe use.
        if (model != null) {
            if (model.getXxhInto() != null) {
                if (model.getXxhInto() != null) {
                    isSubscribe = model.getXxhInto().isSubscribe();
                }

                if (model.getXxhInto().isSubscribe()) {
                    viewActivity.setSubscribeStateFalse();
                } else {
                    viewActivity.setSubscribeStateTrue();
                }
            }
        }
    }

    /**
     * 获取适配器
     */
    @Override
    public ArticleCommentAdapter getListAdapter() {
        // Built once over mDataSource and reused; the comment methods call notifyDataSetChanged on
        // this field, so it must exist before they run.
        if (commentAdapter == null) {
            commentAdapter = new ArticleCommentAdapter(mContext, mDataSource, new ArticleCommentAdapter.comment_linearlayoutListener() {
                @Override
                public void ClickListenr(View v, FeedCommentBean.CommentsBean model) {
                    // Opens the detail screen of the tapped comment by its id.
                    ActivityJumper.intoCommentDetailActivity(mContext, model.getId());
                }

                // 删除item
                @Override
                public void DelItemListener(View v,FeedCommentBean.CommentsBean model) {
                    // Deletion always passes through a confirmation dialog first.
                    DelComment(model);

                }

                @Override
                public void ZanClickListenr(int pos) {

                }


            });
        }
        return commentAdapter;
    }

    @Override
    public void refreshData() {
    }


    private void DelComment(final FeedCommentBean.CommentsBean models) {
        // Only the confirm button acts; the request and list change happen inside its listener.
        AlertDialog dialog = new AlertDialog(mContext, 0).setTitleText("温馨提示");
        dialog.setCancelText(mContext.getString(R.string.common_cancel));
        dialog.setConfirmText("确认");
        dialog.setContentText("确认删除此内容?");
        dialog.setConfirmClickListener(new AlertDialog.OnClickListener() {

            @Override
            public void onClick(AlertDialog sDialog) {
                // Removed from the list before the server call; the reload after the delete
                // answers brings the list back in line with the server.
                mDataSource.remove(models);
                commentAdapter.notifyDataSetChanged();
                httpRemoveCommentItem(models.getId());

            }
        }).show();
    }

    @Override
    public void shareArticle(boolean showReportBtn) {

        // Requires mContext to be an Activity, or the cast throws.
        WebViewShatPresenter webviewSharePresenter = new WebViewShatPresenter((Activity) mContext);

        // True only calls hintFontSet; false installs the report handler instead.
        if (showReportBtn) {
            webviewSharePresenter.hintFontSet();
        } else {
            webviewSharePresenter.setOnReportClick(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    // A guest is sent to login; afterLogin calls onClick again with the same view,
                    // so the report screen opens once logged in.
                    if (ToutiaoApplication.user == null) {
                        uTils.shouDelDialog(mContext, 0, new XXTTJieGsxUtil.AfterLoginListener() {
                            @Override
                            public void afterLogin() {
                                onClick(view);
                            }
                        });
                    } else {
                        ActivityJumper.intoReportActivity(itemId, itemType, mContext);
                    }
                }
            });
        }

        //分享
        if (StringUtils.isBlank(coverUrl)) {
            coverUrl = ConstantsMJ.APP_LOGO;
        }
        if (StringUtils.isEmpty(summary)) {
            summary = StringFormatUtils.getsAgeFormatToxxtt(R.string.artile_abstract);
        }
        String url = "";
        // The link is the share base, the itemId and the app code; example: itemType 1 and itemId
        // 42 give ARTICLE_SHARE + "42&appCode=" + APP_CODE. Other types return before the popup is
        // shown.
        if (itemType == 3) {
            url = Constants.TOPIC_SHARE + itemId + "&appCode=" + ConstantsMJ.APP_CODE;
        } else if (itemType == 1) {
            url = Constants.ARTICLE_SHARE + itemId + "&appCode=" + ConstantsMJ.APP_CODE;
        } else {
            return;
        }

        ShareUtile.ShareInfoBean shareInfoBean = new ShareUtile.ShareInfoBean();
        shareInfoBean.setTitle(titleString).setURL(url).setShareText(summary)
                .setImageUrl(coverUrl);
        webviewSharePresenter.setShareInfo(shareInfoBean);
        webviewSharePresenter.showPopView();
    }

    /**
     * 搜索推荐
     */
    private void searchRecommend() {
        // Sends the current title and ids; only a code 0 response with a body is read, and
        // failures are ignored.
        new TouTiaoTopicApi().SearchREC(titleString, itemId, itemType, article_id, 1, 3, mContext, new ApiListener() {
            @Override
            public void onSuccess(Object object, String msg) {
                ResultModel resultmodel = (ResultModel) object;
                if (resultmodel.getStatus().getCode() == 0) {
                    if (msg != null) {
                        XXTT_SearchModel mode = MyGson.gson.fromJson(msg, XXTT_SearchModel.class);

                        List<XXTT_ItemArticleModel> articleModels = mode.getItems();
                        if (articleModels != null && articleModels.size() > 0) {
                            // At most the first five results are used; example: seven results give
                            // five candidates, and one whose title matches this article leaves
                            // four added.
                            int len = 5;
                            if (articleModels.size() <= 5) {
                                len = articleModels.size();
                            }
                            for (int i = 0; i < len; i++) {
                                if (!titleString.equals(articleModels.get(i).getTitle())) {
                                    viewActivity.AddRelaRecommentView(articleModels.get(i));
                                }

                            }
                        } else {
                            viewActivity.RelaRecommentViewGone();
                        }


                    }


                } else {
                    Toast.makeText(mContext, resultmodel.getStatus().getMsg(), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailed(int i, String msg) {
            }

        });
    }

    /**
     * 文章详情
     */
    @Override
    public void httpArticleDetail() {
        // On success the model replaces any earlier one; the subscribe state is applied first,
        // then the shared fields are filled.
        new XXTT_NEWAPi().GetFeedDetail(itemId, itemType, mContext, new XXTT_ApiListener() {
            @Override
            public void onSuccess(ResultModel resultmodel, String msg) {
                model = MyGson.gson.fromJson(msg, XXTT_ArticleDetailMoreModel.class);
                if (model != null) {

                    if (model != null) {
                        if (model.getXxhInto() != null) {
                            isSubscribe = model.getXxhInto().isSubscribe();
                            if (model.getXxhInto().isSubscribe()) {
                                viewActivity.setSubscribeStateFalse();
                            } else {
                                viewActivity.setSubscribeStateTrue();

                            }
                        }
                    }



                    // The trimmed title is used for analytics, recommendation search, title
                    // matching and the share title.
                    titleString = model.getItem().getTitle().trim();
                    Map<String, Object> kv = new HashMap<String, Object>();
                    kv.put("article page_UV", ToutiaoApplication.userId);
                    // Records a page-view analytics event labelled with the title and the user id.
                    TCAgent.onEvent(mContext, " article page_pv", titleString, kv);

                    // Topic items fall back to getKyTopic when getTopic is null; if both are null
                    // the method returns here, so the view gets no data and no recommendations or
                    // comments load.
                    if (itemType == 3) {
                        topicType = itemType;
                        XXTT_TopicModel tm = model.getItem().getTopic();
                        if (tm == null) {
                            tm = model.getItem().getKyTopic();
                        }
                        if (tm == null) {
                            return;
                        }
                        article_id = tm.getId();
                        summary = tm.getTitle().trim();
                        tm.setMode(5);
                        coverUrl = tm.getCover();
                    }
                    // Article items take id and summary from the article and the first picture as
                    // cover; with no article, article_id keeps its earlier value.
                    if (itemType == 1) {
                        if (model.getItem().getArticle() != null) {
                            topicType = itemType;
                            article_id = model.getItem().getArticle().getId();
                            summary = model.getItem().getArticle().getSummary().trim();
                            if (model.getItem().getArticle().getPictures() != null && model.getItem().getArticle().getPictures().size() > 0) {
                                coverUrl = model.getItem().getArticle().getPictures().get(0);
                            }
                        }
                    }


                    // article_id and topicType are set before this point because the view call,
                    // searchRecommend and httpCommentList all use them.
                    viewActivity.getArticleDetailSetData(article_id, model.getItem().getZan(), topicType, model.getItem().isZan(), model.getItem().isCollect());

                    searchRecommend();
                    httpCommentList(2);

                }
            }

            @Override
            public void onError(int httpCode, String errorMessage) {
                // Only error 800002 acts: it shows the message and closes the screen; other errors
                // are ignored.
                if(httpCode==800002){
                    CustomeToast.showToastNoRepeat(mContext, errorMessage);
                    viewActivity.finishActivity();
                }
            }

            @Override
            public void onFailed(int i, String msg) {
            }

        });
    }


    /**
     * 号主订阅
     */
    @Override
    public void httpSubscribe(XxhSubscribeList.XxhIntosBean xxh ) {
        // A null account does nothing; the direction comes from the local isSubscribe flag, not
        // from the server.
        if (xxh != null) {
            if (!isSubscribe) {
                new XXTT_NEWAPi().xxhSubscribe(mContext, xxh, new XXTT_ApiListenerImp() {
                    @Override
                    public void onSuccess(Object object, String msg) {
                        CustomeToast.showIMAGEToastNoRepeat(mContext, "订阅成功");
                        // Both subscribe and unsubscribe success post BusEvent(278) so other
                        // screens can refresh.
                        ToutiaoApplication.bus.post(new BusEvent(278));
                    }

                    @Override
                    public void onFailed(int code, String errorMessage) {
                        // For code 220001 the subscribed state is kept; any other code rolls back
                        // to unsubscribed.
                        if(code!=220001){
                            isSubscribe = false;
                            viewActivity.setSubscribeStateTrue();
                        }
                        CustomeToast.showToast(mContext,errorMessage);
                    }

                    @Override
                    public void onError(int code, String errorMessage) {
                        // Errors share the failure handling.
                        onFailed(code, errorMessage);
                    }
                });
                // The state and button flip at once, without waiting for the request, and flip
                // back when it fails, except for result 220001.
                isSubscribe = true;
                viewActivity.setSubscribeStateFalse();
            } else {
                new XXTT_NEWAPi().xxhUnSubscribe(mContext, xxh, new XXTT_ApiListenerImp() {
                    @Override
                    public void onSuccess(Object object, String msg) {
                        CustomeToast.showToastNoRepeat(mContext, "取消订阅");
                        ToutiaoApplication.bus.post(new BusEvent(278));
                    }

                    @Override
                    public void onFailed(int code, String errorMessage) {
                        // An unsubscribe failure always restores the subscribed state, whatever
                        // the code.
                        isSubscribe = true;
                        viewActivity.setSubscribeStateFalse();
                        CustomeToast.showToast(mContext,errorMessage);
                    }

                    @Override
                    public void onError(int code, String errorMessage) {
                        onFailed(code, errorMessage);
                    }
                });
                isSubscribe = false;
                viewActivity.setSubscribeStateTrue();
            }
        }
    }



    /**
     * Only stores its arguments; nothing loads until initCache and httpArticleDetail are called.
     */
    public XXTTArticleDetailPresenter(@NonNull Context context,
                                      @NonNull XXTTArticleDetailContract.viewActivity AtView,
                                      @NonNull long itemId, @NonNull int itemType) {
        this.mContext = context;
        this.viewActivity = AtView;
        this.itemId = itemId;
        this.itemType = itemType;

    }

    /**
     * Reads the guest collection cache and marks this item collected when found. A missing value
     * keeps the empty default model.
     */
    public void initCache(){
        MyLog.i(TAG, "getMoreData:user is null");
        String collectionArticlesJson = AppCacheHolder.getAppCacheHolder(mContext).getValueForKey("collectionArticlesJson");
        MyLog.i(TAG, "getMoreData:collectionArticlesJson:"+collectionArticlesJson);
        if (collectionArticlesJson != null) {
            artDataModel = MyGson.gson.fromJson(collectionArticlesJson, MyCollectionArtDataModel.class);
        }
        if (artDataModel.getCollections() != null && artDataModel.getCollections().size() > 0) {
            for (int i = 0; i < artDataModel.getCollections().size(); i++) {
                // Checks only the first key of each map, since the collect path writes one entry
                // per map; if several match, the last index wins.
                if(artDataModel.getCollections().get(i).entrySet().iterator().next().getKey().equals(String.valueOf(itemId))){
                    viewActivity.setCollectState(true);
                    c_id=i;
                }

            }
        }
    }


    /**
     * @method:统计每条评论的行数
     * @Params: null
     * @Return: void
     */
    private void getLine() {
        // Uses a view-supplied TextView only as a measuring tool; when it is null the line counts
        // stay unchanged.
        TextView textView = viewActivity.getMeasureText();
        if (textView != null) {
            for (int i = 0; i < mDataSource.size(); i++) {
                String str = mDataSource.get(i).getContent();
                textView.setText(str);
                // Width is at most the screen width minus 62 dp and height is unbounded; example:
                // a 1080 px screen where 62 dp is 186 px gives 894 px.
                int widthSpec = View.MeasureSpec.makeMeasureSpec(AppUtils.getPhoneWidth(mContext) - DipToPx.dip2px(62), View.MeasureSpec.AT_MOST);
                int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                textView.measure(widthSpec, heightSpec);
                int lineCount = textView.getLineCount();
                mDataSource.get(i).setLine(lineCount);
            }
        }
    }

}
