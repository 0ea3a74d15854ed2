// Stand-in for the live player SDK (com.baijiahulian.liveplayer), a video engine that no registry serves.
package com.baijiahulian.liveplayer.utils;

import rx.Subscriber;

/** A subscriber that asks for items one by one and ignores completion and errors by default. */
public abstract class LPBackPressureBufferedSubscriber<T> extends Subscriber<T> {

    @Override
    public void onStart() {
        request(1);
    }

    @Override
    public void onNext(T t) {
        call(t);
        request(1);
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
    }

    public abstract void call(T t);
}
