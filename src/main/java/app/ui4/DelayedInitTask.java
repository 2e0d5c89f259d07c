/*
 * Runnable that performs one deferred setup step on a SessionEditFragment, chosen by mode: 0
 * attaches the color spinner listener, and any other value copies the holder's contact into the
 * event.
 */
package app.ui4;

public final class DelayedInitTask implements Runnable{
    public final int mode;
    public final SessionEditFragment target;

    public DelayedInitTask(SessionEditFragment target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void run() {
        switch(mode){
            case 0:
                target.colorSpinner.setOnItemSelectedListener(new ColorSpinnerListener(target));
                break;
            case 1:
            default:
                target.event.contact = target.contactsHolder.getContact();
                break;
        }
    }
}
