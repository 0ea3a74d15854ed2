/*
 * Invocation handler for the window-session proxy that forwards each call to the wrapped session.
 * Only failures of reportSystemGestureExclusionChanged are swallowed: they are reported to Bugly
 * under the method's name and the call returns null. Other calls rethrow the session's own
 * exception.
 */
package com.dralania.student.aop.hook;

import com.hk.sdk.common.custom.HKCustomException;
import com.tencent.bugly.crashreport.CrashReport;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class IWindowSessionProxy implements InvocationHandler {
    private static final String SYSTEM_GESTURE_METHOD = "reportSystemGestureExclusionChanged";
    private Object iWindowSession;

    public IWindowSessionProxy(Object mInstance) {
        this.iWindowSession = mInstance;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        String methodName = method.getName();
        if (SYSTEM_GESTURE_METHOD.equals(methodName)) {
            try {
                return method.invoke(iWindowSession, args);
            } catch (Exception e) {
                String type = "reportSystemGestureExclusionChanged";
                CrashReport.postCatchedException(new HKCustomException(type));
                return null;
            }
        }
        try {
            return method.invoke(iWindowSession, args);
        } catch (InvocationTargetException e) {
            // The cause is thrown when present, so callers see the session's exception; without a
            // cause, the wrapper itself is thrown.
            throw e.getCause() != null ? e.getCause() : e;
        }
    }
}
