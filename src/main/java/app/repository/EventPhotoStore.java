package app.repository;

import java.util.List;

import functions.Action;

import ru.dalvetix.model.Photo;
import ru.dalvetix.model.Service;

/**
 * Collects the items of a session into a list: kind 3 takes photos and keeps their ids as text
 * (the form a session's "images" are sent in); kind 1 takes services and keeps their ids; any
 * other kind keeps the item itself.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public final class EventPhotoStore implements Action {
    public final List target;
    public final int kind;

    public EventPhotoStore(List target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void call(Object item) {
        if (kind == 3) {
            target.add(String.valueOf(((Photo) item).id));
        } else if (kind == 1) {
            target.add(((Service) item).id);
        } else {
            target.add(item);
        }
    }
}
