package com.baijiahulian.news.dynamicgrid;

public interface DynamicGridAdapterInterface {
    /**
     * Reorder items in the adapter
     */
    void reorderItems(int originalPosition, int newPosition);

    /**
     * Whether or not an item at a position is allowed to move.
     */
    boolean canReorder(int position);

    /**
     * 获取栏目列数
     */
    int getColumnCount();
}
