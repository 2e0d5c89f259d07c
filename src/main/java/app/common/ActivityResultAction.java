package app.common;

import android.text.TextUtils;

import app.function.Predicate;
import ru.dalvetix.model.DateEvent;

/**
 * Matches the date event that has the same id as the target one.
 */
public final class ActivityResultAction implements Predicate<Object> {
    public final DateEvent target;
    public final int kind;

    public ActivityResultAction(DateEvent target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public boolean apply(Object item) {
        return item instanceof DateEvent && TextUtils.equals(((DateEvent) item).id, target.id);
    }
}
