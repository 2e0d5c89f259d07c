package actions;

import functions.Action;
import repository.EventRepository;
import ru.dalvetix.model.Contact;
import ru.dalvetix.model.Service;

/**
 * Steps applied to what the client API returns.
 */
public final class ApiParams {
    /** Stores a service of a master's public profile, after the old ones were deleted. */
    public static final Action<Service> serviceDeleter = service -> service.save();

    /** Stores the updated contact locally, then emits it. */
    public static final rx.functions.Func1<Contact, rx.Observable<Contact>> contactMapper = contact -> {
        EventRepository.saveContact(contact);
        return rx.Observable.just(contact);
    };
}
