/*
 * Shows a bitmap behind a fixed crop frame: the area outside the frame is dimmed, and the user
 * drags and pinch-zooms the image under it. setup() builds the frame and the starting image matrix
 * from the bitmap, the view size and mBorderMode; onLayout and resetCropBorder call it. Touch and
 * scale callbacks change mImageMatrix in place and invalidate. When a gesture ends, adjustPan
 * clamps the zoom and shifts the image so it covers the frame again. getCroppedImage then draws
 * the framed area into a new bitmap.
 */
package com.dralania.student.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

@TargetApi(11)
public class RectangleImageView extends ImageView implements ScaleGestureDetector.OnScaleGestureListener{

    //裁剪正方形
    public final static int CROP_TYPE_SQUARE = 0;
    //画面水平的长方形
    public final static int CROP_TYPE_HORIZATAL_RECT = 1;
    //画面垂直的长方形
    public final static int CROP_TYPE_VERTICAL_RECT = 2;
    //不进行裁剪
    public final static int CROP_TYPE_NONE = -4;

    /**
     * Side of the square frame in dp; setup() multiplies it by the display density.
     */
    public final static int SQUARE_WIDTH = 320;

    //对象参数
    private static final int OBJ_WIDTH = 400; 
    private static final int OBJ_HEIGHT = 400; 

    //水平方向的长方形参数
    private static final int HORI_WIDTH = 300; 
    private static final int HORI_HEIGHT = 225; 

    //垂直方向的长方形参数
    private static final int VERT_WIDTH = 270;
    private static final int VERT_HEIGHT = 360; 

    //无效的指针id
    private static final int INVALID_POINTER_ID = -1;

    /**
     * Upper zoom limit for pinch scaling, relative to the bitmap's own pixels.
     */
    private static final int MAX_SCALE = 4;

    /**
     * Frame rectangle in view pixels, centred in the view; null until setup() has run.
     */
    private RectF mCropBounds;

    /**
     * -1 is auto mode: setup() then picks the frame from the bitmap's shape instead of from a
     * CROP_TYPE constant.
     */
    private int mBorderMode = -1;

    private Paint mMaskPaint = new Paint();
    private Paint mOutlinePaint = new Paint();
    private Path mCropPath;

    private Bitmap mBitmap;

    //触摸启动的点
    private float mLastX, mLastY;
    /**
     * Pointer whose movement drives panning; it is switched when that finger lifts during a
     * multi-touch gesture.
     */
    private int mActivePointerId;

    private RectF mImageOriRect;
    private Matrix mImageMatrix;
    /**
     * Zoom at which the image just covers the frame; adjustScale never lets the zoom fall below
     * it.
     */
    private float mOriginScale;

    /**
     * Frame shape chosen in setup(): 0 vertical, 1 square, 2 horizontal; getCroppedImage reads it.
     */
    private int mVertical = 0;

    private ScaleGestureDetector mScaleDetector;

    /**
     * Stays false until setup() has run at least once; onScaleBegin ignores pinches before that.
     */
    private boolean mSetuped = false;

    /**
     * View size at the last setup(), so onLayout can tell whether the size has changed.
     */
    private int mSetupWidth, mSetupHeight;

    public RectangleImageView(Context context, AttributeSet attri) {
        super(context, attri);
        init();
    }

    private void init(){
        //移除硬件加速
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // Uses a software layer; onDraw relies on clipPath with Region.Op.DIFFERENCE to dim
            // everything outside the frame.
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        // Translucent black for the mask outside the frame, and translucent white for the 1px
        // frame outline.
        mMaskPaint.setColor(0x77000000);
        mOutlinePaint.setColor(0x77ffffff);
        mOutlinePaint.setStrokeWidth(1);
        mOutlinePaint.setStyle(Paint.Style.STROKE);
        mOutlinePaint.setAntiAlias(true);

        mScaleDetector = new ScaleGestureDetector(getContext(), this);
    }

