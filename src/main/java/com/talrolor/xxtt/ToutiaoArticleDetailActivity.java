/*
 * Shows one feed item (an article when itemType is 1, a topic when it is 3) as an H5 page inside
 * the WebView that AbcCommentListView supplies, with a native header of like, share, report and
 * related-recommendation views placed above the comment list. initialize builds the page URL from
 * the intent extras, configures the WebView and starts getMoreData, whose response fills the
 * shared fields (model, article_id, topicType, titleString, summary, coverUrl, praiseNum) that
 * liking, sharing, reporting, recommendations and the comment list then read. Native code drives
 * the page through JavaScript calls such as fontSmall and checkFollow, and the page can call back
 * through an "Android" interface. Otto bus events carry font, subscribe, title-head, share and
 * login signals, and isReceive limits some of them to the started or resumed instance. Subscribing
 * flips the page's follow button before the request returns and reverts it on failure.
 */
package com.talrolor.xxtt;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.otto.Subscribe;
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
import com.talrolor.presenter.WebViewShatPresenter;
import com.talrolor.utils.ActivityJumper;
import com.talrolor.utils.AnimUtils;
import com.talrolor.utils.AppCacheHolder;
import com.talrolor.utils.AppUtils;
import com.talrolor.utils.CustomeToast;
import com.talrolor.utils.MyGson;
import com.talrolor.utils.MyLog;
import com.talrolor.utils.ShareUtile;
import com.talrolor.utils.SoftInputUtils;
import com.talrolor.utils.StringFormatUtils;
import com.talrolor.utils.StringUtils;
import com.talrolor.utils.uTils;
import com.talrolor.xxtt.base.BaseActivity;
import com.talrolor.xxtt.sdkclass.XXTTJieGsxUtil;
import com.talrolor.xxtt.view.AbcCommentListView;
import com.dralania.student.view.CircleImageView;
import com.talrolor.xxtt.view.DragScrollDetailsLayout;
import com.talrolor.xxtt.view.PraiseView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Relies on initView running before initialize and initClickListener, because detail_web and every
 * header view are assigned in initHeaderView.
 */
public class ToutiaoArticleDetailActivity extends BaseActivity {

    /**
     * The template ends in "&" so initialize can append "itemId=...&itemType=..." directly;
     * appCode is the enum ordinal, so it follows the declaration order of the configuration enum,
     * for example 2 for its third constant.
     */
    private static final String ARTICLE_DETAIL = Constants.H5_URL + "app/detail.html?appCode=" + Constants.MJ.ordinal() + "&";
    private static final String THEME_DETAIL = Constants.H5_URL + "app/topic.html?appCode=" + Constants.MJ.ordinal() + "&";

    AbcCommentListView abc_comment;
    ProgressBar pb_loading;
    ProgressBar progressbar;
    /**
     * itemId and itemType come from the launching intent; the other identifiers below are filled
     * only after getMoreData succeeds.
     */
    private long itemId;
    private int itemType;
    private int article_id = 0;
    private int hashMore;
    private String titleString = "";
    private boolean isFirst = false;
    private String coverUrl = "";
    private String source = "";
    private List<String> imagePath;

    private int page;
    private List<FeedCommentBean.CommentsBean> mDataSource = new ArrayList<>();
    private LinearLayout headerView;
    private WebView detail_web;
    private String summary;
    private XxhSubscribeList.XxhIntosBean xxhIntosBean;

    @Override
    protected void onCreate(Bundle bundle, String TAG) {
        // Window features must be requested before any content is set, otherwise Android throws,
        // so this has to precede setContentView.
        getWindow().requestFeature(Window.FEATURE_PROGRESS);
        setContentView(R.layout.toutiao_activity_articledet, true, false, true);
    }

    /**
     * Seeded from the server's zan count and raised locally by one on a like, with no server
     * confirmation.
     */
    private int praiseNum = 0;

