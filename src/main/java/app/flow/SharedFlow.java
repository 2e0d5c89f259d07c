package app.flow;

/**
 * The flow that owns OneShotSlot slots and claims them for its collectors.
 */
public class SharedFlow {
}
