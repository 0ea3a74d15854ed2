/*
 * Shows a popup of up to six dislike reasons next to a tapped feed item, lets the user toggle
 * reasons and submits the choice. onCreate inflates the layout, initView binds views and click
 * listeners, and then setPosition reads the intent extras, fills the reason views, measures the
 * popup and places it below or above the anchor with an arrow before animating it in. onClick
 * keeps isReasonSel, reasonNum and unLikes_user in step through updateReasonNum. The bottom title
 * calls unlikeAction, which on success posts a ShieldItemEvent and closes through overActivity.
 * heightY and widthX are set in setPosition and reused by overActivity, so setPosition must run
 * before any close.
 */
package com.talrolor.xxtt;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talrolor.api.XXTT_ApiListenerImp;
import com.talrolor.api.XXTT_NEWAPi;
import com.talrolor.model.ShieldItemEvent;
import com.talrolor.model.XXTT_UnlikeModel;
import com.talrolor.utils.AnimUtils;
import com.talrolor.utils.AppUtils;
import com.talrolor.utils.DipToPx;
import com.talrolor.utils.MyLog;

import java.util.ArrayList;
import java.util.List;

public class ToutiaoShieldActivity extends Activity implements View.OnClickListener {
    private static final String TAG = "ToutiaoShieldActivity";
    private RelativeLayout parent_layout;
    /**
     * heightY and widthX are set in setPosition and passed to both AnimUtils calls. They are 0 and
     * sourceX when the popup opens below the anchor, or the measured popup height and sourceX
     * minus 3dp when it opens above.
     */
    private int heightY;
    private int widthX;
    private LinearLayout shield_layout;
    private TextView titleTop;
    private TextView titleBottom;
    private TextView reason1, reason2, reason3, reason4, reason5, reason6;

