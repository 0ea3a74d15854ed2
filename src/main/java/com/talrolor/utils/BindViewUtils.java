package com.talrolor.utils;

import android.app.Activity;
import android.support.annotation.IdRes;
import android.view.View;
import android.view.ViewGroup;

public class BindViewUtils {

	private ViewGroup viewGroup;

	public BindViewUtils(ViewGroup viewGroup) {
		this.viewGroup = viewGroup;
	}

	/**
	 * The view must be a ViewGroup, or the cast throws here.
	 */
	public BindViewUtils(View view){
		this.viewGroup=(ViewGroup)view;
	}

	public BindViewUtils(Activity activity){
		this.viewGroup=(ViewGroup)activity.getWindow().getDecorView();
	}

	/**
	 * Unchecked cast: a wrong target type fails with ClassCastException where the result is
	 * assigned.
	 */
	public <T> T findView(@IdRes int viewId) {
		return (T)viewGroup.findViewById(viewId);
	}

	/**
	 * 拓展 用来对一个view 的子view 进行查找
	 * @param parentView
	 * @param viewId
	 * @param <T>
	 * @return
	 */
	public static <T> T findView(final View parentView, @IdRes int viewId){
		ViewGroup viewGroup=(ViewGroup)parentView;
		return (T)viewGroup.findViewById(viewId);
	}

	/**
	 * 拓展 用来对一个viewgroup 的子view 进行查找
	 * @param parentView
	 * @param viewId
	 * @param <T>
	 * @return
	 */
	public static <T> T findView(final ViewGroup parentView, @IdRes int viewId){
		return (T)parentView.findViewById(viewId);
	}
}
