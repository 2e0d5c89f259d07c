package r5;

/**
 * A slot of a shared flow, taken by one collector at a time: a(owner) claims it if it is free.
 */
public abstract class c {
    public abstract boolean a(Object owner);
}
