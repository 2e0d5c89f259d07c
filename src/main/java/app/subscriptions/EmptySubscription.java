package app.subscriptions;

import rx.Subscription;

/**
 * A subscription that stands for no work yet: it starts subscribed and only records unsubscription.
 */
public class EmptySubscription implements Subscription {
    private volatile boolean unsubscribed;

    @Override
    public void unsubscribe() {
        unsubscribed = true;
    }

    @Override
    public boolean isUnsubscribed() {
        return unsubscribed;
    }
}
