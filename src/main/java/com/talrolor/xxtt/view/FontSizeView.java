/*
 * Three-stop font size slider: onDraw lays out a horizontal line with stops for small, medium and
 * large, draws their labels faded by distance from a circular thumb, and draws the thumb at
 * currenXPotion. A touch that starts on the thumb drags it along the line, and on release it snaps
 * to the stop nearest the release point and reports the matching FontSize to the listener.
 * setFontSizeData chooses the stop shown on the first draw.
 */
package com.talrolor.xxtt.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.talrolor.utils.DensityUtil;
import com.talrolor.xxtt.R;

public class FontSizeView extends View {
    private Context mContext;
    private int mColor = Color.parseColor("#9b9b9b");

    public FontSizeView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public FontSizeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public FontSizeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init();
    }

    /**
     * Called again at the start of each onDraw because drawRound leaves mPaint white.
     */
    private void init() {
        mPaint.setColor(mColor);
    }

    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private int left, right, bottom, centerX;//fontSizeview 的左中右以及底线坐标。

    public enum FontSize {
        XIAO(1), ZHONG(2), DA(3);
        private int i = 0;

        FontSize(int i) {
            this.i = i;
        }

        public int getValue() {
            return this.i;
        }

        /**
         * Any value other than 1, 2 or 3 returns null.
         */
        public static FontSize getObjeceFromeValue(int value) {
            FontSize fontSize = null;
            switch (value) {
                case 1:
                    fontSize = XIAO;
                    break;
                case 2:
                    fontSize = ZHONG;
                    break;
                case 3:
                    fontSize = DA;
                    break;
            }
            return fontSize;
        }

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        init();
        // Geometry is recomputed on every draw: the line runs from 65dp inside the left edge to
        // 65dp inside the right edge, 1dp thick, at half the height.
        left = DensityUtil.dip2px(mContext, 65);
        int top = height / 2;
        right = width - left;
        bottom = top + DensityUtil.dip2px(mContext, 1);
        centerX = (left + right) / 2;
        Rect rect = new Rect(left, top, right, bottom);
        canvas.drawRect(rect, mPaint);
        // -1 marks a thumb not yet placed; it starts at the small stop unless initializePosition
        // picks another.
        if (currenXPotion == -1)
            currenXPotion = left;
        drawRule(canvas, left, bottom);
        drawRule(canvas, centerX, bottom);
        drawRule(canvas, right, bottom);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(DensityUtil.sp2px(mContext, 12f));
        int transtate = DensityUtil.dip2px(mContext, 24);
        initializePosition();
        if (textPaint == null) {
        }
        // Copied after mPaint gets centre alignment and the 12sp size, so the labels use both;
        // getTranslatePain then changes only its color.
        textPaint = new TextPaint(mPaint);
        canvas.drawText("小", left, bottom - transtate, getTranslatePain(left));
        canvas.drawText("中", centerX, bottom - transtate, getTranslatePain(centerX));
        canvas.drawText("大", right, bottom - transtate, getTranslatePain(right));
        Bitmap bitmapleft = BitmapFactory.decodeResource(getResources(), R.drawable.ic_font_subtract);
        int d = (bitmapleft.getHeight() / 2);
        // The minus icon sits 36dp left of the line and the plus icon 23dp right of it, both
        // centred vertically on the line's bottom.
        canvas.drawBitmap(bitmapleft, left - DensityUtil.dip2px(mContext, 36), bottom - d, null);
        bitmapleft = BitmapFactory.decodeResource(getResources(), R.drawable.ic_font_add);
        d = (bitmapleft.getHeight() / 2);
        canvas.drawBitmap(bitmapleft, right + DensityUtil.dip2px(mContext, 23), bottom - d, null);
        drawRound(canvas);
    }

    TextPaint textPaint;

    /**
     * Alpha falls linearly with the distance from the thumb to the label. Example: with 200px
     * between stops and the thumb 50px away, tracs = 50 * 255 / 200 = 63.75 and alpha = 191; on
     * the label it is fully opaque, and at 200px or more it is fully transparent.
     */
    private TextPaint getTranslatePain(int currenFonSize) {
        double tracs = 255;
        if (Math.abs(currenFonSize - currenXPotion) < centerX - left) {
            tracs = Math.abs((currenFonSize - currenXPotion) + 0d) * 255 / (centerX - left);
        }
        int color = 0x9b9b9b;
        // Sets the alpha in the top byte over the gray RGB value.
        color |= ((int) ((255 - tracs))) << 24;
        textPaint.setColor(color);
        return textPaint;
    }

    //绘制上方的刻度
    private void drawRule(Canvas canvas, int left, int bottom) {
        int right = left + DensityUtil.dip2px(mContext, 1);
        int top = bottom - DensityUtil.dip2px(mContext, 7);
        Rect rect1 = new Rect(left, top, right, bottom);
        canvas.drawRect(rect1, mPaint);
    }

    //绘制圆圈
    private void drawRound(Canvas canvas) {
        redius = DensityUtil.dip2px(mContext, 12.5f);
        mPaint.setColor(Color.parseColor("#33000000"));
        canvas.drawCircle(currenXPotion, bottom, redius, mPaint);
        redius = DensityUtil.dip2px(mContext, 12f);
        mPaint.setColor(Color.parseColor("#ffffff"));
        canvas.drawCircle(currenXPotion, bottom, redius, mPaint);
    }

    /**
     * Holds the last radius drawRound used (the 12dp white circle), which ACTION_DOWN uses as the
     * hit radius.
     */
    int redius;// 圆半径

    private int currenXPotion = -1;//当前圆的位置。

    private boolean isCanMove = false;//当前是否可以移动
    private float  endX;// 触摸点当前X值
    private OnFontSizeSelect onFontSizeSelect;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float currentX = event.getX();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                float downX = event.getX();
                float downY = event.getY();
                endX = downX;
                double spacing = spacing(currenXPotion, bottom, downX, downY);
                // Dragging starts only when the touch lands within redius of the thumb centre.
                if (spacing <= redius) {
                    isCanMove = true;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (isCanMove) {
                    isCanMove = false;
                    // Snapping uses the release x, not the thumb position. Example: left 100,
                    // centerX 300, right 500: below 200 gives small, 400 or more gives large,
                    // anything between gives medium.
                    if (currentX < (left + centerX) / 2) {
                        currenXPotion = left;// 设置当前圆的位置
                        //设置圆所显示的问题的选择大小
                        setFontSizeSelect(FontSize.XIAO);
                    } else if (currentX >= (right + centerX) / 2) {
                        currenXPotion = right;
                        setFontSizeSelect(FontSize.DA);
                    } else {
                        currenXPotion = centerX;
                        setFontSizeSelect(FontSize.ZHONG);
                    }
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (isCanMove) {
                    float chX = currentX - endX;
                    // Moves stay strictly between the end stops; outside them the thumb keeps its
                    // last position.
                    if (currentX > left && currentX < right) {
                        currenXPotion = (int) currentX;
                        invalidate();
                    }
                }
                break;
        }
        // Returns true for every event so the view keeps receiving the move and up events of the
        // gesture.
        return true;
    }

    /**
     * Straight-line distance between the thumb centre (left, top) and the touch point.
     */
    private double spacing(float left, float top, float currentX, float endy) {
        float currentY = top - endy;
        currentX = left - currentX;
        return Math.sqrt((currentX * currentX + currentY * currentY));
    }

    private FontSize initializeFontSize;//外部传入的初始化font大小


    public void setFontSizeData(FontSize initializeFontSize) {
        this.initializeFontSize = initializeFontSize;
    }

    private boolean isFirst = true;

    /**
     * Runs once because isFirst is cleared; later setFontSizeData calls update initializeFontSize
     * but do not move the thumb.
     */
    private void initializePosition() {
        if (initializeFontSize != null && isFirst) {
            isFirst = false;
            switch (initializeFontSize) {
                case XIAO:
                    currenXPotion = left;// 设置当前圆的位置
                    break;
                case ZHONG:
                    currenXPotion = centerX;
                    break;
                case DA:
                    currenXPotion = right;
                    break;
            }
        }
    }

    /**
     * Stores the choice in initializeFontSize too, then notifies the listener if one is set.
     */
    private void setFontSizeSelect(FontSize select) {
        this.initializeFontSize = select;
        if (onFontSizeSelect != null) {
            onFontSizeSelect.onFontSizeSelect(select);
        }
    }

    public void setFontSizeSelectListener(OnFontSizeSelect onFontSizeSelect) {
        this.onFontSizeSelect = onFontSizeSelect;
    }

    public interface OnFontSizeSelect {
        void onFontSizeSelect(FontSize select);
    }

}
