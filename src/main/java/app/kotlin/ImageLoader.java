package app.kotlin;

/**
 * A buffer of bytes held in a circular list of segments, starting at head.
 */
public final class ImageLoader {
    public Segment head;
    public long size;
}
