/*
 * Input filter for a decimal amount field. It builds the text the edit would produce, then rejects
 * the edit (returns "") or keeps it (returns null). The text may have at most 15 characters and at
 * most decimalDigits digits after the last separator.
 */
package app.filter;

import android.text.InputFilter;
import android.text.Spanned;

import androidx.lifecycle.AppLocale;

public final class DecimalInputFilter implements InputFilter {
    public final int decimalDigits;

    public DecimalInputFilter(int i) {
        this.decimalDigits = 2;
    }

    public DecimalInputFilter() {
        this.decimalDigits = AppLocale.instance.isNonRussianLocale() ? 2 : 0;
    }

    @Override // android.text.InputFilter
    public final CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String destText = dest.toString();
        String sourceText = source.toString();
        String newText = destText.substring(0, dstart) + sourceText.substring(start, end) + destText.substring(dend, destText.length());
        int length = newText.length();
        if (length > 15) {
            return "";
        }
        // Separator may be either '.' or ','
        int max = Math.max(newText.indexOf(46), newText.indexOf(44));
        if (max < 0) {
            return null;
        }
        if (this.decimalDigits == 0) {
            return "";
        }
        // Example with two digits: "12.34" has its separator at 2 and length 5; 5-2=3 is not above
        // 3, so it is kept, while "12.345" gives 4 and is rejected.
        return length - max > this.decimalDigits + 1 ? "" : null;
    }
}
