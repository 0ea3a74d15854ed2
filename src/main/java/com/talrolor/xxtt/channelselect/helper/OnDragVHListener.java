package com.talrolor.xxtt.channelselect.helper;

/**
 * 监听每个Item拖出操作
 */
public interface OnDragVHListener {
    /**
     * Item被选中时候回调
     */
    void onItemSelected();
    /**
     * Item拖拽结束时候回调
     */
    void onItemFinish();
}
