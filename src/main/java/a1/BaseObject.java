package a1;

/**
 * Common base of the app's single-instance objects.
 */
public abstract class BaseObject {
}
