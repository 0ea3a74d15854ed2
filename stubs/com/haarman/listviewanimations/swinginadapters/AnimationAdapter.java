// Stand-in for ListViewAnimations' animating adapter (com.haarman.listviewanimations.swinginadapters
// .AnimationAdapter), which no registry serves under this package (the served library uses com.nhaarman).
// Wraps an adapter and shows its rows unchanged; each row is animated in (see getAnimator) the first time
// it is shown while the list is set. Data changes of the wrapped adapter pass on to the list.
package com.haarman.listviewanimations.swinginadapters;

import android.animation.Animator;
import android.database.DataSetObserver;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

public abstract class AnimationAdapter extends BaseAdapter {

    private final BaseAdapter decoratedAdapter;
    private final SparseBooleanArray animated = new SparseBooleanArray();
    private AbsListView absListView;

    public AnimationAdapter(BaseAdapter baseAdapter) {
        decoratedAdapter = baseAdapter;
        decoratedAdapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onInvalidated() {
                notifyDataSetInvalidated();
            }
        });
    }

    /** The list the rows are shown in; rows are animated only once it is set. */
    public void setAbsListView(AbsListView listView) {
        absListView = listView;
    }

    /** The animation that brings a row's view in. */
    protected abstract Animator getAnimator(ViewGroup parent, View view);

    @Override
    public int getCount() {
        return decoratedAdapter.getCount();
    }

    @Override
    public Object getItem(int position) {
        return decoratedAdapter.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return decoratedAdapter.getItemId(position);
    }

    @Override
    public boolean hasStableIds() {
        return decoratedAdapter.hasStableIds();
    }

    @Override
    public int getViewTypeCount() {
        return decoratedAdapter.getViewTypeCount();
    }

    @Override
    public int getItemViewType(int position) {
        return decoratedAdapter.getItemViewType(position);
    }

    @Override
    public boolean areAllItemsEnabled() {
        return decoratedAdapter.areAllItemsEnabled();
    }

    @Override
    public boolean isEnabled(int position) {
        return decoratedAdapter.isEnabled(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = decoratedAdapter.getView(position, convertView, parent);
        if (absListView != null && view != null && !animated.get(position)) {
            animated.put(position, true);
            getAnimator(parent, view).start();
        }
        return view;
    }
}
