/*
 * Builds one row that shows a comment the user wrote, with its star score, the author's avatar and
 * name, the course, any photos, any follow-up comment and the teacher's reply, plus controls to
 * like, edit or add to it. Only the six-argument constructor fills the row; it calls setData,
 * which reads the views that initView assigns from onCreate, so those views must already exist
 * when it runs. Clicks go through onClick. Likes update the model and the screen at once, then
 * call the server and undo the change if the call fails. Follow-up text is typed in a bottom
 * dialog and posted through CommentApi.
 */
package com.dralania.student.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralania.student.BJActionUtil;
import com.dralania.student.BaseView;
import com.dralania.student.R;
import com.dralania.student.activity.CommentsAboutMeActivity;
import com.dralania.student.activity.NewCommentCourseActivity;
import com.dralania.student.adapter.CommentHoriListAdapter;
import com.dralania.student.api.ApiListener;
import com.dralania.student.api.CommentApi;
import com.dralania.student.model.CommentAddtionnalModel;
import com.dralania.student.model.CommentModel;
import com.dralania.student.model.ResultModel;
import com.dralania.student.util.DipToPx;
import com.dralania.student.util.DisplayUtils;
import com.dralania.student.util.ImageUtil;
import com.dralania.student.util.NetworkStatusUtil;
import com.dralania.student.util.StringUtils;
import com.dralania.student.util.TeacherLeavelUtil;
import com.dralania.student.util.UserHolderUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * The row is its own click listener for the avatar, the like area, the edit and add links and the
 * outer container; the expand icon gets a separate listener in setData.
 */
