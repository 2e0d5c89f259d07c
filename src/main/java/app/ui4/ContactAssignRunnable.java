/*
 * Runnable that, when run, copies the contact currently held by the fragment's contactsHolder into
 * the fragment's event.
 */
package app.ui4;

public final class ContactAssignRunnable implements Runnable {

    public ContactAssignRunnable(SessionEditFragment eventFragment, int ordinal) {
        super();
        step = ordinal;
        owner = eventFragment;
    }

    public final int step;
    public final SessionEditFragment owner;

    @Override
    public void run() {
        // Every step value, 1 or any other, performs the same assignment, so step does not change
        // the result.
        switch (step) {
            case 1:
                owner.event.contact = owner.contactsHolder.getContact();
                return;
            default:
                owner.event.contact = owner.contactsHolder.getContact();
                return;
        }
    }
}
