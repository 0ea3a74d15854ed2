/*
 * Resumes a router navigation that was held back for login: on success, the stored postcard goes
 * to the interceptor callback's onContinue. Only onSuccess is overridden here.
 */
package com.dralania.student.util;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.InterceptorCallback;
import com.hk.sdk.common.interfaces.ICommonLoginListener;

public final class LoginContinueListener implements ICommonLoginListener {
    private final InterceptorCallback callback;
    private final Postcard postcard;

    public LoginContinueListener(InterceptorCallback callback, Postcard postcard) {
        this.callback = callback;
        this.postcard = postcard;
    }

    @Override
    public final void onSuccess() {
        callback.onContinue(postcard);
    }

}