    private RelativeLayout likeLayout;
    private TextView reportText;
    private ImageView likeImg;
    private TextView likeText;
    private PraiseView zanBT;
    /**
     * True once the user has liked the item, either per the server response or after a tap on
     * likeLayout; a second tap then only shows a toast.
     */
    private boolean isDing = false;
    /**
     * Mirrors the follow button on the page; httpSubscribe flips it before the request returns and
     * its callbacks restore it on failure.
     */
    private boolean isSubscribe = false;
    /**
     * Set when a subscribe event arrived without a logged-in user, so that event 268435715 can
     * finish the subscription with the stored xxhIntosBean.
     */
    private boolean isUserLogin = false;

    /**
     * 分享
     */
    private RelativeLayout weChat;
    private RelativeLayout wechatMoments;

    /**
     * Built in initialize only for itemType 3 (topic page) or 1 (article page).
     */
    private String url = "";
    private boolean isJumpComments = false;
    /**
     * Stays 0 until getMoreData resolves an article or topic; praiseArticle sends nothing while it
     * is 0 and the header report button passes it as the type.
     */
    private int topicType = 0;


    @Override
    protected void initView() {
        // Otto only delivers to the @Subscribe methods while registered; onDestroy unregisters.
        ToutiaoApplication.bus.register(this);
        abc_comment = (AbcCommentListView) findView(R.id.abc_comment);
        progressbar = (ProgressBar) findView(R.id.progressbar);
        pb_loading = (ProgressBar) findView(R.id.pb_loading);
        initHeaderView();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        init();
    }

    private LinearLayout rela_recomment;

    private void initHeaderView() {
        headerView = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.xxtt_articledetailactivity_headerview, null);


        // The WebView belongs to the comment list, not to headerView; the jump callbacks cast its
        // parent to DragScrollDetailsLayout, so the list must keep it inside that layout.
        detail_web = abc_comment.getwebview();