    private void setup(){
        // Assumes the drawable is a BitmapDrawable; the cast fails for any other drawable type.
        BitmapDrawable drawable = (BitmapDrawable) getDrawable();
        mBitmap = drawable.getBitmap();

        // All later pan and zoom steps modify this matrix object and then invalidate.
        mImageMatrix = getImageMatrix();

        //计算裁剪框
        int ow = mBitmap.getWidth();
        int oh = mBitmap.getHeight();

        mImageOriRect = new RectF(0, 0, ow, oh);

        float denity = getResources().getDisplayMetrics().density;

        int w, h;
        // && binds tighter than ||. CROP_TYPE_VERTICAL_RECT, or auto mode with a portrait bitmap,
        // selects the 270x360 dp frame.
        if (mBorderMode == -1 && ow < oh
                || mBorderMode == CROP_TYPE_VERTICAL_RECT) {
            w = Math.round(VERT_WIDTH * denity);
            h = Math.round(VERT_HEIGHT * denity);
            mVertical = 0;

        } else if (mBorderMode == -1 && ow ==oh
                || mBorderMode == CROP_TYPE_SQUARE) {
            w = Math.round(SQUARE_WIDTH * denity);
            h = Math.round(SQUARE_WIDTH * denity);
            mVertical = 1;

        } else {
            // CROP_TYPE_NONE (-4) also lands here, so a horizontal frame is still built; onDraw
            // and getCroppedImage then ignore it.
            w = Math.round(HORI_WIDTH * denity);
            h = Math.round(HORI_HEIGHT * denity);
            mVertical = 2;
        }

        // Subtraction binds tighter than >>, so this is (viewWidth - frameWidth) / 2. Example: a
        // 1080px wide view and a 540px frame give a left edge of 270.
        int bl = getWidth() - w >> 1;
        int bt = getHeight() - h >> 1;

        mCropBounds = new RectF(bl, bt, bl + w, bt + h);
        mCropPath = new Path();
        mCropPath.addRect(mCropBounds, Path.Direction.CW);

        float sw = (float) w / ow;
        float sh = (float) h / oh;
        // The larger ratio makes the image cover the frame on both axes. Example: a 1000x2000
        // bitmap and a 540x720 frame give 0.54 and 0.36; 0.54 is used, so the image shows at
        // 540x1080.
        float s = sw > sh ? sw : sh;

        mOriginScale = s;

        // setScale replaces any earlier pan or zoom, so each setup() starts from a fresh fit.
        mImageMatrix.setScale(s, s);

        RectF tempBounds = requestImageBounds();
        int tempX = getWidth() - (int) tempBounds.width() >> 1;
        int tempY = getHeight() - (int) tempBounds.height() >> 1;

        // Centres the scaled image in the view, so it starts centred on the frame.
        mImageMatrix.postTranslate(tempX, tempY);

        mSetupWidth = getWidth();
        mSetupHeight = getHeight();

        mSetuped = true;
    }

