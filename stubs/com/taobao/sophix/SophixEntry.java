// Stand-in for the Aliyun Sophix SDK's annotation (com.taobao.sophix.SophixEntry), which no registry serves.
// Names the real application class; the stand-in reads it nowhere.
package com.taobao.sophix;

import android.app.Application;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface SophixEntry {
    Class<? extends Application> value();
}
