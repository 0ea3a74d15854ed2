/*
 * Draws a horizontal level bar of twelve small segments. initView adds the segments once in grey,
 * and setProgress recolours them so the first n are white and the rest grey.
 */
package com.dralania.student.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.dralania.student.R;
import com.dralania.student.util.DipToPx;

public class WSeekBar extends LinearLayout {
    private static final int MAX_PROGRESS = 12;
    private Context context;

    public WSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initView();
    }

    public WSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public WSeekBar(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    private void initView() {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        for (int i = 0; i < MAX_PROGRESS; i++) {
            View view = new View(context);
            view.setBackgroundResource(R.drawable.shap_item_volume_grye_bg);
            addView(view, i);
            // Each segment is 6 by 3 dp with a 1 dp gap after it except the last, so the bar is 12
            // × 6 + 11 = 83 dp wide.
            LayoutParams params = new LayoutParams(DipToPx.dip2px(context, 6), DipToPx.dip2px(context, 3));
            params.rightMargin = DipToPx.dip2px(context, 1);
            if (i == MAX_PROGRESS - 1) {
                params.rightMargin = DipToPx.dip2px(context, 0);
            }
            view.setLayoutParams(params);
        }
    }

    /**
     * Takes a count of lit segments: 5 lights children 0 to 4, 0 or less leaves all grey, and 12
     * or more lights all twelve. Relies on the twelve children added in initView being the only
     * ones.
     */
    public void setProgress(int progress) {
        for (int i = 0; i < MAX_PROGRESS; i++) {
            if (i < progress) {
                getChildAt(i).setBackgroundResource(R.drawable.shape_item_volume_white_bg);
            } else {
                getChildAt(i).setBackgroundResource(R.drawable.shap_item_volume_grye_bg);
            }
        }
    }
}
