/*
 * Panel listing courses the student can comment on, over a background view. initData fills the
 * list. Tapping a row opens the comment screen for that course's purchase and slides the panel
 * out; tapping the background also slides it out. Each of the two 200 ms slides reports its end to
 * its listener. The listener is called without a null check, so the owner must set it before
 * starting that animation.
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

public class CanCommentCommentsView extends BaseView implements View.OnClickListener {
    private View bgView;
    private LinearLayout viewContainer;
    private OutAnimationFinishedListener outListener;
    private InAnimationFinishedListener inListener;
    private ListView lv;

    public CanCommentCommentsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CanCommentCommentsView(Context context) {
        super(context);
    }

    public void setOutAnimationListener(OutAnimationFinishedListener outListener) {
        this.outListener = outListener;
    }

    public void setInAnimationListener(InAnimationFinishedListener inListener) {
        this.inListener = inListener;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        setContentView(R.layout.view_can_comment_comments);
        initView();
    }

    private void initView() {
        viewContainer = (LinearLayout) findViewById(R.id.view_can_comment_comments_viewContainer);
        bgView = findViewById(R.id.view_can_comment_comments_bg);
        lv = (ListView) findViewById(R.id.view_can_comment_comments_listView);
        bgView.setOnClickListener(this);

        // Setting a listener, even null, makes the title clickable, so it consumes its taps
        // instead of letting them pass to views beneath it.
        findViewById(R.id.view_can_comment_comments_txt_title).setOnClickListener(null);
    }

    public void startOutAnimation() {
        // Y moves from 0 to -1 of the container's own height, sliding it up out of sight.
        TranslateAnimation trAniamAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, -1);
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
                // No fillAfter is set, so the container returns to its place when the slide ends.
                // Nothing in this class hides the panel; that is left to this listener.
                outListener.isFinished();
            }
        });

        viewContainer.startAnimation(trAniamAnimation);
    }

    public void startInAnimation() {

        // Starts one container height above its place and slides down into it.
        TranslateAnimation trAniamAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, -1,
                TranslateAnimation.RELATIVE_TO_SELF, 0);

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

    public void initData(final CourseModel[] list) {
        CanCommentAdapter adapter = new CanCommentAdapter(getContext(), list);
        // Three or more courses cap the list at 132 dp and let it scroll; fewer keep the layout's
        // own height. The height is changed on the existing params before the adapter is set.
        if (list.length >= 3) {
            lv.getLayoutParams().height = DipToPx.dip2px(getContext(), 132);
        }

        lv.setAdapter(adapter);
        // A colour resource is used as the divider drawable, drawn 1 px high.
        lv.setDivider(getResources().getDrawable(R.color.gray_200_n));
        lv.setDividerHeight(1);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Logs an analytics event labelled with the teacher comment list page before
                // navigating.
                UmengAgent.onEvent(getContext(), "commentClick", "教师评价列表页");
                Intent intent = new Intent(getContext(), NewCommentCourseActivity.class);
                // position indexes straight into the array the adapter was given, which holds only
                // while the list has no header views.
                intent.putExtra("teacher_comments_purchase_id", list[position].purchase_id);
                getContext().startActivity(intent);
                // The panel slides out right after the comment screen is started.
                startOutAnimation();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.view_can_comment_comments_bg:
                // Tapping the background only closes the panel.
                startOutAnimation();
                break;
        }
    }

    /**
     * Owner's hook for the end of the out slide; InAnimationFinishedListener below has the same
     * shape for the in slide.
     */
    public interface OutAnimationFinishedListener {
        public void isFinished();
    }

    public interface InAnimationFinishedListener {
        public void isFinished();
    }
}
