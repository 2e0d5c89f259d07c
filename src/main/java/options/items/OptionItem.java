package options.items;

import options.Option;

/**
 * A list row that stands for one option.
 */
public final class OptionItem {
    public Option option;
}
