/*
 * Shows one single-picture feed item with its title, like and dislike counters and a comment list,
 * and offers sharing. initialize reads itemId, itemType and isJumpCommentList from extras.
 * initClickListener then starts GetFeedDetail. On success it fills the fields, wires both counters
 * and adds the inflated header to the comment list before loading comments and the image. Like and
 * dislike lock each other: once one is set, the other's click is turned off. A share bus event is
 * handled only between onResume and onPause.
 */
package com.talrolor.xxtt;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.squareup.otto.Subscribe;
import com.talrolor.api.XXTT_ApiListener;
import com.talrolor.api.XXTT_NEWAPi;
import com.talrolor.api.common.Constants;
import com.talrolor.api.common.ConstantsMJ;
import com.talrolor.model.BusEvent;
import com.talrolor.model.XXTT_ArticleDetailMoreModel;
import com.talrolor.model.XXTT_ItemArticleModel;
import com.talrolor.model.reuslt.ResultModel;
import com.talrolor.presenter.WebViewShatPresenter;
import com.talrolor.utils.ActivityJumper;
import com.talrolor.utils.CustomeToast;
import com.talrolor.utils.ImageLoaderUtil;
import com.talrolor.utils.MyGson;
import com.talrolor.utils.ShareUtile;
import com.talrolor.utils.StringFormatUtils;
import com.talrolor.utils.StringUtils;
import com.talrolor.xxtt.base.BaseActivity;
import com.talrolor.xxtt.view.AbcCommentListView;
import com.talrolor.xxtt.view.PraiseView;

public class XXTT_SexBeautyActivity extends BaseActivity implements View.OnClickListener {

	private int article_id;

	/**
	 * These counters and flags start at zero or false and are replaced by the detail response
	 * before the counters are wired.
	 */
	private int praiseNum = 0;//赞的数量
	private int caiNUM = 0;

	private boolean isDing = false;//是否顶过
	private boolean isCai = false;

	private String titleString = "";
	private String coverUrl;

	AbcCommentListView abcComment;

	private XXTT_ArticleDetailMoreModel model;

	TextView titleText;
	ImageView imgSexbeauty;

	PraiseView zan, cai;

	/**
	 * Set from the picture's content on success and opened by onClick; a tap before the response
	 * arrives passes null to the image browser.
	 */
	private String picURL;
	private RelativeLayout headerview;
	private long itemId;
	private int itemType;
	private boolean isJumpCommentList = false;
	/**
	 * Set true in onResume and false in onPause, so only the visible instance answers the share
	 * bus event.
	 */
	private boolean isReceive;

	@Override
	protected void onCreate(Bundle savedInstanceState, String TAG) {
		setContentView(R.layout.xxtt_sexbeauty_activity, true, false, true);
	}

	@Override
	protected void initView() {
		abcComment = (AbcCommentListView) findView(R.id.abc_comment);
		abcComment.setWebviewGone();
		// Registered in initView and unregistered in onDestroy.
		ToutiaoApplication.bus.register(this);
		initHeader();
	}

