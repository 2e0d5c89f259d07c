/*
 * Predicate that accepts an item when the text its subclass gives through extractText contains the
 * filter text after a word boundary, ignoring case. The pattern is rebuilt each time setFilterText
 * is called.
 */
package app.filter3;

import android.text.TextUtils;

import java.util.regex.Pattern;

import app.function.Predicate;

public abstract class TextPatternFilter<T> implements Predicate<T> {
	public String filterText;
	public Pattern pattern;

	public TextPatternFilter(String phone) {
		setFilterText(phone);
	}

	@Override
	public boolean apply(T input) {
		// A null or empty filter accepts every item.
		if (!TextUtils.isEmpty(filterText)) {
			return pattern.matcher(extractText(input)).matches();
		} else {
			return true;
		}
	}

	public abstract String extractText(T input);

	public final void setFilterText(String filterText) {
		this.filterText = filterText;
		// Every character except ASCII letters, digits and the Cyrillic range а-я/А-я is escaped,
		// so the text is matched literally. matches() needs the whole string to fit, so filter
		// "ann" accepts "Ann Lee" but not "Joanna", where no boundary precedes "ann".
		pattern = Pattern.compile(".*?\\b" +
		                          filterText.replaceAll("([^a-zA-Z0-9\u0430-\u044f\u0410-\u042f])", "\\\\$1") + ".*?\\b.*?",
				Pattern.CASE_INSENSITIVE);
	}
}
