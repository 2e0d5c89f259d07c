package common.tags;

/**
 * A list row that stands for one tag.
 */
public final class TagItem {
    public Tag tag;
}
