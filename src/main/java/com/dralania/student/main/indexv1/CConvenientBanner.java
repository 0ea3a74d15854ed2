/*
 * Home-page carousel banner that adds nothing to ConvenientBanner; both constructors pass straight
 * through, so layouts can declare it by this type.
 */
package com.dralania.student.main.indexv1;

import android.content.Context;
import android.util.AttributeSet;

import com.valravia.social.ui.viewsupport.convenientbanner.ConvenientBanner;

/**
 * 首页轮播Banner
 */
public class CConvenientBanner extends ConvenientBanner {
    public CConvenientBanner(Context context) {
        super(context);
    }

    public CConvenientBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
