/*
 * Builds the header above the user's own sent comments, with two optional parts chosen from a
 * CommentV1Model.Head. One part is a prompt row with a notice and a button that opens the model's
 * scheme_url. The other shows the model's title beside the current user's avatar. onCreate
 * inflates the layout, prepares the image loader and binds the views, and the two-argument
 * constructor then runs setData, which shows or hides each part. The context-only constructor
 * leaves both parts as the layout defines them.
 */
package com.dralania.student.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralania.student.BJActionUtil;
import com.dralania.student.BaseView;
import com.dralania.student.R;
import com.dralania.student.activity.CommentsAboutMeActivity;
import com.dralania.student.model.CommentV1Model;
import com.dralania.student.util.DipToPx;
import com.dralania.student.util.ImageUtil;
import com.dralania.student.util.UserHolderUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class CommentsMeSendHeadView extends BaseView {
	private TextView txt_content;
	private CircleImageView img_avater;
	private Button btn_tocom;
	private ImageView img_delete;
	private TextView txt_num;
	private CommentV1Model.Head model;
	private RelativeLayout totalContainer;
	private RelativeLayout toComContainer;
	// 图片加载器
	private ImageLoader imgLoader;
	// 图片显示设置项
	private DisplayImageOptions options;

	public CommentsMeSendHeadView(Context context, CommentV1Model.Head model) {
		super(context);
		this.model = model;
		setData();
	}

	public CommentsMeSendHeadView(Context context) {
		super(context);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		setContentView(R.layout.headview_mesend_comments);
		initView();
	}

	private void initView() {
		imgLoader = ImageLoader.getInstance();
		// Loaded images are cached in memory and on disk, and EXIF orientation is applied when
		// they are decoded.
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true).build();
		txt_content = (TextView) findViewById(R.id.view_comments_aboutme_send_txt_content);
		img_avater = (CircleImageView) findViewById(R.id.view_comment_aboutme_send_img_avatar);
		totalContainer = (RelativeLayout) findViewById(R.id.view_comments_aboutme_send_total);
		img_delete = (ImageView) findViewById(R.id.view_comments_aboutme_send_img_delete);
		txt_num = (TextView) findViewById(R.id.view_comments_aboutme_send_txt_num);
		btn_tocom = (Button) findViewById(R.id.view_comments_aboutme_send_btn_tocom);
		toComContainer = (RelativeLayout) findViewById(R.id.view_comments_aboutme_send_tocomment);
	}

	/**
	 * One field drives each part. TextUtils.isEmpty treats null and "" alike, so either value
	 * hides that part with GONE, which also frees its space.
	 */
	private void setData() {
		if (!TextUtils.isEmpty(model.scheme_url)) {
			txt_num.setText(model.notice);
			toComContainer.setVisibility(View.VISIBLE);
			btn_tocom.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Sets the static flag on CommentsAboutMeActivity before the URL is handed to
					// BJActionUtil for navigation.
					CommentsAboutMeActivity.isNeedFresh = true;
					BJActionUtil.sendToTarget(getContext(), model.scheme_url);
				}
			});
		} else {
			toComContainer.setVisibility(View.GONE);
		}
		if (!TextUtils.isEmpty(model.title)) {
			totalContainer.setVisibility(View.VISIBLE);
			txt_content.setText(model.title);
			// The avatar URL comes from the logged-in user and goes through
			// ImageUtil.handleImageUrl with a 40dp by 40dp size converted to pixels for this
			// screen.
			imgLoader.displayImage(
					ImageUtil.handleImageUrl(UserHolderUtil
							.getUserHolder(getContext()).getUser().avatar_url,
							DipToPx.dip2px(getContext(), 40), DipToPx.dip2px(
									getContext(), 40)), img_avater, options);
		} else {
			totalContainer.setVisibility(View.GONE);
		}

	}

}
