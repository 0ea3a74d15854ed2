package com.talrolor.xxtt.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * List that asks for more (OnLoadListener) when scrolled to its last row, once until
 * setLoading(false) says the load is over.
 */
public class CustomeListview extends ListView implements AbsListView.OnScrollListener {

    public interface OnLoadListener {
        void onLoad();
    }

    private OnLoadListener onLoadListener;
    private boolean loading;

    public CustomeListview(Context context) {
        this(context, null);
    }

    public CustomeListview(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnScrollListener(this);
    }

    public void setOnLoadListener(OnLoadListener listener) {
        this.onLoadListener = listener;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (!loading && onLoadListener != null && totalItemCount > 0 && visibleItemCount > 0
                && firstVisibleItem + visibleItemCount >= totalItemCount && getChildCount() > 0
                && getLastVisiblePosition() == totalItemCount - 1 && canScrollVertically(-1)) {
            loading = true;
            onLoadListener.onLoad();
        }
    }
}
