/*
 * Shows one root comment and its replies, and lets the user reply, like, delete a reply, share, or
 * open the item the comment belongs to. initView must run before initialize, because initialize
 * uses the views it looks up. initialize reads the root comment id from the intent extras and
 * calls CommentList. CommentList loads replies 20 per page and parses each response into an
 * XXTT_FeedCommentBean. initData then fills the header and the share and navigation fields, and
 * the replies are appended to mDataSource, which the adapter displays. Replying goes through
 * addcomment, which opens the input bar, then addCommentHTTP, which posts and reloads page 0.
 * commentId holds the reply target between these calls.
 */
package com.talrolor.xxtt;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.squareup.otto.Subscribe;
import com.talrolor.api.ApiListener;
import com.talrolor.api.TouTiaoTopicApi;
import com.talrolor.api.XXTT_ApiListenerImp;
import com.talrolor.api.common.Constants;
import com.talrolor.api.common.ConstantsMJ;
import com.talrolor.model.BusEvent;
import com.talrolor.model.FeedCommentBean;
import com.talrolor.model.XXTT_ArticleDetailMoreModel;
import com.talrolor.model.XXTT_ArticleModel;
import com.talrolor.model.XXTT_FeedCommentBean;
import com.talrolor.model.reuslt.ResultModel;
import com.talrolor.presenter.WebViewShatPresenter;
import com.talrolor.presenter.XXTTSettingFontSizeChoicePresenter;
import com.talrolor.utils.ActivityJumper;
import com.talrolor.utils.CustomeToast;
import com.talrolor.utils.MyGson;
import com.talrolor.utils.MyLog;
import com.talrolor.utils.ShareUtile;
import com.talrolor.utils.SoftInputUtils;
import com.talrolor.utils.StringFormatUtils;
import com.talrolor.utils.StringUtils;
import com.talrolor.utils.TimeUtil;
import com.talrolor.utils.uTils;
import com.talrolor.xxtt.adapter.BaseAutoLoadMoreAdapter;
import com.talrolor.xxtt.adapter.XXTT_CommentDetailAdapter;
import com.talrolor.xxtt.base.BaseActivity;
import com.talrolor.xxtt.common.CommonAdapter;
import com.talrolor.xxtt.common.CommonHolder;
import com.talrolor.xxtt.sdkclass.XXTTJieGsxUtil;
import com.dralania.student.view.CircleImageView;
import com.talrolor.xxtt.view.IMMListenerRelativeLayout;
import com.talrolor.xxtt.view.PraiseView;
import com.talrolor.xxtt.view.RefreshLayout;
import com.talrolor.xxtt.view.offline.AlertDialog;

import java.util.ArrayList;

/**
 * The reply target lives in commentId and the root id in commentIdstatic and commentRootId. Which
 * kind of item the root comment is attached to is kept in itemType and topicType.
 */
