package app.ui4;

/**
 * The third fixed action of the session card: a confirmed session is cancelled, one not yet
 * confirmed is rejected.
 */
public final class SessionActionTask implements Runnable {
    public final ViewSessionFragment.OwnerHolder owner;
    public final int kind;

    public SessionActionTask(ViewSessionFragment.OwnerHolder owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (owner.fragment.event.isConfirmed()) {
            owner.cancel();
        } else {
            owner.reject();
        }
    }
}
