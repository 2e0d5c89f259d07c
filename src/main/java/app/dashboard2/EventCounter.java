/*
 * Folds events into a counter for one date, with kind choosing between a client counter (0) and a
 * predicate counter (any other value).
 */
package app.dashboard2;

import java.util.Date;

import app.callbacks.Accumulator;

import ru.dalvetix.model.Event;

public final class EventCounter implements Accumulator {
    public final int kind;
    public final Date date;

    public EventCounter(Date date, int kind) {
        this.kind = kind;
        this.date = date;
    }

    @Override
    public Object accumulate(Object _event, Object _accumulator) {
        // Kind 0 expects an EventFlags.ClientCounter accumulator. Any other kind expects an
        // EventFlags.PredicateCounter, and a mismatched type throws ClassCastException.
        switch (kind) {
            case 0: {
                Date date = this.date;
                Event event = (Event) _event;
                EventFlags.ClientCounter accumulator = (EventFlags.ClientCounter) _accumulator;
                // Only active events whose date equals the stored date exactly are counted; all
                // others leave the accumulator unchanged.
                if (event.isActive() && event.date.equals(date)) {
                    accumulator.add(event);
                }
                return accumulator;
            }
            default: {
                Date date = this.date;
                Event event = (Event) _event;
                EventFlags.PredicateCounter accumulator = (EventFlags.PredicateCounter) _accumulator;
                if (event.isActive() && event.date.equals(date)) {
                    // Each matching event adds 1 only if the counter's own predicate accepts it.
                    // Either way, the same accumulator object is returned for the next step.
                    accumulator.count += accumulator.predicate.test(event) ? 1 : 0;
                }
                return accumulator;
            }
        }
    }
}
