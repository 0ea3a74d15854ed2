/*
 * Shows one article or topic as an H5 page in a WebView, with a like button, recommendations and a
 * comment list that loads more on demand, all stacked below the page in a DragScrollDetailsLayout.
 * The activity is the view side of XXTTArticleDetailPresenter. Its lifecycle hooks find the views,
 * build the page URL from the itemId and itemType extras, and pass network work to the presenter.
 * The presenter reports back through contract methods such as setCommentNumber, setCollectState
 * and AddRelaRecommentView. The native side and the page talk through javascript: URLs for font
 * size and follow state, and through the interface registered as "Android". Actions from other
 * screens arrive as Otto bus events, and the key field remembers an action stopped for login so it
 * can run when a later event 268435715 arrives.
 */
package com.talrolor.xxtt;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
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
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.otto.Subscribe;
import com.tendcloud.tenddata.TCAgent;
import com.talrolor.api.common.ConstantEnums;
import com.talrolor.api.common.Constants;
import com.talrolor.model.BusEvent;
import com.talrolor.model.FeedCommentBean;
import com.talrolor.model.XXTT_ItemArticleModel;
import com.talrolor.model.XxhSubscribeList;
import com.talrolor.utils.ActivityJumper;
import com.talrolor.utils.AnimUtils;
import com.talrolor.utils.AppCacheHolder;
import com.talrolor.utils.AppUtils;
import com.talrolor.utils.CustomeToast;
import com.talrolor.utils.MyLog;
import com.talrolor.utils.uTils;
import com.talrolor.xxtt.base.BaseActivity;
import com.talrolor.xxtt.contract.XXTTArticleDetailContract;
import com.talrolor.xxtt.presenter.XXTTArticleDetailPresenter;
import com.dralania.student.view.CircleImageView;
import com.talrolor.xxtt.view.CustomeListview;
import com.talrolor.xxtt.view.DragScrollDetailsLayout;
import com.talrolor.xxtt.view.PraiseView;

import java.util.HashMap;
import java.util.Map;

public class XXTT_ArticleDetailActivity extends BaseActivity implements XXTTArticleDetailContract.viewActivity {
    /**
     * The base query ends in "&", so initialize appends "itemId=…&itemType=…" directly, and
     * appCode is the ordinal of Constants.MJ. For itemId 42 and itemType 1, the address ends
     * "?appCode=<ordinal>&itemId=42&itemType=1".
     */
    private static final String ARTICLE_DETAIL = Constants.H5_URL + "app/detail.html?appCode=" + Constants.MJ.ordinal() + "&";
    private static final String THEME_DETAIL = Constants.H5_URL + "app/topic.html?appCode=" + Constants.MJ.ordinal() + "&";

    private ProgressBar pb_loading;
    TextView textEd;//发表评论气泡
    FrameLayout shareIbFrame;//分享
    FrameLayout collectionIbFrame;
    ImageButton collection_ib;
    TextView commentNumbers;//评论数
    RelativeLayout commRela;

    RelativeLayout rela1;
    EditText sendText;
    TextView sendBt;
    CustomeListview list_comment_;
    TextView meaesureText;
    DragScrollDetailsLayout parent_dragscrolldetailslayout;


    private WebView detail_web;
    private String url;
    private boolean isReceive;
    private long itemId;
    private int itemType;
    private XXTTArticleDetailPresenter presenter;
    private PraiseView zanBT;//点赞
    private LinearLayout rela_recomment;//推荐文章父布局
    private TextView reportText;//举报
    /**
     * Holds the action waiting on a login prompt: 268435721 for report, 268435736 for subscribe, 0
     * for none. Case 268435715 in fontSizeChange runs the matching action and resets key to 0.
     */
    private int key = 0;
    /**
     * Filled by getArticleDetailSetData. reportListener and the login resume path pass these to
     * the report screen, so they stay 0 until the presenter has delivered the detail.
     */
    private int article_id = 0;                 //文章id
    private int topicType = 0;                  //文章类型

