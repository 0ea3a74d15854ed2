/*
 * A list adapter that shows a user's comment history, one row per CommentModel. Each row shows the
 * avatar, rating face, course line, photos, star level, any student or teacher follow-ups, a like
 * control and a follow-up button. getView binds each row through a cached ChildViewHolder. A like
 * click updates the model in the list, starts an animation, sends the like through praiseComment
 * and redraws the list. A follow-up click passes the comment id to the listener set with
 * setOnAddCommentListener.
 */
package com.dralania.student.adapter;

import android.annotation.SuppressLint;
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

import com.dralania.student.R;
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

@SuppressLint("InflateParams")
public class CommentHistoryAdapter extends BaseAdapter{
	/**
	 * The list is the caller's own instance, not a copy. Like clicks write has_thumb_up and
	 * thumb_up back into its items.
	 */
	private Context context = null;
	private List<CommentModel> list=null;
	private ImageLoader imageLoader = null ;
	private DisplayImageOptions options ;
	/**
	 * Set through setOnAddCommentListener; follow-up clicks call it with the row's comment_id.
	 */
	private NewTeacherCommentsAdapter.OnAddCommentClickListener addListener;
	
	
	public CommentHistoryAdapter(Context context, List<CommentModel> list) {
		this.context = context;
		this.list = list;

		imageLoader = ImageLoader.getInstance();
		// One shared options object for every avatar load: cache in memory and on disk, and
		// respect EXIF orientation.
		options = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.build();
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
	 * Every branch below sets both states of the views it touches (text, visibility, listener),
	 * because a recycled row still holds the previous item's values.
	 */
	@SuppressLint("NewApi") 
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ChildViewHolder vHolder;
		// Standard view-holder pattern: the lookups run only when a row is first inflated, and
		// later binds reuse the holder stored as the view's tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_adapter_comment_history, null); 
			vHolder = new ChildViewHolder();
			vHolder.imgAvatar = (ImageView) convertView.findViewById(R.id.item_adapter_comment_history_img_avatar);
			vHolder.imgFace = (ImageView) convertView.findViewById(R.id.item_adapter_comment_history_img_face);
			vHolder.imgStar = (ImageView) convertView.findViewById(R.id.item_adapter_comment_history_img_star);
			vHolder.txtName = (TextView) convertView.findViewById(R.id.item_adapter_comment_history_txt_name);
			vHolder.txtComType = (TextView) convertView.findViewById(R.id.item_adapter_comment_history_txt_comType);
			vHolder.txtTime = (TextView) convertView.findViewById(R.id.item_adapter_comment_history_txt_time);
			vHolder.txtCourseName = (TextView) convertView.findViewById(R.id.item_adapter_comment_history_txt_courseName);
			vHolder.txtCourseType = (TextView) convertView.findViewById(R.id.item_adapter_comment_history_txt_courseType);
			vHolder.txtContent = (TextView) convertView.findViewById(R.id.item_adapter_comment_history_txt_content);
			vHolder.horiView = (HorizontalListView) convertView.findViewById(R.id.item_adapter_comment_history_horiView);
			vHolder.txtInviteComment = (TextView) convertView.findViewById(R.id.item_adapter_comment_history_txt_inviteComment);
			
			vHolder.txtAdd = (TextView) convertView.findViewById(R.id.item_adapter_comment_history_txt_add);
			vHolder.txtPraise = (TextView) convertView.findViewById(R.id.item_adapter_comment_history_txt_praise);
			vHolder.imgPraise = (ImageView) convertView.findViewById(R.id.item_adapter_comment_history_img_praise);
			
			vHolder.rlAddComment = (RelativeLayout) convertView.findViewById(R.id.item_adapter_comment_history_rl_addComment);
			vHolder.txtAddComment = (TextView) convertView.findViewById(R.id.item_adapter_comment_history_txt_addComment);
			vHolder.imgAddComment = (ImageView) convertView.findViewById(R.id.item_adapter_comment_history_img_addComment);
			
			vHolder.rlStudent = (RelativeLayout) convertView.findViewById(R.id.item_adapter_comment_history_rl_studentAppend);
			vHolder.txtStudentContent = (TextView) convertView.findViewById(R.id.item_adapter_comment_history_rl_studentAppend_txt_content);
			vHolder.txtStudentTime = (TextView) convertView.findViewById(R.id.item_adapter_comment_history_rl_studentAppend_txt_time);
			
			vHolder.rlTeacher = (RelativeLayout) convertView.findViewById(R.id.item_adapter_comment_history_rl_teacherAnswer);
			vHolder.txtTeacherContent = (TextView) convertView.findViewById(R.id.item_adapter_comment_history_rl_teacherAnswer_txt_content);
			vHolder.txtTeacherTime = (TextView) convertView.findViewById(R.id.item_adapter_comment_history_rl_teacherAnswer_txt_time);
			convertView.setTag(vHolder);
		} else {
			vHolder = (ChildViewHolder) convertView.getTag();
		}
		
