package com.dralania.student.fancycoverflow;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;

/**
 * A cover flow: a Gallery whose items away from the centre are turned (up to the max rotation),
 * shrunk (to the unselected scale), faded (to the unselected alpha) and, through
 * {@link FancyCoverFlowItemWrapper}, desaturated (to the unselected saturation). Defaults: alpha
 * 0.3, saturation 0, scale 0.75, rotation 75 degrees, no reflection.
 */
@SuppressWarnings("deprecation")
public class FancyCoverFlow extends Gallery {

	private float unselectedAlpha = 0.3f;
	private float unselectedSaturation = 0f;
	private float unselectedScale = 0.75f;
	private int maxRotation = 75;
	private boolean reflectionEnabled = false;
	private final Camera transformationCamera = new Camera();

	public FancyCoverFlow(Context context) {
		super(context);
		setStaticTransformationsEnabled(true);
	}

	public FancyCoverFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		setStaticTransformationsEnabled(true);
	}

	public boolean isReflectionEnabled() {
		return reflectionEnabled;
	}

	/**
	 * Only kept for the items' wrappers; no reflection is drawn (the screens turn it off).
	 */
	public void setReflectionEnabled(boolean reflectionEnabled) {
		this.reflectionEnabled = reflectionEnabled;
	}

	public void setMaxRotation(int maxRotation) {
		this.maxRotation = maxRotation;
	}

	@Override
	public void setUnselectedAlpha(float unselectedAlpha) {
		super.setUnselectedAlpha(unselectedAlpha);
		this.unselectedAlpha = unselectedAlpha;
	}

	public void setUnselectedSaturation(float unselectedSaturation) {
		this.unselectedSaturation = unselectedSaturation;
	}

	public void setUnselectedScale(float unselectedScale) {
		this.unselectedScale = unselectedScale;
	}

	@Override
	protected boolean getChildStaticTransformation(View child, Transformation t) {
		int coverFlowWidth = getWidth() - getPaddingLeft() - getPaddingRight();
		int coverFlowCenter = getPaddingLeft() + coverFlowWidth / 2;
		int childWidth = child.getWidth();
		int childHeight = child.getHeight();
		int childCenter = child.getLeft() + childWidth / 2;
		int actionDistance = Math.max(1, (int) ((coverFlowWidth + childWidth) / 2.0f));
		float effectsAmount = Math.min(1.0f, Math.max(-1.0f, (1.0f / actionDistance) * (childCenter - coverFlowCenter)));

		t.clear();
		t.setTransformationType(Transformation.TYPE_BOTH);
		if (unselectedAlpha != 1) {
			float alphaAmount = (unselectedAlpha - 1) * Math.abs(effectsAmount) + 1;
			t.setAlpha(alphaAmount);
		}
		if (child instanceof FancyCoverFlowItemWrapper && unselectedSaturation != 1) {
			float saturationAmount = (unselectedSaturation - 1) * Math.abs(effectsAmount) + 1;
			((FancyCoverFlowItemWrapper) child).setSaturation(saturationAmount);
		}

		Matrix imageMatrix = t.getMatrix();
		if (maxRotation != 0) {
			int rotationAngle = (int) (-effectsAmount * maxRotation);
			transformationCamera.save();
			transformationCamera.rotateY(rotationAngle);
			transformationCamera.getMatrix(imageMatrix);
			transformationCamera.restore();
		}
		if (unselectedScale != 1) {
			float zoomAmount = (unselectedScale - 1) * Math.abs(effectsAmount) + 1;
			imageMatrix.postScale(zoomAmount, zoomAmount);
		}
		// The effects turn and scale around the child's centre.
		imageMatrix.preTranslate(-childWidth / 2.0f, -childHeight / 2.0f);
		imageMatrix.postTranslate(childWidth / 2.0f, childHeight / 2.0f);
		return true;
	}
}