    private LinearLayout headerView;//作为listview head
    private RelativeLayout comment_head;//评论的head
    private LinearLayout ll_sofa_, comm_ll;//评论条目的头部

    /**
     * Sets which way the next tap on commRela goes: false jumps to the comments, true goes back to
     * the top. It is flipped after every tap.
     */
    private boolean isJumpComments = false;


    //标题栏相关
    private LinearLayout title_head;
    private CircleImageView head_icon;
    private TextView head_title;
    //大V订阅
    private XxhSubscribeList.XxhIntosBean xxhIntosBean;

    private int topicId = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState, String tag) {
        setContentView(R.layout.xxtt_toutiao_activity_article_detail, true, false, true);
    }

    @Override
    protected void initView() {
        pb_loading = (ProgressBar) findViewById(R.id.pb_loading);
        textEd = (TextView) findView(R.id.text_ed);
        shareIbFrame = (FrameLayout) findView(R.id.share_ib_frame);
        collectionIbFrame = (FrameLayout) findView(R.id.collection_ib_frame);
        collection_ib = (ImageButton) findView(R.id.collection_ib);
        commentNumbers = (TextView) findView(R.id.comment_numbers);
        commRela = (RelativeLayout) findView(R.id.comm_rela);
        rela1 = (RelativeLayout) findView(R.id.rela_1);
        sendText = (EditText) findView(R.id.send_text);
        sendBt = (TextView) findView(R.id.send_bt);
        list_comment_ = (CustomeListview) findView(R.id.list_comment_);
        meaesureText = (TextView) findView(R.id.comment_content);
        parent_dragscrolldetailslayout = (DragScrollDetailsLayout) findView(R.id.parent_dragscrolldetailslayout);
        detail_web = (WebView) findViewById(R.id.detail_web_view);
        // A ViewStub can be inflated only once. After this, title_head stays hidden until bus
        // event 277 with direction 0 animates it in.
        ViewStub viewStub = (ViewStub) findViewById(R.id.viewstub_head_icon);
        viewStub.inflate();
        title_head = (LinearLayout) findViewById(R.id.title_head);
        head_title = (TextView) findViewById(R.id.head_text);
        head_icon = (CircleImageView) findViewById(R.id.head_icon);
        title_head.setVisibility(View.GONE);

        // Inflated without a parent and added as the first list header, so the like button, report
        // link and recommendations scroll together with the comments.
        headerView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.xxtt_articledetailactivity_headerview, null);
        rela_recomment = (LinearLayout) headerView.findViewById(R.id.art_recolayout);//推荐文章父布局
        zanBT = (PraiseView) headerView.findViewById(R.id.zan_button);//点赞
        reportText = (TextView) headerView.findViewById(R.id.text_report);
        comment_head = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.abc_comment_header_item, null);
        ll_sofa_ = (LinearLayout) comment_head.findViewById(R.id.ll_sofa_);
        comm_ll = (LinearLayout) comment_head.findViewById(R.id.comm_ll);
    }

    @Override
    protected void initialize() {
        // Registered here and unregistered in onDestroy. fontSizeChange is the subscriber method.
        ToutiaoApplication.bus.register(this);
        setTitleText("");
        if (Constants.MJ == ConstantEnums.MaJiaConfiguration.KaoYanTT) {
            setRightImg(R.mipmap.ic_k_share);
        } else {
            setRightImg(R.drawable.ic_more_webview);
        }
        titlebar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.clickDouble();
            }
        });

        Bundle bundle = getIntent().getExtras();
        itemId = bundle.getLong("itemId");
        itemType = bundle.getInt("itemType");

        // Built before the adapter is set and before the cache is shown, because both come from
        // the presenter.
        presenter = new XXTTArticleDetailPresenter(this, this, itemId, itemType);
        // Type 3 opens the topic page; every other type opens the article page with its itemType.
        if (itemType == 3) {
            // 主题详情
            url = THEME_DETAIL + "itemId=" + itemId + "&itemType=" + itemType;
        } else {
            // 文章详情
            url = ARTICLE_DETAIL + "itemId=" + itemId + "&itemType=" + itemType;
        }

        if (itemType == 7) {
            //该类型的详情禁止局部区域滑动
            parent_dragscrolldetailslayout.setScroll(false);
        }

        rela1.setVisibility(View.VISIBLE);

        list_comment_.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        // Header order fixes the list positions: 0 is headerView, 1 is comment_head, and comments
        // start at 2. jumpDetailCommentTOP relies on position 1.
        list_comment_.addHeaderView(headerView);
        list_comment_.addHeaderView(comment_head);
        list_comment_.setAdapter(presenter.getListAdapter());

        //显示缓存数据逻辑
        presenter.initCache();
        // Also hides the comment list and drag layout until the page has finished loading.
        initwebview();

    }


    @Override
    protected void initClickListener() {
        reportText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reportListener();
            }
        });

        comm_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityJumper.intoSendCommentActivity(XXTT_ArticleDetailActivity.this, false, itemId);
            }
        });
        textEd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the comment editor from the bubble drops any pending login action.
                key = 0;
                ActivityJumper.intoSendCommentActivity(XXTT_ArticleDetailActivity.this, false, itemId);
            }
        });
        shareIbFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareRela();
            }
        });
        collectionIbFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                collect_IB();
            }
        });
        commRela.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 在正文顶部和评论之间切换
                if (isJumpComments) {
                    jumpDetailTop();
                } else {
                    jumpDetailComment();
                }
                isJumpComments = !isJumpComments;
            }
        });

        list_comment_.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                commentItemClick(parent, position);

            }
        });
        list_comment_.setOnLoadListener(new CustomeListview.OnLoadListener() {
            @Override
            public void onLoad() {
                // More comments are requested with mode 1. onActivityResult uses mode 3 after
                // request 101.
                presenter.httpCommentList(1);
            }
        });

    }

    /**
     * Header rows added with addHeaderView(View) carry null data, so positions 0 and 1 give a null
     * item and nothing opens. A failed cast is swallowed the same way. Any other row opens the
     * comment detail screen for that comment's id.
     */
    private void commentItemClick(AdapterView<?> parent, int position) {
        FeedCommentBean.CommentsBean  item = null;
        try
        {
            item = (FeedCommentBean.CommentsBean) parent.getItemAtPosition(position);

        }catch (Exception e){

        }
        if (item != null)
            ActivityJumper.intoCommentDetailActivity(mContext,item.getId());
    }

    @Override
    protected void initHttpListener() {
        presenter.httpArticleDetail();
    }

    @Override
    public void jumpDetailTop() {
        ((DragScrollDetailsLayout) detail_web.getParent()).scrollToUpStairsView();
        // Moves the layout back to the upper pane first, then resets the page's own scroll to 0.
        detail_web.scrollTo(0, 0);
    }

    @Override
    public void jumpDetailComment() {
        // contentHeight is in CSS pixels, so it is multiplied by the scale to get view pixels. A
        // height of 2000 at scale 1.5 gives 3000, which scrolls the page to its end before the
        // layout moves to the comment pane.
        detail_web.scrollTo(0, (int) (detail_web.getContentHeight() * detail_web.getScale()));
        ((DragScrollDetailsLayout) detail_web.getParent()).scroolTODownstairsView();
    }

    @Override
    public void jumpDetailCommentTOP() {
        // After a 500 ms delay, this does what jumpDetailComment does. It also selects position 1,
        // which puts comment_head at the top of the list.
        detail_web.postDelayed(new Runnable() {
            @Override
            public void run() {
                detail_web.scrollTo(0, (int) (detail_web.getContentHeight() * detail_web.getScale()));
                ((DragScrollDetailsLayout) detail_web.getParent()).scroolTODownstairsView();
                list_comment_.setSelection(1);
            }
        }, 500);

    }

    @Override
    public void finishActivity() {
        finish();
    }

    @Override
    public void setSubscribeStateTrue() {
        // Calls the page's checkFollow with 1, and setSubscribeStateFalse passes 0. These work
        // only once the page's script has loaded. onPageFinished calls presenter.setSubscribeState
        // at that point.
        detail_web.loadUrl("javascript:checkFollow(" + 1 + ")");
    }

    @Override
    public void setSubscribeStateFalse() {
        detail_web.loadUrl("javascript:checkFollow(" + 0 + ")");
    }


    /**
     * 头部文章标题条目注册控件。
     */
    private void initHeadTitleView() {
        ViewStub viewStub = (ViewStub) findViewById(R.id.viewstub_head_icon);
        viewStub.inflate();
        title_head = (LinearLayout) findViewById(R.id.title_head);
        head_title = (TextView) findViewById(R.id.head_text);
        head_icon = (CircleImageView) findViewById(R.id.head_icon);
        title_head.setVisibility(View.GONE);

    }


    /**
     * 配置并加载详情网页
     */
    private void initwebview() {
        MyLog.e(TAG, "url:" + url);

        detail_web.setBackgroundColor(Color.TRANSPARENT);//设置webview的背景为透明
        cleanCatch();
        /**
         * 开启支持javascript
         */
        detail_web.getSettings().setJavaScriptEnabled(true);//支持js
        detail_web.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        // Network images stay blocked until onPageFinished lifts the block, so the page text can
        // render first.
        detail_web.getSettings().setBlockNetworkImage(true);

        detail_web.getSettings().setLoadWithOverviewMode(true);
        Log.e("UA", detail_web.getSettings().getUserAgentString());
        detail_web.getSettings().setUseWideViewPort(true);
        // The page and server see " Xuexitoutiao/" plus the app version name appended to the
        // default agent on every request.
        detail_web.getSettings().setUserAgentString(detail_web.getSettings().getUserAgentString() + " Xuexitoutiao/" + AppUtils.getAppVersionName(mContext));
        Log.e("UA", detail_web.getSettings().getUserAgentString());

        /**
         * 加载需要显示的网页
         */
        detail_web.loadUrl(url);

        // The "Android" interface is added only on API 17 and up. On those versions, only
        // @JavascriptInterface methods are exposed to the page.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            detail_web.addJavascriptInterface(new TtADWebAppInterface(mContext), "Android");
        }

        detail_web.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Shows the bar on every progress change. onPageFinished hides it again.
                pb_loading.setVisibility(View.VISIBLE);
                pb_loading.setMax(100);
                pb_loading.setProgress(newProgress);
            }

            @Override
            public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
                // Answers a page's request for a new window with a fresh WebView, handed back
                // through the transport message. That WebView is not added to any layout.
                WebView newWebView = new WebView(mContext);
                WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
                transport.setWebView(newWebView);
                resultMsg.sendToTarget();
                return true;
            }
        });
        // Both stay hidden until onPageFinished. It shows the drag layout at once and the comment
        // list 300 ms later.
        list_comment_.setVisibility(View.GONE);
        parent_dragscrolldetailslayout.setVisibility(View.GONE);

        detail_web.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // On a load error, only the page view is hidden and a TCAgent event is recorded.
                // The progress bar and the hidden layouts are left as they are.
                detail_web.setVisibility(View.GONE);
                TCAgent.onEvent(mContext, " 网页请求失败", "request_fail");
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                /**
                 * 网页加载后,展示布局和隐藏进度
                 */
                pb_loading.setVisibility(View.GONE);
                // Lifts the image block set in initwebview, returns to the top, applies the saved
                // font size and asks the presenter for the follow state. All of these need the
                // loaded page.
                detail_web.getSettings().setBlockNetworkImage(false);
                detail_web.scrollTo(0, 0);
                setFontSize();
                presenter.setSubscribeState();
                parent_dragscrolldetailslayout.setVisibility(View.VISIBLE);

                // The comment list appears 300 ms after the drag layout.
                detail_web.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        list_comment_.setVisibility(View.VISIBLE);
                    }
                }, 300);

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                /**
                 * 加载新网页：本站页面在详情页内打开，其他页面交给系统浏览器
                 */
                if (isDetailPageUrl(url)) {
                    view.loadUrl(url);
                } else {
                    try {
                        XXTT_ArticleDetailActivity.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (ActivityNotFoundException e) {
                        MyLog.e(TAG, "no activity for url:" + url);
                    }
                }
                // Always returns true, so the WebView never follows a link on its own. Both
                // branches above handle every URL.
                return true;
            }
        });
    }

    /**
     * Matches on the host (ignoring case) and an http or https scheme only; path, query and port
     * are ignored, and "HTTPS" passes. A mailto: or tel: link has no host, so it goes to the
     * system. If H5_URL has no host, every URL counts as external, and null gives false.
     */
    static boolean isDetailPageUrl(String target) {
        if (target == null) {
            return false;
        }
        Uri base = Uri.parse(String.valueOf(Constants.H5_URL));
        Uri uri = Uri.parse(target);
        String scheme = uri.getScheme();
        return base.getHost() != null && base.getHost().equalsIgnoreCase(uri.getHost())
                && ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme));
    }


    private void cleanCatch() {
        WebSettings settings = detail_web.getSettings();
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setAppCacheEnabled(false);
        settings.setAllowContentAccess(false);

        detail_web.clearCache(true);
        detail_web.destroyDrawingCache();
    }

    /**
     * 设置字体
     */
    private void setFontSize() {
        // Values 1, 2 and 3 call the page's fontSmall, fontMid and fontLarge. Any other stored
        // value leaves the page's own size. This runs after every page load and again on bus event
        // 51.
        int fontSizeType = AppCacheHolder.getAppCacheHolder().getValueIntForKey("font_size_key");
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


    /**
     * 点赞数据更新
     *
     * @param article_id
     * @param praiseNum
     * @param topicType
     * @param isDing
     */
    @Override
    public void getArticleDetailSetData(int article_id, int praiseNum, int topicType, boolean isDing, boolean isCollect) {
        this.article_id = article_id;
        this.topicType = topicType;
        // Passes the like count and state to the like button. The collect icon is updated only
        // when a user is logged in; otherwise it keeps its current state.
        zanBT.SetFeedId(article_id, praiseNum, topicType, isDing);
        if (ToutiaoApplication.user != null) {
            //已登录
            setCollectState(isCollect);
        }
    }

    /**
     * 收藏状态切换
     *
     * @param isCollect
     */
    @Override
    public void setCollectState(boolean isCollect) {
        collection_ib.setSelected(isCollect);
    }

    @Override
    public TextView getMeasureText() {
        return meaesureText;
    }

    @Override
    public void clearSendText() {}

    @Override
    public void AddRelaRecommentView(final XXTT_ItemArticleModel model) {
        // Each call appends one row and shows the block. Every row is built with isLast true, so
        // none shows its separator line. RelaRecommentViewGone hides the block without removing
        // the rows.
        rela_recomment.setVisibility(View.VISIBLE);
        RecommendView recommendView = new RecommendView(mContext, true);
        recommendView.setRecommendContent(model.getTitle().trim());
        recommendView.setListener(model);
        rela_recomment.addView(recommendView);
    }

    @Override
    public void RelaRecommentViewGone() {
        rela_recomment.setVisibility(View.GONE);//相关推荐列表隐藏
    }


    @Override
    public void listviewStopRefresh(boolean isstop) {
        list_comment_.setLoading(isstop);
    }


    @Override
    public void setCommentNumber(int number) {

        // A count of 0 hides the badge but still sets its text to "0".
        if (number == 0) {
            commentNumbers.setVisibility(View.GONE);
        } else {
            commentNumbers.setVisibility(View.VISIBLE);
        }
        commentNumbers.setText(String.valueOf(number));

    }

    @Override
    public void setSofaVisiableOrGone(int number) {
        // The opposite rule to the badge: the empty-comments row is shown only when the count is
        // 0.
        if (number == 0) {
            ll_sofa_.setVisibility(View.VISIBLE);
        } else {
            ll_sofa_.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Request 101 reloads the comment list with mode 3. Other request codes are ignored.
            case 101:
                presenter.httpCommentList(3);
                break;
        }
    }

    @Override
    protected void onClickRightLayout() {
        // The toolbar button shares directly with false. The bottom share button goes through bus
        // event 268435713, which calls shareArticle(true).
        presenter.shareArticle(false);
    }

    /**
     * Otto subscriber, registered in initialize and unregistered in onDestroy, so a stopped
     * activity still receives events. Only cases 275, 277 and 268435713 are limited by isReceive,
     * which is true from onStart or onResume until onPause.
     */
    @Subscribe
    public void fontSizeChange(BusEvent busEvent) {
        switch (busEvent.getWhat()) {
            case 51:
                setFontSize();
                break;
            case 275:
                // The target is saved even when this screen is not in front, but only the visible
                // screen acts on it. If the user is logged out, it opens the login dialog and sets
                // key to 268435736, so the subscription runs after login.
                xxhIntosBean = (XxhSubscribeList.XxhIntosBean) busEvent.getData();
                if (isReceive) {
                    if (ToutiaoApplication.user == null) {
                        uTils.shouDelDialog(mContext, 0);
                        key = 268435736;
                    } else {
                        presenter.httpSubscribe(xxhIntosBean);
                    }
                }
                break;
            case 277:
                if (isReceive) {
                    Map<String, String> map = (Map<String, String>) busEvent.getData();
                    // direction arrives as a string and is parsed here; a missing or non-numeric
                    // value throws NumberFormatException. 0 fills in and slides in the title head,
                    // 1 slides it out, and other values do nothing.
                    int direction = Integer.valueOf(map.get("direction"));
                    String usetIcon = map.get("userIcon");
                    String userName = map.get("userName");
                    if (direction == 0) {
                        head_title.setText(userName);
                        ImageLoader.getInstance().displayImage(usetIcon, head_icon);
                        AnimUtils.showScrollTopAnim(title_head);
                    } else if (direction == 1) {
                        AnimUtils.hiddenScrollBottomAnim(title_head);
                    }
                }

                break;
            case 281:
                // This case is not gated by isReceive. Instead, markId in the Bundle must equal
                // this screen's itemId, so only the detail page for that article sends the
                // comment. Data that is not a Bundle is ignored.
                if (busEvent.getData() instanceof Bundle) {
                    Bundle bundle = (Bundle) busEvent.getData();
                    long mark = bundle.getLong("markId");
                    String content = bundle.getString("content");
                    if (mark == itemId) {
                        presenter.httpSendComment(content);
                    }
                }
                break;
            case 268435713:
                if (isReceive) {
                    TCAgent.onEvent(mContext, "文章详情页分享", "aryicletPage_Share");
                    presenter.shareArticle(true);
                }
                break;

            case 268435715:
                Object data = busEvent.getData();
                // Skipped when the data already equals TAG, or when key is 268435718. A screen
                // that resumes its action sets the data to TAG, so a later subscriber comparing
                // against the same TAG leaves the event alone.
                if (!TAG.equals(data) && key != 268435718) {
                    //登录成功后继续之前被拦截的操作
                    if (key == 268435721) {
                        key = 0;
                        ActivityJumper.intoReportActivity(article_id, topicType, mContext);
                        busEvent.setData(TAG);
                    } else if (key == 268435736 && xxhIntosBean != null) {
                        key = 0;
                        MyLog.i(TAG, "订阅");
                        presenter.httpSubscribe(xxhIntosBean);
                        busEvent.setData(TAG);
                    }
                }
                break;
            case 268435719:
                // The data is the share channel string, passed to the presenter for logging.
                String channel = (String) busEvent.getData();
                presenter.httpLogShare(  channel);
                break;
            default:
                break;
        }
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops bus delivery first, then releases the WebView.
        ToutiaoApplication.bus.unregister(this);
        detail_web.destroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        isReceive = false;
    }

    @Override
    protected void onStart() {
        super.onStart();
        isReceive = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        isReceive = true;
    }

    /**
     * 分享点击
     */
    private void shareRela() {
        // Goes through the bus rather than a direct call. This event is limited by isReceive,
        // so only the detail activity in front handles it.
        BusEvent busEvent = new BusEvent(268435713);
        ToutiaoApplication.bus.post(busEvent);
    }

    /**
     * 收藏点击监听。
     */
    private void collect_IB() {
        // The selected state of collection_ib decides the request: 2 removes the collect, 1 adds
        // it.
        if (collection_ib.isSelected()) {
            //执行取消收藏
            presenter.httpCollectORunCollect(2);
        } else {
            //执行增加收藏
            presenter.httpCollectORunCollect(1);
        }
    }

    /**
     * 举报跳转 栏监听。
     */
    private void reportListener() {
        // If logged out, shows the login dialog and records 268435721 so the report screen opens
        // after login. If logged in, opens the report screen at once with the stored article_id
        // and topicType.
        if (ToutiaoApplication.user == null) {
            key = 268435721;
            uTils.shouDelDialog(mContext, 0);
        } else {
            ActivityJumper.intoReportActivity(article_id, topicType,mContext);
        }
    }


    @Override
    public void collectSuccess() {
        CustomeToast.showIMAGEToastNoRepeat(mContext, "收藏成功");
        // Plays the icon animation and logs a TCAgent event labelled with collectOrUncollect.
        // collectCancle does the same with false and the other label.
        AnimUtils.enlargeANDnarrowANDenlarge(collection_ib, true);

        Map<String, String> kv = new HashMap<>();
        kv.put("collectOrUncollect", "收藏");
        TCAgent.onEvent(mContext, "文章详情页收藏", "articlePage_Collect", kv);
        MyLog.i(TAG, "收藏成功");
    }

    @Override
    public void collectCancle() {
        CustomeToast.showToastNoRepeat(mContext, "取消收藏");
        AnimUtils.enlargeANDnarrowANDenlarge(collection_ib, false);

        Map<String, String> kv = new HashMap<>();
        kv.put("collectOrUncollect", "取消收藏");
        TCAgent.onEvent(mContext, "文章详情页收藏", "articlePage_Collect", kv);
        MyLog.i(TAG, "取消收藏成功");
    }

    @Override
    public void showFirstDialog() {
        // Runs only for logged-out users whose flag is not yet true. The flag is saved first with
        // a time value of 86400000 ms (24 hours), so repeated collects do not reopen the dialog
        // while it holds. Confirm opens the login screen.
        boolean valueBooleanForKey = AppCacheHolder.getAppCacheHolder().getValueBooleanForKey("collect_first_is_show_dialog_article");
        if (!valueBooleanForKey && ToutiaoApplication.user == null) {
            AppCacheHolder.getAppCacheHolder().saveKeyValueForTime("collect_first_is_show_dialog_article", Boolean.valueOf(true), 86400000L);
            uTils.shouCommenDialog(mContext, new uTils.DialogMessageBean("登录后云端同步保存收藏，建议先登录", "", "取消", "去登录"), new uTils.OnConfirmClickListener() {
                @Override
                public void confirmClickListener() {
                    ActivityJumper.intoLoginActivity(mContext, 0);
                }
            });
        }
    }


    /**
     * One row in the recommendations block. Only the (Context, boolean) constructor inflates the
     * row layout and finds its views. setRecommendContent and setListener are called after that
     * constructor.
     */
    class RecommendView extends LinearLayout {

        private TextView recommendText;
        private View line;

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
            View view = View.inflate(context, R.layout.toutiao_view_artire, this);
            recommendText = (TextView) view.findViewById(R.id.art_reco_text);
            line = view.findViewById(R.id.line);
            // isLast hides the separator line under the row.
            if (isLast) {
                line.setVisibility(View.GONE);
            }
        }


        private void setListener(final XXTT_ItemArticleModel model) {
            setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A tap opens another detail screen for the recommended item, using its itemId
                    // and itemType.
                    ActivityJumper.intoArticleDetail(mContext, model.getItemId(), model.getItemType());

                }
            });
        }

        /**
         * 设置推荐文章标题
         *
         * @param content 推荐文章标题
         */
        private void setRecommendContent(String content) {
            recommendText.setText(content);
        }
    }

}
