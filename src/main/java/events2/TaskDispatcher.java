package events2;

/**
 * The screen that hands an event's reject dialog its follow-up work.
 */
public interface TaskDispatcher {
}