    /**
     * Stores the mode, rebuilds the frame through setup() once the view is laid out, and
     * redraws.
     */
    public boolean resetCropBorder(int mode) {
        mBorderMode = mode;

        BitmapDrawable d = (BitmapDrawable) getDrawable();
        if (d != null && d.getBitmap() != null && getWidth() != 0) {
            setup();
        }

        invalidate();

        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing is drawn, not even the image, until setup() has captured a bitmap that is not
        // recycled.
        if (mBitmap == null || mBitmap.isRecycled())
            return;

        super.onDraw(canvas);

        if (mCropBounds != null && mBorderMode != CROP_TYPE_NONE) {
            canvas.save();

            // Clips to everything outside the frame, so the full-view mask rectangle darkens only
            // the surroundings.
            canvas.clipPath(mCropPath, Region.Op.DIFFERENCE);
            Rect tempRect = new Rect();
            getDrawingRect(tempRect);

            canvas.drawRect(tempRect, mMaskPaint);
            canvas.restore();
            // Drawn after restore() so the outline is not clipped away by the DIFFERENCE clip.
            canvas.drawPath(mCropPath, mOutlinePaint);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
            int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        Bitmap bitmap = null;
        BitmapDrawable d = (BitmapDrawable) getDrawable();
        if (d != null) {
            bitmap = d.getBitmap();
        }

        // Runs only when the bitmap or the view size changes, so other layout passes keep pan and zoom.
        if (bitmap != null && getWidth() != 0
                && (bitmap != mBitmap || getWidth() != mSetupWidth || getHeight() != mSetupHeight)) {
            setup();
        }
    }

    /**
     * Single-finger drags pan the image, and every event is also fed to the scale detector for
     * pinch zoom. Returning false on a down outside the image refuses the rest of that gesture. Up
     * and cancel snap the image back over the frame.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handle = true;
        if(isEnabled()){
            //决定是否返回false:拖动移动，缩放移动

            mScaleDetector.onTouchEvent(event);

            int action = event.getAction();
            switch(action & MotionEvent.ACTION_MASK){
            case MotionEvent.ACTION_DOWN:
                float x = event.getX();
                float y = event.getY();

                // A drag may start only on the displayed image, not on the empty area around it.
                if(isHited(x, y)){
                    mLastX = x;
                    mLastY = y;
                    mActivePointerId = event.getPointerId(0);
                }else{
                    handle = false;
                }

                break;

            case MotionEvent.ACTION_POINTER_1_DOWN:
                break;

            case MotionEvent.ACTION_MOVE:
                int pointerIndex = event.findPointerIndex(mActivePointerId);
                x = event.getX(pointerIndex);
                y = event.getY(pointerIndex);

                // During a pinch the focus point already moves the image, so drag deltas are
                // skipped here to avoid a double move.
                if(!mScaleDetector.isInProgress()){
                    float dx = x - mLastX;
                    float dy = y - mLastY;
                    moveBy(dx, dy);
                }

                // The last point is updated even while scaling, so panning resumes after the pinch
                // without a jump.
                mLastX = x;
                mLastY = y;

                break;

            case MotionEvent.ACTION_POINTER_1_UP:
                int pointerIndex2 = (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >>
                MotionEvent.ACTION_POINTER_INDEX_SHIFT;

                int pointerId = event.getPointerId(pointerIndex2);
                if (pointerId == mActivePointerId) {
                    // Only the first two pointers are handled: when the tracking finger lifts, the
                    // other of indices 0 and 1 takes over and becomes the new reference point.
                    final int newPointerIndex = pointerIndex2 == 0 ? 1 : 0;
                    mLastX = event.getX(newPointerIndex);
                    mLastY = event.getY(newPointerIndex);
                    mActivePointerId = event.getPointerId(newPointerIndex);
                }
                break;

            case MotionEvent.ACTION_OUTSIDE:
                break;

            case MotionEvent.ACTION_UP:
                mActivePointerId = INVALID_POINTER_ID;
                // Applies the zoom and position limits once the finger is lifted; during the drag
                // the image may leave the frame.
                adjustPan();
                break;

            case MotionEvent.ACTION_CANCEL:
                mActivePointerId = INVALID_POINTER_ID;
                adjustPan();
                break;
            }
        }else{
            handle = false;
        }
        return handle;
    }

    private boolean isHited(float x, float y){
        RectF tempRect = requestImageBounds();
        return tempRect.contains(x, y);
    }

    /**
     * The bitmap's full rectangle mapped through the current matrix, i.e. where the image sits in
     * view pixels right now.
     */
    private RectF requestImageBounds() {
        RectF rect = new RectF(mImageOriRect);

        mImageMatrix.mapRect(rect);

        return rect;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        float scale = detector.getScaleFactor();
        float targetX = detector.getFocusX();
        float targetY = detector.getFocusY();

        // The factor is applied on top of the current matrix around the pinch focus, so zooming
        // stays centred under the fingers; limits are applied only in adjustPan.
        mImageMatrix.postScale(scale, scale, targetX, targetY);

        invalidate();

        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        // Refuses pinches before setup(), and also when the fitting scale already reaches
        // MAX_SCALE, where no zoom range is left.
        if(!mSetuped || mOriginScale >= MAX_SCALE){
            return false;
        }

        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
        //空的
    }

    private void moveBy(float x, float y){
        mImageMatrix.postTranslate(x, y);

        invalidate();
    }

    /**
     * Brings the zoom back into [mOriginScale, MAX_SCALE]. postScale has no pivot, so it scales
     * about the view origin; adjustPan then moves the image back over the frame.
     */
    private void adjustScale() {
        if(mOriginScale >= MAX_SCALE){
            return;
        }

        float scale = findScaleFactor(mImageMatrix);
        float compensition = 1;

        // Example: fit scale 0.54 and a pinch down to 0.3 give 0.54 / 0.3 = 1.8, which restores
        // 0.54. A zoom of 5 gives 4 / 5 = 0.8, which brings it back to 4.
        if (scale < mOriginScale) {
            compensition = mOriginScale / scale;

        } else if (scale > MAX_SCALE) {
            compensition = MAX_SCALE / scale;
        }

        mImageMatrix.postScale(compensition, compensition);
        invalidate();
    }

    private static float findScaleFactor(Matrix matrix){
        float scaleFactor;
        if(matrix == null){
            scaleFactor = 0;
        }else{
            float[] temp = new float[9];
            matrix.getValues(temp);
            // Matrices here are built only from uniform scales and translations, so MSCALE_X
            // equals the current zoom.
            scaleFactor = temp[Matrix.MSCALE_X];
        }

        return scaleFactor;
    }

    private void adjustPan(){
        // The scale is clamped first, so the image is at least as large as the frame before its
        // position is checked.
        adjustScale();

        RectF rect = requestImageBounds();

        RectF bounds = mCropBounds;

        if(rect.contains(bounds)){

        }else{
            float compenstionX = 0;
            float compenstionY = 0;

            // Each axis moves once, by the gap on whichever side is uncovered. Example: image left
            // 300 and frame left 270 give a shift of -30.
            if(rect.left > bounds.left){
                compenstionX = bounds.left - rect.left;
            }else if(rect.right < bounds.right){
                compenstionX = bounds.right - rect.right;
            }

            if(rect.top > bounds.top){
                compenstionY = bounds.top - rect.top;
            }else if(rect.bottom < bounds.bottom){
                compenstionY = bounds.bottom - rect.bottom;
            }

            if(compenstionX != 0 || compenstionY != 0){
                mImageMatrix.postTranslate(compenstionX, compenstionY);

                invalidate();
            }
        }
    }

    /**
     * Renders the image under the frame into a new bitmap at about the source's resolution. With
     * CROP_TYPE_NONE it returns Bitmap.createBitmap of the whole source instead. Needs setup() to
     * have run first.
     */
    public Bitmap getCroppedImage(){
        Bitmap bitmap;

        if(mBorderMode == CROP_TYPE_NONE){
            bitmap = Bitmap.createBitmap(mBitmap);
        }else{
            int objWidth;
            int objHeight;
            // Every frame shape starts from the same 400x400 target values; the height is then
            // matched to the frame's aspect ratio.
            if(mVertical == 0){
                objWidth = OBJ_WIDTH;   
                objHeight = OBJ_HEIGHT; 
            }else if(mVertical == 1){
                objWidth = OBJ_WIDTH;
                objHeight = OBJ_HEIGHT;
            }else{
                objWidth = OBJ_WIDTH;
                objHeight = OBJ_HEIGHT;
            }

            // Output aspect follows the frame. Example: a 540x720 frame gives round(400 * 720 /
            // 540) = 533; the square frame gives 400; the 300x225 frame gives 300.
            objHeight = Math.round(objWidth * mCropBounds.height() / mCropBounds.width());

            RectF cropBounds = requestImageBounds();

            // Ratio of displayed size to bitmap size, which is the current zoom on each axis.
            float scaleX = cropBounds.width() / mImageOriRect.width();
            float scaleY = cropBounds.height() / mImageOriRect.height();

            float compenstionScaleX = objWidth / mCropBounds.width(); 
            float compenstionScaleY = objHeight / mCropBounds.height();

            // Dividing by the zoom keeps source resolution. Example: at zoom 0.54 the output is
            // 400 / 0.54, about 740 px wide. RGB_565 drops alpha.
            bitmap = Bitmap.createBitmap((int)(objWidth / scaleX), (int)(objHeight / scaleY), Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(bitmap);

            Matrix matrix = new Matrix(mImageMatrix);

            // Moves the frame's top-left corner to the output bitmap's origin.
            matrix.postTranslate(- mCropBounds.left * 1, - mCropBounds.top * 1);

            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);

            // Scales the frame up to the output size. Example: (400 / 540) / 0.54 is about 1.372,
            // and 540 * 1.372 is about 740, matching the bitmap width.
            matrix.postScale(compenstionScaleX / scaleX, compenstionScaleY / scaleY);

            canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

            canvas.drawBitmap(mBitmap, matrix, paint);
        }

        return bitmap;
    }

    /**
     * Maps the frame back to source pixels: the offset is the distance between image and frame
     * edges divided by the display zoom, and the side is the average of the source width and
     * height visible in the frame, giving a square region.
     */
    private Bitmap computeCropBitmap(){
        RectF currRect = requestImageBounds();

        float xDelta = currRect.left - mCropBounds.left;
        float yDelta = currRect.top - mCropBounds.top;

        float swr = Math.max((currRect.right - currRect.left) / (mCropBounds.right - mCropBounds.left), 1.f);
        float shr = Math.max((currRect.bottom - currRect.top) / (mCropBounds.bottom - mCropBounds.top), 1.f);

        float wr = mBitmap.getWidth() / swr; 
        float hr = mBitmap.getHeight() / shr;

        float xor =  xDelta / (currRect.width() / mBitmap.getWidth());
        float yor =  yDelta / (currRect.height() / mBitmap.getHeight());

        float xo = Math.abs(xor);
        float yo = Math.abs(yor);

        float r = (wr + hr) / 2;
        return Bitmap.createBitmap(mBitmap, (int)xo, (int)yo, (int)r, (int)r, null, true);
    }
}
