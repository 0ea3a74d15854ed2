package com.baijiahulian.news;

import android.support.v4.app.FragmentActivity;

/**
 * Base of the news screens.
 */
public class BaseActivity extends FragmentActivity {
}
