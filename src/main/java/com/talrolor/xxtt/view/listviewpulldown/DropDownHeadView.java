/*
 * Draws a pull-to-refresh header whose top margin follows the drag height. setCurrentHeight stores
 * the height, picks one of ten drag frames and a hint text, then moves the view up by
 * initialDistence, so a height of 0 hides it. setLoading animates to the resting height and loops
 * an 18-frame loading animation. initInstallState keeps that animation visible for at least 500
 * ms, then animates to 0 and reports each height to the listener. Each new animation cancels the
 * one before it.
 */
package com.talrolor.xxtt.view.listviewpulldown;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ValueAnimator;
import com.talrolor.utils.DipToPx;
import com.talrolor.xxtt.R;

public class DropDownHeadView extends BaseDrownHeadView {

    public static final int initialDistence = DipToPx.dip2px(66);//除了加载中的动画刷新以外，正常情况下页面状态对应的高度
    /**
     * Above this height the hint switches to release; it starts equal to initialDistence and
     * nothing here changes it.
     */
    private double totalHeight = initialDistence; //用户下拉后放手，松开刷新，这个高度为松开刷新的临界高度
    /**
     * The drag frames are spread over the last dongHuaJuLi pixels below totalHeight, so the first
     * frame stays until the height passes totalHeight - dongHuaJuLi.
     */
    private final int dongHuaJuLi = DipToPx.dip2px(18); //根据此动画的从无到有对应从totalHeight到totalHeight-dongHuaJuLi来决定
    private double currentHeight;
    private ImageView iv_cur_pic;
    private TextView tv_cur_str;
    /**
     * Kept so that a new animation or cancleTimer can cancel the one still running.
     */
    private ValueAnimator valueAnimator;
    private Context context;
    /**
     * Set by setLoading and read by initInstallState to enforce the minimum loading time.
     */
    private int time;

    private int[] downPicIds = new int[]{
            R.drawable.ic_motion1, R.drawable.ic_motion2,
            R.drawable.ic_motion3, R.drawable.ic_motion4,
            R.drawable.ic_motion5, R.drawable.ic_motion6,
            R.drawable.ic_motion7, R.drawable.ic_motion8,
            R.drawable.ic_motion9, R.drawable.ic_motion10
    };
    private int[] loadPicIds = new int[]{
            R.drawable.ic_motion11, R.drawable.ic_motion12,
            R.drawable.ic_motion13, R.drawable.ic_motion14,
            R.drawable.ic_motion15, R.drawable.ic_motion16,
            R.drawable.ic_motion17, R.drawable.ic_motion18,
            R.drawable.ic_motion19, R.drawable.ic_motion20,
            R.drawable.ic_motion21, R.drawable.ic_motion22,
            R.drawable.ic_motion23, R.drawable.ic_motion24,
            R.drawable.ic_motion25, R.drawable.ic_motion26,
            R.drawable.ic_motion27, R.drawable.ic_motion28
    };

