package com.dralania.student.view.gestureimageview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * ImageView for viewing a photo: the picture starts fitted to the view; it can be pinched
 * (1x to 4x), dragged and flung while zoomed, and a double tap toggles 1x / 2x. A tap runs the
 * OnClickListener, a long press the OnLongClickListener.
 */
public class GestureImageView extends ImageView {

	private static final float MAX_SCALE = 4f;

	private final Matrix baseMatrix = new Matrix();
	private final Matrix drawMatrix = new Matrix();
	private float scale = 1f;
	private float offsetX, offsetY;
	private final ScaleGestureDetector scaleDetector;
	private final GestureDetector gestureDetector;
	private final FlingAnimation flingAnimation = new FlingAnimation();
	private Animation animation;
	private long lastFrame;

	public GestureImageView(Context context) {
		this(context, null);
	}

	public GestureImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		super.setScaleType(ScaleType.MATRIX);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				zoomTo(scale * detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
				return true;
			}
		});
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				animation = null;
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				return performClick();
			}

			@Override
			public void onLongPress(MotionEvent e) {
				performLongClick();
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				zoomTo(scale > 1f ? 1f : 2f, e.getX(), e.getY());
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				moveBy(-distanceX, -distanceY);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				if (scale > 1f) {
					flingAnimation.setVelocityX(velocityX);
					flingAnimation.setVelocityY(velocityY);
					startAnimation(flingAnimation);
				}
				return true;
			}
		});
		flingAnimation.setListener(new FlingAnimationListener() {
			@Override
			public void onMove(float moveXDelta, float moveYDelta) {
				moveBy(moveXDelta, moveYDelta);
			}

			@Override
			public void onComplete() {
			}
		});
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		// null while the super constructor is still running; onSizeChanged resets later
		if (baseMatrix != null) {
			reset();
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		reset();
	}

	private void reset() {
		scale = 1f;
		offsetX = offsetY = 0;
		animation = null;
		Drawable d = getDrawable();
		baseMatrix.reset();
		if (d != null && getWidth() > 0 && getHeight() > 0 && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
			baseMatrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
					new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
		}
		applyMatrix();
	}

	private void zoomTo(float newScale, float focusX, float focusY) {
		newScale = Math.max(1f, Math.min(MAX_SCALE, newScale));
		float factor = newScale / scale;
		offsetX = focusX - (focusX - offsetX) * factor;
		offsetY = focusY - (focusY - offsetY) * factor;
		scale = newScale;
		applyMatrix();
	}

	private void moveBy(float dx, float dy) {
		if (scale <= 1f) {
			return;
		}
		offsetX += dx;
		offsetY += dy;
		applyMatrix();
	}

	/**
	 * Keeps the zoomed picture over the view (no empty border can be dragged in) and draws it.
	 */
	private void applyMatrix() {
		float minX = getWidth() - getWidth() * scale, minY = getHeight() - getHeight() * scale;
		offsetX = Math.max(minX, Math.min(0, offsetX));
		offsetY = Math.max(minY, Math.min(0, offsetY));
		drawMatrix.set(baseMatrix);
		drawMatrix.postScale(scale, scale);
		drawMatrix.postTranslate(offsetX, offsetY);
		setImageMatrix(drawMatrix);
	}

	private void startAnimation(Animation a) {
		animation = a;
		lastFrame = System.currentTimeMillis();
		postOnAnimation(new Runnable() {
			@Override
			public void run() {
				if (animation == null) {
					return;
				}
				long now = System.currentTimeMillis();
				if (animation.update(GestureImageView.this, now - lastFrame)) {
					lastFrame = now;
					postOnAnimation(this);
				} else {
					animation = null;
				}
			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		scaleDetector.onTouchEvent(event);
		if (!scaleDetector.isInProgress()) {
			gestureDetector.onTouchEvent(event);
		}
		if (scale > 1f && getParent() != null) {
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		return true;
	}
}
