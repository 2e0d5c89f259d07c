package util;

import catalogue.search.ArrayUtils;

/**
 * {@link IntObjectMap} maps {@code int}s to Objects. Unlike {@link java.util.HashMap}, this class does not
 *     store the hashes of the keys.
 *  @param <E> the value type
 */
public final class IntObjectMap<E> implements Cloneable {
    // Values equal to this marker count as absent; put reuses their slots.
    public static final Object DELETED = new Object();

    /**
     * Number of live entries. keys[0..size) stay in strictly ascending order so binary search
     * works; slots from size onward are ignored.
     */
    public int size;

    public int[] keys;
    public Object[] values;


    /**
     * Creates a new {@code IntObjectMap} containing no mappings
     */
    public IntObjectMap() {
        int capacity = ArrayUtils.idealSize(10);

        keys = new int[capacity];
        values = new Object[capacity];
    }

    /**
     * Adds a mapping, taking the fast path when the key is larger than every key stored so far.
     *
     * @param key the key to associate the value with
     * @param val the value to add
     */
    public void append(int key, E val) {
        // A key not above the last stored key would break the order, so it goes through put. Put
        // also replaces the value when the key is already present.
        if (size != 0 && key <= keys[size - 1]) {
            put(key, val);
            return;
        }

        int pos = size;
        // The arrays are full. They grow to idealSize(pos + 1) and every existing slot is copied
        // across.
        if (pos >= keys.length) {

            int n = ArrayUtils.idealSize(pos + 1);

            int[] nkeys = new int[n];
            Object[] nvalues = new Object[n];

            System.arraycopy(keys, 0, nkeys, 0, keys.length);
            System.arraycopy(values, 0, nvalues, 0, values.length);

            keys = nkeys;
            values = nvalues;
        }

        keys[pos] = key;
        values[pos] = val;
        size = pos + 1;
    }

    /**
     * Creates a copy of this {@code IntObjectMap}
     */
    @Override
    @SuppressWarnings("unchecked")
    public IntObjectMap<E> clone() {
        try {
            final IntObjectMap<E> clone = (IntObjectMap<E>) super.clone();
            // The arrays are copied so the two maps can be changed apart. The value objects
            // themselves are shared, not copied.
            clone.keys = this.keys.clone();
            clone.values = this.values.clone();
            return clone;
        } catch (final CloneNotSupportedException e) {
            // Cannot be thrown
            throw new AssertionError(e);
        }
    }

    @SuppressWarnings("unchecked")
    public E getOrDefault(int key, E valueIfKeyNotFound) {
        final int i = ArrayUtils.binarySearch(keys, size, key);
        // A slot holding DELETED reads as absent, so the caller's default is returned.
        return (i < 0 || values[i] == DELETED) ? valueIfKeyNotFound : (E) values[i];
    }

    /**
     * Returns the key from the {@code index}th key-value mapping that this
     * {@code IntObjectMap} stores.
     *
     * @param index the index for which to return the key
     */
    public int keyAt(int index) {
        // The index runs from 0 to size - 1 in ascending key order. Only the array length bounds
        // it, not size.
        return keys[index];
    }

    /**
     * Adds a mapping from the specified key to the specified value.
     *
     * @param key the key to associate the value with
     * @param value the value to add
     */
    public void put(int key, E value) {
        int i = ArrayUtils.binarySearch(keys, size, key);
        if (i >= 0) {
            values[i] = value;
        } else {
            // A negative result encodes the insertion point. Example: keys {2, 5, 9}, key 6 gives
            // -3, and ~(-3) = 2.
            i = ~i;
            // Writing into a DELETED slot at the insertion point keeps the order, since keys[i-1]
            // < key < keys[i] < keys[i+1]. Size stays the same and nothing shifts.
            if (i < size && values[i] == DELETED) {
                keys[i] = key;
                values[i] = value;
                return;
            }

            if (size >= keys.length) {
                int n = ArrayUtils.idealSize(size + 1);

                int[] nkeys = new int[n];
                Object[] nvalues = new Object[n];

                System.arraycopy(keys, 0, nkeys, 0, keys.length);
                System.arraycopy(values, 0, nvalues, 0, values.length);

                keys = nkeys;
                values = nvalues;
            }

            // The tail moves right by one to open slot i. Nothing moves when inserting at the end.
            if (size - i != 0) {
                System.arraycopy(keys, i, keys, i + 1, size - i);
                System.arraycopy(values, i, values, i + 1, size - i);
            }

            keys[i] = key;
            values[i] = value;
            size++;
        }
    }

    /**
     * Returns the number of key-value mappings that this {@code IntObjectMap}
     *   currently stores.
     *
     * @return the current size of the {@code IntObjectMap}
     */
    public int getSize() {
        return size;
    }

    /**
     * Returns the value from the {@code index}th key-value mapping that this
     * {@code IntObjectMap} stores.
     *
     * @param index the index for which to return the value
     */
    @SuppressWarnings("unchecked")
    public E valueAt(int index)
    {
        // This may return the DELETED marker, because the cast does not check it.
        return (E) values[index];
    }

    @Override
    public String toString() {
        int size = getSize();
        if (size <= 0) {
            return "{}";
        }

        // 28 characters per entry is only a first capacity guess; the builder grows past it.
        StringBuilder buffer = new StringBuilder(size * 28);
        buffer.append('{');
        for (int i=0; i<size; i++) {
            if (i > 0) {
                buffer.append(", ");
            }
            int key = keyAt(i);
            buffer.append(key);
            buffer.append('=');
            E value = valueAt(i);
            // A map that contains itself is printed as text here, because calling its toString
            // would recurse without end.
            if (value != this) {
                buffer.append(value);
            } else {
                buffer.append("(this Map)");
            }
        }
        buffer.append('}');
        return buffer.toString();
    }
}
