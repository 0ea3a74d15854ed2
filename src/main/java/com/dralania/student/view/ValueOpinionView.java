/*
 * A frame layout that inflates a label and a grid and fills the grid with label-and-icon items.
 * The constructor reads the column count (default 4) and the label colour (default gray_600_n)
 * from XML attributes and applies them. setGridAdapter installs the adapter and also makes a tap
 * anywhere on the view open the feedback-protection page in the web view activity. Each time the
 * window becomes visible, a click event is sent to the statistics SDK.
 */
package com.dralania.student.view;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.support.annotation.ColorInt;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.valravia.hubble.sdk.HubbleStatisticsSDK;
import com.dralania.student.R;
import com.dralania.student.common.Constants;
import com.dralania.student.webview.MyWebViewActivity;

/**
 * 价值主张 view
 */
public class ValueOpinionView extends FrameLayout {
    private MyGridView gridView;
    private TextView  txtLable;

    public ValueOpinionView(Context context) {
        this(context, null);
    }

    public ValueOpinionView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ValueOpinionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Both values are read before the TypedArray is recycled, which returns it to the system
        // pool.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ValueOpinionView);
        final int numCulumn = typedArray.getInt(R.styleable.ValueOpinionView_numColumn, 4);
        final int lableColor = typedArray.getColor(R.styleable.ValueOpinionView_txtColor, getResources().getColor
                (R.color.gray_600_n));
        typedArray.recycle();

        // Inflates with this view as the root, so the layout's children are attached directly and
        // the lookups below search them.
        View view = LayoutInflater.from(context).inflate(R.layout.view_value_opinion, this);

        this.txtLable = (TextView) view.findViewById(R.id.view_value_opinion_txt);
        this.gridView = (MyGridView) view.findViewById(R.id.view_value_opinion_grid);

        this.txtLable.setTextColor(lableColor);
        this.gridView.setNumColumns(numCulumn);
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Fires on every change to VISIBLE, so one view can log the event more than once.
        if (visibility == VISIBLE) {
            HubbleStatisticsSDK.onEvent(getContext(), Constants.Hubble_EVENT_TYPE_CLICK, "APP_video",
                    "page_footing", null);
        }
    }

    public void setTextLableColor(@ColorInt int color) {
        txtLable.setTextColor(color);
    }

    /**
     * Each row must be a label plus an icon resource id written as decimal text. The click
     * listener goes on the whole view, not on grid items.
     */
    public void setGridAdapter(String mList[][]) {
        gridView.setAdapter(new ValueOpinionAdapter(mList));

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), MyWebViewActivity.class);
                intent.putExtra("URL", Constants.FEEDBACK_PROTECTION());
                getContext().startActivity(intent);
            }
        });
    }

    /**
     * Backed directly by the array: positions map one to one to rows, and item ids equal
     * positions.
     */
    class ValueOpinionAdapter extends BaseAdapter {
        String mList[][];


        ValueOpinionAdapter(String mList[][]) {
            this.mList = mList;
        }

        @Override
        public int getCount() {
            return mList.length;
        }

        @Override
        public Object getItem(int i) {
            return mList[i];
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            ViewHolder viewHolder;
            // Reuses a recycled row's holder from its tag, so findViewById runs only when a row is
            // first inflated.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_adapter_value_opinion, null);
                viewHolder.txt = (TextView) convertView.findViewById(R.id.item_adapter_value_opinion_txt);
                viewHolder.imgIcon = (ImageView) convertView.findViewById(R.id.item_adapter_value_opinion_img_icon);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // each item is {label, icon resource id}
            viewHolder.txt.setText(mList[i][0]);
            // Integer.valueOf throws NumberFormatException if the second entry is not a number.
            viewHolder.imgIcon.setImageResource(Integer.valueOf(mList[i][1]));
            return convertView;
        }
    }

    static class ViewHolder {
        TextView  txt;
        ImageView imgIcon;
    }
}
