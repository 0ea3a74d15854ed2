/*
 * Two-segment toggle made of a left and a right button inflated from a layout, with isLeft
 * recording the selected side. setInitPosition sets the side quietly, while onClick switches sides
 * and calls the SwitcherListener only when the tapped side was not already selected. Every switch
 * swaps both buttons' backgrounds and their white and grey text colours together, so the two
 * always look like mirror images.
 */
package com.talrolor.xxtt.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.talrolor.xxtt.R;

public class SwitcherButton extends LinearLayout implements View.OnClickListener {

    /**
     * Values for setInitPosition; any value other than LEFT, such as RIGHT or 0, selects the right
     * side.
     */
    public final static int LEFT = 1;
    public final static int RIGHT = 2;

    private SwitcherListener listener;
    /**
     * Starts false, so before setInitPosition is called a tap on the right button does nothing and
     * a tap on the left one fires onClickLeft.
     */
    private boolean isLeft = false;
    private Button lt;
    private Button rt;

    public SwitcherButton(Context context) {
        super(context);
        initView();
    }

    public SwitcherButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }


    public SwitcherButton(Context context, AttributeSet attrs,
                          int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    /**
     * Every constructor ends here; lt and rt must be found before any setter runs, since they are
     * used later without null checks.
     */
    private void initView() {
        inflate(getContext(), R.layout.toutiao_view_sb, this);
        lt = (Button) findViewById(R.id.lt);
        rt = (Button) findViewById(R.id.rt);
        lt.setOnClickListener(this);
        rt.setOnClickListener(this);
    }

    public void setListener(SwitcherListener listener) {
        this.listener = listener;
    }

    /**
     * Changes only the look and isLeft and never calls the listener, so it can restore a saved
     * choice without firing a change.
     */
    public void setInitPosition(int which) {
        if (which == LEFT) {
            isLeft = true;
            lt.setBackgroundDrawable(getResources().getDrawable(R.drawable.sb_lt_sel_bg));
            rt.setBackgroundDrawable(getResources().getDrawable(R.drawable.sb_rt_n_bg));
            lt.setTextColor(Color.parseColor("#ffffff"));
            rt.setTextColor(Color.parseColor("#505050"));
        } else {
            isLeft = false;
            lt.setBackgroundDrawable(getResources().getDrawable(R.drawable.sb_lt_n_bg));
            rt.setBackgroundDrawable(getResources().getDrawable(R.drawable.sb_rt_sel_bg));
            lt.setTextColor(Color.parseColor("#505050"));
            rt.setTextColor(Color.parseColor("#ffffff"));
        }
    }

    /****
     * set left 、right of text
     *
     * @param lt_str
     * @param rt_str
     */
    public void setLRText(String lt_str, String rt_str) {
        lt.setText(lt_str);
        rt.setText(rt_str);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lt:
                // A tap on the side that is already selected is ignored, so the listener fires
                // once for each real change of side.
                if (!isLeft) {
                    if (listener != null) {
                        // The listener runs before the colours and isLeft change, so inside the
                        // callback isLeft still holds the old side.
                        listener.onClickLeft();
                    }
                    lt.setBackgroundDrawable(getResources().getDrawable(R.drawable.sb_lt_sel_bg));
                    rt.setBackgroundDrawable(getResources().getDrawable(R.drawable.sb_rt_n_bg));
                    lt.setTextColor(Color.parseColor("#ffffff"));
                    rt.setTextColor(Color.parseColor("#505050"));
                    isLeft = true;

                }
                break;
            case R.id.rt:
                if (isLeft) {
                    if (listener != null) {
                        listener.onClickRight();
                    }
                    lt.setBackgroundDrawable(getResources().getDrawable(R.drawable.sb_lt_n_bg));
                    rt.setBackgroundDrawable(getResources().getDrawable(R.drawable.sb_rt_sel_bg));
                    lt.setTextColor(Color.parseColor("#505050"));
                    rt.setTextColor(Color.parseColor("#ffffff"));
                    isLeft = false;

                }
                break;
            default:
                break;
        }
    }

    /**
     * Change callbacks set through setListener; leaving it null is allowed, because onClick checks
     * for null first.
     */
    public interface SwitcherListener {
        public void onClickLeft();

        public void onClickRight();
    }

}
