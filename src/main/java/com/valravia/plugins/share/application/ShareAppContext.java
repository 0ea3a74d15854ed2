/*
 * Process-wide share context. initialize creates it once, and getInstance reads it; getInstance
 * returns null until initialize has run. It holds the host app's IShareCompat handler, which
 * HttpService and ShareConstants fetch for auth parameters and the API host. The lifecycle hooks
 * inherited from the base class do nothing here.
 */
package com.valravia.plugins.share.application;

import android.content.Context;

import com.valravia.common.utils.NetworkUtils;

public class ShareAppContext extends ShareIAppContext {

    public final String TAG = ShareAppContext.class.getSimpleName();

    private static ShareAppContext mInstance;

    public IShareCompat compatListener;

    private ShareAppContext(Context base) {
        super(base);
        // Network state is initialized only when NetworkUtils reports -1 for the current network.
        if (NetworkUtils.getCurrentNetwork() == -1) {
            NetworkUtils.initNetWork(base);
        }
    }

    public static ShareAppContext getInstance() {
        return mInstance;
    }

    public static void initialize(Context context) {
        if (mInstance == null) {
            synchronized (ShareAppContext.class) {
                // The second check inside the lock stops two racing callers from both creating an
                // instance.
                if (mInstance == null) {
                    mInstance = new ShareAppContext(context);
                }
            }
        }
    }

    @Override
    protected void init() {

    }

    @Override
    protected void asyncInit() {

    }

    @Override
    public void requestUserApi() {

    }

    @Override
    public void release() {
        if (compatListener != null) {
        }
    }

    public IShareCompat getShareHandler() {
        return compatListener;
    }

    public void setShareHandler(IShareCompat compat) {
        this.compatListener = compat;
    }

    public abstract static class AbsShareHandler implements IShareCompat {

    }
}
