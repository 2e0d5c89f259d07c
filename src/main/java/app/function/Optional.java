/*
 * A small holder for a value that may be null: map applies a Transformer2 only when a value is
 * present, and ifPresent runs an Action only then. An absent value maps to the shared EMPTY
 * instance, and EmptyOptional keeps mapping to an empty one.
 */
package app.function;

import functions.Action;
import functions.Transformer2;

public class Optional<T> {
    public static final EmptyOptional<?> EMPTY;
    public T value;

    static {
        EMPTY = new EmptyOptional<>();
    }

    public Optional() {
        super();
        this.value = null;
    }

    public Optional(T value) {
        super();
        this.value = value;
    }

    public <U> Optional<U> map(Transformer2<T, U> transformer) {
        // A transformer that returns null gives an Optional holding null, which ifPresent then
        // skips.
        return this.value == null ? (Optional<U>) Optional.EMPTY : new Optional<U>(transformer.transform(this.value));
    }

    public final void ifPresent(Action<? super T> action) {
        if(this.value != null) {
            action.call(this.value);
        }
    }

    public static final class EmptyOptional<T> extends Optional<T> {
        public EmptyOptional() {
        }

        @Override
        public final <U> Optional<U> map(Transformer2<T, U> transformer) {
            return new EmptyOptional<>();
        }
    }
}
