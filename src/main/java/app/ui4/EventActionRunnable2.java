/*
 * Runnable that forwards a stored action code to an ActionHandler: codes 0 and 3 both run the
 * primary action, 1 the secondary, 2 the tertiary and any other value the fallback.
 */
package app.ui4;

import ru.dalvetix.view.EventActionsView;

public final class EventActionRunnable2 implements Runnable {
    public final EventActionsView.ActionListener target;
    public final int action;

    public EventActionRunnable2(EventActionsView.ActionListener target, int action) {
        this.action = action;
        this.target = target;
    }

    @Override
    public void run() {
        // target is declared as EventActionsView.ActionListener, but each branch casts it to
        // ActionHandler, so it must implement that too or run throws ClassCastException.
        switch (action) {
            case 3:
                ((ActionHandler) target).onPrimaryAction();
                break;
            case 0:
                ((ActionHandler) target).onPrimaryAction();
                break;
            case 1:
                ((ActionHandler) target).onSecondaryAction();
                break;
            case 2:
                ((ActionHandler) target).onTertiaryAction();
                break;
            default:
                ((ActionHandler) target).onOtherAction();
                break;
        }
    }
}
