package app.callbacks;

import java.util.List;

import app.ui4.CreateClientFragment;
import rx.functions.Action1;

/**
 * Told which permissions were denied. Without the contacts permissions the new client cannot be
 * saved to the phone book, so the switch for that is turned off.
 */
public final class ActivityResultAction implements Action1<List<String>> {
    public final Object owner;
    public final int kind;

    public ActivityResultAction(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public void call(List<String> denied) {
        ((CreateClientFragment) owner).saveSwitch.setChecked(false);
    }
}
