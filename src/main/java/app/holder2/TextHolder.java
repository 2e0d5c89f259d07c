/*
 * Mutable box with one public String field that any holder of the reference can read or replace.
 */
package app.holder2;

public final class TextHolder {

	public String text;

	public TextHolder(String text) {
		this.text = text;
	}
}