		// The avatar URL is sized to 30dp converted to pixels for both width and height, then
		// drawn as a circle.
		ImageLoaderCircleUtils.displayImage2Circle(imageLoader, vHolder.imgAvatar, ImageUtil.handleImageUrl(list.get(position).user.avatar_url, DipToPx.dip2px(context, 30), DipToPx.dip2px(context, 30)), options);
		
		// face_type must parse as an integer. Values other than 1, 2 or 3 match no case, so the
		// face and label keep whatever the recycled row showed.
		switch(Integer.valueOf(list.get(position).face_type) ){
		case 1:
			vHolder.imgFace.setImageResource(R.drawable.ic_good);
			vHolder.txtComType.setText("好评");
			break;
		case 2:
			vHolder.imgFace.setImageResource(R.drawable.ic_medium);
			vHolder.txtComType.setText("中评");
			break;
		case 3:
			vHolder.imgFace.setImageResource(R.drawable.ic_worse);
			vHolder.txtComType.setText("差评");
			break;
		}
		
		// Shows the like count unless it is null or "0". In that case the fixed placeholder label
		// is shown instead of a number.
		if(list.get(position).thumb_up!=null&&!list.get(position).thumb_up.equals("0")){
			vHolder.txtPraise.setText(list.get(position).thumb_up);
		}else{
			vHolder.txtPraise.setText("有用");
		}
		
