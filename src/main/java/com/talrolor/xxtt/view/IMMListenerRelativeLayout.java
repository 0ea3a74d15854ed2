package com.talrolor.xxtt.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Reports the soft keyboard coming up (the layout shrinks by more than a quarter of its height:
 * show) and going away (it grows back: hidden).
 */
public class IMMListenerRelativeLayout extends RelativeLayout {

    public interface InputWindowListener {
        void show();

        void hidden();
    }

    private InputWindowListener listener;

    public IMMListenerRelativeLayout(Context context) {
        super(context);
    }

    public IMMListenerRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(InputWindowListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (listener == null || oldh == 0) {
            return;
        }
        if (oldh - h > oldh / 4) {
            listener.show();
        } else if (h - oldh > h / 4) {
            listener.hidden();
        }
    }
}
