package base;

import java.util.Objects;

import config.AppConfig;

/**
 * Run by a screen as it is created: the app-wide settings must already stand, since the screen
 * reads them.
 */
public final class AppSetup {
    public static void init() {
        Objects.requireNonNull(AppConfig.instance, "AppConfig is created by the Application");
    }

    public static void prepare() {
        init();
    }

    public static void configure() {
        init();
    }

    public static void apply() {
        init();
    }
}