	private void initHeader() {
		// Inflated with no parent. It is added to the comment list only after the detail loads, so
		// it never appears if the request fails.
		headerview = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.xxtt_sexbeauty_activity_header, null);
		titleText = (TextView) headerview.findViewById(R.id.title_text);
		imgSexbeauty = (ImageView) headerview.findViewById(R.id.img_sexbeauty);
		zan = (PraiseView) headerview.findViewById(R.id.zan);
		cai = (PraiseView) headerview.findViewById(R.id.cai);
		imgSexbeauty.setOnClickListener(this);
	}

	@Override
	protected void initialize() {
		setTitleText("");
		setRightImg(R.drawable.ic_more_webview);
		Bundle bundle = getIntent().getExtras();
		itemId = bundle.getLong("itemId");
		itemType = bundle.getInt("itemType");
		isJumpCommentList = bundle.getBoolean("isJumpCommentList");
	}

	@Override
	protected void initClickListener() {
		// The detail request starts from this hook. Until it returns, the title, counters, picURL
		// and coverUrl keep their starting values.
		getMoreData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		isReceive = true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		isReceive = false;
	}

	@Override
	protected void initHttpListener() {

	}

	@Override
	protected void onClickRightLayout() {
		// The title-bar button opens the share panel with a report entry. The bus path calls
		// shareArticle(true) instead, which turns on the font-set hint and attaches no report
		// click.
		shareArticle(false);
	}

	@Subscribe
	public void shartArticle_event(BusEvent busEvent) {
		switch (busEvent.getWhat()) {
			case 268435713:
				if (isReceive) {
					shareArticle(true);
				}
				break;

			default:
				break;
		}
	}

	private void shareArticle(boolean hintFontSet) {
		WebViewShatPresenter WebViewShatPresenter = new WebViewShatPresenter(this);
		if (hintFontSet) {
			WebViewShatPresenter.hintFontSet();
		} else {
			WebViewShatPresenter.setOnReportClick(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					ActivityJumper.intoReportActivity(itemId, itemType, mContext);
				}
			});
		}
		// coverUrl stays blank before the detail arrives or when the picture has no URL, so the
		// app logo is used. Its value is written back to the field and kept for later shares.
		if (StringUtils.isBlank(coverUrl)) {
			coverUrl = ConstantsMJ.APP_LOGO;
		}
		String content = StringFormatUtils.getsAgeFormatToxxtt(R.string.sexbeauty_abstract);
		ShareUtile.ShareInfoBean shareInfoBean = new ShareUtile.ShareInfoBean();
		// The share link is the prefix constant with itemId appended; for itemId 42 it ends in
		// "42".
		shareInfoBean.setTitle(titleString)
				.setURL(Constants.SINGKLE_PIC_SHARE + itemId)
				.setShareText(content)
				.setImageUrl(coverUrl);
		WebViewShatPresenter.setShareInfo(shareInfoBean);
		WebViewShatPresenter.showPopView();
	}

	private void getMoreData() {
		new XXTT_NEWAPi().GetFeedDetail(itemId, itemType, mContext, new XXTT_ApiListener() {

			@Override
			public void onSuccess(ResultModel resultModel, String successResponse) {
				// Parses the raw JSON string into the detail model; the ResultModel argument is
				// not used.
				model = MyGson.gson.fromJson(successResponse, XXTT_ArticleDetailMoreModel.class);
				praiseNum = model.getItem().getZan();
				caiNUM = model.getItem().getCai();
				titleString = model.getItem().getTitle();
				isDing = model.getItem().isZan();
				isCai = model.getItem().isCai();
				// article_id must be set before initCAI and initZAN, which pass it to SetFeedId.
				article_id = model.getItem().getSinglePic().getId();
				coverUrl = model.getItem().getSinglePic().getOriPictureUrl();
				initCAI(isCai, caiNUM);
				initZAN(isDing, praiseNum);
				titleText.setText(model.getItem().getSinglePic().getTitle());
				picURL = model.getItem().getSinglePic().getContent();

				// The header is added before initHttp loads comments, so it sits at list position
				// 0 above them.
				abcComment.setCommentData(0, article_id, titleString, itemId, model.getItem().getItemType(), 7, coverUrl, model, isJumpCommentList);
				abcComment.addHeaderView(headerview);
				abcComment.initHttp();

				ImageLoaderUtil.showPic(imgSexbeauty, model.getItem().getSinglePic().getContent(), new ImageLoadingListener() {
					@Override
					public void onLoadingStarted(String s, View view) {

					}

					@Override
					public void onLoadingFailed(String s, View view, FailReason failReason) {

					}

					@Override
					public void onLoadingComplete(String s, View view, Bitmap bitmap) {
						// The jump to position 1, the first row after the header, happens only
						// after the picture has finished loading. If the image fails or is
						// cancelled, the list is not moved.
						if (isJumpCommentList){
							abcComment.jumpListPosition(1);
						}

					}

					@Override
					public void onLoadingCancelled(String s, View view) {

					}
				});

			}

			@Override
			public void onError(int errorCode, String stringError) {
				// Only error code 800002 shows the message and closes the screen. Other errors and
				// onFailed leave the page as it is.
				if (errorCode == 800002) {
					CustomeToast.showToastNoRepeat(mContext, stringError);
					finish();
				}

			}

			@Override
			public void onFailed(int errorCode, String stringError) {
			}
		});
	}

	private void initZAN(boolean isDing, int DingNum) {

		zan.SetFeedId(article_id, DingNum, 7, isDing);
		// When the item is already liked, clicks on dislike are turned off from the start.
		if (isDing) {
			cai.SetNOclick(false);//已顶时踩的点击事件无效
		}
		zan.setOnPraisCheckedListener(new PraiseView.OnPraisCheckedListener() {
			@Override
			public void onPraisChecked() {
			}

			@Override
			public void onParisNoChecked() {
				// Records the like for itemId through setSyncData and then locks the dislike view,
				// as a fresh like should.
				XXTT_ItemArticleModel.setSyncData(XXTT_ItemArticleModel.SyncType.isZan, itemId, true);
				cai.SetNOclick(false);
			}
		});
	}

	private void initCAI(boolean isCai, int CaiNum) {
		cai.SetFeedId(article_id, CaiNum, 7, isCai);
		if (isCai) {
			zan.SetNOclick(false);//已踩时赞的点击事件无效
		}

		cai.setOnPraisCheckedListener(new PraiseView.OnPraisCheckedListener() {
			@Override
			public void onPraisChecked() {
			}

			@Override
			public void onParisNoChecked() {
				// Mirrors initZAN: records the dislike for itemId and locks the like view.
				XXTT_ItemArticleModel.setSyncData(XXTT_ItemArticleModel.SyncType.isCai, itemId, true);
				zan.SetNOclick(false);
			}
		});

	}

	@Override
	public void onClick(View view) {
		ActivityJumper.intoImageBrowserActivity(mContext, new String[]{picURL}, 0);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ToutiaoApplication.bus.unregister(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			// Request code 101 reloads the comment list when the launched screen returns, whatever
			// its result code.
			case 101:
				if (abcComment != null) {
					abcComment.initHttp();
				}
				break;
			default:
				break;
		}
	}
}
