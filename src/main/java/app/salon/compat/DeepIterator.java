/*
 * Walks a tree as one flat sequence in depth-first pre-order, so each element comes before its
 * children. next passes each element to transform, and a non-empty iterator it returns is pushed
 * on top of the stack of iterators. When the current level runs out, next climbs back up the
 * stack. For example, roots [A, B] where A has child a1 are returned in the order A, a1, B.
 */
package app.salon.compat;

import kotlin.collections.CollectionsKt;
import app.kotlin.ViewUtils;
import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.markers.KMappedMarker;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Deep iterator that can flatten fractal structure
 */
public final class DeepIterator<T> implements Iterator<T>, KMappedMarker {
    /**
     * Gives the children of an element. A null or empty iterator marks a leaf.
     */
    public final Function1<T, Iterator<T>> transform;
    public Iterator<? extends T> current;

    /**
     * Holds the parent iterators that are waiting to continue, with the innermost one last.
     */
    public final ArrayList stack = new ArrayList();

    public DeepIterator(Iterator<? extends T> initial, Function1<? super T, ? extends Iterator<? extends T>> transform) {
        super();
        this.transform = (Function1<T, Iterator<T>>) transform;
        this.current = initial;
    }

    @Override
    public boolean hasNext() {
        // This only checks the current level. That is enough because next has already climbed out
        // of any levels that have run out.
        return current.hasNext();
    }

    @Override
    public T next() {
        T result = current.next();

        Iterator<T> next = transform.invoke(result);
        if(next != null && next.hasNext()) {
            stack.add(current);
            current = next;
        } else {
            // Climb back up until an iterator with remaining elements is found
            while(!current.hasNext() && !stack.isEmpty()) {
                // Each pass restores the most recently pushed parent and drops it from the stack.
                // The loop repeats while that parent has also run out, so one call can climb
                // several levels.
                current = (Iterator<? extends T>)CollectionsKt.last((java.util.List) stack);
                ViewUtils.checkNotNullParameter(stack, "<this>");
                if(stack.isEmpty()) {
                    throw new NoSuchElementException("List is empty.");
                }
                stack.remove(CollectionsKt.getLastIndex(stack));
            }
        }
        return result;
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }
}