    public DropDownHeadView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public DropDownHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public DropDownHeadView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init();
    }

    @Override
    public int getInitialDistence() {
        return initialDistence;
    }

    private void init() {
        inflate(context, R.layout.view_drop_down_head, this);
        initView();
    }

    private void initView() {
        iv_cur_pic = (ImageView) findViewById(R.id.iv_cur_pic);
        tv_cur_str = (TextView) findViewById(R.id.tv_cur_str);
    }

    @Override
    public void setCurrentHeight(double currentHeight) {
        setCurrentHeight(currentHeight, true);
    }

    //changePic改变图片参数
    public void setCurrentHeight(double currentHeight, boolean changePic) {
        this.currentHeight = currentHeight;
        if (changePic) {
            //设置正确的图片
            setCurrentPicture();
            //设置提示语句
            setCurrentStr();
        }
        //设置控件的高度参数
        onlySetCurrentMargin();
    }

    private void setCurrentPicture() {
        int i = 0;
        double startPicDis = totalHeight - dongHuaJuLi;
        if (currentHeight > startPicDis) {
            // Example: with dongHuaJuLi d, a height of totalHeight - d/2 gives (d/2)/d*10 = 5, the
            // sixth frame; at totalHeight or above the index reaches 10 and is clamped below.
            i = (int) (((currentHeight - startPicDis) / dongHuaJuLi) * downPicIds.length);
        }
        if (i >= downPicIds.length) {
            i = downPicIds.length - 1;
        }
        iv_cur_pic.setImageResource(downPicIds[i]);
    }

    private void onlySetCurrentMargin() {
        LinearLayout.LayoutParams layoutParams = (LayoutParams) getLayoutParams();
        // A height of 0 gives margin -initialDistence, which puts the header above the top;
        // initialDistence shows it fully. The cast needs LinearLayout.LayoutParams.
        layoutParams.setMargins(0, (int) currentHeight - initialDistence, 0, 0);
        requestLayout();
    }

    private void setCurrentStr() {
        // Only a height strictly greater than totalHeight shows the release hint.
        tv_cur_str.setText(currentHeight > totalHeight ? "松开推荐" : "下拉推荐");
    }

    @Override
    public void setLoading() {
        // The margin settles at the resting height while the frames play; the animator passes
        // changePic false, so it never replaces this drawable.
        initStateSlow(false, initialDistence);
        AnimationDrawable animationDrawable = new AnimationDrawable();
        time = (int) System.currentTimeMillis();
        for (int loadPicId : loadPicIds) {
            // Each frame lasts 28 ms, so a pass of 18 frames takes 504 ms and repeats because
            // one-shot is off.
            animationDrawable.addFrame(context.getResources().getDrawable(loadPicId), 28);
        }
        animationDrawable.setOneShot(false);
        iv_cur_pic.setImageDrawable(animationDrawable);
        animationDrawable.start();
        tv_cur_str.setText("推荐中…");
    }

    //加载完成的界面，加载动画至少显示500ms后再回到初始化界面
    public void initInstallState() {
        int nowTime = (int) System.currentTimeMillis();
        // Example: if loading began 200 ms ago, the return is posted 300 ms later; at 500 ms or
        // more it starts at once.
        int chaTime = nowTime - time;
        if (chaTime >= 500) {
            initStateSlow(true);
        } else {
            iv_cur_pic.postDelayed(new Runnable() {
                @Override
                public void run() {
                    initStateSlow(true);
                }
            }, (500 - chaTime));
        }
    }

    /**
     * 缓慢回到初始状态
     */
    @Override
    public void initStateSlow() {
        initStateSlow(false);
    }

    public void initStateSlow(boolean notifyListener) {
        // A target of 0 hides the header completely.
        initStateSlow(notifyListener, 0);
    }

    public void initStateSlow(final boolean notifyListener, final int target) {
        cancleThisAnimator();
        valueAnimator = ValueAnimator.ofFloat((float) currentHeight, target);
        valueAnimator.setDuration(300);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each value is written back to the field, so a later animation starts from
                // wherever this one stopped.
                float currentHeight = (Float) animation.getAnimatedValue();
                setCurrentHeight(currentHeight, false);
                if (notifyListener && onRefreashFinshListener != null) {
                    // Every frame sends ONUPING with the height; the end of the animation sends
                    // nothing extra.
                    onRefreashFinshListener.onLoadingFinish(OnRefreashState.ONUPING, currentHeight);
                }
            }
        });
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
            }
        });
        valueAnimator.start();
    }

    /**
     * 直接回到初始状态
     */
    @Override
    public void cancleTimer() {
        // Jumps to height 0 with the first drag frame and the pull hint, then stops any running
        // animation.
        setCurrentHeight(0);
        cancleThisAnimator();
    }

    private void cancleThisAnimator() {
        // Setting the field to null shows later calls that nothing is running.
        if (valueAnimator != null) {
            valueAnimator.cancel();
            valueAnimator = null;
        }
    }
}
