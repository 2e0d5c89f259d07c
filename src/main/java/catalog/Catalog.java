package catalog;

/**
 * The catalog of items that filters pick from; its companion holds the catalog-wide members.
 */
public final class Catalog {

    public static final Companion Companion = new Companion();

    /** The Kotlin-style companion of Catalog. */
    public static final class Companion {
        private Companion() {
        }
    }
}
