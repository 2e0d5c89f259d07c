/*
 * Mutable holder for one String, null until set.
 */
package text;

public final class StringHolder {

    public String value;
}
