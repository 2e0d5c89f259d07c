package app.ui4;

/**
 * A secondary button of the session card: 0 and 3 cancel the session, 1 edits it, 2 marks it
 * done, 4 books it again.
 */
public final class ButtonActionRunnable implements Runnable {
    public final ViewSessionFragment.OwnerHolder owner;
    public final int kind;

    public ButtonActionRunnable(ViewSessionFragment.OwnerHolder owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 1:
                owner.change();
                break;
            case 2:
                new SessionChoiceTask(owner, 0).run();
                break;
            case 4:
                new SessionChoiceTask(owner, 1).run();
                break;
            default:
                owner.cancel();
                break;
        }
    }
}
