/*
 * Invocation handler behind the IActivityManager proxy that forwards calls to the wrapped manager.
 * Calls to reportSizeConfigurations and isTopOfTask, each behind its own switch, are counted for
 * periodic success reports, and their failures are swallowed and reported. Every other call passes
 * straight through and rethrows the manager's own exception.
 */
package com.dralania.student.aop.hook;

import android.util.Log;

import com.hk.sdk.common.custom.HKCustomException;
import com.hk.sdk.common.manager.switcher.SwitcherManager;
import com.hk.sdk.common.util.HubbleUtil;
import com.tencent.bugly.crashreport.CrashReport;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class IActivityManagerProxy implements InvocationHandler {
    private static final String TOP_OF_TASK = "isTopOfTask";
    private static final String REPORT_SIZE = "reportSizeConfigurations";
    private Object iActivityManager;
    /**
     * Count attempts since the last success report: each is incremented before the call is made
     * and reset to 0 when it reaches 10.
     */
    private int reportSizeCount = 0;
    private int topTaskCount = 0;

    public IActivityManagerProxy(Object mInstance) {
        this.iActivityManager = mInstance;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        if (SwitcherManager.isToggleSwitch("fixReportSize", true)
            && REPORT_SIZE.equals(method.getName())) {
            try {
                reportSizeCount += 1;
                // Calls one through nine only forward; the tenth also reports success to
                // HubbleUtil and resets the count.
                if (reportSizeCount >= 10) {
                    reportSizeCount = 0;
                    HubbleUtil.reportTryException(true, REPORT_SIZE);
                }
                return method.invoke(iActivityManager, args);
            } catch (Exception ex) {
                HubbleUtil.reportTryException(false, REPORT_SIZE);
                CrashReport.postCatchedException(new HKCustomException(ex));
                Log.w(IActivityManagerProxy.class.getSimpleName(), REPORT_SIZE + " exception: " + ex.getMessage());
                // On failure the framework caller gets null instead of an exception, and the count
                // is not reset.
                return null;
            }
        } else if (SwitcherManager.isToggleSwitch("fixTopOfTask", true)
            && TOP_OF_TASK.equals(method.getName())) {
            try {
                topTaskCount += 1;
                if (topTaskCount >= 10) {
                    topTaskCount = 0;
                    HubbleUtil.reportTryException(true, TOP_OF_TASK);
                }
                return method.invoke(iActivityManager, args);
            } catch (Exception ex) {
                HubbleUtil.reportTryException(false, TOP_OF_TASK);
                CrashReport.postCatchedException(new HKCustomException(ex));

                Log.w(IActivityManagerProxy.class.getSimpleName(), TOP_OF_TASK + " exception: " + ex.getMessage());
                // isTopOfTask failures answer false instead of throwing.
                return false;
            }
        } else {
            try {
                return method.invoke(iActivityManager, args);
            } catch (InvocationTargetException e) {
                // Unwrapping means callers see the manager's original exception rather than the
                // reflection wrapper.
                throw e.getTargetException();
            }
        }
    }
}
