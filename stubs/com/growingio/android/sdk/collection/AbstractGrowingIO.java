// Stand-in for the GrowingIO analytics SDK (com.growingio.android.sdk.collection.AbstractGrowingIO), which no
// registry serves. Records nothing and sends nothing.
package com.growingio.android.sdk.collection;

public class AbstractGrowingIO {

    private static final AbstractGrowingIO INSTANCE = new AbstractGrowingIO();

    public static AbstractGrowingIO getInstance() {
        return INSTANCE;
    }

    public AbstractGrowingIO setUserId(String userId) {
        return this;
    }

    public AbstractGrowingIO clearUserId() {
        return this;
    }
}
