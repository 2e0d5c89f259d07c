package app.subscribers;

/**
 * A request's subscriber that names the two outcomes: the answer, or the failure.
 */
public abstract class ApiSubscriber extends subscribers.Subscriber<Object> {
}
