/*
 * Input filter for an integer field. It rebuilds the text the edit would produce and keeps it only
 * when it parses and falls inside the range set by limit and 100. Empty or non-numeric results are
 * rejected through the NumberFormatException path.
 */
package app.filter;

import android.text.InputFilter;
import android.text.Spanned;

public final class RangeInputFilter implements InputFilter {
    public int limit;

    public RangeInputFilter(int limit) {
        this.limit = limit;
    }

    @Override // android.text.InputFilter
    public final CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        try {
            String destText = dest.toString();
            // The replaced span dest[dstart, dend) is removed first, then the whole source, not
            // just start..end, is inserted at dstart.
            String remainingText = destText.substring(0, dstart) + dest.toString().substring(dend, dest.toString().length());
            String newText = remainingText.substring(0, dstart) + source.toString() + remainingText.substring(dstart, remainingText.length());
            int value = Integer.parseInt(newText);
            // An edit that leaves the parsed value unchanged is refused; for example, typing 0
            // before "5" gives "05", which parses to 5 and is rejected.
            if (dest.length() > 0 && Integer.parseInt(dest.toString()) == value) {
                return "";
            }
            // Accepts values between the limit and 100, whichever of the two is lower
            if (100 > this.limit) {
                if (value >= this.limit && value <= 100) {
                    return null;
                }
            } else if (value >= 100 && value <= this.limit) {
                return null;
            }
            return "";
        } catch (NumberFormatException unused) {
            return "";
        }
    }
}
