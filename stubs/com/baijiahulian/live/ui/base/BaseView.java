// Stand-in for the live-class UI SDK (com.baijiahulian.live.ui): the base of a screen's view contract.
package com.baijiahulian.live.ui.base;

public interface BaseView<T> {
}
