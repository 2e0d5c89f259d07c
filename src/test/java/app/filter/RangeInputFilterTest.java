/*
 * Feeds typed text to RangeInputFilter the way an EditText would and reads its answer: null keeps
 * the edit, an empty string drops it.
 */
package app.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.text.SpannedString;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The whole-number field kept between a limit and 100 (the discount percent). */
@RunWith(RobolectricTestRunner.class)
public class RangeInputFilterTest {

    private static CharSequence type(RangeInputFilter filter, String field, int at, String typed) {
        // The typed text is the source from 0 to its end, and dstart equals dend, so it is
        // inserted at that spot with nothing replaced.
        return filter.filter(typed, 0, typed.length(), new SpannedString(field), at, at);
    }

    @Test
    public void acceptsANumberBetweenTheLimitAndAHundred() {
        RangeInputFilter filter = new RangeInputFilter(5);
        assertNull(type(filter, "1", 1, "0"));
        assertNull(type(filter, "10", 2, "0"));
        assertEquals("", type(filter, "", 0, "3"));
        assertEquals("", type(filter, "10", 2, "1"));
    }

    @Test
    public void refusesAnEditThatLeavesTheNumberAsItWas() {
        // Inserting 0 in front of 5 gives 05, still the number 5, so the edit is dropped.
        assertEquals("", type(new RangeInputFilter(1), "5", 0, "0"));
    }

    @Test
    public void aLimitAboveAHundredBoundsTheRangeFromAbove() {
        RangeInputFilter filter = new RangeInputFilter(150);
        // With a limit of 150, 120 passes while 99 and 151 are dropped.
        assertNull(type(filter, "12", 2, "0"));
        assertEquals("", type(filter, "", 0, "99"));
        assertEquals("", type(filter, "", 0, "151"));
    }

    @Test
    public void refusesWhatIsNotANumber() {
        assertEquals("", type(new RangeInputFilter(1), "1", 1, "a"));
    }
}
