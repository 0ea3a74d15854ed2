package com.baijiahulian.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Shows a picture with a crop frame. The frame is the largest centred area of the aspect ratio
 * (the whole picture when the ratio is not fixed); getCroppedImage cuts that area out of the
 * (possibly rotated) picture. The frame cannot be dragged.
 */
public class CropImageView extends ImageView {
    private Bitmap bitmap;
    private int aspectX = 1;
    private int aspectY = 1;
    private boolean fixedAspectRatio = true;
    private final Paint framePaint = new Paint();

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(Color.WHITE);
        framePaint.setStrokeWidth(3);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        bitmap = bm;
        super.setImageBitmap(bm);
    }

    public void setAspectRatio(int aspectX, int aspectY) {
        if (aspectX <= 0 || aspectY <= 0) return;
        this.aspectX = aspectX;
        this.aspectY = aspectY;
        invalidate();
    }

    public void setFixedAspectRatio(boolean fixed) {
        fixedAspectRatio = fixed;
        invalidate();
    }

    public void rotateImage(int degrees) {
        if (bitmap == null) return;
        Matrix m = new Matrix();
        m.postRotate(degrees);
        setImageBitmap(Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true));
    }

    /** The crop area in the picture's pixels. */
    private RectF cropRect(int w, int h) {
        if (!fixedAspectRatio) return new RectF(0, 0, w, h);
        float ratio = (float) aspectX / aspectY;
        float cw = w, ch = w / ratio;
        if (ch > h) {
            ch = h;
            cw = h * ratio;
        }
        float left = (w - cw) / 2, top = (h - ch) / 2;
        return new RectF(left, top, left + cw, top + ch);
    }

    public Bitmap getCroppedImage() {
        if (bitmap == null) return null;
        RectF r = cropRect(bitmap.getWidth(), bitmap.getHeight());
        return Bitmap.createBitmap(bitmap, (int) r.left, (int) r.top, Math.max(1, (int) r.width()), Math.max(1, (int) r.height()));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null) return;
        RectF r = cropRect(bitmap.getWidth(), bitmap.getHeight());
        getImageMatrix().mapRect(r);
        r.offset(getPaddingLeft(), getPaddingTop());
        canvas.drawRect(r, framePaint);
    }
}
