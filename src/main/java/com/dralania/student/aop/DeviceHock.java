package com.dralania.student.aop;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;

public class DeviceHock {
    private void init() {
    }

    // each advice replaces the matching GuardMonitor hook call with a no-op
    @Around("call(* com.ixtavan.waliyun.guard.GuardMonitor.hookInputMethodManager(..))")
    public void hookInputMethodManager(ProceedingJoinPoint mPJP){

    }

    @Around("call(* com.ixtavan.waliyun.guard.GuardMonitor.hookAccessibilityManager(..))")
    public void hookAccessibilityManager(ProceedingJoinPoint mPJP){

    }

    @Around("call(* com.ixtavan.waliyun.guard.GuardMonitor.hookConnectivityManager(..))")
    public void hookConnectivityManager(ProceedingJoinPoint mPJP){

    }

    @Around("call(* com.ixtavan.waliyun.guard.GuardMonitor.hookSensorManager(..))")
    public void hookSensorManager(ProceedingJoinPoint mPJP){

    }

    @Around("call(* com.ixtavan.waliyun.guard.GuardMonitor.hookDisplay(..))")
    public void hookDisplay(ProceedingJoinPoint mPJP){

    }

    @Around("call(* com.ixtavan.waliyun.guard.GuardMonitor.hookFile(..))")
    public void hookFile(ProceedingJoinPoint mPJP){

    }

    @Around("call(* com.ixtavan.waliyun.guard.GuardMonitor.hookTrafficStats(..))")
    public void hookTrafficStats(ProceedingJoinPoint mPJP){

    }

    @Around("call(* com.ixtavan.waliyun.guard.GuardMonitor.hookBatteryManager(..))")
    public void hookBatteryManager(ProceedingJoinPoint mPJP){

    }
}