        abc_comment.setMlistenr(new AbcCommentListView.selectPositionListenr() {
            @Override
            public void jumpTop() {
                DragScrollDetailsLayout dragScrollDetailsLayout = (DragScrollDetailsLayout) detail_web.getParent();
                dragScrollDetailsLayout.scrollToUpStairsView();
                detail_web.scrollTo(0,0);
            }

            @Override
            public void jumpComment() {
                // Content height is in CSS pixels, so it is multiplied by the scale to reach the
                // bottom in view pixels, e.g. 2000 at scale 1.5 scrolls to 3000, before the drag
                // layout switches to its lower (comment) view.
                detail_web.scrollTo(0,
                        (int) (detail_web.getContentHeight()
                                * detail_web.getScale()));
                DragScrollDetailsLayout dragScrollDetailsLayout = (DragScrollDetailsLayout) detail_web.getParent();
                dragScrollDetailsLayout.scroolTODownstairsView();
                    }
        });
        // These views live in headerView, which joins the list only after getMoreData succeeds.
        rela_recomment = (LinearLayout) headerView.findViewById(R.id.art_recolayout);
        likeImg = (ImageView) headerView.findViewById(R.id.like_img);
        likeText = (TextView) headerView.findViewById(R.id.like_text);
        weChat = (RelativeLayout) headerView.findViewById(R.id.wechat);
        wechatMoments = (RelativeLayout) headerView.findViewById(R.id.wechatmoments);
        likeLayout = (RelativeLayout) headerView.findViewById(R.id.like_layout);
        zanBT = (PraiseView) headerView.findViewById(R.id.zan_button);
        reportText = (TextView) headerView.findViewById(R.id.text_report);
    }

    private LinearLayout title_head;
    private TextView head_title;
    private CircleImageView head_icon;

    /**
     * Can run only once: after inflate the stub leaves the hierarchy. The head stays hidden until
     * a bus event 277 with direction 0 shows it.
     */
    private void initHeadTitleView() {
        ViewStub viewStub = (ViewStub) findViewById(R.id.viewstub_head_icon);
        viewStub.inflate();
        title_head = (LinearLayout) findViewById(R.id.title_head);
        head_title = (TextView) findViewById(R.id.head_text);
        head_icon = (CircleImageView) findViewById(R.id.head_icon);
        title_head.setVisibility(View.GONE);
    }

    @Override
    protected void initialize() {
        setTitleText("");
        if(Constants.MJ == ConstantEnums.MaJiaConfiguration.KaoYanTT){
            setRightImg(R.mipmap.ic_k_share);
        }else{
            setRightImg(R.drawable.ic_more_webview);
        }
            // Two taps on the title bar within a second scroll the list back to the top, see
            // clickDouble.
            titlebar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickDouble();
                }
            });

        // The intent must carry extras; missing itemId or itemType read as 0.
        Bundle b = getIntent().getExtras();
        itemId = b.getLong("itemId");
        itemType = b.getInt("itemType");
         // The title-head views used by bus event 277 exist only when this extra is true.
         isShowtitleHead = b.getBoolean("isShowtitleHead");
        if (isShowtitleHead) {
            initHeadTitleView();
        }

        // For example itemType 1 and itemId 42 give ARTICLE_DETAIL + "itemId=42&itemType=1".
        if (itemType == 3) {
            url = THEME_DETAIL + "itemId=" + itemId + "&itemType=" + itemType;
        } else if (itemType == 1) {
            url = ARTICLE_DETAIL + "itemId=" + itemId + "&itemType=" + itemType;
        }

        MyLog.e(TAG, "url:" + url);

        detail_web.setBackgroundColor(Color.TRANSPARENT); // 设置背景色

        // Turns off caching and clears what is stored, so each opening fetches the page from the
        // network.
        cleanCatch();

        detail_web.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return true;
            }
        });

        detail_web.getSettings().setJavaScriptEnabled(true);
        detail_web.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        // Network images are held back until onPageFinished so text renders first.
        detail_web.getSettings().setBlockNetworkImage(true);
        detail_web.getSettings().setLoadWithOverviewMode(true);
        Log.e("UA", detail_web.getSettings().getUserAgentString());
        detail_web.getSettings().setUseWideViewPort(true);
        // Appends " Xuexitoutiao/" plus the app's version name so the page can tell it runs inside
        // the app.
        detail_web.getSettings().setUserAgentString(detail_web.getSettings().getUserAgentString() + " Xuexitoutiao/" + AppUtils.getAppVersionName(mContext));
        Log.e("UA", detail_web.getSettings().getUserAgentString());
        detail_web.loadUrl(url);
        // On API 17 and later only methods marked @JavascriptInterface are reachable from page
        // script, and the bridge is added only there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            detail_web.addJavascriptInterface(new TtADWebAppInterface(this), "Android");
        }

        detail_web.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The bar is reshown on every update and hidden at 100, after which the list is
                // made visible 200 ms later.
                pb_loading.setVisibility(View.VISIBLE);
                pb_loading.setMax(100);
                pb_loading.setProgress(newProgress);
                if (newProgress == 100) {
                    pb_loading.setVisibility(View.GONE);
                    detail_web.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            abc_comment.setVisibility(View.VISIBLE);
                        }
                    }, 200);

                }
            }

            @Override
            public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
                // A fresh WebView, not added to any layout, receives the page's new-window
                // request; returning true tells WebView the transport was filled.
                WebView newWebView = new WebView(ToutiaoArticleDetailActivity.this);  // 新窗口交给新的WebView承接
                WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
                transport.setWebView(newWebView);
                resultMsg.sendToTarget();
                return true;
            }
        });

        // A WebView holds one client, so this one replaces the client set above and its overrides
        // are the ones in effect.
        detail_web.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // This overload is called only on API 23 and later, and for failed subresources as
                // well as the main page; either way the whole page view is hidden and an analytics
                // event is logged.
                super.onReceivedError(view, request, error);
                detail_web.setVisibility(View.GONE);
                TCAgent.onEvent(mContext," 网页请求失败","request_fail");
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Re-enables the images blocked earlier, then applies the stored font size and
                // follow state through page script. setSubscribeState does nothing until model is
                // loaded, and getMoreData calls it too, so whichever of the two finishes last sets
                // the button.
                detail_web.getSettings().setBlockNetworkImage(false);
                detail_web.scrollTo(0, 0);
                progressbar.setVisibility(View.GONE);
                setFontSize();
                setSubscribeState();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Same-host http/https pages load in place; any other link opens outside, away
                // from the JS bridge.
                if (XXTT_ArticleDetailActivity.isDetailPageUrl(url)) {
                    view.loadUrl(url);
                } else {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (ActivityNotFoundException e) {
                        // no app takes the link: it is not followed
                    }
                }
                return true;
            }
        });

        getMoreData();


    }


    /**
     * Called before the first loadUrl so the no-cache settings apply to the initial page.
     */
    private void cleanCatch() {

        WebView mWebView = detail_web;
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebView.getSettings().setAppCacheEnabled(false);
        mWebView.getSettings().setAllowContentAccess(false);
        mWebView.clearCache(true);
        mWebView.destroyDrawingCache();
    }

    @Override
    protected void initClickListener() {
        reportText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a user, a key is stored on the comment list and the login dialog opens;
                // with one, the report uses article_id and topicType, which are 0 until
                // getMoreData succeeds.
                if (ToutiaoApplication.user == null) {
                    abc_comment.SetKey(268435721);
                    uTils.shouDelDialog(mContext, 0);
                } else {
                    ActivityJumper.intoReportActivity(article_id, topicType, mContext);
                }
            }
        });
        weChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareArticleOnlywechat();
            }
        });
        wechatMoments.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareArticleOnlywechatMoment();
            }
        });

        likeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reassigns true unchanged; only the first tap animates, raises the count and
                // calls praiseArticle.
                if (isDing) {
                    isDing = true;
                    CustomeToast.showToastNoRepeat(mContext, "已增加此类内容推荐");
                    MyLog.i(TAG, "已点赞");
                } else {
                    CustomeToast.showIMAGEToastNoRepeat(mContext, "将增加此类内容推荐");
                    AnimUtils.enlargeANDnarrowANDenlarge(likeImg, true);
                    // The count rises before the server answers and is not lowered if the request
                    // fails.
                    likeText.setText(++praiseNum + "");
                    praiseArticle();
                    isDing = true;
                }
            }
        });
    }

    @Override
    protected void initHttpListener() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Request code 101 reloads the comment list from the server.
            case 101:
                if (abc_comment != null)
                    abc_comment.initHttp();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onClickRightLayout() {
        shareArticle(false);
    }

    /**
     * hintFontSet true comes from bus event 268435713 and asks the presenter for font options;
     * otherwise a report action is added that reports by itemId and itemType.
     */
    private void shareArticle(boolean hintFontSet) {
        WebViewShatPresenter presenter = new WebViewShatPresenter(this);
        if (hintFontSet) {
            presenter.hintFontSet();
        } else {
            presenter.setOnReportClick(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    if (ToutiaoApplication.user == null) {
                        uTils.shouDelDialog(mContext, 0, new XXTTJieGsxUtil.AfterLoginListener() {
                            @Override
                            public void afterLogin() {
                                // Runs the same click again after login, which now passes the user
                                // check and opens the report screen.
                                onClick(view);
                            }
                        });
                    } else {
                        ActivityJumper.intoReportActivity(itemId, itemType, ToutiaoArticleDetailActivity.this);
                    }
                }
            });
        }
        // The logo and default summary written here stay in the fields for later shares.
        if (StringUtils.isBlank(coverUrl)) {
            coverUrl = ConstantsMJ.APP_LOGO;
        }

        if (StringUtils.isEmpty(summary)) {
            summary = StringFormatUtils.getsAgeFormatToxxtt(R.string.artile_abstract);
        }

        String shareUrl;
        // Any itemType other than 3 or 1 returns before the popup is shown, so the menu button
        // does nothing for it.
        if (itemType == 3) {
            shareUrl = Constants.TOPIC_SHARE + itemId + "&appCode=" + Constants.MJ.ordinal();
        } else if (itemType == 1) {
            shareUrl = Constants.ARTICLE_SHARE + itemId + "&appCode=" + Constants.MJ.ordinal();
        } else {
            return;
        }

        ShareUtile.ShareInfoBean shareInfo = new ShareUtile.ShareInfoBean();
        shareInfo.setTitle(titleString).setURL(shareUrl).setShareText(summary).setImageUrl(coverUrl);
        presenter.setShareInfo(shareInfo);
        presenter.showPopView();
    }

    private void shareArticleOnlywechat() {
        if (StringUtils.isBlank(coverUrl)) {
            coverUrl = ConstantsMJ.APP_LOGO;
        }
        if (StringUtils.isEmpty(summary)) {
            summary = StringFormatUtils.getsAgeFormatToxxtt(R.string.artile_abstract);
        }

        ShareUtile.ShareInfoBean shareInfo = new ShareUtile.ShareInfoBean();
        // Unlike shareArticle, any itemType other than 3 falls back to the article share URL; this
        // one shares through ShareUtile.wcFriends.
        shareInfo.setTitle(titleString).setURL((itemType == 3 ? Constants.TOPIC_SHARE : Constants.ARTICLE_SHARE) + itemId + "&appCode=" + Constants.MJ.ordinal()).setShareText(summary).setImageUrl(coverUrl);
        new ShareUtile().setShareInfo(shareInfo).wcFriends();
    }

    private void shareArticleOnlywechatMoment() {
        if (StringUtils.isBlank(coverUrl)) {
            coverUrl = ConstantsMJ.APP_LOGO;
        }

        if (StringUtils.isEmpty(summary)) {
            summary = StringFormatUtils.getsAgeFormatToxxtt(R.string.artile_abstract);
        }
        ShareUtile.ShareInfoBean shareInfo = new ShareUtile.ShareInfoBean();

        // Same link as shareArticleOnlywechat, sent through ShareUtile.weChat instead.
        shareInfo.setTitle(titleString).setURL((itemType == 3 ? Constants.TOPIC_SHARE : Constants.ARTICLE_SHARE) + itemId + "&appCode=" + Constants.MJ.ordinal()).setShareText(summary).setImageUrl(coverUrl);
        new ShareUtile().setShareInfo(shareInfo).weChat();
    }

    // 搜索相关推荐
    private void searchRecommend() {
        // Searches by the current title and ids; the results are added as header rows under
        // rela_recomment.
        new TouTiaoTopicApi().SearchREC(titleString, itemId, itemType, article_id, 1, 3, mContext, new ApiListener() {
            @Override
            public void onFailed(int resultCode, String msg) {
            }

            @Override
            public void onSuccess(Object o, String info) {
                ResultModel result = (ResultModel) o;
                if (result.getStatus().getCode() == 0) {
                    if (info != null) {
                        MyLog.i(info);
                        final XXTT_SearchModel xxttItemModelList = MyGson.gson.fromJson(info, XXTT_SearchModel.class);
                        final List<XXTT_ItemArticleModel> results = xxttItemModelList.getItems();
                        if (results != null && results.size() > 0) {
                            // At most five rows, e.g. seven results give indices 0 to 4, with the
                            // divider hidden on index 4.
                            final int size = results.size() > 5 ? 5 : results.size();
                            for (int i = 0; i < size; i++) {
                                // A result whose title equals the inherited title field is
                                // skipped, but isLast still goes by index.
                                if (!title.equals(results.get(i).getTitle())) {
                                    RecommendView recommendView;
                                    if (i == size - 1) {
                                        recommendView = new RecommendView(mContext, true);
                                    } else {
                                        recommendView = new RecommendView(mContext, false);
                                    }
                                    recommendView.setRecommendContent(results.get(i).getTitle());
                                    rela_recomment.addView(recommendView);
                                    // Copies the loop index into a final local so each click
                                    // listener opens its own result.
                                    final int j = i;
                                    recommendView.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            XXTT_ItemArticleModel itemModel = results.get(j);
                                            ActivityJumper.intoArticleDetail(mContext, itemModel.getItemId(), itemModel.getItemType());
                                        }
                                    });
                                }
                            }
                        } else {
                            // An empty or missing list hides the recommendation block; a null info
                            // string leaves it untouched.
                            rela_recomment.setVisibility(View.GONE);
                        }
                    }
                } else {
                    Toast.makeText(mContext, result.getStatus().getMsg(), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * 获取各种状态
     */
    private XXTT_ArticleDetailMoreModel model;

    /**
     * Loads the item's state once per initialize; everything that needs article_id or topicType is
     * started from its success callback.
     */
    private void getMoreData() {
        new XXTT_NEWAPi().GetFeedDetail(itemId, itemType, mContext, new XXTT_ApiListener() {
            @Override
            public void onFailed(int resultCode, String msg) {
            }

            @Override
            public void onError(int resultCode, String msg) {
                // Only error code 800002 is handled: its message is shown and the screen closes.
                // Other errors and all failures are ignored.
                if (resultCode == 800002) {
                    CustomeToast.showToastNoRepeat(mContext, msg);
                    finish();
                }
            }

            @Override
            public void onSuccess(ResultModel resultmodel, String info) {
                // model must be set before setSubscribeState, which reads it.
                model = MyGson.gson.fromJson(info, XXTT_ArticleDetailMoreModel.class);
                setSubscribeState();
                praiseNum = model.getItem().getZan();
                likeText.setText(praiseNum + "");
                titleString = model.getItem().getTitle().trim();

                //统计事件文章页面点击量
                Map map = new HashMap<>();
                map.put("article page_UV", ToutiaoApplication.userId);
                TCAgent.onEvent(mContext, " article page_pv", titleString, map);


                isDing = model.getItem().isZan();
                if (isDing) {
                    likeImg.setSelected(true);
                }
                if (itemType == 3) {
                    topicType = itemType; //更新 动作评论类型
                    // Falls back to getKyTopic when getTopic is empty; with neither, the callback
                    // returns before the like button, recommendations and comment list are set up.
                    XXTT_TopicModel topic = model.getItem().getTopic();
                    if (topic == null) {
                        topic = model.getItem().getKyTopic();
                    }
                    if (topic == null) {
                        return;
                    }
                    article_id = topic.getId();
                    summary = topic.getTitle().trim();
                    topic.setMode(5);
                    coverUrl = topic.getCover();
                    rela_recomment.setVisibility(View.GONE);
                }

                // An article item without an article object leaves article_id and topicType at 0,
                // so liking sends nothing.
                if (itemType == 1 && model.getItem().getArticle() != null) {
                    topicType = itemType; //更新 动作评论类型
                    article_id = model.getItem().getArticle().getId();
                    summary = model.getItem().getArticle().getSummary().trim();
                    if (model.getItem().getArticle().getPictures() != null && model.getItem().getArticle().getPictures().size() > 0)
                        coverUrl = model.getItem().getArticle().getPictures().get(0);
                    rela_recomment.setVisibility(View.VISIBLE);
                }
                zanBT.SetFeedId(article_id, praiseNum, topicType, isDing);

                searchRecommend();
                // The header has to be added before initHttp loads comments so it sits above them.
                abc_comment.setCommentData(0, article_id, titleString, itemId, itemType, itemType, coverUrl, model, false);
                abc_comment.addHeaderView(headerView);
                abc_comment.initHttp();
            }
        });
    }

    /**
     * 事件总线回调
     * @param busEvent 事件
     */
    @Subscribe
    public void fontSizeChange(BusEvent busEvent) {
        // Cases 275, 277 and 268435713 act only while isReceive is true; 51, 268435715 and
        // 268435719 act whenever this instance is registered.
        int key = busEvent.getWhat();
        switch (key) {
            case 51: //字体大小
                setFontSize();
                break;
            case 275: //订阅
                // The bean is stored even when this instance is not receiving, and is reused by
                // the 268435715 case after login.
                xxhIntosBean = (XxhSubscribeList.XxhIntosBean) busEvent.getData();
                if (isReceive) {
                    if (ToutiaoApplication.user == null) {
                        // 未登录状态 订阅提示用户登录 登录 成功后直接做订阅动作
                        uTils.shouDelDialog(this, 0);
                        isUserLogin = true;
                        break;
                    }
                    httpSubscribe(xxhIntosBean);
                }
                break;
            case 277: // direction 0 显示标题头像，1 隐藏
                if (isReceive) {
                    Map<String, String> map = (Map<String, String>) busEvent.getData();
                    int direction = Integer.valueOf(map.get("direction"));
                    String usetIcon = map.get("userIcon");
                    String userName = map.get("userName");
                    // direction 0 fills and slides in the author head, 1 slides it out; any other
                    // value changes nothing.
                    if (direction == 0) {
                        head_title.setText(userName);
                        ImageLoader.getInstance().displayImage(usetIcon, head_icon);

                        AnimUtils.showScrollTopAnim(title_head);
                    } else if (direction == 1) {
                        AnimUtils.hiddenScrollBottomAnim(title_head);
                    }
                }
                break;
            case 268435713: //文章页分享
                if (isReceive) {
                    TCAgent.onEvent(mContext,"文章详情页分享","aryicletPage_Share");
                    shareArticle(true);
                }
                break;
            case 268435715: //登录后继续订阅
                if (isUserLogin) {
                    isUserLogin = false;
                    httpSubscribe(xxhIntosBean);
                }
                break;
            case 268435719:
                //记录分享渠道
                String snsType = (String) busEvent.getData();
                // Reports the share channel sent with the event for this item; the response is not
                // used.
                new XXTT_NEWAPi().logShare(this, itemId, itemType, snsType, new XXTT_ApiListenerImp() {
                    @Override
                    public void onSuccess(Object result, String msg) {

                    }
                });
                break;
            default:
                break;
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        ToutiaoApplication.bus.unregister(this);
        // The WebView is destroyed after unregistering so no later bus event can drive page script
        // on it.
        detail_web.destroy();
    }


    // 点赞
    private void praiseArticle() {
        // Sends nothing until getMoreData has set topicType; the local count was already raised by
        // the click handler.
        if (topicType != 0) {
            new TouTiaoTopicApi().Praise(article_id, 1, topicType, mContext, new ApiListener() {
                @Override
                public void onFailed(int resultCode, String msg) {
                }

                @Override
                public void onSuccess(Object o, String info) {
                }
            });
        }

    }

    private ProgressDialog mProgressDialog;

    private void createProgressDialog() {
        mProgressDialog = new ProgressDialog(mContext);
        mProgressDialog.setMessage("...加载中..");
        mProgressDialog.show();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // isReceive is true between onStart/onResume and onPause, so when a recommendation opens
        // another detail screen on top, this registered instance ignores the gated bus events.
        isReceive = true;
    }

    // 字体大小 1. 小号 2.中号 3.大号
    private void setFontSize() {
        // Values 1, 2 and 3 call the page's small, medium and large font functions; any other
        // stored value leaves the page's default size.
        int fontSizeType = AppCacheHolder.getAppCacheHolder()
                .getValueIntForKey("font_size_key");
        switch (fontSizeType) {
            case 1:
                detail_web.loadUrl("javascript:fontSmall()");
                break;
            case 2:
                detail_web.loadUrl("javascript:fontMid()");
                break;
            case 3:
                detail_web.loadUrl("javascript:fontLarge()");
                break;
            default:
                break;
        }
    }

    private boolean isReceive;

    /**
     * 设置是否订阅
     */
    private void setSubscribeState() {
        // Does nothing until getMoreData has loaded a model with subscription info; checkFollow(0)
        // marks the page as followed, checkFollow(1) as not followed.
        if (model != null && model.getXxhInto() != null) {
            isSubscribe = model.getXxhInto().isSubscribe();
            if (model.getXxhInto().isSubscribe()) {
                detail_web.loadUrl("javascript:checkFollow(0)");
            } else {
                detail_web.loadUrl("javascript:checkFollow(1)");
            }
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        SoftInputUtils.hideSoftInput(mContext, findViewById(R.id.send_text));
        isReceive = false;
    }


    @Override
    protected void onStart() {
        super.onStart();
        isReceive = true;
    }

    @Subscribe
    public void setSubscribe(BusEvent busEvent) {
        busEvent.getWhat();
    }

    /**
     * A null bean is ignored. The state and page button flip right after the request is sent; the
     * callbacks only announce success through BusEvent 278 or restore the old state on failure.
     */
    public void httpSubscribe(XxhSubscribeList.XxhIntosBean xxhBean) {
        if (xxhBean == null) {
            return;
        }
        if (!isSubscribe) {

            // 订阅
            new XXTT_NEWAPi().xxhSubscribe(this, xxhBean, new XXTT_ApiListenerImp() {
                @Override
                public void onSuccess(Object result, String msg) {
                    CustomeToast.showIMAGEToastNoRepeat(ToutiaoArticleDetailActivity.this, "订阅成功");
                    ToutiaoApplication.bus.post(new BusEvent(278));
                }

                @Override
                public void onFailed(int result, String msg) {
                    // A failure with code 220001 keeps the subscribed state; any other code
                    // reverts the button to not followed.
                    if (result != 220001) {
                        isSubscribe = false;
                        detail_web.loadUrl("javascript:checkFollow(1)");
                    }
                    CustomeToast.showToast(ToutiaoArticleDetailActivity.this, msg);
                }

                @Override
                public void onError(int result, String msg) {
                    // Errors take the same path as failures, so they revert the state too.
                    onFailed(result, msg);
                }
            });
            isSubscribe = true;
            detail_web.loadUrl("javascript:checkFollow(0)");
        } else {
            // 取消订阅
            new XXTT_NEWAPi().xxhUnSubscribe(this, xxhBean, new XXTT_ApiListenerImp() {
                @Override
                public void onSuccess(Object result, String msg) {
                    CustomeToast.showToastNoRepeat(ToutiaoArticleDetailActivity.this, "取消订阅");
                    ToutiaoApplication.bus.post(new BusEvent(278));
                }

                @Override
                public void onFailed(int result, String msg) {
                    // Every failed unsubscribe restores the followed state.
                    isSubscribe = true;
                    detail_web.loadUrl("javascript:checkFollow(0)");
                    CustomeToast.showToast(ToutiaoArticleDetailActivity.this, msg);
                }

                @Override
                public void onError(int result, String msg) {
                    onFailed(result, msg);
                }
            });
            isSubscribe = false;
            detail_web.loadUrl("javascript:checkFollow(1)");
        }
    }

    /**
     * Inner class, so each row keeps a reference to this activity.
     */
    class RecommendView extends LinearLayout {

        private TextView recommendText;
        private View line;

        /**
         * Only this constructor inflates the row; the two attribute constructors leave
         * recommendText and line unset.
         */
        public RecommendView(Context context, boolean isLast) {
            super(context);
            initView(context, isLast);
        }

        public RecommendView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public RecommendView(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs);
        }

        private void initView(Context context, boolean isLast) {
            // Inflated with this view as root, so the row's layout becomes its child.
            View view = View.inflate(context, R.layout.toutiao_view_artire, this);
            recommendText = (TextView) view.findViewById(R.id.art_reco_text);
            line = view.findViewById(R.id.line);
            if (isLast) {
                line.setVisibility(View.GONE);
            }
        }

        private void setRecommendContent(String content) {
            recommendText.setText(content);
        }
    }

    private int moveHight = 0;
    private boolean ishint = true;
    private boolean isShowtitleHead = false;
    private boolean isscrollTotop = false;


    // 一秒内再次点击标题栏时列表回到顶部
    private void clickDouble() {
        // The first tap opens a one-second window cleared by a one-shot Timer thread; a tap inside
        // it jumps to the top without closing it, e.g. taps at 0 s and 0.6 s jump, taps at 0 s and
        // 1.2 s just open a new window.
        if (!isscrollTotop){
            isscrollTotop = true;
            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    isscrollTotop = false;
                    timer.cancel();
                }
            },1000);
        }else {
            abc_comment.jumpListPosition(0);
        }
    }

}
