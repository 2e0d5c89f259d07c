package app.sms;

import app.events.EventsListener;

public final class SmsFeatureController {

    public EventsListener store;

    public final boolean isReady() {
        throw new NullPointerException();
    }

    public final boolean isSending() {
        throw new NullPointerException();
    }

    public final boolean isEnabled() {
        throw new NullPointerException();
    }

    public final void setSending(boolean sending) {
        throw new NullPointerException();
    }

    public final void runWhenReady(Runnable runnable) {
        throw new NullPointerException();
    }

    public final void reset() {
        throw new NullPointerException();
    }

}
