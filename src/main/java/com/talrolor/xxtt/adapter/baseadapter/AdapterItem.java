package com.talrolor.xxtt.adapter.baseadapter;

import android.view.View;

import com.talrolor.api.common.ConstantEnums;

/**
 * 每个Item项的布局填充和事件处理接口
 */
public interface AdapterItem<T> {

    /**
     * Item项的布局
     *
     * @return 布局id
     */
    int getLayoutResId();

    /**
     * 初始化Item项的控件(例:ImageView和TextView)
     */
    void onInitViews();

    /**
     * Item项数据的填充
     * @param mData 数据源
     * @param mPosition 数据源下标
     * @param control 内部控件事件标识(扩展用)
     */
    void onUpdateViews(T mData, int mPosition, ConstantEnums.AdapterControl control);

    /**
     * Item项中内部小控件的事件设置
     */
    void onBindViews(View baseView);

}
