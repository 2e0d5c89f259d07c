/*
 * Subscriber for the customer profile load that ignores every item, the completion and any error.
 */
package ru.dalvetix.screens.main;

import nh.BaseSubscriber;

public final class MainSubscriber extends BaseSubscriber<Object> {
    @Override
    public final void onCompleted() {
    }
    @Override
    public final void onError(Throwable error) {
    }

    @Override
    public final void onNext(Object user) { }
}
