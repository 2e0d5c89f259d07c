package actions;

import java.util.function.Predicate;

import app.ui5.ScreenDelegate;
import rx.Subscription;
import rx.functions.Action1;

/**
 * Steps used by BaseActivity2 on its delegates and subscriptions.
 */
public final class ContactMatcher {
    /** The screen resumes: each delegate is told. */
    public static final Action1<ScreenDelegate> ON_RESUME_ACTION = ScreenDelegate::onResume;
    /** Matches the subscriptions that have already ended. */
    public static final Predicate<Subscription> UNSUBSCRIBED_FILTER = Subscription::isUnsubscribed;
}
