/*
 * Shows a sliding panel that lists courses the user can still comment on, laid over a tappable
 * background. onCreate inflates the layout and binds the container, background and list; initData
 * then fills the list and wires item taps. startInAnimation and startOutAnimation slide the
 * container vertically and, when the slide ends, call the listener given to setInAnimationListener
 * or setOutAnimationListener, so those setters must be called before an animation finishes.
 * Tapping the background, or picking a course, starts the slide-out.
 */
package com.dralania.student.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.dralania.student.BaseView;
import com.dralania.student.R;
import com.dralania.student.activity.NewCommentCourseActivity;
import com.dralania.student.adapter.CanCommentAdapter;
import com.dralania.student.model.CourseModel;
import com.dralania.student.util.DipToPx;
import com.dralania.student.util.UmengAgent;

public class CanCommentView extends BaseView implements View.OnClickListener {

	/**
	 * The container that both animations move; the background view and the list are looked up
	 * alongside it in initView.
	 */
	private LinearLayout viewContainer;
	private View bgView;
	private ListView lv;
	/**
	 * Called once the slide-out ends; inListener is the matching callback for the slide-in.
	 */
	private CanCommentCommentsView.OutAnimationFinishedListener outListener;
	private CanCommentCommentsView.InAnimationFinishedListener inListener;

	public CanCommentView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CanCommentView(Context context) {
		super(context);
	}

	public void setOutAnimationListener(
			CanCommentCommentsView.OutAnimationFinishedListener outListener) {
		this.outListener = outListener;
	}

	public void setInAnimationListener(
			CanCommentCommentsView.InAnimationFinishedListener inListener) {
		this.inListener = inListener;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		setContentView(R.layout.view_can_comment);
		initView();
	}

	private void initView() {
		viewContainer = (LinearLayout) findViewById(R.id.view_can_comment_viewContainer);
		bgView = findViewById(R.id.view_can_comment_bg);
		lv = (ListView) findViewById(R.id.view_can_comment_listView);

		bgView.setOnClickListener(this);
		// setOnClickListener makes the title clickable even with a null listener, so taps on the
		// title are consumed there and do not reach views behind it.
		findViewById(R.id.view_can_comment_txt_title).setOnClickListener(null);
	}

	/** 出场动画 */
	public void startOutAnimation() {
		// Y goes from 0 to 1 times the container's own height, so the container slides down by its
		// full height over 200 ms.
		TranslateAnimation trAniamAnimation = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1f);
		trAniamAnimation.setDuration(200);
		trAniamAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// The owner decides what to do once the panel is hidden.
				outListener.isFinished();
			}
		});
		viewContainer.startAnimation(trAniamAnimation);
	}

	/** 入场动画 */
	public void startInAnimation() {
		// Y goes from 1 to 0: the container starts one full height below its place and slides up
		// into it.
		TranslateAnimation trAniamAnimation = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f);
		trAniamAnimation.setDuration(200);
		trAniamAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				inListener.isFinished();
			}
		});
		viewContainer.startAnimation(trAniamAnimation);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Only the background closes the panel; other clicks are ignored.
		case R.id.view_can_comment_bg:
			startOutAnimation();
			break;

		default:
			break;
		}
	}

	public void initData(final CourseModel[] list) {
		CanCommentAdapter adapter = new CanCommentAdapter(getContext(),
				list);
		// With three or more courses the list is held at 132 dp so it scrolls instead of growing;
		// with fewer it keeps its layout height. Example: 5 courses gives a 132 dp list.
		if (list.length>=3) {
			// 设置ListView的高度为132dp
			lv.getLayoutParams().height = DipToPx.dip2px(getContext(), 132);
		}
		// The adapter is built fresh on each initData call from the passed array.
		lv.setAdapter(adapter);
		// 设置分割线
		lv.setDivider(getResources().getDrawable(R.color.gray_200_n));
		lv.setDividerHeight(1);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				UmengAgent.onEvent(getContext(), "commentClick", "教师主页");
				Intent intent = new Intent(getContext(),
						NewCommentCourseActivity.class);
				// The list has no header view, so position indexes the array directly; the final
				// array lets the listener read the tapped course's purchase_id.
				intent.putExtra("teacher_comments_purchase_id",
						list[position].purchase_id);
				getContext().startActivity(intent);
				// The panel slides away after the comment screen is launched.
				startOutAnimation();
			}
		});

	}

}
