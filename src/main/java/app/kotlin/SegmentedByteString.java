/*
 * Presents bytes spread across a chain of buffer segments as one byte string, keeping references
 * to the segment arrays instead of one contiguous array. The constructor walks the buffer twice,
 * first to count segments and then to fill segments and the directory. Reads, comparisons and
 * hashing map a logical position to a segment through segmentIndex and the directory. Operations
 * the parent implements over a single array flatten first via toByteString.
 */
package app.kotlin;

import java.util.Arrays;

public final class SegmentedByteString extends ImageLoaderEngine {

  public final transient byte[][] segments;
  /**
   * Holds two halves of segments.length entries each: first the cumulative end offset of each
   * segment within this string, then each segment's start position in its array. For example,
   * slices of 3 bytes at pos 0 and 5 bytes at pos 2 give [3, 8, 0, 2].
   */
  public final transient int[] directory;

  public SegmentedByteString(ImageLoader buffer, int byteCount) {
    super(null);
    EmployeeLoader.checkOffsetAndCount(buffer.size, 0, byteCount);

    // Walk through the buffer to count how many segments we'll need.
    int offset = 0;
    int segmentCount = 0;
    // Stops at the first segment that reaches byteCount, so later segments are not counted; an
    // empty segment would add a zero-length directory entry, so it is rejected.
    for (Segment s = buffer.head; offset < byteCount; s = s.next) {
      if (s.limit == s.pos) {
        throw new AssertionError("s.limit == s.pos");
      }
      offset += (s.limit - s.pos);
      segmentCount++;
    }

    // Now walk through the buffer again to assign segments and directory indices.
    this.segments = new byte[segmentCount][];
    this.directory = new int[segmentCount * 2];
    offset = 0;
    segmentCount = 0;
    for (Segment s = buffer.head; offset < byteCount; s = s.next) {
      segments[segmentCount] = s.data;
      offset += (s.limit - s.pos);
      // The last segment may be only partly taken.
      if (offset > byteCount) {
        offset = byteCount;
      }
      // Mark the segment as shared, since this string now references its data.
      s.shared = true;
      directory[segmentCount] = offset;
      directory[segments.length + segmentCount] = s.pos;
      segmentCount++;
    }
  }

  public final ImageLoaderEngine toByteString() {
    return new ImageLoaderEngine(toByteArray());
  }

  private Object writeReplace() {
    // Serialize as a normal byte string.
    return toByteString();
  }

  @Override public final String utf8() {
    return toByteString().utf8();
  }

