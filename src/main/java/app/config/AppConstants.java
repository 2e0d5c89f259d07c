/*
 * Holds one mutable static base URL, null until something assigns it.
 */
package app.config;

public final class AppConstants {

    public static String baseUrl;

}
