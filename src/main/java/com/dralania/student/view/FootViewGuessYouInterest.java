/*
 * Home page footer that inflates footview_guessyou_interest into itself when onCreate runs.
 */
package com.dralania.student.view;

import android.content.Context;

import com.dralania.student.BaseView;
import com.dralania.student.R;

/**
 * home page guess you interest foot view
 * 
 *
 */
public class FootViewGuessYouInterest extends BaseView {

	public FootViewGuessYouInterest(Context context) {
		super(context);
	}

	@Override
	public void onCreate() {
		super.onCreate();

		setContentView(R.layout.footview_guessyou_interest);
	}
}
