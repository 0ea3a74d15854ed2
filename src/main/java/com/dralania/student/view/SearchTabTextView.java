/*
 * A tab label with a trailing arrow that points up when the tab is selected and down otherwise,
 * and whose text color changes with the selection. The arrow drawables come from the
 * SearchTabTextView styleable attributes, which only the constructors taking an AttributeSet read.
 * setSelected then swaps the arrows and colors.
 */
package com.dralania.student.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.dralania.student.R;

public class SearchTabTextView extends TextView {

    /**
     * Context kept for reading colors in setSelected.
     */
    Context mContext;
    Drawable mArrowDownDrawable;
    Drawable mArrowUpDrawable;

    /**
     * This constructor reads no attributes, so both arrows stay null and no arrow appears.
     */
    public SearchTabTextView(Context context) {
        super(context);
        mContext = context;
    }

    public SearchTabTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        // Index 0 of the styleable holds the up arrow and index 1 the down arrow; a missing
        // attribute yields 0, which leaves that drawable null and shows no arrow.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SearchTabTextView);
        int n = 0;
        // 获得属性值
        n = a.getResourceId(0, 0);
        if (n != 0) {
            // setCompoundDrawables uses the bounds already set on a drawable, so each one is
            // bounded to its minimum width and height here.
            mArrowUpDrawable = getResources().getDrawable(n);
            mArrowUpDrawable.setBounds(0, 0, mArrowUpDrawable.getMinimumWidth(), mArrowUpDrawable
                    .getMinimumHeight());
        }

        n = a.getResourceId(1, 0);
        if (n != 0) {
            mArrowDownDrawable = getResources().getDrawable(n);
            mArrowDownDrawable.setBounds(0, 0, mArrowDownDrawable.getMinimumWidth(),
                    mArrowDownDrawable.getMinimumHeight());
        }

        // The TypedArray is recycled once both ids have been read.
        a.recycle();
        // Density times 5 gives a 5dp gap between the text and the arrow; at density 2.0 that is
        // 10 pixels.
        setCompoundDrawablePadding((int) (context.getResources().getDisplayMetrics().density * 5));
        // A new view starts in the unselected state, showing the down arrow.
        setCompoundDrawables(null, null, mArrowDownDrawable, null);
    }

    /**
     * Reads the attributes in the same way as the two-argument constructor, with a default style
     * attribute added.
     */
    public SearchTabTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SearchTabTextView);
        int n = 0;
        // 获得属性值
        n = a.getResourceId(0, 0);
        if (n != 0) {
            mArrowUpDrawable = getResources().getDrawable(n);
            mArrowUpDrawable.setBounds(0, 0, mArrowUpDrawable.getMinimumWidth(), mArrowUpDrawable
                    .getMinimumHeight());
        }

        n = a.getResourceId(1, 0);
        if (n != 0) {
            mArrowDownDrawable = getResources().getDrawable(n);
            mArrowDownDrawable.setBounds(0, 0, mArrowDownDrawable.getMinimumWidth(),
                    mArrowDownDrawable.getMinimumHeight());
        }

        a.recycle();
        setCompoundDrawablePadding((int) (context.getResources().getDisplayMetrics().density * 5));
        setCompoundDrawables(null, null, mArrowDownDrawable, null);
    }

    /**
     * Same again with a default style resource; the four-argument TextView constructor exists from
     * API level 21.
     */
    public SearchTabTextView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        mContext = context;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SearchTabTextView);
        int n = 0;
        // 获得属性值
        n = a.getResourceId(0, 0);
        if (n != 0) {
            mArrowUpDrawable = getResources().getDrawable(n);
            mArrowUpDrawable.setBounds(0, 0, mArrowUpDrawable.getMinimumWidth(), mArrowUpDrawable
                    .getMinimumHeight());
        }

        n = a.getResourceId(1, 0);
        if (n != 0) {
            mArrowDownDrawable = getResources().getDrawable(n);
            mArrowDownDrawable.setBounds(0, 0, mArrowDownDrawable.getMinimumWidth(),
                    mArrowDownDrawable.getMinimumHeight());
        }

        a.recycle();
        setCompoundDrawablePadding((int) (context.getResources().getDisplayMetrics().density * 5));
        setCompoundDrawables(null, null, mArrowDownDrawable, null);
    }

    @Override
    public void setText(final CharSequence text, BufferType type) {
        super.setText(text, type);
    }

    /**
     * Re-applies the 5dp gap, then shows orange_yellow text with the up arrow when selected, or
     * gray_500_n text with the down arrow otherwise.
     */
    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        setCompoundDrawablePadding((int) (getContext().getResources()
                .getDisplayMetrics().density * 5));
        if (selected) {
            setTextColor(mContext.getResources().getColor(R.color.orange_yellow));
            setCompoundDrawables(null, null, mArrowUpDrawable, null);
        } else {
            setCompoundDrawables(null, null, mArrowDownDrawable, null);
            setTextColor(mContext.getResources().getColor(R.color.gray_500_n));
        }
    }

}
