package app.storage;

import java.util.List;

import app.function.Predicate;
import functions.Action;
import ru.dalvetix.model.Contact;
import ru.dalvetix.model.Photo;
import ru.dalvetix.model.Service;
import ru.dalvetix.model.VisitReport;

/**
 * Collects what a session sends or shows into the given list; kind tells what each item is and
 * what of it is kept: 1 a service's id, 3 a photo's id as text (the "images" of a request), 5 the
 * item itself, 6 a photo's id. As a filter (kind 2) it keeps the contacts that one of the report
 * clients in the list stands for.
 */
public final class EventPhotoStore implements Action, Predicate {
    public final List list;
    public final int kind;

    public EventPhotoStore(List list, int kind) {
        this.list = list;
        this.kind = kind;
    }

    @SuppressWarnings("unchecked")
    @Override
    public final void call(Object item) {
        switch (kind) {
            case 1:
                list.add(((Service) item).id);
                return;
            case 3:
                list.add(String.valueOf(((Photo) item).id));
                return;
            case 6:
                list.add(((Photo) item).id);
                return;
            default:
                list.add(item);
        }
    }

    @Override
    public final boolean apply(Object item) {
        Contact contact = (Contact) item;
        for (Object client : list) {
            if (((VisitReport.ReportClient) client).customer_id == contact.id) {
                return true;
            }
        }
        return false;
    }
}
