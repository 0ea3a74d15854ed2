/*
 * Shows a summary dialog after a review. Four HTML snippets passed to the constructor are rendered
 * with their bold part enlarged, and an optional points value is shown with a plus sign. Five
 * icons share content from a ShareInfoModel to different social channels. The constructor only
 * stores the values; onCreate inflates the layout, builds the views and share handler, wires the
 * listeners and logs an analytics event each time it runs. Each share tap passes the matching
 * model entry to the share handler and records which channel was chosen.
 */
package com.dralania.student.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valravia.plugins.share.fragment.ShareEventHandler;
import com.dralania.student.R;
import com.dralania.student.model.ShareInfoModel;
import com.dralania.student.util.DipToPx;
import com.dralania.student.util.UmengAgent;

public class CommentDialog extends Dialog {

	private Context mContext;
	private ShareEventHandler handler;
	/**
	 * Must carry non-null share_pyq, share_weixin, share_qzone, share_qq and share_weibo entries,
	 * because each click reads one of them without a null check.
	 */
	private ShareInfoModel shareModel;
	
	private ImageView ivClose, ivSharePyq, ivShareWechat, ivShareQzone, ivShareQQ, ivShareWeibo;
	private TextView tv1, tv2, tv3, tv4, tvIntegral;
	/**
	 * These four strings are HTML for tv1 to tv4, and each is expected to contain one <strong>
	 * section.
	 */
	private String time_pass;
	private String learn_time;
	private String percentage;
	private String total_course;
	private String integral;

	public CommentDialog(Context context, ShareInfoModel model, String time_pass, String learn_time, String percentage, String total_course, String integral) {
		super(context, R.style.MyTheme_Dialog);
		mContext = context;
		this.time_pass = time_pass;
		this.learn_time = learn_time;
		this.percentage = percentage;
		this.total_course = total_course;
		this.shareModel = model;
		this.integral = integral;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.dialog_comment);
		initView();
		registerListener();
		UmengAgent.onEvent(mContext, "commentShare");
	}

	private void initView() {
		ivClose = (ImageView) this.findViewById(R.id.dialog_comment_close);
		tv1 = (TextView) this.findViewById(R.id.dialog_comment_tv1);
		tv2 = (TextView) this.findViewById(R.id.dialog_comment_tv2);
		tv3 = (TextView) this.findViewById(R.id.dialog_comment_tv3);
		tv4 = (TextView) this.findViewById(R.id.dialog_comment_tv4);
		
		ivSharePyq = (ImageView) this.findViewById(R.id.dialog_comment_share_pyq);
		ivShareWechat = (ImageView) this.findViewById(R.id.dialog_comment_share_wechat);
		ivShareQzone = (ImageView) this.findViewById(R.id.dialog_comment_share_qzone);
		ivShareQQ = (ImageView) this.findViewById(R.id.dialog_comment_share_qq);
		ivShareWeibo = (ImageView) this.findViewById(R.id.dialog_comment_share_weibo);
		tvIntegral = (TextView) this.findViewById(R.id.dialog_comment_integral);
		
		handler = new ShareEventHandler(getContext());
		
		tv1.setText(getSpanString(time_pass));
		tv2.setText(getSpanString(learn_time));
		tv3.setText(getSpanString(percentage));
		tv4.setText(getSpanString(total_course));
		
		// Without a points value the integral view keeps whatever text the layout gives it.
		if (!TextUtils.isEmpty(integral)) {
			tvIntegral.setText("+" + integral);
		}
	}

	private void registerListener() {
		
		ivClose.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				dismiss();
			}
		});
		
		ivSharePyq.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View view) {
				
				// Each icon passes its own channel code, followed by that channel's title,
				// content, link and image.
				handler.showShare(0, shareModel.share_pyq.title, shareModel.share_pyq.content, shareModel.share_pyq.url, shareModel.share_pyq.img_url);
				UmengAgent.onEvent(mContext, "commentSuccessShare", "朋友圈");
			}
		});
		ivShareWechat.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View view) {
				handler.showShare(1, shareModel.share_weixin.title, shareModel.share_weixin.content, shareModel.share_weixin.url, shareModel.share_weixin.img_url);
				UmengAgent.onEvent(mContext, "commentSuccessShare", "微信好友");
			}
		});
		ivShareQzone.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View view) {
				
				handler.showShare(4, shareModel.share_qzone.title, shareModel.share_qzone.content, shareModel.share_qzone.url, shareModel.share_qzone.img_url);
				UmengAgent.onEvent(mContext, "commentSuccessShare", "QQ空间");
			}
		});
		ivShareQQ.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View view) {
				handler.showShare(3, shareModel.share_qq.title, shareModel.share_qq.content, shareModel.share_qq.url, shareModel.share_qq.img_url);
				UmengAgent.onEvent(mContext, "commentSuccessShare", "QQ好友");
			}
		});
		ivShareWeibo.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View view) {
				// Every "https" in the image link, not only the scheme, becomes "http" before this
				// share; links without it pass through unchanged.
				String tempUrl = shareModel.share_weibo.img_url;
				if (shareModel.share_weibo.img_url.indexOf("https") > -1) {
					tempUrl = shareModel.share_weibo.img_url.replaceAll("https", "http");
				}
				handler.showShare(2, shareModel.share_weibo.title, shareModel.share_weibo.content, shareModel.share_weibo.url, tempUrl);
				UmengAgent.onEvent(mContext, "commentSuccessShare", "微博");
			}
		});
		
	}
	/**
	 * Renders the HTML and enlarges the text between the first <strong> and </strong> to 16sp. For
	 * "Took <strong>12</strong> min" the inner text is "12" and the rendered string is "Took 12
	 * min", so the span covers indexes 5 to 7. The span goes on the first match in the rendered
	 * text, so an earlier identical run of characters gets enlarged instead.
	 */
	private Spanned getSpanString(String html) {
		try {
			String span = html.substring(html.indexOf("<strong>") + "<strong>".length(), html.indexOf("</strong>"));
			Spanned span_time_pass = Html.fromHtml(html);
			SpannableString string = new SpannableString(span_time_pass);
			string.setSpan(new AbsoluteSizeSpan(DipToPx.sp2px(mContext, 16)), string.toString().indexOf(span), string.toString().indexOf(span) + span.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			return string;
		} catch (Exception e) {
			e.printStackTrace();
			return Html.fromHtml(html);
		}
	}
	
}
