package r5;

/**
 * A slot of a shared flow, taken by one collector at a time: claim(owner) claims it if it is free.
 */
public abstract class SharedFlowSlot {
    public abstract boolean claim(Object owner);
}
