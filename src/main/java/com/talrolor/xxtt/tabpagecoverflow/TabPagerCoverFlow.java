/*
 * Tab indicator subclass that adds no behaviour of its own. Its three standard view constructors
 * pass their arguments straight to TabPageIndicator.
 */
package com.talrolor.xxtt.tabpagecoverflow;

import android.content.Context;
import android.util.AttributeSet;

public class TabPagerCoverFlow extends TabPageIndicator {

	public TabPagerCoverFlow(Context context) {
		super(context);
	}

	public TabPagerCoverFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TabPagerCoverFlow(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

}
