/*
 * Shows an article's comment list with a bottom bar for writing a comment, sharing and collecting.
 * Callers run setCommentData first, because it builds the adapter that addHeaderView then
 * attaches, and then initHttp to load page 0. Pages of twenty comments go into mDataSource, one
 * list shared by the adapter, the optimistic send and delete paths, and the line measuring in
 * GetLine. The bottom bar switches between a collapsed bar (rela1) and an input bar (rela3) as the
 * keyboard opens and closes. Collect state is saved as local cached JSON when no user is logged
 * in, or sent to the server otherwise, and changes go out on the application event bus.
 */
package com.talrolor.xxtt.view;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.otto.Subscribe;
import com.tendcloud.tenddata.TCAgent;
import com.talrolor.api.ApiListener;
import com.talrolor.api.TouTiaoTopicApi;
import com.talrolor.api.XXTT_ApiListenerImp;
import com.talrolor.api.XXTT_NEWAPi;
import com.talrolor.api.common.ConstantEnums;
import com.talrolor.api.common.Constants;
import com.talrolor.model.BusEvent;
import com.talrolor.model.FeedCommentBean;
import com.talrolor.model.XXTT_ArticleDetailMoreModel;
import com.talrolor.model.XXTT_ItemArticleModel;
import com.talrolor.model.reuslt.ResultModel;
import com.talrolor.model.reuslt.data.MyCollectionArtDataModel;
import com.talrolor.utils.ActivityJumper;
import com.talrolor.utils.AnimUtils;
import com.talrolor.utils.AppCacheHolder;
import com.talrolor.utils.AppUtils;
import com.talrolor.utils.CustomeToast;
import com.talrolor.utils.DipToPx;
import com.talrolor.utils.MyGson;
import com.talrolor.utils.MyLog;
import com.talrolor.utils.SoftInputUtils;
import com.talrolor.utils.StringUtils;
import com.talrolor.utils.uTils;
import com.talrolor.xxtt.R;
import com.talrolor.xxtt.ToutiaoApplication;
import com.talrolor.xxtt.adapter.ArticleCommentAdapter;
import com.talrolor.xxtt.sdkclass.XXTTJieGsxUtil;
import com.talrolor.xxtt.view.offline.AlertDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AbcCommentListView extends BaseView implements View.OnClickListener {
    TextView commentNumbers;
    FrameLayout shareIbFrame;
    FrameLayout collectionIbFrame;
    CustomeListview list_comment_;
    ImageButton collection_ib;
    DragScrollDetailsLayout parent_dragscrolldetailslayout;
    View cover_view;
    RelativeLayout rela1;
    RelativeLayout rela3;
    TextView textEd;
    RelativeLayout commRela;
    EditText sendText;
    TextView sendBt;
    TextView meaesureText;
    WebView detail_webview;
    IMMListenerRelativeLayout root_relalayout;
    private RelativeLayout comment_head;
    private LinearLayout comm_ll;
    /**
     * Flips on each tap of comm_rela: one tap jumps to the comments, the next tap jumps back to
     * the top.
     */
    private Boolean isClickComment = false;
    private static String TAG = "AbcCommentListView";
    /**
     * The adapter reads this same list instance, so every change here must be followed by
     * notifyDataSetChanged.
     */
    private List<FeedCommentBean.CommentsBean> mDataSource;
    private ArticleCommentAdapter commentAdapter;
    /**
     * Zero-based index of the last requested comment page. The load-more listener advances it and
     * getCommentList's failure path moves it back.
     */
    private int page = 0;
    /**
     * hasMore value from the last successful response. The value 0 stops further paging.
     */
    private int hashMore = 0;

    private int feedId = 0;
    private int topicId = 0;
    private long itemId;
    private int topicType = 0;
    private int itemType;
    private int CommentList_CommentDetail = 0;
    private XXTT_ArticleDetailMoreModel model;
    private int height = 0;
    private boolean isFirstClick = true;
    private float lastY = 0;
    private LinearLayout ll_sofa_;
    private boolean isJumpCommentList;
    private LayoutInflater inflater;
    private MyCollectionArtDataModel artDataModel;
    /**
     * Index of this item's entry in the cached collections list, set by initCache when a match is
     * found.
     */
    private int c_id;
    private String coverURL;
    /**
     * Event code of an action to replay once the login event arrives. LoginSuccess resets it to 0
     * after handling it.
     */
    private int key = 0;
    private String titleStr;
    /**
     * When set, comment and top jumps go to this listener instead of selecting rows in the list.
     */
    private selectPositionListenr mlistenr;

    /**
     * initialize calls this right after setContentView. It registers every view that onClick
     * handles except comm_ll, which belongs to the separately inflated header.
     */
    private void bindView() {
        textEd = (TextView) findView(R.id.text_ed);//输入框
        shareIbFrame = (FrameLayout) findView(R.id.share_ib_frame);
        collectionIbFrame = (FrameLayout) findView(R.id.collection_ib_frame);
        collection_ib = (ImageButton) findView(R.id.collection_ib);
        commentNumbers = (TextView) findView(R.id.comment_numbers);
        commRela = (RelativeLayout) findView(R.id.comm_rela);
        rela1 = (RelativeLayout) findView(R.id.rela_1);
        sendText = (EditText) findView(R.id.send_text);
        sendBt = (TextView) findView(R.id.send_bt);
        rela3 = (RelativeLayout) findView(R.id.rela_3);
        list_comment_ = (CustomeListview) findView(R.id.list_comment_);
        meaesureText = (TextView) findView(R.id.comment_content);
        root_relalayout = (IMMListenerRelativeLayout) findView(R.id.root_relalayout);
        cover_view = (View) findView(R.id.cover_view);
        detail_webview = (WebView) findView(R.id.detail_web_view);
        parent_dragscrolldetailslayout = (DragScrollDetailsLayout) findView(R.id.parent_dragscrolldetailslayout);

        textEd.setOnClickListener(this);
        shareIbFrame.setOnClickListener(this);
        collectionIbFrame.setOnClickListener(this);
        commRela.setOnClickListener(this);
        sendBt.setOnClickListener(this);
        cover_view.setOnClickListener(this);
    }

    public AbcCommentListView(Context context) {
        super(context);
        initialize();
    }

    public AbcCommentListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registers while attached so LoginSuccess receives bus events. The matching unregister is
        // in onDetachedFromWindow.
        ToutiaoApplication.bus.register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        ToutiaoApplication.bus.unregister(this);
    }

    /**
     * Inflates the layout, binds views and prepares the header. It does not attach an adapter,
     * because addHeaderView does that after setCommentData.
     */
    public void initialize() {
        setContentView(R.layout.abc_comment_list);
        bindView();
        mDataSource = new ArrayList<>();
        inflater = LayoutInflater.from(context);
        artDataModel = new MyCollectionArtDataModel();
        // Inflated with no parent because addHeaderView adds it to the list as the last header.
        comment_head = (RelativeLayout) inflater.inflate(R.layout.abc_comment_header_item, null);
        ll_sofa_ = (LinearLayout) comment_head.findViewById(R.id.ll_sofa_);
        comm_ll = (LinearLayout) comment_head.findViewById(R.id.comm_ll);
        comm_ll.setOnClickListener(this);
        // Starts with the collapsed bar shown and the input bar hidden.
        rela1.setVisibility(View.VISIBLE);
        rela3.setVisibility(View.GONE);
        list_comment_.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        addTextCHange();
        // Outer drag scrolling stays off until setMlistenr supplies a listener.
        parent_dragscrolldetailslayout.setScroll(false);

    }

    /**
     * Adds the caller's views first and the comment header last. With one caller view, for
     * example, the comment header sits at list position 1, the row that JumpCommentList and the
     * load callbacks select.
     */
    public AbcCommentListView addHeaderView(View... views) {
        for (View view : views) {
            list_comment_.addHeaderView(view);
        }
        list_comment_.addHeaderView(comment_head);
        // commentAdapter is created in setCommentData, so that method must run before this one or
        // the list gets a null adapter.
        list_comment_.setAdapter(commentAdapter);
        return this;
    }

    /**
     * Stores the topic and item identifiers used by every later request. initCache then reads the
     * locally cached collections, and the adapter and list listeners are built over the shared
     * mDataSource.
     */
    public AbcCommentListView setCommentData(int CommentList_CommentDetail, int topicId, String titleStr, long itemId, int itemType, int topicType, String coverURL, XXTT_ArticleDetailMoreModel model, boolean isJumpCommentList) {
        this.model = model;
        this.topicId = topicId;
        this.titleStr = titleStr;
        this.topicType = topicType;
        this.itemType = itemType;
        this.coverURL = coverURL;
        this.itemId = itemId;
        this.CommentList_CommentDetail = CommentList_CommentDetail;
        this.isJumpCommentList = isJumpCommentList;
        initCache();
        commentAdapter = new ArticleCommentAdapter(context, mDataSource, new ArticleCommentAdapter.comment_linearlayoutListener() {
            @Override
            public void ClickListenr(View view, FeedCommentBean.CommentsBean commentsBean) {
                ActivityJumper.intoCommentDetailActivity(context, commentsBean.getId());
            }

            @Override
            public void DelItemListener(View view, FeedCommentBean.CommentsBean commentsBean) {
                DelComment(commentsBean);
            }

            @Override
            public void ZanClickListenr(int position) {
                // Updates the shared bean in place, so a comment with 4 likes becomes 5 and is
                // marked as liked.
                mDataSource.get(position).setDingFlag(true);
                mDataSource.get(position).setDing(mDataSource.get(position).getDing() + 1);
            }
        });
        list_comment_.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Header rows yield no comment bean (null, or a type caught as a cast failure), so
                // tapping a header opens nothing.
                FeedCommentBean.CommentsBean tItem = null;
                try {
                    tItem = (FeedCommentBean.CommentsBean) parent.getItemAtPosition(position);
                } catch (Exception ex) {
                    tItem = null;
                }
                if (tItem != null) {
                    //跳转页面
                    ActivityJumper.intoCommentDetailActivity(context, tItem.getId());
                }
            }
        });
        list_comment_.setOnLoadListener(new CustomeListview.OnLoadListener() {
            @Override
            public void onLoad() {
                // The server reported no more pages, so this only stops the loading indicator.
                if (hashMore == 0) { //没有更多了
                    list_comment_.setLoading(false);
                } else {
                    // The page number goes up before the request. If the request fails,
                    // getCommentList's onFailed moves it back.
                    page += 1;
                    getCommentList(page);
                }
            }
        });
        // For a logged-in user the article model's collect flag decides the button state,
        // replacing what initCache set from the local cache.
        if (ToutiaoApplication.user != null) {
            if (model.getItem().isCollect()) {
                collection_ib.setSelected(true);
            } else {
                collection_ib.setSelected(false);
            }
        }
        return this;
    }

    /**
     * A topicId of 0 means no topic was configured, so nothing is requested. Otherwise this
     * restarts from page 0.
     */
    public AbcCommentListView initHttp() {
        if (topicId != 0) {
            page = 0;
            getCommentList(page);
        }
        return this;
    }

    @Override
    public void onClick(View view) {
        // Sends each registered click to its handler by view id.
        int id = view.getId();
        if (id == R.id.text_ed) {
            sendtv();
        } else if (id == R.id.share_ib_frame) {
            shareRela();
        } else if (id == R.id.collection_ib_frame) {
            collect_IB();
        } else if (id == R.id.comm_rela) {
            JumpCommentList();
        } else if (id == R.id.send_bt) {
            sendBT();
        } else if (id == R.id.comm_ll) {
            sofaCLick();
        } else if (id == R.id.cover_view) {
            // Tapping the cover outside the input collapses the bar and hides the keyboard.
            rela1.setVisibility(View.VISIBLE);
            rela3.setVisibility(View.GONE);
            SoftInputUtils.hideSoftInput(context, sendText);
        }
    }

    /**
     * Opens the input bar with focus and keyboard, like sendtv, but leaves cover_view hidden.
     */
    private void sofaCLick() {
        rela1.setVisibility(View.GONE);
        rela3.setVisibility(View.VISIBLE);
        sendText.setFocusable(true);
        sendText.setFocusableInTouchMode(true);
        sendText.requestFocus();
        SoftInputUtils.showSoftInput(context, sendText);
        // The send button is enabled only for non-blank text. For example, "  " trims to empty and
        // disables it.
        if (TextUtils.isEmpty(sendText.getText().toString().trim())) {
            sendBt.setSelected(false);
            sendBt.setEnabled(false);
        } else {
            sendBt.setSelected(true);
            sendBt.setEnabled(true);
        }
    }

    private void shareRela() {
        // Sharing is left to whichever bus subscriber handles this event code.
        ToutiaoApplication.bus.post(new BusEvent(268435713));
    }

    /**
     * Each tap alternates between jumping to the comment header (position 1 or the listener's
     * jumpComment) and jumping to the top (position 0 or jumpTop).
     */
    private void JumpCommentList() {
        if (!isClickComment) {
            isClickComment = !isClickComment;
            if (mlistenr != null) {
                mlistenr.jumpComment();
            } else {
                list_comment_.setSelection(1);
            }
        } else {
            isClickComment = !isClickComment;
            if (mlistenr != null) {
                mlistenr.jumpTop();
            } else {
                list_comment_.setSelection(0);
            }
        }
    }

    /**
     * Position 0 goes to the listener's jumpTop when one is set. Any other position is selected
     * only if it is below the list's count, and the selection is posted so it runs after pending
     * layout work.
     */
    public void jumpListPosition(final int position) {
        if (mlistenr != null && position == 0) {
            mlistenr.jumpTop();
        } else {
            if (list_comment_.getCount() > position) {
                list_comment_.post(new Runnable() {
                    @Override
                    public void run() {
                        list_comment_.setSelection(position);
                    }
                });
            }
        }
    }

    /**
     * Opens the input bar with focus and keyboard and shows cover_view, so a tap outside the input
     * can close it through onClick.
     */
    private void sendtv() {
        rela1.setVisibility(View.GONE);
        rela3.setVisibility(View.VISIBLE);
        sendText.setFocusable(true);
        sendText.setFocusableInTouchMode(true);
        sendText.requestFocus();
        SoftInputUtils.showSoftInput(context, sendText);
        // The cover stays visible until the keyboard-hidden callback in addTextCHange hides it.
        cover_view.setVisibility(View.VISIBLE);
        if (TextUtils.isEmpty(sendText.getText().toString().trim())) {
            sendBt.setSelected(false);
            sendBt.setEnabled(false);
        } else {
            sendBt.setSelected(true);
            sendBt.setEnabled(true);
        }
    }

    /**
     * Posts the typed text as a comment. A logged-out user is sent to login first, and key is set
     * so the login bus event can call this again.
     */
    private void sendBT() {
        if (ToutiaoApplication.user == null) {
            CustomeToast.showIMAGEToastNoRepeat(context, "请先登录");
            key = 268435718;
            ActivityJumper.intoLoginActivity(context, new XXTTJieGsxUtil.AfterLoginListener() {
                @Override
                public void afterLogin() {
                    sendBT();
                }
            });
            return;
        }
        // The comment is shown at once as a local bean at the top of the list, before the server
        // answers, and the sofa placeholder is hidden.
        final FeedCommentBean.CommentsBean commentBean = new FeedCommentBean.CommentsBean();
        commentBean.setContent(sendText.getText().toString().trim());
        commentBean.setCreateTime(System.currentTimeMillis());
        commentBean.setUser(ToutiaoApplication.user);
        mDataSource.add(0, commentBean);
        ll_sofa_.setVisibility(View.GONE);
        commentAdapter.notifyDataSetChanged();
        // The bar collapses and the keyboard hides 200 ms later, not at once.
        sendText.postDelayed(new Runnable() {
            @Override
            public void run() {
                rela1.setVisibility(View.VISIBLE);
                rela3.setVisibility(View.GONE);
                SoftInputUtils.hideSoftInput(context, sendText);
            }
        }, 200);
        // The request is sent only when the trimmed text is not empty.
        if (!StringUtils.isEmpty(sendText.getText().toString().trim())) {
            new TouTiaoTopicApi().AddComment(topicId, sendText.getText().toString().trim(), topicType, 0, 0, -1, context, new XXTT_ApiListenerImp<ResultModel>() {
                @Override
                public void onSuccess(ResultModel resultModel, String info) {
                    // Status 0 reloads page 0, so the server's list replaces the local bean.
                    // Status 200010 skips the failure toast, and any other status shows it.
                    if (resultModel.getStatus().getCode() == 0) {
                        list_comment_.setSelection(1);
                        page = 0;
                        getCommentList(page);
                    } else if (resultModel.getStatus().getCode() != 200010) {
                        CustomeToast.showToastNoRepeat(context, "发表评论失败");
                    }
                    // The input is cleared after any response that reaches onSuccess, whatever its
                    // status code.
                    sendText.setText(null);
                }

                @Override
                public void onFailed(int result, String info) {
                    // On network failure or error the optimistic bean is taken back out of the
                    // list.
                    removeLocalComment(commentBean);
                    CustomeToast.showToastNoRepeat(context, "发表评论失败,请检查网络");
                }

                @Override
                public void onError(int result, String info) {
                    removeLocalComment(commentBean);
                    if (result != 200010) {
                        CustomeToast.showToastNoRepeat(context, "发表评论失败");
                    }
                }
            });
        }
    }

    /**
     * Removes by equality. If the list becomes empty, the sofa placeholder is shown again.
     */
    private void removeLocalComment(FeedCommentBean.CommentsBean commentBean) {
        mDataSource.remove(commentBean);
        if (mDataSource.size() == 0) {
            ll_sofa_.setVisibility(View.VISIBLE);
        }
        commentAdapter.notifyDataSetChanged();
    }

    /**
     * A selected button means the item is currently collected, so a tap sends type 2 (uncollect).
     * Otherwise it sends type 1 (collect). In both cases an analytics event records which action
     * was taken.
     */
    private void collect_IB() {
        Map<String, Object> kv = new HashMap<>();
        if (collection_ib.isSelected()) {
            CollectORunCollect(2);
            kv.put("collectOrUncollect", "取消收藏");
        } else {
            CollectORunCollect(1);
            kv.put("collectOrUncollect", "收藏");
        }
        TCAgent.onEvent(context, "文章详情页收藏", "articlePage_Collect", kv);
    }

    /**
     * Requests one page of 20 comments. The page parameter hides the field, so the failure path
     * can compare the two values.
     */
    private void getCommentList(final int page) {
        new TouTiaoTopicApi().GetCommentList(topicId, topicType, page, 20, context, new ApiListener() {
            @Override
            public void onSuccess(Object object, String info) {
                // Loading stops first, whatever the status code.
                list_comment_.setLoading(false);
                ResultModel resultModel = (ResultModel) object;
                if (resultModel.getStatus().getCode() == 0) {
                    MyLog.d(info);
                    if (info != null) {
                        // The comment payload is parsed from the info string, not from the
                        // ResultModel.
                        FeedCommentBean fl = MyGson.gson.fromJson(info, FeedCommentBean.class);
                        hashMore = fl.getHasMore();
                        commentNumbers.setVisibility(VISIBLE);
                        // A total count of 0 hides the count badge, but its text is still set.
                        if (fl.getCount() == 0) {
                            commentNumbers.setVisibility(GONE);
                        }
                        commentNumbers.setText(String.valueOf(fl.getCount()));
                        // Shares the new comment count for this itemId through the article model's
                        // sync data.
                        XXTT_ItemArticleModel.setSyncData(XXTT_ItemArticleModel.SyncType.commentCount, itemId, fl.getCount());
                        // Page 0 replaces the list. Later pages are appended to it.
                        if (page == 0) {
                            mDataSource.clear();
                        }
                        mDataSource.addAll(fl.getComments());
                        if (mDataSource.size() == 0) {
                            ll_sofa_.setVisibility(View.VISIBLE);
                        } else {
                            ll_sofa_.setVisibility(View.GONE);
                        }
                        // Line counts are measured before notifying, so the adapter sees them when
                        // it redraws.
                        GetLine();
                        comm_ll.setVisibility(View.GONE);
                        commentAdapter.notifyDataSetChanged();
                        // The jump to the comment header happens only once, on the first load
                        // after setCommentData asked for it.
                        if (isJumpCommentList) {
                            isJumpCommentList = false;
                            list_comment_.post(new Runnable() {
                                @Override
                                public void run() {
                                    list_comment_.setSelection(1);
                                }
                            });
                        }
                    } else {
                        // With no payload the count badge is hidden. The header's comm_ll is shown
                        // here, while the branch above hides it.
                        commentNumbers.setVisibility(GONE);
                        if (mDataSource.size() == 0) {
                            ll_sofa_.setVisibility(View.VISIBLE);
                            list_comment_.setSelection(1);
                        }
                        comm_ll.setVisibility(View.VISIBLE);
                        if (isJumpCommentList) {
                            isJumpCommentList = false;
                            list_comment_.post(new Runnable() {
                                @Override
                                public void run() {
                                    list_comment_.setSelection(1);
                                }
                            });
                        }
                    }
                } else {
                    Toast.makeText(context, resultModel.getStatus().getMsg(), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailed(int result, String info) {
                list_comment_.setLoading(false);
                // Moves the page back only if no newer request has changed it. For example, a
                // failed page 3 with the field still at 3 sets it to 2. Page 0 is never moved
                // back.
                if (page > 0 && AbcCommentListView.this.page == page) {
                    AbcCommentListView.this.page = page - 1;
                }
                // Only a result of -1 shows the message text to the user.
                if (result == -1) {
                    Toast.makeText(context, info, Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Refreshes the list only when there is data. The refresh is posted to this view's message
     * queue instead of running at once.
     */
    public void ListnotifyDataSetChanged() {
        if (commentAdapter != null && mDataSource != null && mDataSource.size() > 0) {
            post(new Runnable() {
                @Override
                public void run() {
                    commentAdapter.notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * Keeps the send button in step with the input text and watches for the keyboard closing.
     */
    private void addTextCHange() {
        sendText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Runs before and during each change. Both callbacks set the button state from the
                // text the EditText holds at that moment.
                if (TextUtils.isEmpty(sendText.getText().toString().trim())) {
                    sendBt.setSelected(false);
                    sendBt.setEnabled(false);
                } else {
                    sendBt.setSelected(true);
                    sendBt.setEnabled(true);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (TextUtils.isEmpty(sendText.getText().toString().trim())) {
                    sendBt.setSelected(false);
                    sendBt.setEnabled(false);
                } else {
                    sendBt.setSelected(true);
                    sendBt.setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Watches the root layout for the keyboard opening or closing. Only the closing event
        // changes anything.
        root_relalayout.setListener(new IMMListenerRelativeLayout.InputWindowListener() {
            @Override
            public void show() {
            }

            @Override
            public void hidden() {
                // The input bar is hidden at once, and the collapsed bar is posted to show
                // afterwards, so the two are swapped in separate steps.
                rela3.setVisibility(View.GONE);
                rela3.post(new Runnable() {
                    @Override
                    public void run() {
                        rela1.setVisibility(View.VISIBLE);
                    }
                });
                cover_view.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Asks for confirmation before deleting a comment. The comment leaves the list at once and is
     * put back if the request fails.
     */
    private void DelComment(final FeedCommentBean.CommentsBean commentsBean) {
        AlertDialog dialog = new AlertDialog(context, 0).setTitleText("温馨提示");
        dialog.setCancelText(context.getString(R.string.common_cancel));
        dialog.setConfirmText("确认");
        dialog.setContentText("确认删除此内容?");
        dialog.setConfirmClickListener(new AlertDialog.OnClickListener() {
            @Override
            public void onClick(final AlertDialog alertDialog) {
                // The comment is removed locally before the delete request. On status 0 the
                // list is reloaded from page 0.
                final int index = mDataSource.indexOf(commentsBean);
                mDataSource.remove(commentsBean);
                commentAdapter.notifyDataSetChanged();
                new TouTiaoTopicApi().CommentDelete(commentsBean.getId(), context, new ApiListener() {
                    @Override
                    public void onSuccess(Object o, String info) {
                        ResultModel resultModel = (ResultModel) o;
                        if (resultModel.getStatus().getCode() == 0) {
                            page = 0;
                            getCommentList(page);
                            CustomeToast.showToastORshowIMG(context, "删除成功", true);
                        } else {
                            // A non-zero status only writes a log entry. The comment stays removed
                            // from the list.
                            MyLog.i("PopDelORTip", "删除出错");
                        }
                    }

                    @Override
                    public void onFailed(int result, String info) {
                        if (index >= 0) {
                            // Math.min limits the index to the current size. For example, index 5
                            // with only 3 items left inserts at 3.
                            mDataSource.add(Math.min(index, mDataSource.size()), commentsBean);
                            commentAdapter.notifyDataSetChanged();
                        }
                        CustomeToast.showToastNoRepeat(context, "删除失败,请检查网络");
                    }
                });

            }
        }).show();
    }

    /**
     * Offers login to a logged-out user the first time they collect. The flag is saved with a time
     * argument of 86,400,000 ms (24 h), and the prompt is skipped while the flag reads true.
     */
    private void showFirstDialog() {
        if (!AppCacheHolder.getAppCacheHolder().getValueBooleanForKey("collect_first_is_show_dialog_article") && ToutiaoApplication.user == null) {
            AppCacheHolder.getAppCacheHolder().saveKeyValueForTime("collect_first_is_show_dialog_article", true, 24 * 60 * 60 * 1000L);
            uTils.shouCommenDialog(context, new uTils.DialogMessageBean("登录后云端同步保存收藏，建议先登录", "", "取消", "去登录"), new uTils.OnConfirmClickListener() {
                @Override
                public void confirmClickListener() {
                    ActivityJumper.intoLoginActivity(context, 0);
                }
            });
        }
    }

    /**
     * 收藏或者取消收藏
     *
     * @param type 1 收藏，2 取消收藏
     */
    private void CollectORunCollect(final int type) {
        // The collect action is logged on every call, whether the user is logged in or not and for
        // either type, and the reply is ignored.
        new XXTT_NEWAPi().logCollect(context, itemId, itemType, new XXTT_ApiListenerImp() {
            @Override
            public void onSuccess(Object o, String info) {
            }
        });

        // Logged-out users keep collections in the local cache, and only while an article model is
        // present.
        if (ToutiaoApplication.user == null) {
            if (model != null) {
                MyLog.i(TAG, "CollectORunCollect:user is null");
                if (type == 1) {
                    showFirstDialog();
                    XXTT_ItemArticleModel newArticleModel = model.getItem();
                    Map<String, XXTT_ItemArticleModel> map = new HashMap<String, XXTT_ItemArticleModel>();
                    map.put(String.valueOf(itemId), newArticleModel);
                    // Inserts a one-entry map from the itemId string to the article at index c_id.
                    artDataModel.getCollections().add(c_id, map);
                    CustomeToast.showToastORshowIMG(context, "收藏成功", true);
                    AnimUtils.enlargeANDnarrowANDenlarge(collection_ib, true);
                    // The XueXiTT variant updates the shared article model directly. Other
                    // variants post a bus event instead.
                    if (Constants.MJ == ConstantEnums.MaJiaConfiguration.XueXiTT) {
                        XXTT_ItemArticleModel.setSyncData(XXTT_ItemArticleModel.SyncType.isCollect, itemId, true);
                    } else {
                        sendCollectBus(268435729);
                    }
                } else {
                    artDataModel.getCollections().remove(c_id);
                    CustomeToast.showToastORshowIMG(context, "取消收藏", true);
                    AnimUtils.enlargeANDnarrowANDenlarge(collection_ib, false);
                    if (Constants.MJ == ConstantEnums.MaJiaConfiguration.XueXiTT) {
                        XXTT_ItemArticleModel.setSyncData(XXTT_ItemArticleModel.SyncType.isCollect, itemId, false);
                    } else {
                        sendCollectBus(268435712);
                    }
                }
                // Saves the whole collection model as JSON under the key that initCache reads
                // back.
                AppCacheHolder.getAppCacheHolder(context).saveKeyValue("collectionArticlesJson", MyGson.gson.toJson(artDataModel));
            }
        } else {
            MyLog.i(TAG, "user is not null");
            // Logged-in users collect through the server. The toast, button animation and sync
            // happen only when the status is 0.
            new TouTiaoTopicApi().Collect(itemId, itemType, type, context, new ApiListener() {
                @Override
                public void onSuccess(Object o, String info) {
                    ResultModel resultModel = (ResultModel) o;
                    if (resultModel.getStatus().getCode() == 0) {
                        if (type == 1) {
                            CustomeToast.showToastORshowIMG(context, "收藏成功", true);
                            MyLog.i(TAG, "收藏成功");
                            AnimUtils.enlargeANDnarrowANDenlarge(collection_ib, true);
                            if (Constants.MJ == ConstantEnums.MaJiaConfiguration.XueXiTT) {
                                XXTT_ItemArticleModel.setSyncData(XXTT_ItemArticleModel.SyncType.isCollect, itemId, true);
                            } else {
                                sendCollectBus(268435729);
                            }
                        }
                        if (type == 2) {
                            MyLog.i(TAG, "取消收藏成功");
                            CustomeToast.showToastORshowIMG(context, "取消收藏", true);
                            AnimUtils.enlargeANDnarrowANDenlarge(collection_ib, false);
                            if (Constants.MJ == ConstantEnums.MaJiaConfiguration.XueXiTT) {
                                XXTT_ItemArticleModel.setSyncData(XXTT_ItemArticleModel.SyncType.isCollect, itemId, false);
                            } else {
                                sendCollectBus(268435712);
                            }
                        }
                    }
                }

                @Override
                public void onFailed(int result, String info) {

                }
            });
        }
    }

    /**
     * 通过总线发送收藏状态变化
     *
     * @param buskey 事件类型
     */
    private void sendCollectBus(int buskey) {
        // Packs itemId, itemType and an isSaveCache flag set to true into a Bundle attached to the
        // event.
        BusEvent busEvent = new BusEvent(buskey);
        Bundle bundle = new Bundle();
        bundle.putLong("itemId", itemId);
        bundle.putInt("itemType", itemType);
        bundle.putBoolean("isSaveCache", true);
        busEvent.setData(bundle);
        ToutiaoApplication.bus.post(busEvent);
    }


    /**
     * Loads the cached collection JSON. If no JSON is cached, the empty model created in
     * initialize is kept.
     */
    private void initCache() {
        MyLog.i(TAG, "getMoreData:user is null");
        String collectionArticleJson = AppCacheHolder.getAppCacheHolder(context).getValueForKey("collectionArticlesJson");
        MyLog.i(TAG, "getMoreData:collectionArticlesJson:" + collectionArticleJson);
        if (collectionArticleJson != null) {
            artDataModel = MyGson.gson.fromJson(collectionArticleJson, MyCollectionArtDataModel.class);
        }
        if (artDataModel.getCollections() != null && artDataModel.getCollections().size() > 0) {
            for (int i = 0; i < artDataModel.getCollections().size(); i++) {
                // Each cached entry is a map whose first key is an item id string. A match selects
                // the collect button and records its index, and if several entries match, the last
                // one wins.
                String key = artDataModel.getCollections().get(i).entrySet().iterator().next().getKey();
                if (key.equals(String.valueOf(itemId))) {
                    collection_ib.setSelected(true);
                    c_id = i;
                }
            }
        }
    }

    /**
     * Measures each comment's text in the hidden comment_content TextView and stores the wrapped
     * line count on its bean.
     */
    private void GetLine() {
        int line = 0;
        for (int position = 0; position < mDataSource.size(); position++) {
            meaesureText.setText(mDataSource.get(position).getContent());
            // The width is the screen width minus 62 dp. For example, if dip2px(62) gives 186 on a
            // 1080 px screen, text wraps at 894 px.
            int width = AppUtils.getPhoneWidth(context) - DipToPx.dip2px(62);
            int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST);
            // The height is left unspecified, so the line count depends only on the width.
            int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            meaesureText.measure(widthMeasureSpec, heightMeasureSpec);
            line = meaesureText.getLineCount();
            mDataSource.get(position).setLine(line);
        }
    }

    /**
     * Lets a caller choose which action the next login event should replay.
     */
    public void SetKey(int key) {
        this.key = key;
    }

    /**
     * Acts only on event code 268435715. Key 268435718 sends the comment again, and key 268435721
     * opens the report screen for this topic.
     */
    @Subscribe
    public void LoginSuccess(BusEvent busEvent) {
        if (busEvent.getWhat() == 268435715) {
            switch (key) {
                case 268435718:
                    sendBT();
                    break;
                case 268435721:
                    ActivityJumper.intoReportActivity(topicId, topicType, context);
                    break;
                default:
                    break;
            }
            // key is reset so the stored action runs at most once per login event.
            key = 0;
        }
    }

    /**
     * Looks the WebView up again only when the bound field is null.
     */
    public WebView getwebview() {
        if (detail_webview == null) {
            detail_webview = (WebView) findViewById(R.id.detail_web_view);
        }
        return detail_webview;
    }

    public void setWebviewGone() {
        detail_webview.setVisibility(GONE);
    }

    /**
     * Implemented by the host to scroll its own container to the comments or to the top.
     */
    public interface selectPositionListenr {
        void jumpComment();

        void jumpTop();
    }

    /**
     * Turns on drag scrolling in the outer layout, which initialize had turned off, together with
     * setting the listener.
     */
    public void setMlistenr(selectPositionListenr mlistenr) {
        parent_dragscrolldetailslayout.setScroll(true);
        this.mlistenr = mlistenr;
    }
}
