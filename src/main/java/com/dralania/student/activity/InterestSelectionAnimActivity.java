/*
 * Runs an animated onboarding screen where the user picks one of three identity groups, each of
 * which fans out its own round sub-option buttons, and sends the picked group and option to the
 * server through BootApi.setPrefer. The intent's MODE extra chooses between a layout with only a
 * back container and one that also shows skip, back and enter controls, creates eight hidden
 * interest tags and fetches the user's earlier preference. The shared status field records which
 * group is expanded: 0 for none, and 1 to 3 for student, worker and parents. The group click
 * handlers read it to choose which hide animation runs before the matching show animation. A 400
 * ms click blocker and a cover view raised during chained animations keep taps from overlapping
 * animations.
 */
package com.dralania.student.activity;

import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valravia.common.utils.StringUtil;
import com.dralania.student.BaseActivity;
import com.dralania.student.R;
import com.dralania.student.api.ApiListener;
import com.dralania.student.api.BootApi;
import com.dralania.student.model.CityModel;
import com.dralania.student.model.ResultModel;
import com.dralania.student.model.UserPreferModel;
import com.dralania.student.myevent.MyEventBusType;
import com.dralania.student.util.AppCacheHolder;
import com.dralania.student.util.DipToPx;
import com.dralania.student.util.DisplayUtils;
import com.dralania.student.util.NetworkStatusUtil;
import com.dralania.student.util.ProcessDialogUtil1;
import com.dralania.student.util.UmengAgent;
import com.dralania.student.util.UserHolderUtil;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class InterestSelectionAnimActivity extends BaseActivity {
    private TextView tvBack;
    public static final String MODE = "MODE";
    /**
     * MODE_IDENTITY selects the identity-only layout; any other value, including the default 0
     * when the extra is missing, takes the interest branch in initView.
     */
    public static final int MODE_IDENTITY = 1;
    public static final int MODE_INTERESTS = 2;
    private int mode;
    private TextView tvEnter;
    private TextView tvSkip;
    private LinearLayout llBack;
    private TextView tvLabel;
    private TextView tvTitle;
    private FrameLayout rlAnimContainer;
    private LinearLayout llStudent;
    private LinearLayout llWorker;
    private LinearLayout llParents;
    /**
     * Sub-option buttons created in code by getRoundTextView; they start transparent and
     * unclickable and are revealed by the show animation of their group.
     */
    private TextView rtvStu1;
    private TextView rtvStu2;
    private TextView rtvStu3;
    private TextView rtvWok1;
    private TextView rtvWok2;
    private TextView rtvPar1;
    private TextView rtvPar2;
    private TextView rtvPar3;
    /**
     * The eight interest tags in creation order; a tag's index here is also the slot passed to
     * getCirclePosition.
     */
    private ArrayList<TextView> tvList;
    /**
     * Static, so it is shared by all instances and recomputed by initValues on each onCreate, e.g.
     * 120 on a screen 360 dip wide.
     */
    private static int circleRadius; // 圆的半径，dip
    /**
     * Used as-is as a translationY value, which the animation property treats as pixels.
     */
    private static int fadeOffset; // 渐隐时的偏移量
    /**
     * Made visible by MyAnimatorListener while chained animations run; its empty click listener
     * consumes the taps.
     */
    private RelativeLayout rlCover;// 防止动画进行时有点击事件
    /**
     * Written by the three group handlers right after their animations start and reset by
     * revertAll; the sub-option listener maps 1 to 3 to the role prefix.
     */
    private volatile int status = 0;// 0--初始 1--学生 2--上班族 3--家长
    /**
     * Filled from the getPrefer response in interest mode; stays null if that request fails or
     * returns no result.
     */
    private UserPreferModel model = null;// 历史选择
    private ProcessDialogUtil1 pb;
    /**
     * Holds tag texts, not ids; getChosenIds maps them to ids through dictionary.
     */
    private List<String> interestChosen =  new ArrayList<>();// 记录存储喜爱标签

    /**
     * Filled by setTextList, which keeps the first model seen for a repeated name.
     */
    private HashMap<String,CityModel> dictionary =  new HashMap<String,CityModel>();// 存储城市Model,用根据地区名称取Model

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_interest_selection_anim);
        mode = getIntent().getIntExtra(MODE, 0);
        // initValues runs first so circleRadius is ready for tag placement, and initView must
        // precede registerListener because the views and sub-option buttons it sets up are what
        // the listeners attach to.
        initValues();
        initView();
        registerListener();
        UmengAgent.onEvent(this,"interestSelectionJump","进入");
    }

    // 防抖动变量
    private boolean clickBlocker = false;

    // 防抖动处理,返回true,表示这次请求应该被堵住,不给操作.
    private boolean isClickBlocked() {
        // The first tap sets the flag and schedules its reset 400 ms later on a Handler bound to
        // the main thread's looper; taps in between get true. The flag is shared, so tapping the
        // student group and then the worker group within 400 ms drops the second tap, as does a
        // sub-option tap right after a group tap.
        if (!clickBlocker) {
            clickBlocker = true;
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    clickBlocker = false;
                }
            }, 400);
            return false;
        }
        return true;
    }

    /**
     * 点击类监听器封装
     */
    private MyOnclickListener myOnclickListener = new MyOnclickListener();

    /**
     * Handles taps on the eight sub-option buttons: builds user_role from the expanded group and
     * the tapped button's text, stores the cache entry and posts the role through
     * BootApi.setPrefer.
     */
    private class MyOnclickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (isClickBlocked()){
                return;
            }
            // 禁止所有标签的点击
            if (status==4) return;
            // With no group expanded there is no prefix to build, so the tap is ignored.
            if (status==0) return;
            switch (status) {
                case 1:
                    user_role = "学生";
                    break;
                case 2:
                    user_role = "上班族";
                    break;
                case 3:
                    user_role = "家长";
                    break;
            }
            TextView tv = (TextView) v;
            // For example, status 1 and a tap on the button showing 高中生 yields 学生-高中生.
            user_role = user_role + "-" + tv.getText();

            if (pb == null) {
                pb = new ProcessDialogUtil1();
            }
            pb.showProcessDialog(InterestSelectionAnimActivity.this);
            AppCacheHolder.getAppCacheHolder(InterestSelectionAnimActivity.this).saveKeyValueForTime("IS_INTEREST_CHOOSE", "whatever", 86313600000L);
            // Both outcomes close the screen. Success also posts REFRESH_INDEX as a sticky event,
            // which EventBus keeps for subscribers that register later.
            BootApi.setPrefer(InterestSelectionAnimActivity.this, UserHolderUtil.getUserHolder(InterestSelectionAnimActivity.this).getAutoAuth(), user_role, new ApiListener() {
                @Override
                public void onSuccess(Object object, String message) {
                    pb.dismissProcessDialog();
                    EventBus.getDefault().post(new MyEventBusType(MyEventBusType.REFRESH_GUESS_YOUR_COURSE));
                    MyEventBusType questionBusType = new MyEventBusType(MyEventBusType.REFRESH_INDEX);
                    EventBus.getDefault().postSticky(questionBusType);
                    finish();
                }

                @Override
                public void onFailed(int error, String message) {
                    pb.dismissProcessDialog();
                    EventBus.getDefault().post(new MyEventBusType(MyEventBusType.REFRESH_GUESS_YOUR_COURSE));
                    finish();
                }
            });
        }
    }

    /**
     * 初始化布局
     */
    private void initView() {
        tvBack = (TextView) findViewById(R.id.activity_interest_selection_anim_back);
        tvEnter = (TextView) findViewById(R.id.activity_interest_selection_anim_enter);
        tvSkip = (TextView) findViewById(R.id.activity_interest_selection_anim_skip);
        llBack = (LinearLayout) findViewById(R.id.activity_interest_selection_anim_back_container);
        tvLabel = (TextView) findViewById(R.id.activity_interest_selection_anim_label);
        tvTitle = (TextView) findViewById(R.id.activity_interest_selection_anim_title);
        rlAnimContainer = (FrameLayout) findViewById(R.id.activity_interest_selection_anim_container);
        llStudent = (LinearLayout) findViewById(R.id.activity_interest_selection_anim_student);
        llWorker = (LinearLayout) findViewById(R.id.activity_interest_selection_anim_worker);
        llParents = (LinearLayout) findViewById(R.id.activity_interest_selection_anim_parents);


        rlCover = (RelativeLayout) findViewById(R.id.activity_interest_selection_anim_cover);

        // 身份page
        rtvStu1 = getRoundTextView("初中生", R.color.white, 15, R.drawable.shape_round_text_blue, 35, 0, 0, 50, 126);
        // Arguments are text, color, size in sp, background, radius 35 dip (a 70 dip square) and
        // left, top, right and bottom margins in dip. With centered gravity the margins offset
        // each button from the container's center, e.g. rtvStu2 sits 30 dip right of center and
        // 126 dip above it.
        rtvStu2 = getRoundTextView("高中生", R.color.white, 15, R.drawable.shape_round_text_blue, 35, 30, 0, 0, 126);
        rtvStu3 = getRoundTextView("大学生", R.color.white, 15, R.drawable.shape_round_text_blue, 35, 110, 0, 0, 126);
        rtvWok1 = getRoundTextView("男", R.color.white, 15, R.drawable.shape_round_text_green, 35, 0, 126, 40, 0);
        rtvWok2 = getRoundTextView("女", R.color.white, 15, R.drawable.shape_round_text_green, 35, 40, 126, 0, 0);
        rtvPar1 = getRoundTextView("学前", R.color.white, 15, R.drawable.shape_round_text_orange, 35, 0, 0, 110, 126);
        rtvPar2 = getRoundTextView("小学", R.color.white, 15, R.drawable.shape_round_text_orange, 35, 0, 0, 30, 126);
        rtvPar3 = getRoundTextView("中学", R.color.white, 15, R.drawable.shape_round_text_orange, 35, 50, 0, 0, 126);

        // 根据模式进行界面显示
        if (mode == MODE_IDENTITY) {// 身份模式
            // Identity mode shows only the back container; the entry animation waits 200 ms, then
            // slides the student, worker and parents groups to -90, 0 and +90 dip.
            llBack.setVisibility(View.VISIBLE);
            tvEnter.setVisibility(View.GONE);
            tvSkip.setVisibility(View.GONE);
            tvBack.setVisibility(View.GONE);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    initAnim(llStudent, -DipToPx.dip2px(InterestSelectionAnimActivity.this, 90));
                    initAnim(llWorker, 0);
                    initAnim(llParents, DipToPx.dip2px(InterestSelectionAnimActivity.this, 90));
                }
            }, 200);


        } else {// 兴趣标签模式
            // Interest mode shows enter, skip and back; the runnable is queued on the main looper,
            // so it runs after onCreate returns, and it also fades skip in over 300 ms.
            llBack.setVisibility(View.GONE);
            tvEnter.setVisibility(View.VISIBLE);
            tvSkip.setVisibility(View.VISIBLE);
            tvBack.setVisibility(View.VISIBLE);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    initAnim(llStudent, -DipToPx.dip2px(InterestSelectionAnimActivity.this, 90));
                    initAnim(llWorker, 0);
                    initAnim(llParents, DipToPx.dip2px(InterestSelectionAnimActivity.this, 90));
                    show(tvSkip).setDuration(300).start();
                }
            }, 0);

            //初始化8个按钮
            tvList = new ArrayList<>(8);
            // Eight 60 dip tags stacked at the container's center and hidden with GONE until
            // IdentityAnimatorListener spreads them out; the grey stroke style here is the
            // unselected look that setTextViewColor restores.
            for (int i = 0; i < 8; i++) {
                TextView tv = new TextView(InterestSelectionAnimActivity.this);
                tv.setBackgroundResource(R.drawable.shape_round_text_stroke_grey);
                tv.setGravity(Gravity.CENTER);
                FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(DipToPx.dip2px(this, 60), DipToPx.dip2px(this, 60));
                fl.gravity = Gravity.CENTER;
                tv.setLayoutParams(fl);
                tv.setTextColor(getResources().getColor(R.color.gray_500_n));
                tv.setVisibility(View.GONE);
                // interestClickListener is set by a field initializer, which runs at construction,
                // so it is already assigned when onCreate reaches this line.
                tv.setOnClickListener(interestClickListener);
                tvList.add(tv);
                rlAnimContainer.addView(tv);
            }

            //请求历史数据
            BootApi.getPrefer(this, UserHolderUtil.getUserHolder(this).getAutoAuth(), new ApiListener() {
                @Override
                public void onSuccess(Object object, String message) {
                    // Success keeps the earlier preference in model; failure only shows the server
                    // message and leaves model null.
                    ResultModel resultModel = (ResultModel) object;
                    if (resultModel != null) {
                        model = resultModel.getResult().user_role_prefer;
                    }
                }

                @Override
                public void onFailed(int error, String message) {
                    showToast(message);
                }
            });

        }
    }


    /**
     * Stores the IS_INTEREST_CHOOSE entry and logs the exit before the default back handling
     * finishes the activity.
     */
    @Override
    public void onBackPressed() {
        AppCacheHolder.getAppCacheHolder(this).saveKeyValueForTime("IS_INTEREST_CHOOSE", "whatever", 86313600000L);
        UmengAgent.onEvent(this,"interestSelectionJump","Back键");
        super.onBackPressed();
    }

    /**
     * 用户选择的身份
     */
    private String user_role = "";

    /**
     * 注册监听
     */
    @SuppressWarnings("ConstantConditions")
    private void registerListener() {
        // 屏蔽点击，防动画冲突
        rlCover.setOnClickListener(new View.OnClickListener() {
            // Consuming clicks on the cover keeps them from reaching the groups beneath it while
            // it is visible.
            @Override
            public void onClick(View v) {
            }
        });
        // 返回按钮
        llBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes without storing IS_INTEREST_CHOOSE, unlike skip and the back key.
                finish();
            }
        });
        // 点击学生
        llStudent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isClickBlocked()){
                    return;
                }
                if (status > 3) {
                    return;
                }
                // From status 0 only showStu runs, without the cover listener. From 2 or 3 the
                // open group's hide animation plays before showStu, with the cover raised for the
                // whole chain. Tapping the already expanded student group does nothing.
                if (status == 0) {
                    showStu().start();
                } else if (status == 1) {
                    return;
                } else if (status == 2) {
                    AnimatorSet animatorSet = new AnimatorSet();
                    animatorSet.play(hindWok()).before(showStu());
                    animatorSet.addListener(new MyAnimatorListener());
                    animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
                    animatorSet.start();
                } else if (status == 3) {
                    AnimatorSet animatorSet = new AnimatorSet();
                    animatorSet.play(hidePar()).before(showStu());
                    animatorSet.addListener(new MyAnimatorListener());
                    animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
                    animatorSet.start();
                }
                // Set right after the animation starts, so another handler reading status sees the
                // new group while the animation is still running.
                status = 1;
            }
        });
        // 点击上班族
        llWorker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isClickBlocked()){
                    return;
                }
                if (status > 3) {
                    return;
                }
                // Same transitions as the student handler, with hideStu or hidePar played before
                // showWok.
                if (status == 0) {
                    showWok().start();
                } else if (status == 1) {
                    AnimatorSet animatorSet = new AnimatorSet();
                    animatorSet.play(hideStu()).before(showWok());
                    animatorSet.addListener(new MyAnimatorListener());
                    animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
                    animatorSet.start();
                } else if (status == 2) {
                    return;
                } else if (status == 3) {
                    AnimatorSet animatorSet = new AnimatorSet();
                    animatorSet.play(hidePar()).before(showWok());
                    animatorSet.addListener(new MyAnimatorListener());
                    animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
                    animatorSet.start();
                }
                status = 2;
            }
        });

        // 点击家长
        llParents.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isClickBlocked()){
                    return;
                }
                if (status > 3) {
                    return;
                }
                // Same transitions again, with hideStu or hindWok played before showPar.
                if (status == 0) {
                    showPar().start();
                } else if (status == 1) {
                    AnimatorSet animatorSet = new AnimatorSet();
                    animatorSet.play(hideStu()).before(showPar());
                    animatorSet.addListener(new MyAnimatorListener());
                    animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
                    animatorSet.start();
                } else if (status == 2) {
                    AnimatorSet animatorSet = new AnimatorSet();
                    animatorSet.play(hindWok()).before(showPar());
                    animatorSet.addListener(new MyAnimatorListener());
                    animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
                    animatorSet.start();
                } else if (status == 3) {
                    return;
                }
                status = 3;
            }
        });

        // 点击标签的返回按钮
        tvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns to the identity page through revertAll.
                revertAll();
            }
        });

        // 跳过
        tvSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stores the cache entry and logs the skip before closing; no preference is sent.
                AppCacheHolder.getAppCacheHolder(InterestSelectionAnimActivity.this).saveKeyValueForTime("IS_INTEREST_CHOOSE", "whatever", 86313600000L);
                UmengAgent.onEvent(InterestSelectionAnimActivity.this,"interestSelectionJump","跳过");
                finish();
            }
        });

        // 进入
        tvEnter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After revertAll, hide() leaves this button at alpha 0, so presses on the
                // invisible button stop here.
                if (tvEnter.getAlpha() == 0) return;

                // When offline, the screen closes with a toast before the cache entry is written,
                // so IS_INTEREST_CHOOSE is not stored on this path.
                if (!NetworkStatusUtil.isNetworkConnected(InterestSelectionAnimActivity.this)) {
                    showToast("网络连接错误，请检查网络");
                    finish();
                    return;
                }

                if (pb == null) {
                    pb = new ProcessDialogUtil1();
                }
                pb.showProcessDialog(InterestSelectionAnimActivity.this);
                AppCacheHolder.getAppCacheHolder(InterestSelectionAnimActivity.this).saveKeyValueForTime("IS_INTEREST_CHOOSE", "whatever", 86313600000L);

                // One analytics event per chosen tag, each prefixed with the current user_role.
                for (String interest:interestChosen){
                    UmengAgent.onEvent(InterestSelectionAnimActivity.this,"guideInterestAnimClick",user_role+"-"+interest);
                }
                UmengAgent.onEvent(InterestSelectionAnimActivity.this,"interestSelectionRole",user_role);
                UmengAgent.onEvent(InterestSelectionAnimActivity.this,"interestSelectionJump","进入跟谁学");
                // BootApi.setPrefer sends the role only; the chosen interests (getChosenIds) are not
                // part of the request. updateEnterStatus only restyles the button, so this request
                // also runs with an empty selection.
                BootApi.setPrefer(InterestSelectionAnimActivity.this, UserHolderUtil.getUserHolder(InterestSelectionAnimActivity.this).getAutoAuth(), user_role, new ApiListener() {
                    // Success returns RESULT_OK to the caller; failure finishes without setResult,
                    // so the caller receives the default RESULT_CANCELED.
                    @Override
                    public void onSuccess(Object object, String message) {
                        if (pb != null && pb.isShowingProgressDialog()) {
                            pb.dismissProcessDialog();
                        }
                        setResult(RESULT_OK);
                        finish();
                    }

                    @Override
                    public void onFailed(int error, String message) {
                        if (pb != null && pb.isShowingProgressDialog()) {
                            pb.dismissProcessDialog();
                        }
                        showToast(message);
                        finish();
                    }
                });
            }
        });

        // 点击身份下的各个选项
        rtvStu1.setOnClickListener(myOnclickListener);
        rtvStu2.setOnClickListener(myOnclickListener);
        rtvStu3.setOnClickListener(myOnclickListener);

        rtvWok1.setOnClickListener(myOnclickListener);
        rtvWok2.setOnClickListener(myOnclickListener);

        rtvPar1.setOnClickListener(myOnclickListener);
        rtvPar2.setOnClickListener(myOnclickListener);
        rtvPar3.setOnClickListener(myOnclickListener);

        // setOnClickListener makes a view clickable, so these calls must come after it. The
        // buttons stay unclickable until a show animation's fadeTransAnim turns them back on.
        rtvStu1.setClickable(false);
        rtvStu2.setClickable(false);
        rtvStu3.setClickable(false);

        rtvWok1.setClickable(false);
        rtvWok2.setClickable(false);

        rtvPar1.setClickable(false);
        rtvPar2.setClickable(false);
        rtvPar3.setClickable(false);
    }

    /**
     * 得到选择的标签id参数,以逗号分隔,没有时返回null
     *
     * @param isCommon true取common类型,false取more类型
     */
    private String getChosenIds(boolean isCommon) {
        // Concatenates the ids of chosen names whose dictionary entry has type common (isCommon
        // true) or more (false), then drops the trailing comma. Example: chosen A (id 3, common),
        // B (id 7, more) and C (id 9, common) with isCommon true build 3,9, and return 3,9. When
        // nothing matches, ids stays empty and null is returned via StringUtil.isEmpty. Each
        // chosen name must have an entry in dictionary.
        String ids = "";
        if (isCommon) {
            for (String s : interestChosen) {
                if (dictionary.get(s).getType().equals("common")) {
                    ids += dictionary.get(s).getId() + ",";
                }
            }
        } else {
            for (String s : interestChosen) {
                if (dictionary.get(s).getType().equals("more")) {
                    ids += dictionary.get(s).getId() + ",";
                }
            }
        }
        if (StringUtil.isEmpty(ids)) {
            return null;
        } else {
            return ids.substring(0, ids.length() - 1);
        }
    }

    /**
     * 兴趣标签监听器
     */
    private class InterestClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Toggles the tapped tag by its text: an unselected tag gets the blue style and joins
            // interestChosen, and a second tap restores grey and removes the name. Because
            // membership is by text, two tags with the same text toggle one shared entry.
            TextView tv = (TextView) v;
            String name = tv.getText().toString();
            if (interestChosen.contains(name)) {
                setTextViewColor(tv,false);
                interestChosen.remove(tv.getText().toString());
            } else {
                setTextViewColor(tv,true);
                interestChosen.add(tv.getText().toString());
            }
            updateEnterStatus();
        }
    }

    private InterestClickListener interestClickListener = new InterestClickListener();

    /**
     * Raises rlCover when an animation starts and drops it when it ends, keeping taps off the
     * groups in between.
     */
    private class MyAnimatorListener implements Animator.AnimatorListener {
        @Override
        public void onAnimationStart(Animator animation) {
            rlCover.setVisibility(View.VISIBLE);
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            rlCover.setVisibility(View.GONE);
        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    }

    private class IdentityAnimatorListener implements Animator.AnimatorListener {
        @Override
        public void onAnimationStart(Animator animation) {
            rlCover.setVisibility(View.VISIBLE);
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            // When the preceding animation ends, the cover drops and the heading switches to the
            // interest texts. The eight tags are then spread from the center to the circle points
            // from getCirclePosition and fade in together over 400 ms under a new cover listener.
            rlCover.setVisibility(View.GONE);
            List<Animator> animList = new ArrayList<>();
            for (TextView tv : tvList) {
                tv.setVisibility(View.VISIBLE);
                // indexOf gives the loop position here because each tag is a distinct view; the
                // point is in dip and is converted to px for the translation.
                Point point = getCirclePosition(tvList.indexOf(tv));
                ObjectAnimator trans_X = ObjectAnimator.ofFloat(tv, "translationX", 0, DipToPx.dip2px(InterestSelectionAnimActivity.this, point.x));
                ObjectAnimator trans_Y = ObjectAnimator.ofFloat(tv, "translationY", 0, DipToPx.dip2px(InterestSelectionAnimActivity.this, point.y));
                animList.add(trans_X);
                animList.add(trans_Y);
                animList.add(show(tv));
                tv.setClickable(true);
            }
            tvTitle.setText("选择您的兴趣标签");
            tvLabel.setText("兴趣标签选的越多，推荐越准确");
            AnimatorSet set = new AnimatorSet();
            set.setDuration(400).setInterpolator(new DecelerateInterpolator());
            set.playTogether(animList);
            set.addListener(new MyAnimatorListener());
            set.start();


        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    }


    /**
     * 还原所有数据到第一个页面
     */
    private void revertAll() {
        // Resets the selection first, so updateEnterStatus restyles enter as unselected. It then
        // animates enter and back out, skip in, and each sub-option button, group and tag back to
        // zero translation and zero alpha in one 400 ms set.
        status = 0;
        interestChosen.clear();
        for (TextView tv : tvList) setTextViewColor(tv,false);
        updateEnterStatus();
        AnimatorSet set = new AnimatorSet();
        tvTitle.setText("选择您的身份");
        tvLabel.setText("我们希望为您提供个性化的服务");
        List<Animator> animatorList = new ArrayList<>();
        animatorList.add(hide(tvEnter));
        animatorList.add(hide(tvBack));
        animatorList.add(show(tvSkip));
        // 内圈复位
        animatorList.add(revertAnim(rtvStu1));
        animatorList.add(revertAnim(rtvStu2));
        animatorList.add(revertAnim(rtvStu3));
        animatorList.add(revertAnim(rtvWok1));
        animatorList.add(revertAnim(rtvWok2));
        animatorList.add(revertAnim(rtvPar1));
        animatorList.add(revertAnim(rtvPar2));
        animatorList.add(revertAnim(rtvPar3));
        // 外圈复位
        animatorList.add(revertAnim(llStudent));
        animatorList.add(revertAnim(llWorker));
        animatorList.add(revertAnim(llParents));
        // 标签复位
        for (TextView tv : tvList) animatorList.add(revertAnim(tv));

        // 开启动画
        set.playTogether(animatorList);
        set.setDuration(400);
        // The group entry animation replays only after the set ends; initAnim restarts from alpha
        // 0 and translationX 0, matching where revertAnim left the groups.
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // 初始化动画舞台
                initAnim(llStudent, -DipToPx.dip2px(InterestSelectionAnimActivity.this, 90));
                initAnim(llWorker, 0);
                initAnim(llParents, DipToPx.dip2px(InterestSelectionAnimActivity.this, 90));
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        set.start();
    }

    /**
     * 将标签复位到中心重合并渐隐.
     */
    private AnimatorSet revertAnim(View view) {
        // Reads the current translation in px and converts it to dip, because fadeTransAnim
        // converts back to px. Alpha runs from its current value to 0, which also marks the view
        // unclickable.
        return fadeTransAnim(view, DipToPx.px2dip(this, view.getTranslationX()), 0, DipToPx.px2dip(this, view.getTranslationY()), 0, view.getAlpha(), 0);
    }

    /**
     * 显示学生，其他图标渐变透明
     */
    private AnimatorSet showStu() {
        // Worker drops 75 dip and parents 45 dip, with parents keeping its 90 dip x offset, and
        // both dim to 0.5. The three student buttons fade in and move to (15,64), (0,108) and
        // (-15,64) dip from their margin positions. Start values match the state initAnim leaves,
        // so nothing jumps.
        AnimatorSet set = new AnimatorSet();
        set.play(fadeTransAnim(llWorker, 0, 0, 0, 75, 1, 0.5f))
                .with(fadeTransAnim(llParents, 90, 90, 0, 45, 1, 0.5f))
                .with(fadeTransAnim(rtvStu1, 0, 15, 0, 64, 0, 1f))
                .with(fadeTransAnim(rtvStu2, 0, 0, 0, 108, 0, 1f))
                .with(fadeTransAnim(rtvStu3, 0, -15, 0, 64, 0, 1f));
        return set;
    }

    /**
     * 隐藏学生
     */
    private AnimatorSet hideStu() {
        // Reverse of showStu, with start and end values swapped so it picks up where showStu
        // stopped; the student buttons fade to 0 and become unclickable.
        AnimatorSet set = new AnimatorSet();
        set.play(fadeTransAnim(llWorker, 0, 0, 75, 0, 0.5f, 1))
                .with(fadeTransAnim(llParents, 90, 90, 45, 0, 0.5f, 1))
                .with(fadeTransAnim(rtvStu1, 15, 0, 64, 0, 1f, 0))
                .with(fadeTransAnim(rtvStu2, 0, 0, 108, 0, 1f, 0))
                .with(fadeTransAnim(rtvStu3, -15, 0, 64, 0, 1f, 0));
        return set;
    }

    /**
     * The side groups keep their x offsets and only dim, while the worker buttons fade in and move
     * up 54 dip from their position below center.
     */
    private AnimatorSet showWok() {
        AnimatorSet set = new AnimatorSet();
        set.play(fadeTransAnim(llStudent, -90, -90, 0, 0, 1, 0.5f))
                .with(fadeTransAnim(llParents, 90, 90, 0, 0, 1, 0.5f))
                .with(fadeTransAnim(rtvWok1, 0, 0, 0, -54, 0, 1f))
                .with(fadeTransAnim(rtvWok2, 0, 0, 0, -54, 0, 1f));
        return set;
    }

    /**
     * Reverse of showWok, restoring the side groups to full alpha and fading the worker buttons
     * out.
     */
    private AnimatorSet hindWok() {
        AnimatorSet set = new AnimatorSet();
        set.play(fadeTransAnim(llStudent, -90, -90, 0, 0, 0.5f, 1))
                .with(fadeTransAnim(llParents, 90, 90, 0, 0, 0.5f, 1))
                .with(fadeTransAnim(rtvWok1, 0, 0, -54, 0, 1f, 0))
                .with(fadeTransAnim(rtvWok2, 0, 0, -54, 0, 1f, 0));
        return set;
    }

    /**
     * Mirror of showStu for parents: worker drops 75 dip and student drops 45 dip, keeping its -90
     * dip x offset.
     */
    private AnimatorSet showPar() {
        AnimatorSet set = new AnimatorSet();
        set.play(fadeTransAnim(llWorker, 0, 0, 0, 75, 1, 0.5f))
                .with(fadeTransAnim(llStudent, -90, -90, 0, 45, 1, 0.5f))
                .with(fadeTransAnim(rtvPar1, 0, 15, 0, 64, 0, 1f))
                .with(fadeTransAnim(rtvPar2, 0, 0, 0, 108, 0, 1f))
                .with(
                        fadeTransAnim(rtvPar3, 0, -15, 0, 64, 0, 1f));
        return set;
    }

    /**
     * Reverse of showPar, returning worker and student to full alpha and no vertical offset.
     */
    private AnimatorSet hidePar() {
        AnimatorSet set = new AnimatorSet();
        set.play(fadeTransAnim(llWorker, 0, 0, 75, 0, 0.5f, 1))
                .with(fadeTransAnim(llStudent, -90, -90, 45, 0, 0.5f, 1))
                .with(fadeTransAnim(rtvPar1, 15, 0, 64, 0, 1f, 0))
                .with(fadeTransAnim(rtvPar2, 0, 0, 108, 0, 1f, 0))
                .with(fadeTransAnim(rtvPar3, -15, 0, 64, 0, 1f, 0));
        return set;
    }

    /**
     * 半透明和位移同步动画
     *
     * @param view    控件
     * @param transX0 X位移 初始
     * @param transX1 X位移 终点
     * @param transY0 Y位移 初始
     * @param transY1 Y位移 终点
     * @param alpha0  透明度起始值[0-1]
     * @param alpha1  透明度终值[0-1]
     * @return AnimatorSet
     */
    private AnimatorSet fadeTransAnim(final View view, int transX0, int transX1, int transY0, int transY1, float alpha0, float alpha1) {
        // Takes offsets in dip and converts each one to px by its magnitude, then restores the
        // sign, so -90 becomes -dip2px(90). The three animators run together for 400 ms.
        AnimatorSet set = new AnimatorSet();

        int trans_X_start = 0; // 起始错位值
        int trans_X_end = 0; // 终点错位值
        int trans_Y_start = 0; // 起始错位值
        int trans_Y_end = 0; // 终点错位值
        // dip --> px
        if (transX0 < 0) {
            trans_X_start = -DipToPx.dip2px(this, -transX0);
        } else {
            trans_X_start = DipToPx.dip2px(this, transX0);
        }
        if (transX1 < 0) {
            trans_X_end = -DipToPx.dip2px(this, -transX1);
        } else {
            trans_X_end = DipToPx.dip2px(this, transX1);
        }
        if (transY0 < 0) {
            trans_Y_start = -DipToPx.dip2px(this, -transY0);
        } else {
            trans_Y_start = DipToPx.dip2px(this, transY0);
        }
        if (transY1 < 0) {
            trans_Y_end = -DipToPx.dip2px(this, -transY1);
        } else {
            trans_Y_end = DipToPx.dip2px(this, transY1);
        }

        ObjectAnimator fade = ObjectAnimator.ofFloat(view, "alpha", alpha0, alpha1);
        ObjectAnimator trans_X = ObjectAnimator.ofFloat(view, "translationX", trans_X_start, trans_X_end);
        ObjectAnimator trans_Y = ObjectAnimator.ofFloat(view, "translationY", trans_Y_start, trans_Y_end);
        set.play(fade).with(trans_X).with(trans_Y);

        set.setDuration(400);
        // Clickability is set when the set is built, not when it finishes. A view fading to 0
        // stops taking taps at once, and one fading to 0.5 or 1 accepts them straight away.
        if (alpha1 == 0) {
            view.setClickable(false);
        } else {
            view.setClickable(true);
        }
        return set;
    }

    /**
     * 向上渐隐
     *
     * @param view 控件
     * @return AnimatorSet
     */
    private AnimatorSet fadeUpAnim(final View view) {
        // Fades the view out while moving it from its current translationY to -fadeOffset, and
        // disables clicks immediately.
        AnimatorSet set = new AnimatorSet();

        ObjectAnimator fade = ObjectAnimator.ofFloat(view, "alpha", 1, 0);
        ObjectAnimator trans_Y = ObjectAnimator.ofFloat(view, "translationY", view.getTranslationY(), -fadeOffset);
        set.play(fade).with(trans_Y);

        set.setDuration(400);
        view.setClickable(false);
        return set;
    }

    /**
     * 向下渐隐
     *
     * @param view 控件
     * @return AnimatorSet
     */
    private AnimatorSet fadeDownAnim(final View view) {
        // Same as fadeUpAnim but moves the view down to +fadeOffset.
        AnimatorSet set = new AnimatorSet();

        ObjectAnimator fade = ObjectAnimator.ofFloat(view, "alpha", 1, 0);
        ObjectAnimator trans_Y = ObjectAnimator.ofFloat(view, "translationY", view.getTranslationY(), fadeOffset);
        set.play(fade).with(trans_Y);

        set.setDuration(400);
        view.setClickable(false);
        return set;
    }

    /**
     * 出现
     *
     * @param view 控件
     * @return 属性动画alpha--0-->1
     */
    private Animator show(final View view) {
        // Only builds the alpha animator from 0 to 1; the caller sets duration and starts it,
        // while clickability changes right away.
        view.setClickable(true);
        return ObjectAnimator.ofFloat(view, "alpha", 0, 1);
    }

    /**
     * 消失
     *
     * @param view 控件
     * @return 属性动画alpha--1-->0
     */
    private Animator hide(final View view) {
        // Only builds the alpha animator from 1 to 0 and disables clicks immediately; the caller
        // starts it.
        view.setClickable(false);
        return ObjectAnimator.ofFloat(view, "alpha", 1, 0);
    }

    /**
     * @param view   圆角矩形按钮
     * @param offset x轴终点偏移量,px单位
     */
    private void initAnim(View view, int offset) {
        // Starts at once: fades in from 0, grows from half scale and slides from translationX 0 to
        // offset px over 600 ms with deceleration. translationY is left unchanged. The offset is
        // already in px, unlike fadeTransAnim's dip arguments, so callers pass dip2px(90).
        AnimatorSet set = new AnimatorSet();
        view.setClickable(true);
        ObjectAnimator fade = ObjectAnimator.ofFloat(view, "alpha", 0, 1);
        ObjectAnimator trans = ObjectAnimator.ofFloat(view, "translationX", 0, offset);
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, "scaleX", 0.5f, 1);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, "scaleY", 0.5f, 1);
        set.play(fade).with(trans).with(scaleX).with(scaleY);
        set.setDuration(600).setInterpolator(new DecelerateInterpolator());
        set.start();
    }

    /**
     * 生成动态布局用的圆角矩形
     *
     * @param text       文字
     * @param text_color 字体颜色
     * @param text_size  字体大小，SP
     * @param bg_id      背景Id
     * @param radius     矩形半径！非直径
     * @param marginLeft 左边距
     * @param marginTop  上边距
     * @param marginRight 右边距
     * @param marginBottom 下边距
     */
    private TextView getRoundTextView(String text, int text_color, int text_size, int bg_id, int radius, int marginLeft, int marginTop, int marginRight, int marginBottom) {
        // Builds a square 2×radius dip view and adds it to rlAnimContainer, so the button is in
        // the container before any animation shows it.
        TextView roundTextView = new TextView(this);
        roundTextView.setBackgroundResource(bg_id);
        roundTextView.setText(text);
        roundTextView.setTextSize(text_size);
        roundTextView.setTextColor(getResources().getColor(text_color));
        roundTextView.setGravity(Gravity.CENTER);
        // Starts transparent; the group show animation fades it in.
        roundTextView.setAlpha(0);

        // FrameLayout centers the child and then shifts it by left minus right margin and top
        // minus bottom margin. For example, margins (0,0,50,126) put rtvStu1 50 dip left of center
        // and 126 dip above it.
        FrameLayout.LayoutParams rl = new FrameLayout.LayoutParams(DipToPx.dip2px(this, radius * 2), DipToPx.dip2px(this, radius * 2));
        rl.setMargins(DipToPx.dip2px(this, marginLeft), DipToPx.dip2px(this, marginTop), DipToPx.dip2px(this, marginRight), DipToPx.dip2px(this, marginBottom));
        rl.gravity = Gravity.CENTER;
        roundTextView.setLayoutParams(rl);

        rlAnimContainer.addView(roundTextView);
        return roundTextView;
    }


    /**
     * 动画飞到view原点的中心位置
     *
     * @param view 控件
     * @return AnimatorSet
     */
    private AnimatorSet toCenter(View view) {
        // Derives the translation that cancels the margin offset: a nonzero right margin becomes
        // +right, otherwise -left; a nonzero top margin becomes -top, otherwise +bottom. Both
        // values are in px and are then converted to signed dip.
        int marginHori; // margin 参数，Horizontal
        int marginVert; // margin 参数，Vertical
        if (((FrameLayout.LayoutParams) view.getLayoutParams()).rightMargin != 0) {
            marginHori = ((FrameLayout.LayoutParams) view.getLayoutParams()).rightMargin;
        } else {
            marginHori = -((FrameLayout.LayoutParams) view.getLayoutParams()).leftMargin;
        }
        if (((FrameLayout.LayoutParams) view.getLayoutParams()).topMargin != 0) {
            marginVert = -((FrameLayout.LayoutParams) view.getLayoutParams()).topMargin;
        } else {
            marginVert = ((FrameLayout.LayoutParams) view.getLayoutParams()).bottomMargin;
        }

        int endX = marginHori > 0 ? DipToPx.px2dip(this, marginHori) : -DipToPx.px2dip(this, -marginHori);
        int endY = marginVert > 0 ? DipToPx.px2dip(this, marginVert) : -DipToPx.px2dip(this, -marginVert);
        // For rtvStu1 (right 50, bottom 126) the target is (50, 126) dip, the container center;
        // alpha stays 1, so the view stays clickable.
        return fadeTransAnim(view, DipToPx.px2dip(this, view.getTranslationX()), endX, DipToPx.px2dip(this, view.getTranslationY()), endY, 1, 1);
    }


    /**
     * 初始化屏幕，圆的半径
     */
    private void initValues() {

        // Screen width is converted to dip, halved and reduced by 60; e.g. 360 dip gives 120.
        circleRadius = DipToPx.px2dip(this, DisplayUtils.getScreenWidthPixels(this)) / 2 - 60;
        fadeOffset = 90;// 渐隐时的偏移量
    }

    /**
     * 得到以中心为原点，0-7,8个点的以dip计数的位移
     *
     * @return 位移x,y
     */
    private Point getCirclePosition(int position) {
        Point point = new Point();
        // Slot n lies at n×45 degrees measured from straight down, since y = r·cos grows downward
        // on screen: slot 0 is (0, r), slot 2 is (r, 0) and slot 4 is (0, -r).
        double x = (position * Math.PI) / 4;
        // With r = 120, slot 1 gives 120×0.7071 = 84.85 on both axes, and the casts truncate it to
        // 84.
        point.set((int) (circleRadius * Math.sin(x)), (int) (circleRadius * Math.cos(x)));
        return point;
    }

    /**
     * 给UI设置list
     *
     * @param list 数据源
     */
    private void setTextList(List<CityModel> list) {
        // Labels at most eight tags: a list of 10 fills all eight and ignores the rest, and a list
        // of 3 leaves tags 3 to 7 unchanged.
        int size = Math.min(list.size(), tvList.size());
        for (int i = 0; i < size; i++) {
            tvList.get(i).setText(list.get(i).getName());
            // A repeated name keeps its first model.
            if (!dictionary.containsKey(list.get(i).getName())) {
                dictionary.put(list.get(i).getName(), list.get(i));//用Map存储名字和Model的关系
            }
        }
    }

    /**
     * 更新按钮状态，禁，可点击
     */
    private void updateEnterStatus() {

        // Called after each tag toggle and by revertAll, which clears the list first so the grey
        // style returns.
        if(interestChosen.size()>0){
            tvEnter.setTextColor(getResources().getColor(R.color.orange_300_n));
            tvEnter.setBackgroundResource(R.drawable.shape_interest_enter_clickable);
        }else{
            tvEnter.setTextColor(getResources().getColor(R.color.gray_300_n));
            tvEnter.setBackgroundResource(R.drawable.shape_interest_enter_unclickable);
        }

    }

    /**
     * Blue stroke for chosen, grey for unchosen; the grey pair matches the initial tag style set
     * in initView.
     */
    private void setTextViewColor(TextView tv,boolean isChosen){
        if(!isChosen){
            tv.setBackgroundResource(R.drawable.shape_round_text_stroke_grey);
            tv.setTextColor(getResources().getColor(R.color.gray_500_n));
        }else{
            tv.setBackgroundResource(R.drawable.shape_round_text_stroke_blue);
            tv.setTextColor(getResources().getColor(R.color.blue_n));
        }
    }


}
