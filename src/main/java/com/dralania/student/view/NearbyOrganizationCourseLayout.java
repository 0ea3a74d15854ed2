/*
 * Vertical, horizontally centered list of course rows that starts folded: setData shows at most
 * FOLD_SHOW_COUNT rows and, when there are more, a divider and a tappable label. Tapping the label
 * rebuilds the list with every row and no label. updateItem removes all children before each
 * rebuild, so repeated calls never stack rows.
 */
package com.dralania.student.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dralania.student.R;
import com.dralania.student.util.DipToPx;
import com.dralania.student.util.MyLog;

import java.util.List;

public class NearbyOrganizationCourseLayout extends LinearLayout {
    private static final String TAG              = "NearbyOrganizationCourseLayout";

    /**
     * Number of rows shown while folded; with 5 courses, 2 rows appear and the label counts the
     * other 3.
     */
    private static final int FOLD_SHOW_COUNT = 2;

    private List<String> mData;

    public NearbyOrganizationCourseLayout(Context context) {
        super(context);
        init();
    }

    public NearbyOrganizationCourseLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NearbyOrganizationCourseLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }
    
    public NearbyOrganizationCourseLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * A null list is ignored and the previous rows stay; any non-null list, even an empty one,
     * resets the view to its folded state.
     */
    public void setData(List<String> data) {
        if (data != null) {
            mData = data;
            updateItem(false);
        }
    }

    private void init() {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
    }

    private void updateItem(boolean isAllShow) {
        if (mData != null) {
            removeAllViews();

            Context context = getContext();
            int size;
            // The folded size is the smaller of the list size and FOLD_SHOW_COUNT.
            if (isAllShow) {
                size = mData.size();
            } else {
                if (mData.size() > FOLD_SHOW_COUNT) {
                    size = FOLD_SHOW_COUNT;
                } else {
                    size = mData.size();
                }
            }

            for (int i = 0; i < size; i++) {
                // Each row reads its name from the string passed here.
                addView(new NearbyOrganizationCourseItemView(context, mData.get(i)));
            }

            if (!isAllShow) {
                if (mData.size() > FOLD_SHOW_COUNT) {
                    // The label is 50dp tall and as wide as its text; the divider added before it
                    // is one pixel high and spans the full width.
                    LayoutParams moreParam = new LayoutParams(LayoutParams.WRAP_CONTENT, DipToPx.dip2px(context, 50f));
                    TextView moreTv = new TextView(context);
                    // The label text includes the number of hidden courses, which is the list size
                    // minus FOLD_SHOW_COUNT.
                    moreTv.setText("查看其他" + (mData.size() - FOLD_SHOW_COUNT) + "门课程");
                    moreTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13f);
                    moreTv.setGravity(Gravity.CENTER);
                    moreTv.setOnClickListener(mMoreClickListener);
                    moreTv.setTextColor(context.getResources().getColor(R.color.gray_400_n));

                    Drawable drawable = context.getResources().getDrawable(R.drawable.ic_video_down_n);
                    moreTv.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);

                    TextView divider = new TextView(context);
                    LayoutParams param = new LayoutParams(LayoutParams.MATCH_PARENT, 1);
                    divider.setLayoutParams(param);
                    divider.setBackgroundResource(R.color.gray_200_n);

                    addView(divider);
                    addView(moreTv, moreParam);
                }
            }
        } else {
            MyLog.e(TAG, "Data is null!");
        }
    }

    /**
     * Expands to the full list; the expanded build adds no label, so this runs at most once after
     * each setData.
     */
    private OnClickListener mMoreClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            updateItem(true);
        }
    };
}
