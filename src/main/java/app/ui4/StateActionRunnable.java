package app.ui4;

/**
 * A secondary button of the session card: 0 and 3 edit the session, 1 books it again, 2 cancels
 * it, 4 rejects it.
 */
public final class StateActionRunnable implements Runnable {
    public final ViewSessionFragment.OwnerHolder owner;
    public final int kind;

    public StateActionRunnable(ViewSessionFragment.OwnerHolder owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 1:
                new SessionChoiceTask(owner, 1).run();
                break;
            case 2:
                owner.cancel();
                break;
            case 4:
                owner.reject();
                break;
            default:
                owner.change();
                break;
        }
    }
}
