/*
 * Checks TextPatternFilter on plain strings: the helper subclasses it with an extractText that
 * returns the string itself, so apply matches the typed text against the whole input.
 */
package app.filter3;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The search filter of the client lists: words that start with the typed text. */
@RunWith(RobolectricTestRunner.class)
public class TextPatternFilterTest {

    private static TextPatternFilter<String> filter(String text) {
        return new TextPatternFilter<String>(text) {
            @Override
            public String extractText(String input) {
                return input;
            }
        };
    }

    @Test
    public void matchesAWordThatStartsWithTheTextInAnyCase() {
        TextPatternFilter<String> filter = filter("iva");
        assertTrue(filter.apply("Maria Ivanova"));
        // Sivanova holds iva only inside a word, not at a word start, so it does not match.
        assertFalse(filter.apply("Maria Sivanova"));
        assertTrue(filter("Ива").apply("Мария Иванова"));
    }

    @Test
    public void signsInTheTextAreMatchedAsThemselves() {
        assertTrue(filter("7-912").apply("Анна 7-912-000"));
        // The dot stands for itself, so axb does not match a.b.
        assertFalse(filter("a.b").apply("axb"));
    }

    @Test
    public void bracesAndBarsInTheTextAreMatchedAsThemselves() {
        assertTrue(filter("Анна {").apply("Анна {VIP}"));
        // The bar is taken literally, and the name holds no such text, so nothing matches.
        assertFalse(filter("Анна|").apply("Мария Иванова"));
    }

    @Test
    public void anEmptyTextMatchesEveryone() {
        assertTrue(filter("").apply("Кто угодно"));
    }
}
