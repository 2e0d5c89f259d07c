package options;

/**
 * A choice that option rows stand for; rows are matched to it by identity.
 */
public final class Option {
}
