/*
 * Pull-down refresh header that slides in from above and shows a frame animation while pulled.
 * setCurrentHeight moves it by setting its top margin and picks one of twelve loading images from
 * the pull distance. setLoading animates it to initialDistence and starts a spinning image,
 * recording the start time in the image's tag. initInstallState then collapses it, waiting so the
 * spin lasts at least 500 ms. Every height change after release goes through initStateSlow, which
 * replaces any running ValueAnimator, and the cancle flag stops updates from a cancelled one.
 */
package com.talrolor.xxtt.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ValueAnimator;
import com.talrolor.utils.DipToPx;
import com.talrolor.xxtt.R;
import com.talrolor.xxtt.view.listviewpulldown.BaseDrownHeadView;

public class CircleDropDownHeadView extends BaseDrownHeadView {

    ValueAnimator valueAnimator;
    int chaTime;
    public final int initialDistence = DipToPx.dip2px(66);
    public final int height = DipToPx.dip2px(266);
    /**
     * Pull distance past duoHuaKaiShiHeight over which all twelve downPicIds frames are spread.
     */
    private final int dongHuaJuLi = DipToPx.dip2px(60);//开始动画用了初始需要的距离后，所需要下拉的距离
    private double duoHuaKaiShiHeight = DipToPx.dip2px(18);//加载出第一张图片的高度。
    private ImageView iv_cur_pic;
    private Context context;
    private int[] downPicIds = new int[]{R.mipmap.ic_loading1, R.mipmap.ic_loading2, R.mipmap.ic_loading3, R.mipmap.ic_loading4, R.mipmap.ic_loading5,
            R.mipmap.ic_loading6, R.mipmap.ic_loading7, R.mipmap.ic_loading8, R.mipmap.ic_loading9, R.mipmap.ic_loading10, R.mipmap.ic_loading11, R.mipmap
            .ic_loading12};
    private int loadPicIds = R.mipmap.ic_loading13;
    private double currentHeight;
    private boolean cancle = false;
    private int time;

    public CircleDropDownHeadView(Context context) {
        super(context);
        this.context = context;
        init();
    }


    public CircleDropDownHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public CircleDropDownHeadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    @Override
    public int getDownHeight() {
        return height;
    }

    @Override
    public int getInitialDistence() {
        return initialDistence;
    }

    private void init() {
        inflate(context, R.layout.view_circle_drop_down_head, this);
        initView();
        initView();
    }

    private void initView() {
        iv_cur_pic = (ImageView) findViewById(R.id.iv_cur_pic);
    }

    @Override
    public void setCurrentHeight(double currentHeight) {
        setCurrentHeight(currentHeight, true);
    }

    /**
     * picChange is false during animations, so the header moves without changing frames.
     */
    public void setCurrentHeight(double currentHeight, boolean picChange) {
        this.currentHeight = currentHeight;
        if (picChange) {
            setCurrentPicture();
        }
        onlySetCurrentMargin();
    }

    //改变当前图片
    private void setCurrentPicture() {
        int position = 0;
        if (currentHeight > duoHuaKaiShiHeight)
            position = (int) ((currentHeight - duoHuaKaiShiHeight) / (dongHuaJuLi) * downPicIds.length);
        if (position >= downPicIds.length) {
            position = downPicIds.length - 1;
        }
        iv_cur_pic.setImageResource(downPicIds[position]);
    }

    private void onlySetCurrentMargin() {
        ((LinearLayout.LayoutParams) getLayoutParams()).setMargins(0, (int) currentHeight - height, 0, 0);
        requestLayout();
    }


    @Override
    public void setLoading() {
        initStateSlow(false, initialDistence);
        startRotateAnimation();
    }

    // 没有动画时才开始旋转，并记录开始时间
    private void startRotateAnimation() {
        // Skips the restart while a rotation is already attached, so repeated calls keep the
        // original start time in the tag.
        if (iv_cur_pic.getAnimation() == null) {
            iv_cur_pic.setImageResource(loadPicIds);
            Animation rotate = AnimationUtils.loadAnimation(context, R.anim.rotate);
            LinearInterpolator linearInterpolator = new LinearInterpolator();
            rotate.setInterpolator(linearInterpolator);
            iv_cur_pic.startAnimation(rotate);
            iv_cur_pic.setTag(System.currentTimeMillis());
        }
    }

    @Override
    public void initInstallState() {
        final Object tag = iv_cur_pic.getTag();
        // Example: if the spin began 200 ms ago, the collapse is posted 300 ms later, so the
        // spinner shows for 500 ms in total.
        if (tag != null && System.currentTimeMillis() - (long) tag < 500) {
            iv_cur_pic.postDelayed(new Runnable() {
                @Override
                public void run() {
                    initStateSlow(true);
                }
            }, 500 - (System.currentTimeMillis() - (long) tag));
        } else {
            initStateSlow(true);
        }
    }

    @Override
    public void initStateSlow() {
        initStateSlow(false);
    }

    @Override
    public void cancleTimer() {
        cancleThisAnimator();
        setCurrentHeight(0);
    }

    /**
     * cancle blocks update callbacks from the stopped animator; initStateSlow clears it again
     * right away for the new one.
     */
    private void cancleThisAnimator() {
        if (valueAnimator != null) {
            valueAnimator.cancel();
            valueAnimator = null;
        }
        cancle = true;
    }

    public void initStateSlow(boolean b) {
        initStateSlow(b, 0);
    }

    /**
     * Animates currentHeight from its value to targetHeight over 300 ms. When b is true, each
     * frame also reports ONUPING with the height to onRefreashFinshListener.
     */
    public void initStateSlow(final boolean b, final int targetHeight) {
        cancleThisAnimator();
        cancle = false;
        int animCurrentHeight = (int) currentHeight;
        valueAnimator = ValueAnimator.ofInt(animCurrentHeight, targetHeight);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (!cancle) {
                    int animatedValue = (int) animation.getAnimatedValue();
                    // Frames apply only while currentHeight is nonzero, so once a frame brings it
                    // to 0 the remaining frames change nothing.
                    if (currentHeight != 0) {
                        setCurrentHeight(animatedValue, false);
                        if (b && onRefreashFinshListener != null)
                            onRefreashFinshListener.onLoadingFinish(OnRefreashState.ONUPING, animatedValue);
                        Log.e("ValueAnimator", "animatedValue" + animatedValue + "======" + currentHeight + "==" + targetHeight);
                    }
                }
            }
        });
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The rotation is cleared only on a collapse to 0, so the spinner keeps turning
                // while the header is held at initialDistence.
                if (targetHeight == 0)
                    iv_cur_pic.clearAnimation();
            }
        });
        valueAnimator.setDuration(300);
        valueAnimator.start();
    }
}
