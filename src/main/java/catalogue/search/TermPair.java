/*
 * Splits a term at slashes: "a/b" yields name "a" and suffix "b"; without a slash suffix stays
 * null.
 */
package catalogue.search;

public final class TermPair {

	public String name;
	public String suffix;

	public TermPair(String term) {
		if (term.contains("/")) {
			String[] split = term.split("/");
			name = split[0];
			suffix = split[1];
		} else {
			name = term;
		}
	}
}
