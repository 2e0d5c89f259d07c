package app.ui4;

/**
 * The first and the last fixed action of the session card: 0 confirms the session, 1 books it
 * again.
 */
public final class ListenerActionRunnable implements Runnable {
    public final ViewSessionFragment.OwnerHolder owner;
    public final int kind;

    public ListenerActionRunnable(ViewSessionFragment.OwnerHolder owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 0) {
            owner.onAccept();
        } else {
            new SessionChoiceTask(owner, 1).run();
        }
    }
}
