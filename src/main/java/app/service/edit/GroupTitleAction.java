package app.service.edit;

import android.widget.TextView;
import app.callbacks.ClickCallback;

/**
 * Applied as a ClickCallback; invoke casts its argument to TextView and always returns null.
 */
public final class GroupTitleAction implements ClickCallback {
    public final MasterKindScreen screen;

    @Override
    public final Object invoke(Object object) {
        final TextView view = (TextView) object;
        final TextView titleView = screen.titleView;

        return null;
    }

    public GroupTitleAction(MasterKindScreen screen) {
        this.screen = screen;
    }

}
