package com.google.android.material.internal;

import ru.dalvetix.screens.stock.session.StockSessionOperationActivity;

/**
 * App code that a shrinker moved into this package: a deferred action chosen by kind. Kind 2
 * accepts StockSessionOperationActivity's form again, with the same removed flag, once the price
 * question has been answered.
 */
public final class AcceptAgainRunnable implements Runnable {
    public final Object target;
    public final boolean removed;
    public final int kind;

    public AcceptAgainRunnable(Object target, boolean removed, int kind) {
        this.target = target;
        this.removed = removed;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 2:
                ((StockSessionOperationActivity) target).accept(removed);
                return;
            default:
                throw new IllegalArgumentException("unknown kind " + kind);
        }
    }
}