public class CommentMeSendItemView extends BaseView implements
		View.OnClickListener {
	/**
	 * When true, setData hides the expand icon and the like area; the six-argument constructor can
	 * set it to false.
	 */
	private boolean isForMe = true;
	private CircleImageView img_avater;// 头像
	private TextView txt_name;// 名字
	private TextView txt_comment;// 评论内容
	private TextView txt_good;// 有用
	private TextView txt_className;// 课程名字
	private TextView txt_time;// 第一条时间
	private TextView txt_addTime;// 第二条时间
	private TextView txt_addComment;// 第二条评论
	private TextView txt_getComment;// 第二条老师回复
	private ImageView img_good;// 赞图标
	private TextView txt_toAdd;// 去追加
	private TextView txt_toChange;// 去修改
	private ImageView img_change;// 展开关闭的图标
	private LinearLayout goodContainer;// 赞的容器
	private RelativeLayout topContainer;// 头部容器
	private CommentModel model;// 数据
	private LinearLayout changeContainer;// 修改追加展开的容器
	private LinearLayout totalContainer;
	/**
	 * Index of this row among its siblings, passed back through onChangeListener.hideChange when
	 * the expand icon is tapped.
	 */
	private int position;// 当前标记（展开标记）
	/**
	 * Only the six-argument constructor sets this, so only rows built that way have a listener for
	 * the expand icon.
	 */
	private onChangeListener listener;// 回调接口
	private ImageView img_star;// 等级星星
	private View line;// 分割线
	private  CmtDialog bgDialog;// 追评dialog
	private AddCommentView addCommentView;// 追评dialog内容
	private ImageLoader imgLoader;// 图片加载
	private DisplayImageOptions options;// 图片加载配置
	private HorizontalListView photoListview;// 带水平滚动条的listview
	/**
	 * Starting state of the edit/add panel; setData applies it only when at least one of the edit
	 * or add links is visible.
	 */
	private  boolean isShow = false;// 修改追加容器是否展开
	public CommentMeSendItemView(Context context) {
		super(context);

	}

	public CommentMeSendItemView(Context context, CommentModel model) {
		super(context);
		this.model = model;
	}

	/**
	 * This is the only constructor that calls setData, so rows built with the other two keep the
	 * layout's default contents.
	 */
	public CommentMeSendItemView(Context context, boolean isForMe,
			CommentModel model, int position,boolean isShow, onChangeListener listener) {
		super(context);
		this.isForMe = isForMe;
		this.model = model;
		this.position = position;
		this.listener = listener;
        this.isShow = isShow;
		setData(listener);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		setContentView(R.layout.view_comment_me_send_item);
		initView();
	}

	private void registerListener() {
		img_avater.setOnClickListener(this);
		txt_toChange.setOnClickListener(this);
		txt_toAdd.setOnClickListener(this);
		      totalContainer.setOnClickListener(this);
		      goodContainer.setOnClickListener(this);
	}

	/**
	 * Finds every child view and builds the follow-up dialog once per row, so showing the dialog
	 * later reuses the same input view and any text left in it.
	 */
	private void initView() {
		imgLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true).build();
		txt_name = (TextView) findViewById(R.id.view_comment_me_send_item_name);
		txt_comment = (TextView) findViewById(R.id.view_comment_me_send_item_txt_comment);
		txt_good = (TextView) findViewById(R.id.view_comment_me_send_item_txt_good);
		txt_className = (TextView) findViewById(R.id.view_comment_me_send_item_txt_classname);
		txt_time = (TextView) findViewById(R.id.view_comment_me_send_item_txt_time);
		txt_addTime = (TextView) findViewById(R.id.view_comment_me_send_item_txt_addtime);
		txt_addComment = (TextView) findViewById(R.id.view_comment_me_send_item_txt_addcomment);
		txt_getComment = (TextView) findViewById(R.id.view_comment_me_send_item_txt_getcomment);
		img_avater = (CircleImageView) findViewById(R.id.view_comment_me_send_item_img_avatar);
		img_good = (ImageView) findViewById(R.id.view_comment_me_send_item_img_good);
		img_star = (ImageView) findViewById(R.id.view_comment_me_send_item_img_star);

		topContainer = (RelativeLayout) findViewById(R.id.view_comment_me_send_item_top_container);
		goodContainer = (LinearLayout) findViewById(R.id.view_comment_me_send_item_good_container);
		line = findViewById(R.id.view_comment_me_send_item_top_line);
		photoListview = (HorizontalListView) findViewById(R.id.view_comment_me_send_item_photo);
		img_change = (ImageView) findViewById(R.id.view_comment_me_send_item_img_change);
		changeContainer = (LinearLayout) findViewById(R.id.view_comment_me_send_item_change_container);
		txt_toChange = (TextView) findViewById(R.id.view_comment_me_send_item_change_comment);
		txt_toAdd = (TextView) findViewById(R.id.view_comment_me_send_item_add_comment);
		 totalContainer = (LinearLayout) findViewById(R.id.view_comment_me_send_item_total_container);

             bgDialog = new CmtDialog(getContext(), R.style.MyTheme_Dialog);
             addCommentView = new AddCommentView(getContext());
             // The dialog content is as wide as the screen in pixels and fills the dialog's
             // height.
             bgDialog.setContentView(
                   addCommentView,
                    new ViewGroup.LayoutParams (
                        DisplayUtils.getScreenWidthPixels(getContext()),
                       ViewGroup.LayoutParams.FILL_PARENT
                    )
            );
	}

	/**
	 * The model is only read here; changing it later does not refresh the row unless setData runs
	 * again.
	 */
	private void setData(onChangeListener listener) {
		line.setVisibility(View.GONE);
		img_avater.setVisibility(View.VISIBLE);
		txt_name.setVisibility(View.VISIBLE);
		if (isForMe) {
			img_change.setVisibility(View.GONE);
			goodContainer.setVisibility(View.GONE);
		}
		if (model != null) {
		   // An empty score is treated as 0 so that Double.valueOf is never given an empty string.
		   if(TextUtils.isEmpty(model.comprehensive_score)){
			    TeacherLeavelUtil.setLeavel(img_star, Double.valueOf("0"));
		   }else{
			   TeacherLeavelUtil.setLeavel(img_star, Double.valueOf(model.comprehensive_score));
		   }
		
                 // The avatar URL is requested at 40 dp square, converted to pixels for the
                 // current screen density.
                 imgLoader.displayImage(ImageUtil.handleImageUrl(model.user.avatar_url,DipToPx.dip2px(getContext(), 40),DipToPx.dip2px(getContext(), 40)), img_avater,options);		

			txt_className.setText(model.course.course_name);
			txt_name.setText(model.user.realname);
			txt_time.setText(model.create_time);
			txt_comment.setText(model.info);
			// A null or "0" like count shows the word 有用 in place of a number, so a comment with
			// no likes never shows 0.
			if (null != model.thumb_up && !model.thumb_up.equals("0")) {
				txt_good.setText(model.thumb_up);
			} else {
				txt_good.setText("有用");
			}
			if (model.has_thumb_up) {
				img_good.setImageResource(R.drawable.ic_praise_sel_n);
				txt_good.setTextColor(getContext().getResources().getColor(
						R.color.orange_n));
			} else {
				img_good.setImageResource(R.drawable.ic_praise_nor_n);
				txt_good.setTextColor(getContext().getResources().getColor(
						R.color.gray_400_n));
			}
			if (model.can_modify == 1) {
				txt_toChange.setVisibility(View.VISIBLE);
			} else {
				txt_toChange.setVisibility(View.GONE);
			}
			// The follow-up line shows only when the student has added one, and the teacher line
			// only when a teacher reply exists; with no additional data, all three lines are
			// hidden.
			if (model.additional != null) {
				if (model.additional.student == null) {
					txt_addTime.setVisibility(View.GONE);
					txt_addComment.setVisibility(View.GONE);
					txt_toAdd.setVisibility(View.VISIBLE);
				} else {
					txt_addTime.setVisibility(View.VISIBLE);
					txt_addComment.setVisibility(View.VISIBLE);
					txt_toAdd.setVisibility(View.GONE);
					txt_addTime.setText(model.additional.student.create_time);
					txt_addComment.setText(model.additional.student.info);
				}
				if (model.additional.teacher == null) {
					txt_getComment.setVisibility(View.GONE);
				} else {
					txt_getComment.setVisibility(View.VISIBLE);
					txt_getComment.setText("老师回复:"
							+ model.additional.teacher.info);
				}
			} else {
				txt_addTime.setVisibility(View.GONE);
				txt_addComment.setVisibility(View.GONE);
				txt_getComment.setVisibility(View.GONE);
			}
			// This check runs after the additional-data block and decides the final visibility of
			// the add link, overriding what the block above set.
			if (model.can_addition == 1) {
				txt_toAdd.setVisibility(View.VISIBLE);
			} else {
				txt_toAdd.setVisibility(View.GONE);
			}
			// The expand icon is hidden when neither the edit nor the add link is visible, since
			// the panel would have nothing in it.
			if (txt_toChange.getVisibility() == View.GONE
					&& txt_toAdd.getVisibility() == View.GONE) {
				img_change.setVisibility(View.GONE);
			} else {
				if(isShow){
                                    changeContainer.setVisibility(View.VISIBLE);
				}else{
				    changeContainer.setVisibility(View.GONE);
				}

			}
			// Photos are shown only when has_photo is "1" and a list exists; an empty list hides
			// the strip, and any other case leaves the strip's visibility as it was.
			if (!TextUtils.isEmpty(model.has_photo)
					&& model.has_photo.equals("1") && null != model.photo_list) {
				switch (model.photo_list.size()) {
				case 0:
					photoListview.setVisibility(View.GONE);
					break;
				default:
					photoListview.setVisibility(View.VISIBLE);
					photoListview.setDividerWidth(DipToPx.dip2px(getContext(),
							15));
					CommentHoriListAdapter adapter = new CommentHoriListAdapter(
							getContext(), model.photo_list);
					photoListview.setAdapter(adapter);
					break;
				}
			}
			img_change.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The listener is told before this row toggles its own panel, so the owner can
					// close other rows' panels first.
					listener.hideChange(position);
					if (changeContainer.getVisibility() == View.VISIBLE) {
						changeContainer.setVisibility(View.GONE);
					} else {
						changeContainer.setVisibility(View.VISIBLE);
					}

				}
			});

		}
		registerListener();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.view_comment_me_send_item_total_container:
			changeContainer.setVisibility(View.GONE);
			break;
		case R.id.view_comment_me_send_item_img_avatar:
			// The avatar tap hands the author's url from the model to BJActionUtil.sendToTarget.
			BJActionUtil.sendToTarget(getContext(), model.user.url);
			break;
		case R.id.view_comment_me_send_item_good_container:
              // 赞
			if (model.has_thumb_up) {
				showToast("你已点过赞");
			} else {
				img_good.setImageResource(R.drawable.ic_praise_sel_n);
				txt_good.setTextColor(getContext().getResources().getColor(
						R.color.orange_n));
				model.has_thumb_up = true;
				// The count is raised locally before the request is sent, for example "4" becomes
				// "5" and null becomes "1"; a count that is not a number makes Integer.valueOf
				// throw.
				if (model.thumb_up == null) {
					model.thumb_up = "1";
				} else {
					model.thumb_up = String.valueOf(Integer
							.valueOf(model.thumb_up) + 1);
				}
			
                          praiseComment(model.comment_id);
				// "+1" floats up 100 px while fading out over 750 ms; when the animation ends, the
				// text is replaced by the new count.
				txt_good.setText("+1");
				TranslateAnimation trans = new TranslateAnimation(0.0f, 0.0f,
						0.0f, -100.0f);
				trans.setDuration(750);
				AlphaAnimation alpha = new AlphaAnimation(1.0f, 0.0f);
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

					// Shows the count raised above, for example "5".
					@Override
					public void onAnimationEnd(Animation animation) {
						txt_good.setText(model.thumb_up);
					}
				});
				txt_good.startAnimation(set);
			}

			break;
		case R.id.view_comment_me_send_item_change_comment:
			changeContainer.setVisibility(View.GONE);
		       // The model goes to the edit screen, and the result comes back to
		       // CommentsAboutMeActivity under CHANGECOMMENT; the cast needs this row's context to
		       // be that activity, or it throws ClassCastException.
		       Intent intent = new Intent(getContext(),
					NewCommentCourseActivity.class);
	                  intent.putExtra("model", model);
			((CommentsAboutMeActivity) getContext()).startActivityForResult(
					intent, CommentsAboutMeActivity.CHANGECOMMENT);
			break;
		case R.id.view_comment_me_send_item_add_comment:
                      changeContainer.setVisibility(View.GONE);
			// Opens the follow-up dialog built in initView; the text is sent from AddCommentView's
			// button.
			bgDialog.show();
			break;
		default:
			break;
		}
	}

	/**
	 * Sends the like using the stored user's auth token; success changes nothing because the
	 * screen was already updated.
	 */
	private void praiseComment(String comment_id) {
		CommentApi.supportComment(getContext(),UserHolderUtil.getUserHolder(getContext()).getAutoAuth(), comment_id,new ApiListener() {
			
			@Override
          public void onSuccess(Object obj, String result) {
			}
			
			@Override
          public void onFailed(int result, String info) {
				// The like never reached the server, so the local like and count are rolled back.
				model.has_thumb_up = false;
				// Undoes the local increment, for example "5" becomes "4" again.
				model.thumb_up = String.valueOf(Integer.valueOf(model.thumb_up) - 1);
				txt_good.clearAnimation();
				img_good.setImageResource(R.drawable.ic_praise_nor_n);
				txt_good.setTextColor(getContext().getResources().getColor(
						R.color.gray_400_n));
				// When the count drops back to "0", the label 有用 returns, matching the empty state
				// shown by setData.
				if (!model.thumb_up.equals("0")) {
					txt_good.setText(model.thumb_up);
				} else {
					txt_good.setText("有用");
				}
				showToast(info);
			}
		});
	}

	/**
	 * Implemented by the row's owner; it receives the row's position when the expand icon is
	 * tapped.
	 */
	public interface onChangeListener {
		public void hideChange(int position);
	}
	  /**
	   * Dialog that holds AddCommentView and sits at the bottom of the screen.
	   */
	  private class CmtDialog extends Dialog
	    {
	        public CmtDialog(Context context, int theme) 
	        {
	            super(context, theme);
	        }
	        
	        @Override
	        protected void onCreate(Bundle savedInstanceState) 
	        {
	            super.onCreate(savedInstanceState);
	            
	            // The window resizes for the soft keyboard, so the input stays above it; gravity
	            // pins the dialog to the bottom edge.
	            getWindow().setSoftInputMode(
	                    WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
	            getWindow().setGravity(Gravity.BOTTOM);

	            // Refers to the outer field, which holds this same dialog, so tapping outside
	            // closes it.
	            bgDialog.setCanceledOnTouchOutside(true);
	        }
	    }
	  /**
	   * Input panel for a follow-up comment; its send button and text watcher run on the outer
	   * row's model and views.
	   */
	  private class AddCommentView extends BaseView {

	        private EditText etSend;

	        private Button btnSend;

	        public AddCommentView(Context context) {
	            super(context);

	            setContentView(R.layout.view_comments_me_send_addcomment);

	            etSend = (EditText)findViewById(R.id.view_comments_aboutme_send_add_edt);
	            // The field asks for focus when the panel is built, so it is ready once the dialog
	            // opens.
	            etSend.requestFocus();

	            btnSend = (Button)findViewById(R.id.view_comments_aboutme_send_add_btn);
	            // The button starts grey to match the empty field; afterTextChanged keeps the
	            // colour in step with the text.
	            btnSend.setTextColor(getResources().getColor(R.color.gray_300_n));
	            btnSend.setOnClickListener(new View.OnClickListener() {

	                @Override
	                public void onClick(View v) {
	                    // Empty text does nothing, and without a network only a toast is shown; in
	                    // both cases the dialog stays open.
	                    if (StringUtils.isEmpty(etSend.getText().toString())) {
	                        return;
	                    }
	                    if (!NetworkStatusUtil.isNetworkConnected(getContext())) {
	                       showToast("无网络连接，请检查你的网络");
	                       return;
	                   }
	                 // The dialog closes before the request starts, and the progress dialog covers
	                 // the wait until one of the callbacks dismisses it.
	                 bgDialog.dismiss();
	                    // API-请求服务器,添加回复
	                  showProgressDialog();
	                    // The text is trimmed before sending, and the comment is identified by the
	                    // model's comment_id.
	                    CommentApi.addCommentAddition(getContext(),UserHolderUtil.getUserHolder(getContext()).getAutoAuth(), model.comment_id,etSend.getText().toString().trim(), new ApiListener() {
	                                @Override
	                              public void onSuccess(Object obj, String result) {
	                                        txt_addTime.setVisibility(View.VISIBLE);
	                                        txt_addComment.setVisibility(View.VISIBLE);
	                                        // The row and the model get the placeholder time 刚刚追评
	                                        // in place of a server time, and the info text is read
	                                        // again from the field at callback time.
	                                        txt_addTime.setText("刚刚追评");
	                                        txt_addComment.setText(etSend.getText().toString().trim());
	                               	model.additional = new  CommentAddtionnalModel();
	                                  model.additional.student = new CommentModel();
	                                  model.additional.student.create_time ="刚刚追评";
	                                  model.additional.student.info =etSend.getText().toString().trim();
	 
	                                       // Setting can_addition to 0 and hiding the add link
	                                       // keeps the same row from starting a second follow-up
	                                       // unless setData is run with new data.
	                                       model.can_addition = 0;
	                                      	txt_toAdd.setVisibility(View.GONE);
	                                       // On success the result object is cast to ResultModel,
	                                       // and its message is shown as a toast.
	                                       ResultModel resultModel = (ResultModel) obj;
	                                       showToast(resultModel.message);
	                                        dismissProgressDialog();
	                                }

	                                @Override
	                               public void onFailed(int result, String info) {
	                                    showToast(info);
	                                    dismissProgressDialog();
	                                }

	                            }
	                    );
	                }
	            });

	            etSend.addTextChangedListener(new TextWatcher() {

	                @Override
	                public void beforeTextChanged(CharSequence s, int start,
	                        int count, int after) {

	                }

	                @Override
	                public void onTextChanged(CharSequence s, int start, int before,
	                        int count) {

	                }

	                @Override
	                public void afterTextChanged(Editable s) {
	                    // Empty text turns the button grey and any other text turns it white; the
	                    // click handler still checks for empty text on its own.
	                    if (StringUtils.isEmpty(s.toString())) {
	                        btnSend.setTextColor(getResources().getColor(R.color.gray_300_n));
	                    }
	                    else {
	                        btnSend.setTextColor(getResources().getColor(R.color.white));
	                    }

	                    // Text over 500 characters only shows a toast each time it changes; the
	                    // text is left as typed and the send button does not check the length.
	                    if (s.toString().length() > 500) {
	                        showToast("评论内容不可以超过500个字哦~");
	                    }
	                }
	            });
	        }

	        public void setHint(String hint) {
	            etSend.setHint(hint);
	        }
	    }
}
