package app.matching;

/**
 * Pairwise matching of entries: a Matcher decides whether an entry matches a reference entry.
 */
public final class MatchHelper {
    private MatchHelper() {
    }

    /** A value that a Matcher compares. */
    public interface Entry {
    }

    public interface Matcher {
        boolean matches(Entry entry, Entry reference);
    }
}
