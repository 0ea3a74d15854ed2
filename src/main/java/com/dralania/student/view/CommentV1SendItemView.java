/*
 * Fills the same comment row layout from a CommentV1Model.CommentV1 item and lets the reader like
 * it. The three-argument constructor stores isTop and the model, then calls setData, which reads
 * the view fields that initView looked up from onCreate, so those lookups must already be in
 * place. setData shows the rating, texts, like state, the first follow-up, the first reply and
 * photos, and attaches listeners only when a model exists. A like click changes the model and
 * widgets before praiseComment sends the request.
 */
package com.dralania.student.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralania.student.BJActionUtil;
import com.dralania.student.BaseView;
import com.dralania.student.R;
import com.dralania.student.adapter.CommentV1HoriListAdapter;
import com.dralania.student.api.ApiListener;
import com.dralania.student.api.CommentApi;
import com.dralania.student.model.CommentV1Model;
import com.dralania.student.util.DipToPx;
import com.dralania.student.util.ImageUtil;
import com.dralania.student.util.TeacherLeavelUtil;
import com.dralania.student.util.UmengAgent;
import com.dralania.student.util.UserHolderUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class CommentV1SendItemView extends BaseView implements View.OnClickListener {

	/**
	 * Here isTop only decides the top divider; avatar and name stay visible in both cases.
	 */
	private boolean isTop = true;

	private RelativeLayout topContainer;
	private CircleImageView img_avater;
	private TextView txt_name;
	private TextView txt_time;
	private ImageView img_star;
	private TextView txt_star;
	private TextView txt_className;
	private TextView txt_comment;

	private TextView txt_addTime;
	private TextView txt_addComment;
	private TextView txt_getComment;
	private HorizontalListView photoListview;
	private View videoDetailLine;

	private LinearLayout goodContainer;
	private ImageView img_good;
	private TextView txt_good;

	private View line;

	/**
	 * A single comment item; onClick and the request callbacks change its like flag and count in
	 * place.
	 */
	private CommentV1Model.CommentV1 model;

	private boolean isVideoDetail;
	private RelativeLayout timeNameContaienr;

	private DisplayImageOptions options;
	private ImageLoader imgLoader;

	/**
	 * Builds the view without a model and does not call setData, so no content is filled and no
	 * listeners are attached.
	 */
	public CommentV1SendItemView(Context context) {
		super(context);
	}

	public CommentV1SendItemView(Context context, boolean isTop,
			CommentV1Model.CommentV1 model) {
		super(context);
		this.isTop = isTop;
		this.model = model;
		setData();
	}

	@Override
	public void onCreate() {
		super.onCreate();
		setContentView(R.layout.view_comment_send_item);
		initView();
	}

	/**
	 * Attaches onClick to the like container and the avatar. Since this requires a model, onClick
	 * reads model without a null check.
	 */
	private void registerListener() {
		if (model != null) {
			goodContainer.setOnClickListener(this);
			img_avater.setOnClickListener(this);
		}
	}

	private void initView() {
		imgLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true).build();

		txt_name = (TextView) findViewById(R.id.view_comment_send_item_name);
		txt_good = (TextView) findViewById(R.id.view_comment_send_item_txt_good);
		txt_comment = (TextView) findViewById(R.id.view_comment_send_item_txt_comment);
		txt_className = (TextView) findViewById(R.id.view_comment_send_item_txt_classname);
		txt_time = (TextView) findViewById(R.id.view_comment_send_item_txt_time);

		txt_addTime = (TextView) findViewById(R.id.view_comment_send_item_txt_addtime);
		txt_addComment = (TextView) findViewById(R.id.view_comment_send_item_txt_addcomment);
		txt_getComment = (TextView) findViewById(R.id.view_comment_send_item_txt_getcomment);
		txt_star = (TextView) findViewById(R.id.view_comment_send_item_txt_star);

		img_avater = (CircleImageView) findViewById(R.id.view_comment_send_item_img_avatar);
		img_good = (ImageView) findViewById(R.id.view_comment_send_item_img_good);
		img_star = (ImageView) findViewById(R.id.view_comment_send_item_img_star);

		topContainer = (RelativeLayout) findViewById(R.id.view_comment_send_item_top_container);
		goodContainer = (LinearLayout) findViewById(R.id.view_comment_send_item_good_container);
		line = findViewById(R.id.view_comment_send_item_top_line);
		photoListview = (HorizontalListView) findViewById(R.id.view_comment_send_item_photo);
		timeNameContaienr = (RelativeLayout) findViewById(R.id.view_comment_send_item_time_name_container);
		videoDetailLine = findViewById(R.id.view_comment_send_item_video_detail_line);
	}

	/**
	 * Applies the divider for isTop and forces avatar and name visible. Then, with a model, it
	 * copies the model's fields into the widgets, skipping empty strings so the layout's text
	 * remains.
	 */
	private void setData() {
		if (isTop) {
			line.setVisibility(View.GONE);
			img_avater.setVisibility(View.VISIBLE);
		} else {
			line.setVisibility(View.VISIBLE);
		}
		img_avater.setVisibility(View.VISIBLE);
		txt_name.setVisibility(View.VISIBLE);
		if (model != null) {
			// fr "0" parses score to a star level, e.g. "4.5" becomes 4.5; "1" and "2" write a
			// bracketed label; any other value changes neither.
			if (model.fr.equals("0")) {
				if (!TextUtils.isEmpty(model.score))
					TeacherLeavelUtil.setLeavel(img_star,
							Double.valueOf(model.score));
			} else if (model.fr.equals("1")) {
				txt_star.setText("[默认评价]");
			} else if (model.fr.equals("2")) {
				txt_star.setText("[邀请评价]");
			}

			if (model.user != null) {
				imgLoader.displayImage(ImageUtil.handleImageUrl(
						model.user.avatar_url,
						DipToPx.dip2px(getContext(), 40),
						DipToPx.dip2px(getContext(), 40)), img_avater, options);
				txt_name.setText(model.user.display_name);
			}

			if (model.comment_course != null
					&& !TextUtils.isEmpty(model.comment_course.name))
				txt_className.setText(model.comment_course.name);
			if (!TextUtils.isEmpty(model.create_time))
				txt_time.setText(model.create_time);
			if (!TextUtils.isEmpty(model.content))
				txt_comment.setText(model.content);
			// A null or "0" thumb_count shows the placeholder word; otherwise the count string
			// itself is shown.
			if (model.thumb_count != null && !model.thumb_count.equals("0")) {
				txt_good.setText(model.thumb_count);
			} else {
				txt_good.setText("有用");
			}

			if (model.has_thumb_up) {
				img_good.setImageResource(R.drawable.ic_praise_sel_n);
				txt_good.setTextColor(this.getContext().getResources()
						.getColor(R.color.orange_n));
			} else {
				img_good.setImageResource(R.drawable.ic_praise_nor_n);
				txt_good.setTextColor(this.getContext().getResources()
						.getColor(R.color.gray_400_n));
			}

			// When both lists are null, all three texts hide. The two checks below set the same
			// views again, so they decide the final state.
			if (model.addition_comments == null && model.reply_comments == null) {
				txt_addTime.setVisibility(View.GONE);
				txt_addComment.setVisibility(View.GONE);
				txt_getComment.setVisibility(View.GONE);
			}

			// Only the first addition is shown, e.g. a list of two shows element 0's time and
			// content; an empty or null list hides both texts.
			if (model.addition_comments != null
					&& model.addition_comments.size() > 0) {
				txt_addTime.setVisibility(View.VISIBLE);
				txt_addComment.setVisibility(View.VISIBLE);
				txt_addTime
						.setText(model.addition_comments.get(0).create_time);
				txt_addComment.setText(model.addition_comments.get(0).content);
			} else {
				txt_addTime.setVisibility(View.GONE);
				txt_addComment.setVisibility(View.GONE);
			}

			// Only the first reply is shown, after the teacher-reply prefix; an empty or null list
			// hides the text.
			if (model.reply_comments != null
					&& model.reply_comments.size() >= 1) {
				txt_getComment.setVisibility(View.VISIBLE);
				txt_getComment.setText("老师回复:"
						+ model.reply_comments.get(0).content);
			} else {
				txt_getComment.setVisibility(View.GONE);
			}

			// A non-empty list shows the strip with a 15 dp gap and a new adapter. A null or empty
			// list leaves the strip's visibility as it was.
			if (model.photo_list != null && model.photo_list.size() > 0) {
				switch (model.photo_list.size()) {
				case 0:
					photoListview.setVisibility(View.GONE);
					break;
				case 1:
				case 2:
				case 3:
				default:
					photoListview.setVisibility(View.VISIBLE);
					photoListview.setDividerWidth(DipToPx.dip2px(
							getContext(), 15));
					CommentV1HoriListAdapter adapter = new CommentV1HoriListAdapter(
							getContext(), model.photo_list);
					photoListview.setAdapter(adapter);
					break;
				}
			}
			// Called inside the model check, so only rows with data receive clicks.
			registerListener();

			if (isVideoDetail) {
				// 在视频评价页面，隐藏赞，显示时间
				goodContainer.setVisibility(View.GONE);
				timeNameContaienr.setVisibility(View.GONE);
				txt_star.setText(model.create_time);
				videoDetailLine.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Avatar taps open the author's url when a user is attached; like taps update the row at
		// once and then start the request.
		switch (v.getId()) {
		case R.id.view_comment_send_item_img_avatar:
			if (model.user != null) {
				BJActionUtil.sendToTarget(getContext(), model.user.url);
			}
			break;
		case R.id.view_comment_send_item_good_container: {
			// An existing like only shows a toast; no state changes and no request follow.
			if (model.has_thumb_up) {
				showToast("你已点过赞");
				return;
			}
			// Icon, color, flag and count change before the request returns, and a failure puts
			// them back and shows a toast.
			img_good.setImageResource(R.drawable.ic_praise_sel_n);
			txt_good.setTextColor(this.getContext().getResources()
					.getColor(R.color.orange_n));
			model.has_thumb_up = true;
			// The count is a string: null becomes "1", otherwise it is parsed and incremented,
			// e.g. "2" becomes "3". A non-numeric value makes Integer.valueOf throw before the
			// request.
			if (model.thumb_count == null) {
				model.thumb_count = "1";
			} else {
				model.thumb_count = String.valueOf((Integer
						.valueOf(model.thumb_count) + 1));
			}
			// Sent after the model change, so the failure callback has the incremented count to
			// reverse.
			praiseComment(model.id);
			txt_good.setText("+1");

			// The "+1" rises 100 px and fades out over 750 ms; onAnimationEnd then shows the
			// stored count, e.g. "3".
			TranslateAnimation trans = new TranslateAnimation(0, 0, 0, -100f);
			trans.setDuration(750);
			AlphaAnimation alpha = new AlphaAnimation(1, 0);
			alpha.setDuration(750);
			AnimationSet set = new AnimationSet(false);
			set.addAnimation(trans);
			set.addAnimation(alpha);

			set.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					txt_good.setText(model.thumb_count);
				}
			});
			txt_good.startAnimation(set);
		}
			break;
		}
	}

	private void praiseComment(String comment_id) {
		// Only the comment id is sent. A failure undoes the like and shows the server's info text.
		// A success shows a confirmation and then logs the event.
		CommentApi.getThumbOperate(getContext(), comment_id, new ApiListener() {

			@Override
			public void onFailed(int result, String info) {
				// Stops the "+1" animation before each optimistic change is reversed.
				txt_good.clearAnimation();
				model.has_thumb_up = false;
				// Undoes the increment, e.g. "3" to "2"; a count that started as null returns to
				// "0" and shows the placeholder.
				model.thumb_count = String.valueOf(Integer.valueOf(model.thumb_count) - 1);
				img_good.setImageResource(R.drawable.ic_praise_nor_n);
				txt_good.setTextColor(getContext().getResources().getColor(R.color.gray_400_n));
				txt_good.setText(model.thumb_count.equals("0") ? "有用" : model.thumb_count);
				showToast(info);
			}

			@Override
			public void onSuccess(Object obj, String result) {
				showToast("点赞成功");
				statisticPraiseClick();
			}
		});
	}

	/**
	 * Logs commentPraiseClick with a label chosen by the user holder's login check.
	 */
	private void statisticPraiseClick() {
		if (UserHolderUtil.getUserHolder(getContext()).checkLogin()) {
			UmengAgent.onEvent(getContext(), "commentPraiseClick", "已登录");
		} else {
			UmengAgent.onEvent(getContext(), "commentPraiseClick", "未登录");
		}
	}
}
