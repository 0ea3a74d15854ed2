/*
 * Callback interface notified once a page's data has finished loading.
 */
package com.dralania.student.listener;

public interface OnPageDataListener {
    /**
     * 加载页面数据完成
     */
    void onDataLoadFinished(Object obj);
}
