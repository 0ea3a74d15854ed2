package com.baijiahulian.common.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Shows a bitmap with a square crop window in its middle; getCroppedImage returns the part of the
 * bitmap inside that window.
 */
public class CropImageView extends ImageView {

    private Bitmap mBitmap;
    private final Paint mBorderPaint = new Paint();

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setColor(Color.WHITE);
        mBorderPaint.setStrokeWidth(3);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        mBitmap = bm;
        super.setImageBitmap(bm);
    }

    /** The largest centred square of the bitmap, or null when no bitmap is set. */
    public Bitmap getCroppedImage() {
        if (mBitmap == null) {
            return null;
        }
        int side = Math.min(mBitmap.getWidth(), mBitmap.getHeight());
        return Bitmap.createBitmap(mBitmap, (mBitmap.getWidth() - side) / 2, (mBitmap.getHeight() - side) / 2, side, side);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mBitmap == null) {
            return;
        }
        // the crop window, where the image matrix puts the bitmap's centred square
        int side = Math.min(mBitmap.getWidth(), mBitmap.getHeight());
        RectF window = new RectF((mBitmap.getWidth() - side) / 2f, (mBitmap.getHeight() - side) / 2f,
                (mBitmap.getWidth() + side) / 2f, (mBitmap.getHeight() + side) / 2f);
        getImageMatrix().mapRect(window);
        window.offset(getPaddingLeft(), getPaddingTop());
        canvas.drawRect(window, mBorderPaint);
    }
}
