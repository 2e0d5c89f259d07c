/*
 * Predicate over values of type F, implemented by subclasses.
 */
package flow;

public abstract class Matcher<F> {
    public abstract boolean matches(F value);
}
