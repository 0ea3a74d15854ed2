package com.talrolor.xxtt.base;

/**
 * This specifies the contract between the view and the presenter.
 */
public interface BasePresenter {

    /**
     * Entry point the view calls to make the presenter begin its work.
     */
    void start();

}
