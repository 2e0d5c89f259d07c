package catalogue.search;

/**
 * Sticky marker event: posted when the client goes to the catalogue from a promoted entry of the
 * "interesting" screen; the booking screens read it while it is set and clear it when they finish.
 */
public final class ArrayUtils {
}
