package com.talrolor.xxtt.base;

/**
 * This specifies the contract between the view and the presenter.
 */
public interface BaseView<T> {

    /**
     * Connects the view to its presenter. T is the presenter type.
     */
    void setPresenter(T presenter);

}
