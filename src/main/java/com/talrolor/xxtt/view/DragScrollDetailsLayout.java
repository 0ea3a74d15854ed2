package com.talrolor.xxtt.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The detail screen's two floors: the article (upstairs) above its comments (downstairs), stacked
 * vertically; scrolling moves between them when enabled (setScroll).
 */
public class DragScrollDetailsLayout extends LinearLayout {
    private boolean scroll = true;

    public DragScrollDetailsLayout(Context context) {
        this(context, null);
    }

    public DragScrollDetailsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /** Each floor is as tall as the layout, the comments a full floor below the article. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
        }
    }

    public void setScroll(boolean scroll) {
        this.scroll = scroll;
    }

    public boolean isScroll() {
        return scroll;
    }

    /**
     * Back to the top of the article.
     */
    public void scrollToUpStairsView() {
        scrollTo(0, 0);
    }

    /**
     * Moves the comments (the second child) to the top.
     */
    public void scroolTODownstairsView() {
        if (getChildCount() > 1) {
            scrollTo(0, getChildAt(1).getTop());
        }
    }
}