		// Already liked: the click only shows a toast, and the icon and count turn orange. A new
		// listener is set on every bind so a recycled row never keeps the other branch's handler.
		if(list.get(position).has_thumb_up){
			vHolder.txtAdd.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					CustemToast.makeBottomToast(context, "你已点过赞", Toast.LENGTH_SHORT);
				}
			});
			vHolder.imgPraise.setImageResource(R.drawable.ic_praise_sel_n);
			vHolder.txtPraise.setTextColor(context.getResources().getColor(R.color.orange_n));
		}else{
			vHolder.imgPraise.setImageResource(R.drawable.ic_praise_nor_n);
			vHolder.txtPraise.setTextColor(context.getResources().getColor(R.color.gray_400_n));
			// Not yet liked: the click animates, updates the model, sends the request and redraws.
			vHolder.txtAdd.setOnClickListener(new OnClickListener() {
				
				@SuppressLint("NewApi") 
				@Override
				public void onClick(final View v) {
					
					
					((TextView)v).setText("+1");

						// The "+1" floats up 100 pixels while fading from opaque to clear, both
						// over 750 ms. false means each child animation keeps its own
						// interpolator.
						TranslateAnimation trans = new TranslateAnimation(0, 0, 0, -100);
						trans.setDuration(750);
						AlphaAnimation alpha = new AlphaAnimation(1, 0);
						alpha.setDuration(750);
						AnimationSet set = new AnimationSet(false);
						set.addAnimation(trans);
						set.addAnimation(alpha);
						set.setAnimationListener(new AnimationListener() {
							@Override
							public void onAnimationStart(Animation arg0) {
							}

							@Override
							public void onAnimationRepeat(Animation animation) {
							}

							// Clears the "+1" once the float-and-fade finishes, so the text does
							// not stay on the view.
							@Override
							public void onAnimationEnd(Animation arg0) {
								((TextView)v).setText("");
							}
						});
						v.startAnimation(set);
					
					
					// The model changes before the server answers and nothing here reverts it if
					// the request fails. Example: thumb_up "4" becomes "5", and null becomes "1".
					list.get(position).has_thumb_up = true;
					if(list.get(position).thumb_up==null){
						list.get(position).thumb_up = "1";
					}else{
						list.get(position).thumb_up = String.valueOf(Integer.valueOf(list.get(position).thumb_up)+1);
					}
					
					praiseComment(list.get(position).comment_id);
					
					
					// Rebinding makes this row take the already-liked branch, so a second tap only
					// shows the toast.
					notifyDataSetChanged();
				}
			});
		}
		
		vHolder.txtName.setText(list.get(position).user.display_name);
		// With no display_title, the invite text replaces the course name line. Otherwise the
		// course name and the title are shown.
		if(StringUtils.isEmpty(list.get(position).display_title)){
			vHolder.txtInviteComment.setVisibility(View.VISIBLE);
			vHolder.txtCourseName.setVisibility(View.GONE);
			vHolder.txtCourseType.setVisibility(View.INVISIBLE);
		}else{
			vHolder.txtCourseName.setVisibility(View.VISIBLE);
			vHolder.txtInviteComment.setVisibility(View.INVISIBLE);
			vHolder.txtCourseType.setVisibility(View.VISIBLE);
			vHolder.txtCourseType.setText(list.get(position).display_title);
		}
		vHolder.txtCourseType.setText(list.get(position).display_title);
		vHolder.txtTime.setText(list.get(position).create_time);
		
		// course_type must parse as an integer. For types 1 to 3 a fixed label is put before
		// course.course_name, and any other value shows the bare name.
		switch(Integer.valueOf(list.get(position).course_type)){
		case 1:
			vHolder.txtCourseName.setText("一对一:"+list.get(position).course.course_name);
			break;
		case 2:
			vHolder.txtCourseName.setText("班课:"+list.get(position).course.course_name);
			break;
		case 3:
			vHolder.txtCourseName.setText("视频课:"+list.get(position).course.course_name);
			break;
		default:
			vHolder.txtCourseName.setText(list.get(position).course.course_name);
			break;
		}
		vHolder.txtContent.setText(list.get(position).info);
		// The score string is parsed as a double and passed to TeacherLeavelUtil to pick the star
		// image. Resource 0 clears the background when there is no score.
		if(list.get(position).comprehensive_score!=null){
			TeacherLeavelUtil.setLeavel(vHolder.imgStar, Double.valueOf(list.get(position).comprehensive_score));
			
		}else{
			vHolder.imgStar.setBackgroundResource(0);
		}
		
		// photo_list must not be null. An empty list hides the strip, and otherwise a new
		// CommentHoriListAdapter is made on every bind with 15dp gaps.
		switch(list.get(position).photo_list.size()){
		case 0:
			vHolder.horiView.setVisibility(View.GONE);
			break;
		default:
			vHolder.horiView.setVisibility(View.VISIBLE);
			vHolder.horiView.setDividerWidth(DipToPx.dip2px(context, 15));
			CommentHoriListAdapter adapter = new CommentHoriListAdapter(context, list.get(position).photo_list);
			vHolder.horiView.setAdapter(adapter);
			break;
		
		}
		
		// Each follow-up block (student, teacher) is shown only when its part of additional is
		// present. Both are hidden when additional is null.
		if(list.get(position).additional!=null){
			if(list.get(position).additional.student==null){
				vHolder.rlStudent.setVisibility(View.GONE);
			}else{
				vHolder.rlStudent.setVisibility(View.VISIBLE);
				vHolder.txtStudentTime.setText(list.get(position).additional.student.create_time);
				vHolder.txtStudentContent.setText(list.get(position).additional.student.info);
			}
			if(list.get(position).additional.teacher==null){
				vHolder.rlTeacher.setVisibility(View.GONE);
			}else{
				vHolder.rlTeacher.setVisibility(View.VISIBLE);
				vHolder.txtTeacherTime.setText(list.get(position).additional.teacher.create_time);
				vHolder.txtTeacherContent.setText(list.get(position).additional.teacher.info);
			}
		}else{
			vHolder.rlTeacher.setVisibility(View.GONE);
			vHolder.rlStudent.setVisibility(View.GONE);
		}
		// The follow-up button stays active while the student has not added a follow-up, whether
		// additional is null or only its student part is. Once the student part exists, the button
		// shows the done state.
		if(list.get(position).additional==null){
			vHolder.txtAddComment.setTextColor(context.getResources().getColor(R.color.gray_400_n));
			vHolder.imgAddComment.setImageResource(R.drawable.ic_evaluate_zhuiping_n);
			vHolder.txtAddComment.setText("追评");
			vHolder.rlAddComment.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					addListener.onClick(list.get(position).comment_id);
				}
			});
		}
		else if(list.get(position).additional.student==null){
			vHolder.txtAddComment.setTextColor(context.getResources().getColor(R.color.gray_400_n));
			vHolder.imgAddComment.setImageResource(R.drawable.ic_evaluate_zhuiping_n);
			vHolder.txtAddComment.setText("追评");
			vHolder.rlAddComment.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					addListener.onClick(list.get(position).comment_id);
				}
			});
		}else{
			vHolder.txtAddComment.setTextColor(context.getResources().getColor(R.color.orange_n));
			vHolder.imgAddComment.setImageResource(R.drawable.ic_evaluate_zhuiping_s);
			vHolder.txtAddComment.setText("已追评");
			// Clearing the listener stops a recycled row from keeping an earlier item's follow-up
			// handler.
			vHolder.rlAddComment.setOnClickListener(null);
		}
		return convertView;
	}
	
	
	
	
	/**
	 * Holds the row's views so getView does not repeat findViewById on each bind.
	 */
	private class ChildViewHolder{
		private ImageView imgAvatar;
		private TextView txtAdd;
		private TextView txtName;
		private ImageView imgFace;
		private TextView txtPraise;
		private ImageView imgPraise;
		private TextView txtTime;
		private TextView txtCourseName;
		private TextView txtCourseType;
		private TextView txtContent;
		private TextView txtInviteComment;
		private ImageView imgStar;
		private TextView txtComType;
		private HorizontalListView horiView;
		
		private RelativeLayout rlAddComment;
		private TextView txtAddComment;
		private ImageView imgAddComment;
		
		private RelativeLayout rlStudent;
		private TextView txtStudentContent;
		private TextView txtStudentTime;
		
		private RelativeLayout rlTeacher;
		private TextView txtTeacherContent;
		private TextView txtTeacherTime;
	}


	/**
	 * Must be called before any follow-up click, because the click handlers call addListener
	 * directly.
	 */
	public void setOnAddCommentListener(NewTeacherCommentsAdapter.OnAddCommentClickListener listener) {
		this.addListener = listener;
	}
	
	
	/**
	 * Sends the like with the current user's auth from UserHolderUtil. Only success is followed by
	 * the analytics event, and failure is ignored.
	 */
	private void  praiseComment(String comment_id){
		CommentApi . supportComment ( context ,UserHolderUtil . getUserHolder (context). getAutoAuth () , comment_id ,
				  new ApiListener () {
				@Override
				public void onSuccess (Object obj , String result ) {
					statisticPraiseClick();
				}
				@Override
				public void onFailed ( int result , String info ) {
				}} );
	}
	
	/**
	 * Reports the like event to UmengAgent, tagged with whether the user is currently logged in.
	 */
	private void statisticPraiseClick(){
		if(UserHolderUtil.getUserHolder(context).checkLogin()){
			UmengAgent.onEvent(context, "commentPraiseClick", "已登录");
		}else{
			UmengAgent.onEvent(context, "commentPraiseClick", "未登录");	
		}
	}
}
