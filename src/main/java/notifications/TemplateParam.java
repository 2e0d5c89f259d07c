package notifications;

import java.io.Serializable;

/**
 * One param a notification text may use: its key (written in the text as %{name}), the label
 * shown on its chip and an example value for the preview.
 */
public final class TemplateParam implements Serializable {
    public String name;
    public String label;
    public String value;

    /** The text written into a message for this param, e.g. %{date}. */
    public String placeholder() {
        return "%{" + name + "}";
    }
}
