/*
 * Flat-map step that puts the contact emitted by the contact-flag update on the presenter's draft
 * and replaces the stream with the repository's save of that draft.
 */
package app.session;

import ru.dalvetix.model.Contact;

import app.dialogs.SalonRepository;

public final class ContactSessionLoadFunc implements rx.functions.Func1 {

    public ContactSessionLoadFunc(EditSessionPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final Object call(Object value) {
        Contact contact = (Contact)value;
        // The contact is set before saveEvent reads the draft, so the saved draft carries it.
        this.presenter.getSession().setContact(contact);
        SalonRepository data = SalonRepository.INSTANCE;
        return data.saveEvent(this.presenter.getSession());
    }

    public final EditSessionPresenter presenter;
}
