/*
 * Pairs empty player view and presenter interfaces built on the live UI's base types.
 */
package com.dralania.student.video;

import com.baijiahulian.live.ui.base.BasePresenter;
import com.baijiahulian.live.ui.base.BaseView;

public class PlayerViewContact {

    interface View extends BaseView<Presenter> {

    }

    interface Presenter extends BasePresenter {

    }

}
