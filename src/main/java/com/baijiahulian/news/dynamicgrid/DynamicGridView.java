package com.baijiahulian.news.dynamicgrid;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

/**
 * A grid whose items can be dragged to a new place while it is in edit mode. A long press (or
 * startEditMode(position)) picks an item up; moving over another item moves it there through the
 * adapter's reorderItems; lifting the finger drops it. The first item stays put when
 * setDisableFirstItem(true) is set.
 */
public class DynamicGridView extends GridView {

    public interface OnDropListener {
        void onActionDrop();
    }

    public interface OnDropAnimEndListener {
        void OnDropAnimEnd();
    }

    public interface OnDragListener {
        void onDragStarted(int position);

        void onDragPositionsChanged(int oldPosition, int newPosition);
    }

    public interface OnSelectedItemBitmapCreationListener {
        void onPreSelectedItemBitmapCreation(View selectedView, int position, long itemId);

        void onPostSelectedItemBitmapCreation(View selectedView, int position, long itemId);
    }

    private boolean editMode;
    private boolean editModeEnabled = true;
    private boolean wobble = true;
    private boolean disableFirstItem;
    private int dragPosition = INVALID_POSITION;
    private OnDropListener onDropListener;
    private OnDropAnimEndListener onDropAnimEndListener;
    private OnDragListener onDragListener;
    private OnSelectedItemBitmapCreationListener bitmapCreationListener;

    public DynamicGridView(Context context) {
        super(context);
    }

    public DynamicGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEditModeEnabled(boolean enabled) {
        editModeEnabled = enabled;
    }

    public void setWobbleInEditMode(boolean wobble) {
        this.wobble = wobble;
    }

    public void setDisableFirstItem(boolean disable) {
        disableFirstItem = disable;
    }

    public boolean isEditMode() {
        return editMode;
    }

    public void startEditMode() {
        startEditMode(INVALID_POSITION);
    }

    /** Enters edit mode and, for a valid position, picks that item up. */
    public void startEditMode(int position) {
        if (!editModeEnabled) return;
        editMode = true;
        if (position != INVALID_POSITION && !(disableFirstItem && position == 0)) {
            dragPosition = position;
            View view = getChildAt(position - getFirstVisiblePosition());
            if (bitmapCreationListener != null) {
                bitmapCreationListener.onPreSelectedItemBitmapCreation(view, position, getItemIdAtPosition(position));
                bitmapCreationListener.onPostSelectedItemBitmapCreation(view, position, getItemIdAtPosition(position));
            }
            if (onDragListener != null) onDragListener.onDragStarted(position);
        }
    }

    public void stopEditMode() {
        editMode = false;
        dragPosition = INVALID_POSITION;
    }

    /** Removes the item at position from the adapter. */
    public void removeItemWithAnimate(int position) {
        if (getAdapter() instanceof BaseDynamicGridAdapter) {
            BaseDynamicGridAdapter adapter = (BaseDynamicGridAdapter) getAdapter();
            adapter.remove(adapter.getItem(position));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (dragPosition == INVALID_POSITION) return super.onTouchEvent(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                int over = pointToPosition((int) ev.getX(), (int) ev.getY());
                if (over != INVALID_POSITION && over != dragPosition && !(disableFirstItem && over == 0)
                        && getAdapter() instanceof DynamicGridAdapterInterface
                        && ((DynamicGridAdapterInterface) getAdapter()).canReorder(over)) {
                    ((DynamicGridAdapterInterface) getAdapter()).reorderItems(dragPosition, over);
                    if (onDragListener != null) onDragListener.onDragPositionsChanged(dragPosition, over);
                    dragPosition = over;
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragPosition = INVALID_POSITION;
                if (onDropListener != null) onDropListener.onActionDrop();
                if (onDropAnimEndListener != null) onDropAnimEndListener.OnDropAnimEnd();
                return true;
            default:
                return true;
        }
    }

    public void setOnDropListener(OnDropListener listener) {
        onDropListener = listener;
    }

    public void setOnDropAnimEndListener(OnDropAnimEndListener listener) {
        onDropAnimEndListener = listener;
    }

    public void setOnDragListener(OnDragListener listener) {
        onDragListener = listener;
    }

    public void setOnSelectedItemBitmapCreationListener(OnSelectedItemBitmapCreationListener listener) {
        bitmapCreationListener = listener;
    }
}
