/*
 * Callback interface reporting that an item moved from one list position to another.
 */
package com.talrolor.xxtt.channelselect.helper;

/**
 * 监听拖拽状态的变化
 */
public interface OnItemMoveListener {
    void onItemMove(int fromPosition, int toPosition);
}
