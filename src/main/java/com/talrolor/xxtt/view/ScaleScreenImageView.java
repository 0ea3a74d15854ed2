/*
 * Sets an image view's height from a bitmap's aspect ratio at a fixed width of screen width minus
 * 30dp. It stores that height in a bound model so a recycled view can get the same height before
 * its bitmap loads. Bind the model with setSaveHeightBean; setImageBitmap then sets the final
 * height.
 */
package com.talrolor.xxtt.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.talrolor.model.XXTT_SinglePicModel;
import com.talrolor.utils.AppUtils;
import com.talrolor.utils.DipToPx;
import com.talrolor.xxtt.ToutiaoApplication;

/**
 * 单图模块
 */
public class ScaleScreenImageView extends ImageView {

	public XXTT_SinglePicModel model;

	public ScaleScreenImageView(Context context) {
		super(context);
	}

	public ScaleScreenImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ScaleScreenImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		setHeight(bm);

	}

	private void setHeight(Bitmap bm) {
		ViewGroup.LayoutParams params = getLayoutParams();
		if (bm != null) {
			// Example: a view width of 1050 and a 700 by 400 bitmap give es 1.5 and a height of
			// 600. The division is done in float because the width is returned as a float.
			float es = getImageViewWidth() / bm.getWidth();
			int height = (int) (bm.getHeight() * es);
			params.height = height;
			if (model != null) {
				model.setViewheight(height);// 赋值给model，使其在回收后子啊显示
			}

		} else {
			// With no bitmap, the view gets a 440dp placeholder only when no height has been
			// saved.
			if (model != null && model.getViewheight() == 0) {
				params.height = DipToPx.dip2px(440);
			}
		}
		// set the view layout parameters
		setLayoutParams(params);
	}

	public static int ViewWidth = 0;

	public static float getImageViewWidth() {
		// Computed once and cached in the static field for every instance.
		if (ViewWidth == 0) {
			int PhoneWidth = AppUtils.getPhoneWidth(ToutiaoApplication
					.getContext());
			int padding = DipToPx.dip2px(30);
			ViewWidth = PhoneWidth - padding;
		}

		return ViewWidth;

	}

	public void setSaveHeightBean(XXTT_SinglePicModel model) {
		this.model = model;
		// The model must be non-null; a saved height of 0 leaves the layout untouched.
		if (model.getViewheight() != 0) {
			ViewGroup.LayoutParams params = getLayoutParams();
			params.height = model.getViewheight();
			setLayoutParams(params);

		}
	}

}
