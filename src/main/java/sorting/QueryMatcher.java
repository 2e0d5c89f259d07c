package sorting;

/**
 * The top level of the service lookup's group tree when the query changes; the same test as
 * ContactMatcher's.
 */
public final class QueryMatcher {
    public static final ContactMatcher QUERY_CHANGE = ContactMatcher.INITIAL_LOAD;

    private QueryMatcher() {
    }
}
