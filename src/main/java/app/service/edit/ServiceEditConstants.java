package app.service.edit;

/**
 * Shared values of the service editing screens.
 */
public final class ServiceEditConstants {
    public static final int DEFAULT_VALUE = 0;

    private ServiceEditConstants() {
    }
}