    /**
     * Index i maps to view reason(i+1) and to unLikes.get(i).
     */
    private boolean[] isReasonSel = new boolean[6];
    /**
     * Taken from extra "p" (-1 when absent) and sent back in ShieldItemEvent together with
     * channelId.
     */
    private int currentPosition = -1;
    private int channelId = -1;
    private List<XXTT_UnlikeModel> unLikes;
    private long itemId;
    private int itemType;
    /**
     * Holds the reasons the user has selected, in the order they were tapped. unlikeAction
     * serializes this list.
     */
    private List<XXTT_UnlikeModel> unLikes_user = new ArrayList<>();
    /**
     * Counts the selected reasons. onClick pre-increments or pre-decrements it, so updateReasonNum
     * always receives the new count.
     */
    private int reasonNum = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to be called before setContentView, as Android requires.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.toutiao_activiy_shield);
        // initView must run first because setPosition uses the view fields it assigns.
        initView();
        setPosition();
    }

    /**
     * 初始化
     */
    private void initView() {
        shield_layout = (LinearLayout) findViewById(R.id.shield_layout);
        parent_layout = (RelativeLayout) findViewById(R.id.parent_layout);
        titleTop = (TextView) findViewById(R.id.title_top);
        titleBottom = (TextView) findViewById(R.id.title_bottom);
        reason1 = (TextView) findViewById(R.id.reason1);
        reason2 = (TextView) findViewById(R.id.reason2);
        reason3 = (TextView) findViewById(R.id.reason3);
        reason4 = (TextView) findViewById(R.id.reason4);
        reason5 = (TextView) findViewById(R.id.reason5);
        reason6 = (TextView) findViewById(R.id.reason6);


        reason1.setOnClickListener(this);
        reason2.setOnClickListener(this);
        reason3.setOnClickListener(this);
        reason4.setOnClickListener(this);
        reason5.setOnClickListener(this);
        reason6.setOnClickListener(this);
        titleBottom.setOnClickListener(this);
        parent_layout.setOnClickListener(this);
        shield_layout.setOnClickListener(this);
        for (int i = 0; i < 6; i++) {
            isReasonSel[i] = false;
        }
    }

    /**
     * 设置动画起点和终点
     */
    private void setPosition() {
        // The anchor y value has the status bar height subtracted later, so it is treated as
        // measured from the top of the screen while the popup layout starts below the status bar.
        int sourceX = getIntent().getIntExtra("x", 0);
        int sourceY = getIntent().getIntExtra("y", 0);
        int sourceH = getIntent().getIntExtra("h", 0);

        currentPosition = getIntent().getIntExtra("p", -1);
        channelId = getIntent().getIntExtra("c", -1);
        itemId = getIntent().getLongExtra("itemId", 0);
        itemType = getIntent().getIntExtra("itemType", 0);
        unLikes = getIntent().getParcelableArrayListExtra("unlikes");

        // A null or empty list hides the top title. Entries past the sixth are ignored because the
        // switch only covers indexes 0 to 5.
        if (unLikes == null || unLikes.size() == 0) {
            titleTop.setVisibility(View.GONE);
        }
        for (int i = 0; unLikes != null && i < unLikes.size(); i++) {
            switch (i) {
                case 0:
                    reason1.setVisibility(View.VISIBLE);
                    reason1.setText(unLikes.get(i).getIntro());
                    break;
                case 1:
                    reason2.setVisibility(View.VISIBLE);
                    reason2.setText(unLikes.get(i).getIntro());
                    break;
                case 2:
                    reason3.setVisibility(View.VISIBLE);
                    reason3.setText(unLikes.get(i).getIntro());
                    break;
                case 3:
                    reason4.setVisibility(View.VISIBLE);
                    reason4.setText(unLikes.get(i).getIntro());
                    break;
                case 4:
                    reason5.setVisibility(View.VISIBLE);
                    reason5.setText(unLikes.get(i).getIntro());
                    break;
                case 5:
                    reason6.setVisibility(View.VISIBLE);
                    reason6.setText(unLikes.get(i).getIntro());
                    break;
            }

        }
        // The views have not been laid out yet in onCreate, so the popup is measured by hand to
        // get a height for the "above" placement.
        measureView(shield_layout);
        int height = shield_layout.getMeasuredHeight();
        int statusHeight=getStatusBarHeight();

        MyLog.i(TAG, "height:" + height);
        MyLog.i(TAG, "sourceY:" + sourceY);
        MyLog.i(TAG, "statusHeight"+statusHeight);

        WindowManager wm = (WindowManager) ToutiaoApplication.getContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        int screenH = display.getHeight();
        // Anchors in the top half open the popup below the item. Example: sourceY 500, screenH
        // 1920, statusHeight 72, sourceH 200, and dip2px(7) giving 21. The popup then sits at y
        // 649, and the arrow's top margin is 628.
        if (sourceY < screenH/2) {
            shield_layout.setY(sourceY - statusHeight+DipToPx.dip2px(7) + sourceH);
            ImageView imageView = new ImageView(this);
            imageView.setImageResource(R.drawable.ic_pop_up_arrow_on);
            RelativeLayout.LayoutParams pm = new RelativeLayout.LayoutParams(DipToPx.dip2px(13), DipToPx.dip2px(10));
            pm.setMargins(DipToPx.dip2px(9) + sourceX, sourceY - statusHeight + sourceH, 0, 0);
            parent_layout.addView(imageView, pm);
            heightY = 0;
            widthX = sourceX;
            AnimUtils.scalex(shield_layout, heightY, widthX).start();

        } else {
            // Anchors in the lower half place the popup's bottom 2dp below the anchor's top.
            // Example: sourceY 1400, statusHeight 72, height 600, and dip2px(2) giving 6. The
            // popup then starts at y 734 and ends at 1334, with the arrow at 1328.
            shield_layout.setY(sourceY - statusHeight-height+DipToPx.dip2px(2));
            ImageView imageView = new ImageView(this);
            imageView.setImageResource(R.drawable.ic_pop_up_arrow_under);
            RelativeLayout.LayoutParams pm = new RelativeLayout.LayoutParams(DipToPx.dip2px(13), DipToPx.dip2px(10));
            pm.setMargins(DipToPx.dip2px(6) + sourceX, sourceY -statusHeight, 0, 0);
            parent_layout.addView(imageView, pm);
            heightY = height;
            widthX = sourceX-DipToPx.dip2px(3);
            AnimUtils.scalex(shield_layout, heightY, widthX).start();
        }
    }

    /**
     * Reads the platform's "status_bar_height" dimension. When the platform has no such resource
     * it returns 0, so positions get no offset.
     */
    public int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * 更新选择理由的数量
     *
     * @param reasonNum 选择理由的数量
     */
    private void updateReasonNum(int reasonNum, int position, boolean addLike) {
        if (addLike) {
            unLikes_user.add(unLikes.get(position));
        } else {
            unLikes_user.remove(unLikes.get(position));
        }
        if (reasonNum == 0) {
            titleBottom.setText("不感兴趣");
            titleTop.setText("可选择理由，精准屏蔽");
        } else {
            titleBottom.setText("确定");
            String start = "已选";
            String num = "<font color='#f85959'>" + reasonNum + "</font>";
            String end = "个理由";
            titleTop.setText(Html.fromHtml(start + num + end));
        }


    }

    @Override
    public void onClick(View v) {
        // Every reason branch follows the same toggle. Example: the first tap on reason1 moves
        // reasonNum from 0 to 1 and shows a count of 1. A second tap returns it to 0 and restores
        // the prompt.
        int id = v.getId();
        if (id == R.id.reason1) {
            if (!isReasonSel[0]) {
                reason1.setBackgroundResource(R.drawable.shield_sel);
                reason1.setTextColor(getResources().getColor(R.color.tab_text_sel_c));
                isReasonSel[0] = true;
                updateReasonNum(++reasonNum, 0, true);
            } else {
                reason1.setBackgroundResource(R.drawable.shield_n);
                reason1.setTextColor(getResources().getColor(R.color.shield_color));
                isReasonSel[0] = false;
                updateReasonNum(--reasonNum, 0, false);
            }
        } else if (id == R.id.reason2) {
            if (!isReasonSel[1]) {
                reason2.setBackgroundResource(R.drawable.shield_sel);
                reason2.setTextColor(getResources().getColor(R.color.tab_text_sel_c));
                isReasonSel[1] = true;
                updateReasonNum(++reasonNum, 1, true);
            } else {
                reason2.setBackgroundResource(R.drawable.shield_n);
                reason2.setTextColor(getResources().getColor(R.color.shield_color));
                isReasonSel[1] = false;
                updateReasonNum(--reasonNum, 1, false);
            }
        } else if (id == R.id.reason3) {
            if (!isReasonSel[2]) {
                reason3.setBackgroundResource(R.drawable.shield_sel);
                reason3.setTextColor(getResources().getColor(R.color.tab_text_sel_c));
                isReasonSel[2] = true;
                updateReasonNum(++reasonNum, 2, true);
            } else {
                reason3.setBackgroundResource(R.drawable.shield_n);
                reason3.setTextColor(getResources().getColor(R.color.shield_color));
                isReasonSel[2] = false;
                updateReasonNum(--reasonNum, 2, false);
            }
        } else if (id == R.id.reason4) {
            if (!isReasonSel[3]) {
                reason4.setBackgroundResource(R.drawable.shield_sel);
                reason4.setTextColor(getResources().getColor(R.color.tab_text_sel_c));
                isReasonSel[3] = true;
                updateReasonNum(++reasonNum, 3, true);
            } else {
                reason4.setBackgroundResource(R.drawable.shield_n);
                reason4.setTextColor(getResources().getColor(R.color.shield_color));
                isReasonSel[3] = false;
                updateReasonNum(--reasonNum, 3, false);
            }
        } else if (id == R.id.reason5) {
            if (!isReasonSel[4]) {
                reason5.setBackgroundResource(R.drawable.shield_sel);
                reason5.setTextColor(getResources().getColor(R.color.tab_text_sel_c));
                isReasonSel[4] = true;
                updateReasonNum(++reasonNum, 4, true);
            } else {
                reason5.setBackgroundResource(R.drawable.shield_n);
                reason5.setTextColor(getResources().getColor(R.color.shield_color));
                isReasonSel[4] = false;
                updateReasonNum(--reasonNum, 4, false);
            }
        } else if (id == R.id.reason6) {
            if (!isReasonSel[5]) {
                reason6.setBackgroundResource(R.drawable.shield_sel);
                reason6.setTextColor(getResources().getColor(R.color.tab_text_sel_c));
                isReasonSel[5] = true;
                updateReasonNum(++reasonNum, 5, true);
            } else {
                reason6.setBackgroundResource(R.drawable.shield_n);
                reason6.setTextColor(getResources().getColor(R.color.shield_color));
                isReasonSel[5] = false;
                updateReasonNum(--reasonNum, 5, false);
            }
        } else if (id == R.id.title_bottom) {
            unlikeAction();
        } else if (id == R.id.parent_layout) {
            overActivity();
        } else if (id == R.id.shield_layout) {
            // clicks inside the popup must not close it
        }
    }

    /**
     * Builds "id-intro-type" for each selected reason, joined by commas, with the trailing comma
     * removed. Example: (1, "A", 2) and (3, "B", 4) give "1-A-2,3-B-4".
     */
    private void unlikeAction() {
        StringBuffer sb = new StringBuffer();
        for (XXTT_UnlikeModel unlike : unLikes_user) {
            sb.append(unlike.getId()).append("-")
                    .append(unlike.getIntro()).append("-")
                    .append(unlike.getType()).append(",");
        }

        if (sb.length() > 0)
            sb.deleteCharAt(sb.length() - 1);

        // Only onSuccess is overridden here. It posts channelId and currentPosition on the
        // application bus so subscribers can tell which item was rejected, then closes the popup.
        new XXTT_NEWAPi().FeedUnlikeAction(itemId, itemType, sb.toString(), this, new XXTT_ApiListenerImp<Object>() {
            @Override
            public void onSuccess(Object result, String info) {

                ShieldItemEvent shieldItemEvent = new ShieldItemEvent();
                shieldItemEvent.setChannelId(channelId);
                shieldItemEvent.setCurrentPosition(currentPosition);
                ToutiaoApplication.bus.post(shieldItemEvent);
                overActivity();
            }
        });
    }


    /**
     * 结束Activity
     */
    private void overActivity() {
        // finish is deferred to onAnimationEnd so the closing animation, which uses the same
        // heightY and widthX pivot as the opening one, plays fully first.
        final AnimatorSet animatorSet = AnimUtils.scalexArrow(shield_layout, heightY, widthX);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                AppUtils.setalpha(ToutiaoShieldActivity.this, 0);
                finish();
            }
        });
        animatorSet.start();
    }

    /**
     * 测量
     */
    private void measureView(View child) {
        // Views with no layout params are treated as match-parent width and wrap-content height.
        ViewGroup.LayoutParams lp = child.getLayoutParams();
        if (lp == null) {
            lp = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        int childWidthSpec = ViewGroup.getChildMeasureSpec(0,
                0, lp.width);
        int lpHeight = lp.height;
        int childHeightSpec;
        // A positive fixed height is measured exactly. Wrap-content and match-parent heights are
        // measured UNSPECIFIED, so the content decides the measured height.
        if (lpHeight > 0) {
            childHeightSpec = View.MeasureSpec.makeMeasureSpec(lpHeight,
                    View.MeasureSpec.EXACTLY);
        } else {

            childHeightSpec = View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED);
        }
        child.measure(childWidthSpec, childHeightSpec);

    }
}