public class ArticleCommentActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Inflated without a parent; it becomes the recycler's header in initRecyclerView and holds
     * the root comment's views.
     */
    private View headerView;
    private View view;

    CircleImageView avatar;
    TextView name;
    TextView time;
    TextView content;
    TextView addText;
    /**
     * Enabled only while the trimmed input is non-empty, both in the text watcher and when
     * addcomment opens the bar.
     */
    TextView sendBt;
    EditText sendText;

    PraiseView good_iv;

    /**
     * rela2 is the collapsed bottom bar and rela3 the input bar; addcomment swaps them, and the
     * keyboard-hidden callback or a send swaps them back.
     */
    RelativeLayout rela2,rela3;
    FrameLayout fl;
    
    /**
     * Stays GONE until the first successful CommentList response; its listener reports when the
     * soft keyboard is shown or hidden.
     */
    IMMListenerRelativeLayout root;
    /**
     * Its selected state, toggled in initialize, decides whether addCommentHTTP also posts the
     * reply as a comment on the item.
     */
    ImageButton select;
    /**
     * 删除确认弹窗
     */
    XXTTSettingFontSizeChoicePresenter delpop;

    /**
     * 屏蔽
     */
    View cover_view;

    private WrapRecyclerView recycler_view;
    private RefreshLayout pullToRefreshLayout;
    TextView comment;
    RelativeLayout share_rela;
    ImageButton shareIb;
    TextView comment_all;

    /** 父消息 */
    TextView pcontent;
    
    /** 文章 */
    ImageView article_image;

    private XXTT_CommentDetailAdapter mAdapter;
    PraiseView zan;
    
    /** 父评论*/
    private FeedCommentBean.CommentsBean feedCommentBean_;
    private XXTT_ArticleDetailMoreModel articleDetailMoreData;
    
    /**
     * Backing list of the adapter: cleared when page 0 arrives, appended for later pages, shrunk
     * when a reply is deleted.
     */
    private ArrayList<XXTT_FeedCommentBean.SubCommentsBean> mDataSource = new ArrayList<XXTT_FeedCommentBean.SubCommentsBean>();

    /**
     * Parent id sent with the next reply. Tapping a reply sets it to that reply's id; initData and
     * the keyboard-hidden callback reset it to the root.
     */
    private int commentId = 0;
    /**
     * Starts as the id from the extras, then each response overwrites it with the root comment's
     * id; used for paging, posting and the comment share link.
     */
    private int commentRootId = 0;
    /**
     * Id of the picture, article or topic the root comment belongs to; sent as the first argument
     * of both AddComment calls.
     */
    private int feedId  = 0;
    /**
     * Server's more-pages flag; 0 is the only value CommentList checks.
     */
    private int hashMore;
    /**
     * Root comment id kept so the keyboard-hidden callback can restore commentId after a reply
     * target was chosen.
     */
    private int commentIdstatic = 0;
    /**
     * Empty until initData runs; both share paths replace a blank value with ConstantsMJ.APP_LOGO
     * and keep that replacement.
     */
    private String coverUrl = "";
    private boolean isShowsmallArticle;
    private boolean isShowSoftInput;
    LinearLayout parentContent;
    
    // 图片IMAGE
    private DisplayImageOptions displayImageOptions;
    private ImageLoader loader;
    
    //分享数据
    private String summary;
    private String titleString;
    /**
     * topicType and itemType are set in initData by item kind: picture 7 and 5, article 1 and 1,
     * topic 3 and 3.
     */
    private int topicType;
    private int itemType;
    private long itemId;
    private String contentStr;
    private String nameStr;
    /**
     * Zero-based page index: load-more increments it before requesting, and it goes back to 0
     * after a successful reply or a failed delete.
     */
    private int page;
   
    @Override
    protected void onCreate(Bundle savedInstanceState, String tag) {
        // Only the layout is set here; views are looked up in initView.
        setContentView(R.layout.video_comment_detail,true,false,false);
    }

    /**
     * Looks up the bottom-bar views and routes their clicks to onClick, which switches on the view
     * id.
     */
    private void bindView() {
        shareIb = (ImageButton) findView(R.id.share_ib);
        rela2 = (RelativeLayout) findView(R.id.rela_2);
        sendText = (EditText) findView(R.id.send_text);
        sendBt = (TextView) findView(R.id.send_bt);
        rela3 = (RelativeLayout) findView(R.id.rela_3);
        fl = (FrameLayout) findView(R.id.fl);
        root = (IMMListenerRelativeLayout) findView(R.id.root);
        cover_view = findView(R.id.cover_view);
        select = (ImageButton) findView(R.id.select);

        good_iv = (PraiseView) findView(R.id.good_iv);

        findView(R.id.add_text).setOnClickListener(this);
        findView(R.id.send_text).setOnClickListener(this);
        findView(R.id.send_bt).setOnClickListener(this);
        findView(R.id.cover_view).setOnClickListener(this);
        findView(R.id.share_ib).setOnClickListener(this);
    }

    @Override
    protected void initView() {
    bindView();
    // Needed for LoginSuccess to receive events; onDestroy unregisters it.
    ToutiaoApplication.bus.register(this);
    headerView = LayoutInflater.from(this).inflate(R.layout.abc_comment_detail_header, null);
    avatar = (CircleImageView) headerView.findViewById(R.id.avatar);
    name = (TextView) headerView.findViewById(R.id.name);
    time = (TextView) headerView.findViewById(R.id.comment_detail_time);
    content = (TextView) headerView.findViewById(R.id.content);
    comment = (TextView) headerView.findViewById(R.id.comment);
    pcontent = (TextView) headerView.findViewById(R.id.pcontent);
    comment_all = (TextView) headerView.findViewById(R.id.comment_all);
    share_rela = (RelativeLayout) headerView.findViewById(R.id.share_rela_);
    parentContent = (LinearLayout) headerView.findViewById(R.id.parent_content);
    zan = (PraiseView) headerView.findViewById(R.id.ib_good);  
    article_image = (ImageView) headerView.findViewById(R.id.article_image);
    // These two come from the activity layout, not from the header.
    pullToRefreshLayout = (RefreshLayout) findViewById(R.id.refresh_view);
    recycler_view = (WrapRecyclerView) findViewById(R.id.recycle_view);
    parentContent.setOnClickListener(this);
    }

    @Override
    protected void initialize() {
    // Hidden until a page loads; if the extras are missing, no request is made and it stays
    // hidden.
    root.setVisibility(View.GONE);
    pullToRefreshLayout.setPullDownEnable(false);
    // The shared ImageLoader is initialised before showPic uses loader.
    loader = ImageLoader.getInstance();       
    loader.init(ImageLoaderConfiguration.createDefault(ToutiaoApplication
            .getContext()));  
    setTitleText("评论详情");        
    //数据接受
    Bundle bundle = getIntent().getExtras();
    if(bundle!=null)
    {
        // The extra is stored as a long and narrowed to int, so only its low 32 bits survive. A
        // missing key gives 0.
        commentRootId = (int)bundle.getLong("commentId");
        isShowsmallArticle = bundle.getBoolean("isShowsmallArticle");
        page=0;
        CommentList(commentRootId, page);
    }
    // Defaults to false, so the link to the item appears only when the caller asked for it.
    if (isShowsmallArticle) {
        parentContent.setVisibility(View.VISIBLE);
    }

    // Only flips the selected state; the state is read when a reply is sent.
    select.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (select.isSelected() == true) {
                select.setSelected(false);
            } else {
                select.setSelected(true);
            }

        }
    });

    share_rela.setOnClickListener(this);
    initRecyclerView();
    }

    /**
     * Wires the like, delete, load-more and item-click callbacks onto the adapter over
     * mDataSource. The header is added before the adapter is set.
     */
    private void initRecyclerView() {
        recycler_view.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new XXTT_CommentDetailAdapter(
                this,
                recycler_view,
                mDataSource,new XXTT_CommentDetailAdapter.ZanListener() {
                    @Override
                    public void Zan(int position) {
                        
                        // Only the local bean is changed: it is marked liked and its count goes up
                        // by one.
                        mDataSource.get(position).setDingFlag(true);
                        mDataSource.get(position).setDing(mDataSource.get(position).getDing()+1);
                       
                    }

					@Override
					public void DelItemListener(View view,
							XXTT_FeedCommentBean.SubCommentsBean subCommentsBean) {
						 // Deleting goes through the confirmation popup built in initDefultData.
						 initDefultData( subCommentsBean);

					}
                });

        mAdapter.setOnLoadmoreListener(new BaseAutoLoadMoreAdapter.OnLoadmoreListener() {
            @Override
            public void onLoadmore() {
               
                // Pre-increment: after the first page (0), the first load-more requests page 1,
                // the next one page 2.
                CommentList(commentRootId, ++page);
            }
        });

        mAdapter.setOnItemClickListener(new BaseAutoLoadMoreAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(final View view, final int position) {
                        // Logged out: the login screen opens, and afterLogin re-runs this same
                        // click with the same view and position.
                        if(ToutiaoApplication.user==null)
                        {
                        	ActivityJumper.intoLoginActivity(mContext, new XXTTJieGsxUtil.AfterLoginListener() {
								
								@Override
								public void afterLogin() {
									onItemClick(view, position);
								}
							});
                        }
                        else
                        {
                            // The tapped reply becomes the parent of the next reply, and the hint
                            // shows its author.
                            XXTT_FeedCommentBean.SubCommentsBean bean = mDataSource.get(position);
                            commentId = bean.getId();
                            sendText.setHint("回复:" + bean.getUser().getName());
                            addcomment();

                        }

                    }

                    @Override
                    public void onItemLongClick(View view, int position) {

                    }
                });

        recycler_view.addHeaderView(headerView);
        recycler_view.setAdapter(mAdapter);
    }

    /**
     * Fills the share and navigation fields from whichever item the response carries, then fills
     * the header from the root comment. The three checks are not exclusive, so a later one
     * overwrites an earlier one. For example, a response with both an article and a topic ends
     * with topicType 3, itemType 3 and the topic's cover, but keeps the article's summary.
     */
    private void initData(XXTT_FeedCommentBean commentBean) {
        if (commentBean.getSinglePic() != null) {
            feedId = commentBean.getSinglePic().getId();
            titleString = commentBean.getSinglePic().getTitle().trim();
            coverUrl = commentBean.getSinglePic().getContent();
            itemId=commentBean.getSinglePic().getItemId();
            topicType = 7;
            itemType = 5;
        }
        if (commentBean.getArticle() != null) {
            itemId=commentBean.getArticle().getItemId();
            itemType = 1;
            topicType = 1;
            feedId = commentBean.getArticle().getId();
            titleString = commentBean.getArticle().getTitle().trim();
            summary = commentBean.getArticle().getSummary().trim();

            XXTT_ArticleModel articleModel = commentBean.getArticle();
            // The article cover is its first picture. With no pictures, coverUrl keeps its
            // previous value.
            if (articleModel != null && articleModel.getPictures() != null
                    && articleModel.getPictures().size() > 0) {
                MyLog.d(articleModel.getPictures().get(0));
                coverUrl = articleModel.getPictures().get(0);
            }

        }

        if (commentBean.getTopic() != null) {
            topicType = 3;// 原文所属类型-3
            itemType = 3;
            itemId=commentBean.getTopic().getItemId();
            feedId = commentBean.getTopic().getId();
            titleString = commentBean.getTopic().getTitle().trim();
            coverUrl = commentBean.getTopic().getCover();
        }

        time.setText(TimeUtil.convertTime(commentBean.getComment()
                .getCreateTime()));
     
        // When the keyboard hides, the input bar closes and the rest is posted to run on a later
        // UI-thread turn. That later step restores the collapsed bar, the default hint, the root
        // reply target and the hidden cover.
        root.setListener(new IMMListenerRelativeLayout.InputWindowListener(){
            @Override
            public void show() {
            }
            @Override
            public void hidden() {
            	rela3.setVisibility(View.GONE);
                rela3.post(new Runnable() {
                	public void run() {
                		rela2.setVisibility(View.VISIBLE);
                		sendText.setHint(getString(R.string.comment_top));
                		commentId = commentIdstatic;
                		cover_view.setVisibility(View.GONE);
                	}
                });
    		}   
        });
        showPic(article_image, coverUrl);
        pcontent.setText(titleString);
   
        final XXTT_FeedCommentBean.SubCommentsBean coment = commentBean.getComment();
        // With no comment author, the logged-in user's avatar and name are shown instead. If
        // neither exists, nameStr keeps its old value.
        if (coment!=null&&coment.getUser() != null) {
        	
            ImageLoader.getInstance().displayImage(coment.getUser().getHeadUrl(),
                    avatar);
            name.setText(coment.getUser().getName());
            nameStr = coment.getUser().getName();
        }else{
        	if(ToutiaoApplication.user!=null){
        		ImageLoader.getInstance().displayImage(ToutiaoApplication.user.getHeadUrl(),
                        avatar);
        		name.setText(ToutiaoApplication.user.getName());
                nameStr = ToutiaoApplication.user.getName();
        	}
        }
        // Every load resets the reply target to the root comment, even if a reply had been tapped.
        commentId = coment.getId();
        commentIdstatic = coment.getId();//父评论的Id-顶楼的ID
        commentRootId = coment.getId();
        content.setText(coment.getContent());
        contentStr = coment.getContent();
        good_iv.SetFeedId(coment.getId(), coment.getDing(), 5);
        good_iv.SetTextSize(0);
        zan.SetFeedId(coment.getId(), coment.getDing(), 5);
        //最近赞过的-变色
        if (coment.isDingFlag()) {
            zan.SetSelecte(true);
            good_iv.SetSelecte(true);
        }
        
        // good_iv in the bottom bar and zan in the header mirror each other. Pressing good_iv from
        // unliked also selects zan and shows ding plus one, so a count of 4 shows 5.
        good_iv.setOnPraisCheckedListener(new PraiseView.OnPraisCheckedListener() {
            @Override
            public void onPraisChecked() {
            }

            @Override
            public void onParisNoChecked() {
                zan.SetSelecte(true);
                zan.SetTextNumber(coment.getDing() + 1);
            }
        });
        
        // Pressing the header button only selects good_iv; good_iv's count is not changed here.
        zan.setOnPraisCheckedListener(new PraiseView.OnPraisCheckedListener() {
            @Override
            public void onPraisChecked() {
            }

            @Override
            public void onParisNoChecked() {
                good_iv.SetSelecte(true);
            }
        });
    }

    @Override
    protected void initClickListener() {
        // Checks the trimmed text on each change, so input of only spaces leaves the send button
        // disabled.
        sendText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
                    if (TextUtils.isEmpty(sendText.getText().toString().trim())) {
                        sendBt.setSelected(false);
                        sendBt.setEnabled(false);
                    } else {
                        sendBt.setSelected(true);
                        sendBt.setEnabled(true);
                    }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    @Override
    protected void initHttpListener() {

    }

    @Override
    protected void onClickRightLayout() {

    }

    @Override
    protected void onClickBack() {
         // RESULT_OK is set before the base class handles the back action, so the caller always
         // gets OK from this path.
         setResult(RESULT_OK);
            super.onClickBack();

    }

    /**
     * 原文下面 评论列表
     */
    private void CommentList(int commentRootId,final int page) {
    	TouTiaoTopicApi api = new TouTiaoTopicApi();
		api.GetCommentDetail(commentRootId, page, 20, this, new ApiListener() {
			
			@Override
			public void onSuccess(Object data, String info) {
				 final ResultModel resultModel = (ResultModel) data;

	                if (resultModel.getStatus().getCode() == 0
	                        && info!=null) {
	                    //JSON
	                    final XXTT_FeedCommentBean commentBean = MyGson.gson.fromJson(info, XXTT_FeedCommentBean.class);
	                    hashMore=commentBean.getHasMore();
	                    // Checked before this page's replies are added. A first page of 12 with no
	                    // more pages starts at size 0 and skips onNothing. A second page after 20
	                    // loaded replies, with no more pages, calls it.
	                    if(hashMore==0&&mDataSource.size()>=20){
	                        mAdapter.onNothing();
	                    }
	                    initData(commentBean);
	                    root.setVisibility(View.VISIBLE);
	                    mAdapter.setRootUserId(commentBean.getComment().getUserId());
	                    comment.setText(String.valueOf(commentBean.getComment()
	                            .getReplyCount()));
	                    // A page-0 reload, as after a new reply, replaces the list instead of
	                    // appending to it.
	                    if (page == 0) {
	                        mDataSource.clear();
	                    }
	                    comment_all.setVisibility(View.VISIBLE);
	                    pullToRefreshLayout.setBackgroundColor(0xfff4f5f6);
	                    // Judged on this page's replies alone: with none, the background turns
	                    // white and the "all comments" label hides.
	                    if (commentBean.getSubComments() == null
	                            || commentBean.getSubComments().size() == 0) {
	                        pullToRefreshLayout.setBackgroundColor(0xffffffff);
	                        comment_all.setVisibility(View.GONE);
	                    }
	                    
	                    MyLog.d(commentBean.toString());
	                    // The append and notify run in a later UI-thread turn, after the header
	                    // has been filled.
	                    root.post(new Runnable() {
	                        public void run() {
	                        	if (commentBean.getSubComments() != null) {
	                                mDataSource.addAll(commentBean.getSubComments());
	                            }
	                            mAdapter.notifyDataChanged();
	                        }
	                    });
	                }
			}
			
			@Override
			public void onFailed(int result, String info) {
				mAdapter.onFailed();
			}
		});
    }

    @Override
    public void showPic(ImageView imgView, String url) {
        // A blank url or a null view loads nothing, so the previous image stays.
        if (StringUtils.isBlank(url) || imgView == null) {
            return;
        }
        loader.displayImage(url, imgView, displayImageOptions);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.parent_content:
            // Opens the commented item by itemId and itemType. With CLEAR_TOP, an existing
            // instance in the task is brought forward and the activities above it are closed.
            Intent intent = new Intent();
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("itemId", itemId);
            intent.putExtra("itemType", itemType);
            
            // itemType is 5 only when initData took the picture branch.
            if(itemType==5){
                intent.setClass(ArticleCommentActivity.this, XXTT_SexBeautyActivity.class);
            } else {
                intent.setClass(ArticleCommentActivity.this, ToutiaoArticleDetailActivity.class);
            }
            startActivity(intent);

            break;

        case R.id.add_text:
            addcomment();
            break;
        
        case R.id.select:
            break;
        
        case R.id.cover_view:
            break;

        case R.id.send_text:
            break;
        case R.id.send_bt:
            addCommentHTTP(select.isSelected());
            break;
        case R.id.share_rela_:
        	 // Shares a link to the root comment; blank cover and empty summary fall back to the
        	 // app logo and a default abstract, both stored back in the fields.
        	 if (StringUtils.isBlank(coverUrl)) {
                 coverUrl = ConstantsMJ.APP_LOGO;
             }
            WebViewShatPresenter webViewShatPresenter = new WebViewShatPresenter(this);
        	webViewShatPresenter.hintFontSet();
        	ShareUtile.ShareInfoBean shareInfoBean = new ShareUtile.ShareInfoBean();
        	String url = Constants.COMMENT_SHARE + commentRootId;
        	if(StringUtils.isEmpty(summary)) {
        		summary = StringFormatUtils.getsAgeFormatToxxtt(R.string.artile_abstract);
        	}
        	shareInfoBean.setTitle(titleString).setURL(url).setShareText(summary).setImageUrl(coverUrl);
        	webViewShatPresenter.setShareInfo(shareInfoBean);
        	webViewShatPresenter.showPopView();
            break;
        // Shares the item itself rather than the comment, through shareArticle.
        case R.id.share_ib:
            shareArticle();
            break;
        }
    }

    /**
     * Logged out shows a dialog, and empty text shows a toast. Otherwise the reply is sent to
     * commentId under commentRootId, and the input bar closes after 200 ms.
     */
    private void addCommentHTTP(boolean isShowArticle) {
        if(ToutiaoApplication.user==null){
            uTils.shouDelDialog(ArticleCommentActivity.this, 0);
        }
        else if (TextUtils.isEmpty(sendText.getText().toString().trim())) {
            Toast.makeText(this, "请填写评论内容", Toast.LENGTH_LONG).show();
        } else {
            sendText.postDelayed(new Runnable() {
                public void run() {
                    rela2.setVisibility(View.VISIBLE);
                    rela3.setVisibility(View.GONE);
                    SoftInputUtils.hideSoftInput(mContext, sendText);
                }
            }, 200);

            // The text is read again below for the item post; sendText is cleared only in this
            // success callback.
            new TouTiaoTopicApi().AddComment(feedId, sendText.getText().toString().trim(), 5, commentId, 1, commentRootId, this, new XXTT_ApiListenerImp<ResultModel>() {

                @Override
                public void onSuccess(ResultModel data, String info) {
                    final ResultModel resultModel = data;
                    if (resultModel.getStatus().getCode() == 0) {
                        CustomeToast.showToastNoRepeat(mContext, "评论成功", 1000);
                        page=0;
                        // Reloading page 0 shows the new reply and restarts pagination.
                        CommentList(commentRootId, page);
                        
                        sendText.setText(null);
                    }
                    // Status 200010 opens the same dialog as the logged-out path.
                    if (resultModel.getStatus().getCode() == 200010) {
                        uTils.shouDelDialog(mContext, 0);
                    }
                }

                @Override
                public void onFailed(int result, String info) {
                    Toast.makeText(ArticleCommentActivity.this, info, Toast.LENGTH_LONG).show();
                }
            });
            //发送到文章
            if(isShowArticle){
            // Quotes the root comment after the reply: reply "Agree" to author "A" whose comment
            // is "Nice" becomes "Agree//@A:Nice".
            String commentWithArticle = sendText.getText().toString().trim() + "//@" + nameStr + ":" + contentStr;
            // Posted as a top-level comment on the item, with topicType as its type, parent 0 and
            // root -1. Success posts a bus event, and failure is ignored.
            new TouTiaoTopicApi().AddComment(feedId, commentWithArticle, topicType, 0, 0, -1, mContext, new XXTT_ApiListenerImp<ResultModel>() {

                @Override
                public void onSuccess(ResultModel data, String info) {
                    final ResultModel resultModel = data;
                    if (resultModel.getStatus().getCode() == 0) {
                        ToutiaoApplication.bus.post(new BusEvent(268435719));
                        MyLog.i(TAG, "发送到文章成功!");
                    }
                }
                

                @Override
                public void onFailed(int result, String info) {
                    
                }
            });
        }
        }
    }

    /**
     * Swaps to the input bar, focuses it, opens the keyboard and shows the cover. The send button
     * is synced here because the text watcher fires only on changes, and the text may already be
     * there.
     */
    private void addcomment() {
        rela2.setVisibility(View.GONE);
        rela3.setVisibility(View.VISIBLE);
        sendText.setFocusable(true);
        sendText.setFocusableInTouchMode(true);
        sendText.requestFocus();
        SoftInputUtils.showSoftInput(ArticleCommentActivity.this, sendText);
        cover_view.setVisibility(View.VISIBLE);
        if (TextUtils.isEmpty(sendText.getText().toString().trim())) {
            sendBt.setSelected(false);
            sendBt.setEnabled(false);
        } else {
            sendBt.setSelected(true);
            sendBt.setEnabled(true);
        }
    }

    private void DelComment(final XXTT_FeedCommentBean.SubCommentsBean subCommentsBean) {
            AlertDialog dialog = new AlertDialog(mContext,0).setTitleText("温馨提示");
            dialog.setCancelText(mContext.getString(R.string.common_cancel));
            dialog.setConfirmText("确认");
            dialog.setContentText("确认删除此内容?");
            dialog.setConfirmClickListener(new AlertDialog.OnClickListener() {
                @Override
                public void onClick(AlertDialog alertDialog) {
                	mDataSource.remove(subCommentsBean);
                	mAdapter.notifyDataChanged();
                    if(mDataSource.size()==0){
                        comment_all.setVisibility(View.GONE);
                        pullToRefreshLayout.setBackgroundColor(0xffffffff);
                    }
                    TouTiaoTopicApi api= new TouTiaoTopicApi();
                	api.CommentDelete(subCommentsBean.getId(), mContext, new ApiListener() {
						@Override
						public void onSuccess(Object data, String info) {
							
							final ResultModel resultModel = (ResultModel) data;
							if (resultModel.getStatus().getCode() == 0) {
								CustomeToast.showToastORshowIMG(mContext, "删除成功", true);
							}else{
								MyLog.i("PopDelORTip", "删除出错");
							}
						}

						@Override
						public void onFailed(int result, String info) {
							
						}
					});
                }
            }).show();
        
    }
    
    /**
     * Builds a one-row confirmation popup for deleting the given reply; the row's click handler
     * does the delete.
     */
    private void initDefultData(final XXTT_FeedCommentBean.SubCommentsBean subCommentsBean) {
        delpop = new XXTTSettingFontSizeChoicePresenter(this);
        delpop.setCancleTextColor(0xff222222);
        delpop.setTitle("确认删除此评论？");
        ArrayList<String> lists = new ArrayList<String>();
        lists.add("确认删除");
        delpop.setAdapter(new CommonAdapter<String>(lists) {

            @Override
            public View getCommentView(int position, View convertView,
                    ViewGroup parent) {
                // Every row uses the presenter's default view, which must contain R.id.tv_text for
                // setDate.
                return delpop.getDefaultView();
            }

            @Override
            public void setDate(CommonHolder commonHolder, String s,
                    int position, View convertView, ViewGroup parent) {
                TextView tv_text = (TextView) commonHolder.getView(R.id.tv_text);
                tv_text.setText(s);
                tv_text.setTextSize(21);
                tv_text.setTextColor(0xfff85959);
                commonHolder.getConvertView().setOnClickListener(
                        new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                            	// The row is removed before the server answers. A failed delete
                            	// reloads the list from page 0.
                            	mDataSource.remove(subCommentsBean);
        						mAdapter.notifyDataChanged();
        						// Removing the last reply gives the same empty state CommentList
        						// sets for a page with no replies.
        						if(mDataSource.size()==0){
        							comment_all.setVisibility(View.GONE);
        			        		pullToRefreshLayout.setBackgroundColor(0xffffffff);
        						}
        						TouTiaoTopicApi api= new TouTiaoTopicApi();
        			        	api.CommentDelete(subCommentsBean.getId(), mContext, new ApiListener() {
        			    			@Override
        			    			public void onSuccess(Object data, String info) {
        			    				
        			    				final ResultModel resultModel = (ResultModel) data;
        			    				if (resultModel.getStatus().getCode() == 0) {
        			    					CustomeToast.showToastORshowIMG(mContext, "删除成功", true);
        			    				}else{
        			    					MyLog.i("PopDelORTip", "删除出错");
        			    					page = 0;
        			    					CommentList(commentRootId, page);
        			    				}
        			    			}
        			
        			    			@Override
        			    			public void onFailed(int result, String info) {
        			    				page = 0;
        			    				CommentList(commentRootId, page);
        			    			}
        			    		});
        			        	// The popup closes as soon as the request starts, without waiting
        			        	// for the result.
        			        	delpop.getPop().dismiss();
                            }
                        });
            }
        });
    }

    private void shareArticle() {
    	WebViewShatPresenter webViewShatPresenter = new WebViewShatPresenter(this);
    	webViewShatPresenter.hintFontSet();
    	if (StringUtils.isBlank(coverUrl)) {
    		coverUrl = ConstantsMJ.APP_LOGO;
        }
    	if(StringUtils.isEmpty(summary)) {
    		summary = StringFormatUtils.getsAgeFormatToxxtt(R.string.artile_abstract);
    	}
    	String shareUrl = Constants.ARTICLE_SHARE + itemId;
    	ShareUtile.ShareInfoBean shareInfoBean = new ShareUtile.ShareInfoBean();
    	shareInfoBean.setTitle(titleString).setURL(shareUrl).setShareText(summary).setImageUrl(coverUrl);
    	webViewShatPresenter.setShareInfo(shareInfoBean);
    	webViewShatPresenter.showPopView();
    }

    @Override
    protected void onDestroy() {
      super.onDestroy();
      // Matches the registration in initView, so the bus stops delivering to a destroyed activity.
      ToutiaoApplication.bus.unregister(this);
    }
    /**
     * Otto calls this for each posted BusEvent. Event code 268435715 calls addCommentHTTP with the
     * current text and select state; other codes are ignored.
     */
    @Subscribe
    public void LoginSuccess(BusEvent busEvent) {
        switch (busEvent.getWhat()) {
        case 268435715:
            addCommentHTTP(select.isSelected());
            break;
         
   
        default:
            break;
        }
    }
    

}
