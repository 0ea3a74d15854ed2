// Stand-in for the live-class UI SDK (com.baijiahulian.live.ui): the base of a screen's presenter contract.
package com.baijiahulian.live.ui.base;

public interface BasePresenter {
}
