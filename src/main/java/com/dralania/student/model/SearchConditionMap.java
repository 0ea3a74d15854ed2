/*
 * A HashMap from Integer keys to SearchCondition that calls an optional listener after each put or
 * remove, while the WithoutNotice methods change the map without calling it.
 */
package com.dralania.student.model;

import java.util.HashMap;

public class SearchConditionMap extends HashMap<Integer, SearchCondition> {

    public interface OnConditionChangeListener {
        void onConditionChanged(SearchConditionMap searchMap, int key, SearchCondition newCondition);
    }

    OnConditionChangeListener listener;

    @Override
    public SearchCondition put(Integer integer, SearchCondition searchCondition) {
        SearchCondition result = super.put(integer, searchCondition);
        if (listener != null) {
            listener.onConditionChanged(this, integer, searchCondition);
        }
        return result;
    }

    @Override
    public SearchCondition remove(Object key) {
        // The listener receives null as the new condition, and it fires even when the key was
        // absent.
        SearchCondition condition = super.remove(key);
        if (listener != null) {
            listener.onConditionChanged(this, (Integer) key, null);
        }
        return condition;

    }

    public SearchCondition removeWithoutNotice(Object key) {
        return super.remove(key);
    }

    public SearchCondition putWithoutNotice(Integer integer, SearchCondition searchCondition) {
        return super.put(integer, searchCondition);
    }

    public void setListener(OnConditionChangeListener listener) {
        this.listener = listener;
    }

}