  @Override public final boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof ImageLoaderEngine) {
      ImageLoaderEngine that = (ImageLoaderEngine) o;
      return that.size() == size() && rangeEquals(that, size());
    }
    return false;
  }

  @Override public final byte getByte(int pos) {
    // Bounds are checked against the total size, the last end offset. With the directory example,
    // getByte(4) finds segment 1 with offset 3 and start 2, and reads index 4 - 3 + 2 = 3 of that
    // array.
    EmployeeLoader.checkOffsetAndCount(directory[segments.length - 1], pos, 1L);
    int segment = segmentIndex(pos);
    int segmentOffset = segment == 0 ? 0 : directory[segment - 1];
    int segmentPos = directory[segments.length + segment];
    return segments[segment][pos - segmentOffset + segmentPos];
  }

  @Override public final int hashCode() {
    // hash caches the result and 0 means not yet computed, so content that hashes to 0 is
    // recomputed on every call.
    int result = hash;
    if (result != 0) return result;

    result = 1;
    for (int s = 0, segmentCount = segments.length, p; s < segmentCount; s++) {
      p = directory[segmentCount + s];
      int segmentLimit = directory[s];
      // The limit is the segment's byte count added to its start position.
      for (int i = p, limit = segmentLimit - (s == 0 ? 0 : directory[s - 1]) + p; i < limit; i++) {
        result = (31 * result + segments[s][i]);
      }
    }
    return hash = result;
  }

  @Override public final String base64() {
    return toByteString().base64();
  }

  @Override public final boolean rangeEquals(
      int offset, byte[] other, int otherOffset, int byteCount) {
    // Out-of-range offsets or counts give false instead of throwing.
    if (offset < 0
        || offset > size() - byteCount
        || otherOffset < 0
        || otherOffset > other.length - byteCount) {
      return false;
    }

    for (int s = segmentIndex(offset); byteCount > 0; s++) {
      int segmentOffset = s == 0 ? 0 : directory[s - 1];
      int segmentSize = directory[s] - segmentOffset;
      // directory[s] - offset is the number of bytes left in this segment, so each step stops at a
      // segment edge or at the remaining count.
      int stepSize = Math.min(byteCount, segmentSize + segmentOffset - offset);
      int segmentPos = offset - segmentOffset + directory[segments.length + s];
      byte[] segment = segments[s];
      for (int i = 0; i < stepSize; i++) {
        if (segment[i + segmentPos] != other[i + otherOffset]) {
          return false;
        }
      }
      offset += stepSize;
      otherOffset += stepSize;
      byteCount -= stepSize;
    }
    return true;
  }

  @Override public final boolean rangeEquals(ImageLoaderEngine other, int byteCount) {
    if (size() - byteCount < 0) {
      return false;
    }

    int offset = 0;
    int otherOffset = 0;
    for (int s = segmentIndex(0); byteCount > 0; s++) {
      int segmentOffset = s == 0 ? 0 : directory[s - 1];
      int segmentSize = directory[s] - segmentOffset;
      int stepSize = Math.min(byteCount, segmentSize + segmentOffset - offset);
      int segmentPos = offset - segmentOffset + directory[segments.length + s];
      // Each slice of this string is checked against the next stretch of other, starting at
      // other's position 0.
      if (!other.rangeEquals(otherOffset, segments[s], segmentPos, stepSize)) {
        return false;
      }
      offset += stepSize;
      otherOffset += stepSize;
      byteCount -= stepSize;
    }
    return true;
  }

  @Override public final int size() {
    return directory[segments.length - 1];
  }

  public final byte[] toByteArray() {
    byte[] result = new byte[directory[segments.length - 1]];
    for (int s = 0, segmentCount = segments.length, offset = 0, p; s < segmentCount; s++) {
      p = directory[segmentCount + s];
      int segmentLimit = directory[s];
      // segmentLimit - offset is this segment's length, since offset holds the previous segment's
      // end.
      System.arraycopy(segments[s], p, result, offset, segmentLimit - offset);
      offset = segmentLimit;
    }
    return result;
  }

  @Override public final ImageLoaderEngine toAsciiLowercase() {
    return toByteString().toAsciiLowercase();
  }

  @Override public final ImageLoaderEngine toAsciiUppercase() {
    return toByteString().toAsciiUppercase();
  }

  @Override public final String base64Url() {
    return toByteString().base64Url();
  }

  @Override public final String toString() {
    return toByteString().toString();
  }

  public final int segmentIndex(int pos) {
    // Searches for pos + 1 because ends are exclusive. With ends [3, 8], pos 2 matches 3 at index
    // 0, and pos 3 misses 4 with insertion point 1, which ~i recovers.
    int i = Arrays.binarySearch(directory, 0, segments.length, pos + 1);
    return i >= 0 ? i : ~i;
  }

  @Override public final void write(ImageLoader buffer) {
    int offset = 0;
    for (int s = 0, segmentCount = segments.length, segmentPos, segmentLimit; s < segmentCount; s++) {
      segmentPos = directory[segmentCount + s];
      segmentLimit = directory[s];

      // Each new segment covers the same array slice, from its start position through the start
      // plus its length.
      Segment newSegment = new Segment(segments[s], segmentPos, segmentPos + segmentLimit - offset);
      // An empty buffer gets a one-element circular list; otherwise the segment is pushed after
      // head.prev, the tail of the circle.
      if (buffer.head == null) {
        newSegment.prev = newSegment.next = newSegment;
        buffer.head = newSegment;
      } else {
        buffer.head.prev.push(newSegment);
      }
      offset = segmentLimit;
    }
    // offset ends as the total length, which is added to the buffer's size.
    buffer.size += (long) offset;
  }
}
