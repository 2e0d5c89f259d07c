package app.service.edit;

import android.widget.TextView;
import kotlin.jvm.functions.Function1;

/**
 * Applied as a Function1; invoke casts its argument to TextView and always returns null.
 */
public final class GroupTitleAction implements Function1 {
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
