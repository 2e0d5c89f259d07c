package services;

/**
 * Row kinds of a service list.
 */
public final class ServiceList {
    private ServiceList() {
    }

    /** A service row. */
    public static final class Item {
        public static final int TYPE = 0;

        private Item() {
        }
    }
}
