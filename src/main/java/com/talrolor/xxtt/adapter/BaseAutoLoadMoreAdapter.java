package com.talrolor.xxtt.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.talrolor.xxtt.WrapRecyclerView;

import java.util.List;

/**
 * RecyclerView adapter over a list that asks for the next page (OnLoadmoreListener) when its last
 * row is shown, once until the page has come in (notifyDataChanged) or failed (onFailed);
 * onNothing says there is no more. Taps and long presses on a row go to the OnItemClickListener.
 */
public abstract class BaseAutoLoadMoreAdapter<T> extends RecyclerView.Adapter<BaseAutoLoadMoreAdapter.BaseViewHolder> {

    public interface OnLoadmoreListener {
        void onLoadmore();
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }

    public static class BaseViewHolder extends RecyclerView.ViewHolder {
        public BaseViewHolder(View itemView) {
            super(itemView);
        }
    }

    protected Context mContext;
    protected List<T> mData;
    protected WrapRecyclerView mRecyclerView;
    private OnLoadmoreListener onLoadmoreListener;
    private OnItemClickListener onItemClickListener;
    private boolean loading;
    private boolean hasMore = true;

    public BaseAutoLoadMoreAdapter(Context context, WrapRecyclerView recyclerView, List<T> data) {
        this.mContext = context;
        this.mRecyclerView = recyclerView;
        this.mData = data;
    }

    public abstract BaseViewHolder onCreateBaseViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindBaseViewHolder(BaseViewHolder holder, int position);

    public abstract int getItemHeight(RecyclerView.ViewHolder viewHolder);

    public void setOnLoadmoreListener(OnLoadmoreListener listener) {
        this.onLoadmoreListener = listener;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public void notifyDataChanged() {
        loading = false;
        notifyDataSetChanged();
    }

    public void onFailed() {
        loading = false;
    }

    public void onNothing() {
        loading = false;
        hasMore = false;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return onCreateBaseViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(final BaseViewHolder holder, final int position) {
        onBindBaseViewHolder(holder, position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(v, position);
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemLongClick(v, position);
                }
                return onItemClickListener != null;
            }
        });
        if (position == mData.size() - 1 && hasMore && !loading && onLoadmoreListener != null) {
            loading = true;
            onLoadmoreListener.onLoadmore();
        }
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }
}
