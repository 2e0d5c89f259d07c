package labels;

/**
 * Shared values of the label views.
 */
public final class LabelConstants {
    public static final String DEFAULT_LABEL = "";

    private LabelConstants() {
    }
}
