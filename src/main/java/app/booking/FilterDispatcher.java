package app.booking;

import android.content.pm.ResolveInfo;

import app.function.Predicate;

/**
 * A filter built on another one; the kind picks how.
 */
public final class FilterDispatcher implements Predicate<Object> {
    public final Object target;
    public final int kind;

    public FilterDispatcher(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public boolean apply(Object value) {
        switch (kind) {
            case 21:
                // The resolved apps whose package the wrapped filter rejects.
                return !((Predicate) target).apply(((ResolveInfo) value).activityInfo.packageName);
            default:
                throw new IllegalStateException("kind " + kind + " is not a filter");
        }
    }
}
