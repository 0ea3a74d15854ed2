/*
 * Base context wrapper that runs init synchronously, then queues asyncInit on a dedicated worker
 * thread and sets initializeComplete when it finishes.
 */
package com.valravia.plugins.share.application;

import android.content.Context;
import android.content.ContextWrapper;
import android.os.Handler;
import android.os.HandlerThread;

public abstract class ShareIAppContext extends ContextWrapper {

    public HandlerThread handlerThread = null;
    public Handler workHandler = null;
    public Handler handler = null;
    public boolean initializeComplete = false;

    public ShareIAppContext(Context base) {
        super(base);
        // The handler binds to the constructing thread's Looper, so construction must happen on a
        // thread that has one, such as the main thread.
        handler = new Handler();
        handlerThread = new HandlerThread("WorkThread");
        handlerThread.start();
        workHandler = new Handler(handlerThread.getLooper());
        // init is called from this constructor, so a subclass's own field initializers have not
        // run yet when init executes.
        init();

        workHandler.post(new Runnable() {

            @Override
            public void run() {
                asyncInit();
                initializeComplete = true;
            }
        });
    }

    protected abstract void init();

    protected abstract void asyncInit();

    public abstract void requestUserApi();

    public abstract void release();
}
