package ru.dalvetix.screens.main;

import nh.f_2;

/**
 * Every override has an empty body, so anything delivered to this subscriber is dropped.
 */
public final class MainSubscriber extends f_2<Object> {
    @Override
    public final void onCompleted() {
    }
    @Override
    public final void c(Throwable error) {
    }

    @Override
    public final void d(Object user) { }
}
