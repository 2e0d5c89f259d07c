package selection;

/**
 * Extras of the notice editor: the edited template set travels as JSON under EXTRA_TEMPLATE_SET,
 * both into the editor and back in its result.
 */
public final class TemplateExtras {
    public static final String EXTRA_TEMPLATE_SET = "TemplateExtras.EXTRA_TEMPLATE_SET";
}
