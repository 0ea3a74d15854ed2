/*
 * Holds the host app's XXTTNeedI implementation and the application context that the rest of the
 * SDK relies on. init stores the context first, then registers the implementation, and only then
 * starts ToutiaoApplication, so that startup can see both. The implementation's class name is also
 * cached, which lets getXXTTNeedI rebuild the instance by reflection when the static field is
 * empty, as it is in a fresh process.
 */
package com.talrolor.xxtt.sdkclass;

import android.app.Application;

import com.talrolor.utils.AppCacheHolder;
import com.talrolor.xxtt.ToutiaoApplication;

public class XXTTInitManageClass {

    private static XXTTNeedI xxttnNeedI = null;
    private static final String XXTTNeedIKey = "XXTTProvideMethod_XXTTNeedIKey";

    /**
     * @param application context
     * @param xxttnNeedI  进行客户端支撑的接口实现类实例
     */
    public static void init(Application application, XXTTNeedI xxttnNeedI) {
        XXTTInitManageClass.init(application);
        XXTTInitManageClass.registInstance(xxttnNeedI);
        new ToutiaoApplication().init();
    }

    /**
     * 注册接口实现类
     */
    private static XXTTNeedI registInstance(XXTTNeedI xxttnNeedI) {
        // Rejects null before storing anything, so the static field and the cached class name are
        // only set together.
        if (xxttnNeedI == null) {
            throw new NullPointerException("XXTTNeedI 的参数不能为空");
        } else {
            XXTTInitManageClass.xxttnNeedI = xxttnNeedI;
            AppCacheHolder.getAppCacheHolder().saveKeyValue(XXTTNeedIKey, xxttnNeedI.getClass().getName());
            return xxttnNeedI;
        }
    }

    /**
     * Returns the registered instance, or recreates one from the cached class name through a
     * public no-arg constructor. If the class is not found, the error is only printed and null is
     * returned. If the class has no accessible no-arg constructor, ExceptionInInitializerError is
     * thrown.
     */
    public static XXTTNeedI getXXTTNeedI() {
        if (xxttnNeedI == null) {
            String className = AppCacheHolder.getAppCacheHolder().getValueForKey(XXTTNeedIKey);
            Class<?> clazz = null;
            try {
                clazz = Class.forName(className);
                xxttnNeedI = (XXTTNeedI) clazz.newInstance();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
                throw new ExceptionInInitializerError("XXTTNeedI 实现类没有无参 public 的构造方法");
            } catch (IllegalAccessException e) {
                e.printStackTrace();
                throw new ExceptionInInitializerError("XXTTNeedI 实现类没有无参 public 的构造方法");
            }

        }
        return xxttnNeedI;
    }

    /**
     * 初始化
     */
    private static void init(Application application) {
        // Throws before any SDK state is touched, so a failed init leaves the context unset.
        if (application == null) {
            throw new NullPointerException("XXTTInitManageClass init 的application不能为空");
        }
        ToutiaoApplication.setContext(application);
    }

    /**
     * 统一进行初始化检查
     */
    public static void checkSdkInit() {
        // The checks run in order: implementation, then context, then device id, and the first
        // missing piece throws. Calling getXXTTNeedI here can create the implementation from the
        // cached class name as a side effect.
        if (XXTTInitManageClass.getXXTTNeedI() == null) {
            throw new ExceptionInInitializerError("XXTTInitManageClass.registInstance 方法没有调用导致的初始化异常");
        }
        if (ToutiaoApplication.getContext() == null) {
            throw new ExceptionInInitializerError("XXTTInitManageClass.init 方法没有调用导致的初始化异常");
        }
        if(XXTTInitManageClass.getXXTTNeedI().getDeviceId() == null){
            throw new NullPointerException("XXTTNeedI 的 getDeviceId()方法不能返回空");
        }
    }
}
