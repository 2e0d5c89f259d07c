/*
 * Base holding a slots array plus size and nextSlot counters for subclasses.
 */
package flow;

public abstract class SlotArray<S extends Matcher<?>> {
    public S[] slots;
    public int size;
    public int nextSlot;
}
