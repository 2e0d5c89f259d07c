package app.duration;

import ru.dalvetix.model.Service;

/**
 * A picker of a service's duration, in hours: the picked value is written into the target and
 * update shows it again.
 */
public abstract class BaseDurationDialog {
    /** The service whose duration is picked. */
    public abstract Service getTarget();

    /** Shows the target's duration after a change. */
    public abstract void update();
}
