package com.talrolor.xxtt.fragment;

import android.content.Context;
import android.view.View;

/**
 * Builds one pager page View from its data item.
 */
public interface IPagerViewFactory<T> {
    /**
     * 生成View
     *
     * @param context
     * @param data
     * @return
     */
    View creatView(Context context, T data);
}
