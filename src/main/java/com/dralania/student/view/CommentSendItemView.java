/*
 * Fills a comment row layout from a CommentModel and lets the reader like the comment. The
 * constructors store the flags and model, then call setData, which reads the view fields that
 * initView looked up from onCreate, so those lookups must already be in place. setData fills the
 * rating, texts, like state, follow-up, teacher reply and photos, and attaches click listeners
 * only when a model exists. A like click changes the model and widgets at once, animates a "+1"
 * and sends the request through praiseComment, whose failure callback rolls the model and widgets
 * back.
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
import com.dralania.student.adapter.CommentHoriListAdapter;
import com.dralania.student.api.ApiListener;
import com.dralania.student.api.CommentApi;
import com.dralania.student.model.CommentModel;
import com.dralania.student.util.DipToPx;
import com.dralania.student.util.ImageUtil;
import com.dralania.student.util.TeacherLeavelUtil;
import com.dralania.student.util.UmengAgent;
import com.dralania.student.util.UserHolderUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class CommentSendItemView extends BaseView implements View.OnClickListener {

	/**
	 * Stays true when the one-argument constructor is used; true hides the top divider and shows
	 * avatar and name, false does the reverse.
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
	private RelativeLayout timeNameContaienr;
	private View videoDetailLine;

	private LinearLayout goodContainer;
	private ImageView img_good;
	private TextView txt_good;

	private View line;

	private CommentModel model;

	/**
	 * When true, setData hides the like control and the time-name block and puts the creation time
	 * where the rating label goes.
	 */
	private boolean isVideoDetail;

	/**
	 * Built in initView for the avatar load: images are cached in memory and on disk, and EXIF
	 * orientation is honoured.
	 */
	private DisplayImageOptions options;
	private ImageLoader imgLoader;

	/**
	 * Builds the view without a model and does not call setData, so no content is filled and no
	 * listeners are attached.
	 */
	public CommentSendItemView(Context context) {
		super(context);
	}

	public CommentSendItemView(Context context, boolean isTop) {
		super(context);
		this.isTop = isTop;
		setData();
	}

	public CommentSendItemView(Context context, boolean isTop, CommentModel model) {
		super(context);
		this.isTop = isTop;
		this.model = model;
		setData();
	}
	
	public CommentSendItemView(Context context, boolean isTop, boolean isVideoDetail, CommentModel model) {
		super(context);
		this.isTop = isTop;
		this.isVideoDetail = isVideoDetail;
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
	 * Hooks the like container and the avatar to onClick. Because this only runs with a non-null
	 * model, onClick can read model without its own check.
	 */
	private void registerListener() {
		if (model != null) {
			goodContainer.setOnClickListener(this);
			img_avater.setOnClickListener(this);
		}
	}

	private void initView() {
		imgLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.build();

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
	 * Applies isTop first. Then, if a model is present, it copies the model's fields into the
	 * widgets; with a null model only the divider, avatar and name visibility change. Empty
	 * strings are skipped, so the layout's own text remains.
	 */
	private void setData() {
		if (isTop) {
			line.setVisibility(View.GONE);
			img_avater.setVisibility(View.VISIBLE);
			txt_name.setVisibility(View.VISIBLE);
		} else {
			line.setVisibility(View.VISIBLE);
			img_avater.setVisibility(View.GONE);
			txt_name.setVisibility(View.GONE);
		}
		if (model != null) {
			// fr selects the rating display: "0" parses comprehensive_score to a star level, e.g.
			// "4.5" becomes 4.5 for TeacherLeavelUtil; "1" and "2" write a bracketed label
			// instead; any other value changes neither.
			if (model.fr.equals("0")) {
				if (!TextUtils.isEmpty(model.comprehensive_score))
					TeacherLeavelUtil.setLeavel(img_star, Double.valueOf(model.comprehensive_score));
			} else if (model.fr.equals("1")) {
				txt_star.setText("[默认评价]");
			} else if (model.fr.equals("2")) {
				txt_star.setText("[邀请评价]");
			}

			if (model.user != null) {
				imgLoader.displayImage(ImageUtil.handleImageUrl(model.user.avatar_url, DipToPx.dip2px(getContext(), 40),
						DipToPx.dip2px(getContext(), 40)), img_avater, options);
				txt_name.setText(model.user.display_name);
			}

			if (model.course != null && !TextUtils.isEmpty(model.course.course_name))
				txt_className.setText(model.course.course_name);
			if (!TextUtils.isEmpty(model.create_time))
				txt_time.setText(model.create_time);
			if (!TextUtils.isEmpty(model.info))
				txt_comment.setText(model.info);
			// A null or "0" count shows the placeholder word instead of a number, e.g. "3" shows 3
			// but "0" shows 有用.
			if (model.thumb_up != null && !model.thumb_up.equals("0")) {
				txt_good.setText(model.thumb_up);
			} else {
				txt_good.setText("有用");
			}

			// The icon and text color show whether the current user already liked the comment;
			// onClick and onFailed switch between the same two pairs of resources.
			if (model.has_thumb_up) {
				img_good.setImageResource(R.drawable.ic_praise_sel_n);
				txt_good.setTextColor(this.getContext().getResources().getColor(R.color.orange_n));
			} else {
				img_good.setImageResource(R.drawable.ic_praise_nor_n);
				txt_good.setTextColor(this.getContext().getResources().getColor(R.color.gray_400_n));
			}

			// The student follow-up and the teacher reply are each shown only when their object
			// exists; a missing additional hides all three texts.
			if (model.additional != null) {
				if (model.additional.student == null) {
					txt_addTime.setVisibility(View.GONE);
					txt_addComment.setVisibility(View.GONE);
				} else {
					txt_addTime.setVisibility(View.VISIBLE);
					txt_addComment.setVisibility(View.VISIBLE);
					txt_addTime.setText(model.additional.student.create_time);
					txt_addComment.setText(model.additional.student.info);
				}
				if (model.additional.teacher == null) {
					txt_getComment.setVisibility(View.GONE);
				} else {
					txt_getComment.setVisibility(View.VISIBLE);
					txt_getComment.setText("老师回复:" + model.additional.teacher.info);
				}
			} else {
				txt_addTime.setVisibility(View.GONE);
				txt_addComment.setVisibility(View.GONE);
				txt_getComment.setVisibility(View.GONE);
			}

			// Photos need has_photo "1" and a non-null list. An empty list hides the strip, and
			// any size from 1 up gets a 15 dp gap and a fresh adapter. Otherwise the strip keeps
			// whatever visibility it had.
			if (!TextUtils.isEmpty(model.has_photo) && model.has_photo.equals("1")) {
				if (model.photo_list != null) {
					switch (model.photo_list.size()) {
						case 0:
							photoListview.setVisibility(View.GONE);
							break;
						case 1:
						case 2:
						case 3:
						default:
							photoListview.setVisibility(View.VISIBLE);
							photoListview.setDividerWidth(DipToPx.dip2px(getContext(), 15));
							CommentHoriListAdapter adapter = new CommentHoriListAdapter(getContext(), model.photo_list);
							photoListview.setAdapter(adapter);
							break;
					}
				}
			}
			
			// Runs here, inside the model check, so clicks are wired only for rows that have data.
			registerListener();

			if (isVideoDetail) {
				// 在视频评价页面，隐藏赞，显示时间
				goodContainer.setVisibility(View.GONE);
				timeNameContaienr.setVisibility(View.GONE);
				// Overwrites any rating label written above with the creation time.
				txt_star.setText(model.create_time);
				videoDetailLine.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Avatar taps open the author's url through BJActionUtil when a user is attached; like
		// taps go through the optimistic flow below.
		switch (v.getId()) {
			case R.id.view_comment_send_item_img_avatar:
				if (model.user != null) {
					BJActionUtil.sendToTarget(getContext(), model.user.url);
				}
				break;
			case R.id.view_comment_send_item_good_container: {
				// A second like is refused with a toast, and nothing is changed or sent.
				if (model.has_thumb_up) {
					showToast("你已点过赞");
					return;
				}
				// Icon, color, flag and count change before the request returns, and onFailed
				// puts them back.
				img_good.setImageResource(R.drawable.ic_praise_sel_n);
				txt_good.setTextColor(this.getContext().getResources().getColor(R.color.orange_n));
				model.has_thumb_up = true;
				// The count is stored as a string: null becomes "1", otherwise it is parsed and
				// incremented, e.g. "4" becomes "5". A non-numeric value makes Integer.valueOf
				// throw before the request is sent.
				if (model.thumb_up == null) {
					model.thumb_up = "1";
				} else {
					model.thumb_up = String.valueOf((Integer.valueOf(model.thumb_up) + 1));
				}
				// The request goes out after the model is updated, so the failure callback finds
				// the incremented count to take back.
				praiseComment(model.comment_id);
				txt_good.setText("+1");

				// For 750 ms the "+1" moves 100 px up and fades from opaque to transparent; the
				// false flag lets each child animation keep its own interpolator.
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
						// Replaces the "+1" with the stored count once the animation finishes,
						// e.g. "5".
						txt_good.setText(model.thumb_up);
					}
				});
				txt_good.startAnimation(set);
			}
				break;
		}
	}

	/**
	 * Sends the like with the stored user's auto-auth value and the comment id. Success only logs
	 * the click; failure stops the animation and undoes each optimistic change.
	 */
	private void praiseComment(String comment_id) {
		CommentApi.supportComment(getContext(), UserHolderUtil.getUserHolder(getContext()).getAutoAuth(),
				comment_id, new ApiListener() {

					@Override
					public void onSuccess(Object obj, String method) {
						statisticPraiseClick();
					}

					@Override
					public void onFailed(int error, String method) {
						txt_good.clearAnimation();
						model.has_thumb_up = false;
						// Reverses the earlier increment, e.g. "5" back to "4"; a count that
						// started as null returns to "0", which shows the placeholder.
						model.thumb_up = String.valueOf(Integer.valueOf(model.thumb_up) - 1);
						img_good.setImageResource(R.drawable.ic_praise_nor_n);
						txt_good.setTextColor(getContext().getResources().getColor(R.color.gray_400_n));
						txt_good.setText(model.thumb_up.equals("0") ? "有用" : model.thumb_up);
					}
				});
	}

	/**
	 * Reports a commentPraiseClick event whose label depends on whether the user holder's login
	 * check passes.
	 */
	private void statisticPraiseClick() {
		if (UserHolderUtil.getUserHolder(getContext()).checkLogin()) {
			UmengAgent.onEvent(getContext(), "commentPraiseClick", "已登录");
		} else {
			UmengAgent.onEvent(getContext(), "commentPraiseClick", "未登录");
		}
	}
}
