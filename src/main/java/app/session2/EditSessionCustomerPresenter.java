/*
 * Session screen whose booking draft is read from the hosting EditSessionCustomerActivity;
 * unregisterEventBus does nothing here and is overridden by EditSessionPromocodePresenter.
 */
package app.session2;

import app.booking.draft.EditableBookingDraft;
import app.session.SessionScreen;

import ru.dalvetix.screens.session.EditSessionCustomerActivity;

public class EditSessionCustomerPresenter extends SessionScreen {

    public EditSessionCustomerPresenter(EditSessionCustomerActivity host) {
        super(host);
    }

    @Override
    public final EditableBookingDraft getSession() {
        return ((EditSessionCustomerActivity) activity).getSession();
    }

    @Override
    public void unregisterEventBus() {

    }
}
