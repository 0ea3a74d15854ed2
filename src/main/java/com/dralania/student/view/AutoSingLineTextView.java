/*
 * Lays out its children in one centred row, keeping only as many as fit. onMeasure measures
 * children in order and stores in tempIndex how many fit the width, given fixed side padding and a
 * 10 dp gap per child. onLayout reads tempIndex, so it depends on the measure pass before it, and
 * positions just those children, centred horizontally, at the top.
 */
package com.dralania.student.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.dralania.student.util.DipToPx;

public class AutoSingLineTextView extends ViewGroup {
    private int tempIndex = 0;
    private boolean flag = true;
    private int vHspace = 0;
    private int containerWidth = 0;
    private int paddingLeft = 0;
    private int paddingRight = 0;

    public AutoSingLineTextView(Context context) {
        super(context);
        init(context);
    }

    public AutoSingLineTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AutoSingLineTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        vHspace = DipToPx.dip2px(context, 10);
        paddingLeft = DipToPx.dip2px(context, 19);
        paddingRight = DipToPx.dip2px(context, 18);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        flag = true;
        tempIndex = 0;

        containerWidth = MeasureSpec.getSize(widthMeasureSpec);
        Log.d("containerWidth->Measure", containerWidth + "");
        int childCount = getChildCount();
        // Starts from the side padding (19 + 18 dp) and adds each child's width plus a gap, the
        // last child included. With a 300 px width, 37 px padding, 100 px children and 10 px gaps,
        // the sums are 147, 257, then 367, so tempIndex becomes 2.
        int w = paddingLeft+paddingRight;
        int h = 0;
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            // Both specs are 0, meaning UNSPECIFIED, so each child reports its natural size
            // regardless of this view's width.
            child.measure(0, 0);
            int cw = child.getMeasuredWidth();
            int ch = child.getMeasuredHeight();
            // The height is that of the last child measured, not the tallest.
            h = ch;
            w += cw + vHspace;
            if (w <= containerWidth) {
                continue;
            } else {
                // tempIndex is set once per measure pass, at the first child that does not fit.
                if (flag) {
                    tempIndex = i;
                    flag = false;
                }
                break;
            }
        }
        if (childCount > 0) {
            if (flag) {
                // Every child fitted, so all are shown; with no children tempIndex stays 0.
                tempIndex = childCount;
                flag = false;
            }

        }
        // Takes the spec size as the width whatever the spec mode.
        setMeasuredDimension(containerWidth, h);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int allchildWidth = 0;
        for (int j = 0; j < tempIndex; j++) {
            View child = getChildAt(j);
            allchildWidth += child.getMeasuredWidth();
        }
        // Centre the visible children horizontally
        int spaceWidth = (containerWidth - allchildWidth - (tempIndex - 1) * vHspace) / 2;
        int left = 0;
        int top = 0;
        int right = spaceWidth;
        int bottom = 0;
        Log.d("containerWidth->Layout", containerWidth + "");
        // Children from tempIndex onward are not positioned here.
        for (int j = 0; j < tempIndex; j++) {
            View child = getChildAt(j);
            int cw = child.getMeasuredWidth();
            int ch = child.getMeasuredHeight();
            if (j != 0) {
                right += vHspace + cw;
            } else{
                right += cw;
            }
            left = right - cw;
            bottom = ch;
            // Each child is placed from the top edge, spanning 0 to its own height.
            top = bottom - ch;
            child.layout(left, top, right, bottom);
        }
    }
}
