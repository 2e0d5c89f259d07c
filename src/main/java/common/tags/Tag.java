package common.tags;

/**
 * A tag that list items carry; items are matched to it by identity.
 */
public final class Tag {
}
