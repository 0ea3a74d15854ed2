/*
 * Binds a list of CommentModel entries to a comment row layout, reusing inflated rows through a
 * ChildViewHolder stored as each view's tag. getView fills every part of a row from the entry at
 * that position: avatar, star level, praise count, course label, photo strip, follow-up sections
 * and the follow-up button. Row 0 can also carry a header that depends on is_my_comment and
 * isHasMore. Tapping praise changes the entry in place, sends the request through praiseComment,
 * then calls notifyDataSetChanged so the rebind shows the praised state. The follow-up button
 * calls addListener without a null check, so setOnAddCommentListener must be called before a user
 * can tap it.
 */
package com.dralania.student.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dralania.student.BJActionUtil;
import com.dralania.student.R;
import com.dralania.student.activity.CommentHistoryActivity;
import com.dralania.student.api.ApiListener;
import com.dralania.student.api.CommentApi;
import com.dralania.student.model.CommentModel;
import com.dralania.student.util.DipToPx;
import com.dralania.student.util.ImageLoaderCircleUtils;
import com.dralania.student.util.ImageUtil;
import com.dralania.student.util.StringUtils;
import com.dralania.student.util.TeacherLeavelUtil;
import com.dralania.student.util.UmengAgent;
import com.dralania.student.util.UserHolderUtil;
import com.dralania.student.view.CustemToast;
import com.dralania.student.view.HorizontalListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class NewTeacherCommentsAdapter extends BaseAdapter {

	/**
	 * Held by reference from the constructor, not copied. The praise click writes has_thumb_up and
	 * thumb_up straight into these entries.
	 */
	private List<CommentModel> list;
	private ImageLoader imageLoader = null;
	/**
	 * Avatars are cached in memory and on disk, and the EXIF orientation is applied.
	 */
	private DisplayImageOptions options;
	private Context context;
	private OnAddCommentClickListener addListener;
	/**
	 * Passed to CommentHistoryActivity when the row-0 history bar is tapped.
	 */
	private String teacher_number;
	/**
	 * Shown with a "条" suffix on the row-0 history bar. For example, "3" is shown as "3条".
	 */
	private String commentNums;
	/**
	 * Compared with "1" only when row 0 is the user's own comment, so it must not be null in that
	 * case.
	 */
	private String isHasMore;

	/**
	 * Stores the caller's references and builds the shared image options once for all rows.
	 */
	public NewTeacherCommentsAdapter(Context context, List<CommentModel> list,
			String teacher_number, String commentNums, String isHasMore) {
		this.context = context;
		this.list = list;
		imageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true).build();
		this.teacher_number = teacher_number;
		this.commentNums = commentNums;
		this.isHasMore = isHasMore;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * A recycled row keeps the visibility, text and listeners of the entry it showed last. For
	 * that reason every branch below sets each of its views both ways rather than changing only
	 * one state.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ChildViewHolder vHolder;
		if (convertView == null) {
			// The row is inflated with a null parent, so it is not attached here. The ListView
			// attaches the returned view itself.
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_adapter_teacher_comment_child_new, null);
			vHolder = new ChildViewHolder();
			vHolder.imgAvatar = (ImageView) convertView
					.findViewById(R.id.item_adapter_teacher_comment_child_new_img_avatar);
			vHolder.txtName = (TextView) convertView
					.findViewById(R.id.item_adapter_teacher_comment_child_new_txt_name);
			vHolder.txtTime = (TextView) convertView
					.findViewById(R.id.item_adapter_teacher_comment_child_new_txt_time);
			vHolder.txtCourseName = (TextView) convertView
					.findViewById(R.id.item_adapter_teacher_comment_child_new_txt_courseName);
			vHolder.txtCourseType = (TextView) convertView
					.findViewById(R.id.item_adapter_teacher_comment_child_new_txt_courseType);
			vHolder.txtContent = (TextView) convertView
					.findViewById(R.id.item_adapter_teacher_comment_child_new_txt_content);
			vHolder.txtMine = (TextView) convertView
					.findViewById(R.id.item_adapter_teacher_comment_child_new_txt_mine);
			vHolder.txtOther = (TextView) convertView
					.findViewById(R.id.item_adapter_teacher_comment_child_new_txt_other);
			vHolder.horiView = (HorizontalListView) convertView
					.findViewById(R.id.item_adapter_teacher_comment_child_new_horiView);

			vHolder.txtInviteComment = (TextView) convertView
					.findViewById(R.id.item_adapter_teacher_comment_child_new_txt_inviteComment);

			vHolder.txtAdd = (TextView) convertView
					.findViewById(R.id.item_adapter_teacher_comment_child_new_txt_add);
			vHolder.txtPraise = (TextView) convertView
					.findViewById(R.id.item_adapter_teacher_comment_child_new_txt_praise);
			vHolder.imgPraise = (ImageView) convertView
					.findViewById(R.id.item_adapter_teacher_comment_child_new_img_praise);
			vHolder.rlMyCommens = (RelativeLayout) convertView
					.findViewById(R.id.item_adapter_teacher_comment_child_new_rl_allComments);
			vHolder.txtMyCommentNum = (TextView) convertView
					.findViewById(R.id.item_adapter_teacher_comment_child_new_rl_allComments_txt_commentsNum);

			vHolder.rlAddComment = (RelativeLayout) convertView
					.findViewById(R.id.item_adapter_teacher_comment_child_new_rl_addComment);
			vHolder.rlAddtion = (RelativeLayout) convertView
					.findViewById(R.id.item_adapter_teacher_comment_child_new_rl_studentAppend);
			vHolder.rlAnswer = (RelativeLayout) convertView
					.findViewById(R.id.item_adapter_teacher_comment_child_new_rl_teacherAnswer);
			vHolder.txtAddtionTime = (TextView) convertView
					.findViewById(R.id.item_adapter_teacher_comment_child_new_rl_studentAppend_txt_time);
			vHolder.txtAnswerTime = (TextView) convertView
					.findViewById(R.id.item_adapter_teacher_comment_child_new_rl_teacherAnswer_txt_time);
			vHolder.txtAddtionContent = (TextView) convertView
					.findViewById(R.id.item_adapter_teacher_comment_child_new_rl_studentAppend_txt_content);
			vHolder.txtAnswerContent = (TextView) convertView
					.findViewById(R.id.item_adapter_teacher_comment_child_new_rl_teacherAnswer_txt_content);
			vHolder.txtAddComment = (TextView) convertView
					.findViewById(R.id.item_adapter_teacher_comment_child_new_txt_addComment);
			vHolder.imgAddComment = (ImageView) convertView
					.findViewById(R.id.item_adapter_teacher_comment_child_new_img_addComment);
			vHolder.txtOtherTwo = (TextView) convertView
					.findViewById(R.id.item_adapter_teacher_comment_child_new_txt_otherTwo);
			vHolder.imgStar = (ImageView) convertView
					.findViewById(R.id.item_adapter_teacher_comment_child_new_img_star);
			// The holder is stored in the tag so a recycled view skips these findViewById lookups.
			convertView.setTag(vHolder);
		} else {
			vHolder = (NewTeacherCommentsAdapter.ChildViewHolder) convertView
					.getTag();
		}
		// Listeners are created again on every bind so that the captured position matches the
		// entry this view now shows.
		vHolder.imgAvatar.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				BJActionUtil.sendToTarget(context, list.get(position).user.url);
			}
		});
		// comprehensive_score is parsed with Double.valueOf, so it must be a numeric string.
		TeacherLeavelUtil.setLeavel(vHolder.imgStar,
				Double.valueOf(list.get(position).comprehensive_score));
		// The avatar URL is requested at 30dp by 30dp, converted to pixels for this screen, and
		// drawn as a circle.
		ImageLoaderCircleUtils.displayImage2Circle(imageLoader, vHolder.imgAvatar,
				ImageUtil.handleImageUrl(list.get(position).user.avatar_url,
						DipToPx.dip2px(context, 30), DipToPx.dip2px(context, 30)),
						options);

		// A count such as "12" is shown as is. A null count or "0" shows the default label
		// instead.
		if (list.get(position).thumb_up != null
				&& !list.get(position).thumb_up.equals("0")) {
			vHolder.txtPraise.setText(list.get(position).thumb_up);
		} else {
			vHolder.txtPraise.setText("有用");
		}

		// An entry that is already praised only shows a toast when tapped, and it draws the icon
		// and count in orange.
		if (list.get(position).has_thumb_up) {
			vHolder.txtAdd.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					CustemToast.makeBottomToast(context, "你已点过赞",
							Toast.LENGTH_SHORT);
				}
			});
			vHolder.imgPraise.setImageResource(R.drawable.ic_praise_sel_n);
			vHolder.txtPraise.setTextColor(context.getResources()
					.getColor(R.color.orange_n));
		} else {
			vHolder.imgPraise.setImageResource(R.drawable.ic_praise_nor_n);
			vHolder.txtPraise.setTextColor(context.getResources()
					.getColor(R.color.gray_400_n));
			// An entry that is not yet praised gets the animated click handler and a gray icon and
			// count.
			vHolder.txtAdd.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(final View v) {
					((TextView) v).setText("+1");
					// The "+1" text moves up 100 px and fades from full to zero alpha, both over
					// 750 ms and at the same time. The false argument to AnimationSet lets each
					// animation keep its own interpolator.
					TranslateAnimation trans = new TranslateAnimation(0, 0, 0,
							-100);
					trans.setDuration(750);
					AlphaAnimation alpha = new AlphaAnimation(1, 0);
					alpha.setDuration(750);
					AnimationSet set = new AnimationSet(false);
					set.addAnimation(trans);
					set.addAnimation(alpha);
					set.setAnimationListener(new AnimationListener() {
						@Override
						public void onAnimationStart(Animation animation) {
						}

						@Override
						public void onAnimationRepeat(Animation animation) {
						}

						@Override
						public void onAnimationEnd(Animation animation) {
							((TextView) v).setText("");
						}
					});
					v.startAnimation(set);
					// The entry is updated at once, before the request result is known. A null
					// count becomes "1", and "5" becomes "6". Integer.valueOf requires the count
					// to be numeric.
					list.get(position).has_thumb_up = true;
					if (list.get(position).thumb_up == null) {
						list.get(position).thumb_up = "1";
					} else {
						list.get(position).thumb_up = String
								.valueOf(Integer.valueOf(list.get(position).thumb_up) + 1);
					}
					praiseComment(list.get(position).comment_id);
					// The rebind moves this row into the already-praised branch, so a second tap
					// only shows the toast.
					notifyDataSetChanged();
				}
			});
		}

		// Only row 0 can show a header. If it is the user's own comment, txtMine and txtOtherTwo
		// are shown, and the history bar appears only when isHasMore is "1". If it is someone
		// else's comment, only txtOther is shown. Every other row hides all four views.
		if (list.get(position).is_my_comment && position == 0) {
			vHolder.txtMine.setVisibility(View.VISIBLE);
			vHolder.txtOther.setVisibility(View.GONE);
			vHolder.txtOtherTwo.setVisibility(View.VISIBLE);
			if (isHasMore.equals("1")) {
				vHolder.rlMyCommens.setVisibility(View.VISIBLE);
				vHolder.txtMyCommentNum.setText(commentNums + "条");

			} else {
				vHolder.rlMyCommens.setVisibility(View.GONE);
			}
		} else if (!list.get(position).is_my_comment && position == 0) {
			vHolder.txtMine.setVisibility(View.GONE);
			vHolder.rlMyCommens.setVisibility(View.GONE);
			vHolder.txtOther.setVisibility(View.VISIBLE);
			vHolder.txtOtherTwo.setVisibility(View.GONE);
		} else {
			vHolder.txtMine.setVisibility(View.GONE);
			vHolder.rlMyCommens.setVisibility(View.GONE);
			vHolder.txtOther.setVisibility(View.GONE);
			vHolder.txtOtherTwo.setVisibility(View.GONE);
		}
		// Set on every row, but it can only be tapped on row 0 when the bar is visible.
		vHolder.rlMyCommens.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				CommentHistoryActivity.loginToCommentHistoryActivity(context,
						teacher_number);
			}
		});

		vHolder.txtName.setText(list.get(position).user.display_name);

		// With no display_title, the course name is removed from layout (GONE). The course type
		// turns INVISIBLE and still keeps its space.
		if (StringUtils.isEmpty(list.get(position).display_title)) {
			vHolder.txtCourseName.setVisibility(View.GONE);
			vHolder.txtCourseType.setVisibility(View.INVISIBLE);
		} else {
			vHolder.txtCourseName.setVisibility(View.VISIBLE);
			vHolder.txtCourseType.setVisibility(View.VISIBLE);
			vHolder.txtCourseType.setText(list.get(position).display_title);
		}

		// fr equal to "2" shows the invite badge. fr must not be null.
		if (list.get(position).fr.equals("2")) {
			vHolder.txtInviteComment.setVisibility(View.VISIBLE);
		} else {
			vHolder.txtInviteComment.setVisibility(View.INVISIBLE);
		}

		// Sets the course type text on every branch, so an empty title leaves the hidden view with
		// empty text.
		vHolder.txtCourseType.setText(list.get(position).display_title);
		vHolder.txtTime.setText(list.get(position).create_time);
		// course_type must be a numeric string. Values 1, 2 and 3 add a type prefix to
		// course.course_name, and any other value shows the name alone.
		switch (Integer.valueOf(list.get(position).course_type)) {
		case 1:
			vHolder.txtCourseName
					.setText("一对一:" + list.get(position).course.course_name);
			break;
		case 2:
			vHolder.txtCourseName.setText("班课:"
					+ list.get(position).course.course_name);
			break;
		case 3:
			vHolder.txtCourseName.setText("视频课"
					+ list.get(position).course.course_name);
			break;
		default:
			vHolder.txtCourseName
					.setText(list.get(position).course.course_name);
			break;
		}

		vHolder.txtContent.setText(list.get(position).info);
		// photo_list must not be null. When it has photos, a new CommentHoriListAdapter is built
		// on each bind with a 15dp gap between images.
		switch (list.get(position).photo_list.size()) {
		case 0:
			vHolder.horiView.setVisibility(View.GONE);
			break;
		default:
			vHolder.horiView.setVisibility(View.VISIBLE);
			vHolder.horiView.setDividerWidth(DipToPx.dip2px(context, 15));
			CommentHoriListAdapter adapter = new CommentHoriListAdapter(context,
					list.get(position).photo_list);
			vHolder.horiView.setAdapter(adapter);
			break;
		}

		// 追评
		if (list.get(position).additional != null) {
			if (list.get(position).additional.student == null) {
				vHolder.rlAddtion.setVisibility(View.GONE);
			} else {
				vHolder.rlAddtion.setVisibility(View.VISIBLE);
				vHolder.txtAddtionTime
						.setText(list.get(position).additional.student.create_time);
				vHolder.txtAddtionContent
						.setText(list.get(position).additional.student.info);
			}

			if (list.get(position).additional.teacher == null) {
				vHolder.rlAnswer.setVisibility(View.GONE);
			} else {
				vHolder.rlAnswer.setVisibility(View.VISIBLE);
				vHolder.txtAnswerTime
						.setText(list.get(position).additional.teacher.create_time);
				vHolder.txtAnswerContent
						.setText(list.get(position).additional.teacher.info);
			}
		} else {
			vHolder.rlAddtion.setVisibility(View.GONE);
			vHolder.rlAnswer.setVisibility(View.GONE);
		}

		// The user's own comment can get a follow-up while there is no additional entry or no
		// student follow-up in it. Once a student follow-up exists, the button shows the done
		// state in orange, and its click is removed.
		if (list.get(position).is_my_comment) {
			vHolder.imgAddComment.setVisibility(View.VISIBLE);
			vHolder.txtAddComment.setVisibility(View.VISIBLE);
			if (list.get(position).additional == null) {
				vHolder.txtAddComment.setTextColor(context.getResources()
						.getColor(R.color.gray_400_n));
				vHolder.imgAddComment
						.setImageResource(R.drawable.ic_evaluate_zhuiping_n);
				vHolder.txtAddComment.setText("追评");
				vHolder.rlAddComment.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						addListener.onClick(list.get(position).comment_id);
					}
				});
			} else if (list.get(position).additional.student == null) {
				vHolder.txtAddComment.setTextColor(context.getResources()
						.getColor(R.color.gray_400_n));
				vHolder.imgAddComment
						.setImageResource(R.drawable.ic_evaluate_zhuiping_n);
				vHolder.txtAddComment.setText("追评");
				vHolder.rlAddComment.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						addListener.onClick(list.get(position).comment_id);
					}
				});
			} else {
				vHolder.txtAddComment.setTextColor(context.getResources()
						.getColor(R.color.orange_n));
				vHolder.imgAddComment
						.setImageResource(R.drawable.ic_evaluate_zhuiping_s);
				vHolder.txtAddComment.setText("已追评");
				vHolder.rlAddComment.setOnClickListener(null);
			}
		} else {
			// For other users' comments, the button is hidden and its listener cleared. Without
			// this, a recycled view could keep a listener bound to an earlier comment id.
			vHolder.txtAddComment.setVisibility(View.INVISIBLE);
			vHolder.rlAddComment.setOnClickListener(null);
			vHolder.imgAddComment.setVisibility(View.INVISIBLE);
		}

		return convertView;
	}

	/**
	 * Must be called before rows with an active follow-up button can be tapped. getView calls
	 * addListener.onClick without a null check.
	 */
	public void setOnAddCommentListener(OnAddCommentClickListener listener) {
		this.addListener = listener;
	}

	/**
	 * Sends the praise with the logged-in user's auto-auth value. Only a successful response
	 * records the statistic, and a failure leaves the already-updated entry as it is.
	 */
	private void praiseComment(String comment_id) {
		CommentApi.supportComment(context, UserHolderUtil.getUserHolder(context)
				.getAutoAuth(), comment_id, new ApiListener() {

					@Override
					public void onFailed(int result, String info) {

					}

					@Override
					public void onSuccess(Object obj, String result) {
						statisticPraiseClick();
					}
				});
	}

	/**
	 * Records the same event with a label that depends on whether the user is logged in.
	 */
	private void statisticPraiseClick() {
		if (UserHolderUtil.getUserHolder(context).checkLogin()) {
			UmengAgent.onEvent(context, "commentPraiseClick", "已登录");
		} else {
			UmengAgent.onEvent(context, "commentPraiseClick", "未登录");
		}
	}

	/**
	 * Receives the comment_id of the row whose follow-up button was tapped.
	 */
	public interface OnAddCommentClickListener {
		public void onClick(String comment_id);
	}

	/**
	 * Caches a row's child views so findViewById runs only when a row is first inflated.
	 */
	private class ChildViewHolder {
		// 头像
		private ImageView imgAvatar;
		// 评价用户姓名
		private TextView txtName;
		// 评价时间
		private TextView txtTime;
		// 评价的课程名字
		private TextView txtCourseName;
		// 评价的课程类型
		private TextView txtCourseType;
		// 评价内容
		private TextView txtContent;
		// “我的评价”
		private TextView txtMine;
		// “全部评价”
		private TextView txtOther;
		// 评价lv图片列表
		private HorizontalListView horiView;
		// 评价是否为老师邀请
		private TextView txtInviteComment;
		// "有用"按钮
		private TextView txtAdd;
		// "有用"数目
		private TextView txtPraise;
		// 有用图标
		private ImageView imgPraise;
		// 查看学员所有评价的横条
		private RelativeLayout rlMyCommens;
		// 评价的条数
		private TextView txtMyCommentNum;
		// 追评
		private RelativeLayout rlAddComment;
		// 追评-学员追评
		private RelativeLayout rlAddtion;
		// 追评-老师回复
		private RelativeLayout rlAnswer;
		// 追评时间
		private TextView txtAddtionTime;
		// 追评回答时间
		private TextView txtAnswerTime;
		// 学员评价追评内容
		private TextView txtAddtionContent;
		// 老师回复追评内容
		private TextView txtAnswerContent;
		// 追评 文案
		private TextView txtAddComment;
		// 追评的图标
		private ImageView imgAddComment;
		// 去掉文字“全部评价”后的马甲view
		private TextView txtOtherTwo;
		// 星
		private ImageView imgStar;
	}
}
