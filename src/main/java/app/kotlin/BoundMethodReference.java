package app.kotlin;

import kotlin.jvm.functions.Function0;

/**
 * A reference to a member bound to its receiver (Kotlin's receiver::member): invoking it reads the
 * member from the receiver given to the constructor.
 */
public abstract class BoundMethodReference implements Function0<Object> {
    public final Object receiver;

    public BoundMethodReference(Object receiver) {
        this.receiver = receiver;
    }

    /** The member's current value on the receiver. */
    public abstract Object get();

    @Override
    public Object invoke() {
        return get();
    }
}
