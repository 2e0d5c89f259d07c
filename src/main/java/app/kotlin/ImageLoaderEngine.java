/*
 * Wraps a byte array and derives forms of it: UTF-8 text and the hash are cached in transient
 * fields on first use, Base64 is rebuilt on each call, and case mapping copies only when a byte
 * changes. equals builds on rangeEquals, and write appends the array to an ImageLoader buffer as a
 * shared segment.
 */
package app.kotlin;

import android.util.Base64;

import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * An immutable string of bytes.
 */
public class ImageLoaderEngine implements Serializable {
    public final byte[] data;
    /** Hash of the bytes; 0 until computed. */
    public transient int hash;
    /**
     * Filled by utf8(); transient, so a deserialized copy decodes again.
     */
    private transient String utf8;

    public ImageLoaderEngine(byte[] data) {
        this.data = data;
    }

    public String utf8() {
        String result = utf8;
        return result != null ? result : (utf8 = new String(data, StandardCharsets.UTF_8));
    }

    public String base64() {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    public String base64Url() {
        return Base64.encodeToString(data, Base64.NO_WRAP | Base64.URL_SAFE);
    }

    public ImageLoaderEngine toAsciiLowercase() {
        // The shift 'a' - 'A' = 32 turns 'Q' (81) into 'q' (113); bytes outside A to Z stay as
        // they are.
        return mapAscii('A', 'Z', 'a' - 'A');
    }

    public ImageLoaderEngine toAsciiUppercase() {
        return mapAscii('a', 'z', 'A' - 'a');
    }

    private ImageLoaderEngine mapAscii(char from, char to, int shift) {
        byte[] result = data.clone();
        boolean changed = false;
        for (int i = 0; i < result.length; i++) {
            if (result[i] >= from && result[i] <= to) {
                result[i] = (byte) (result[i] + shift);
                changed = true;
            }
        }
        // With no change the clone is dropped and this is returned.
        return changed ? new ImageLoaderEngine(result) : this;
    }

    public byte getByte(int pos) {
        return data[pos];
    }

    public int size() {
        return data.length;
    }

    /** Whether bytes [offset, offset + byteCount) equal other[otherOffset, otherOffset + byteCount). */
    public boolean rangeEquals(int offset, byte[] other, int otherOffset, int byteCount) {
        // E.g. 5 bytes, offset 3, byteCount 3: 3 > 5 - 3, so false before any byte is read.
        if (offset < 0 || offset > data.length - byteCount || otherOffset < 0 || otherOffset > other.length - byteCount) {
            return false;
        }
        for (int i = 0; i < byteCount; i++) {
            if (data[offset + i] != other[otherOffset + i]) {
                return false;
            }
        }
        return true;
    }

    /** Whether the first byteCount bytes of this and other are equal. */
    public boolean rangeEquals(ImageLoaderEngine other, int byteCount) {
        // The checks in other's rangeEquals reject a byteCount beyond either size.
        return other.rangeEquals(0, data, 0, byteCount);
    }

    /** Appends these bytes to buffer, sharing the array. */
    public void write(ImageLoader buffer) {
        Segment segment = new Segment(data, 0, data.length);
        // The segment holds this instance's own array, so it is marked as not to be written.
        segment.shared = true;
        if (buffer.head == null) {
            segment.prev = segment.next = segment;
            buffer.head = segment;
        } else {
            // head.prev is the tail, so the segment lands at the end of the ring.
            buffer.head.prev.push(segment);
        }
        buffer.size += data.length;
    }

    @Override
    public boolean equals(Object o) {
        return o == this || o instanceof ImageLoaderEngine && ((ImageLoaderEngine) o).size() == data.length
                && ((ImageLoaderEngine) o).rangeEquals(0, data, 0, data.length);
    }

    @Override
    public int hashCode() {
        int result = hash;
        // Content that hashes to 0 is recomputed on each call.
        return result != 0 ? result : (hash = Arrays.hashCode(data));
    }

    @Override
    public String toString() {
        return "[size=" + data.length + " utf8=" + utf8() + "]";
    }
}
