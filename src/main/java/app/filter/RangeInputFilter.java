package app.filter;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Filter for a whole-number field kept between limit and 100, in whichever order they fall.
 */
public final class RangeInputFilter implements InputFilter {
    public int limit;

    public RangeInputFilter(int i) {
        this.limit = i;
    }

    @Override // android.text.InputFilter
    public final CharSequence filter(CharSequence charSequence, int i, int i2, Spanned spanned, int i3, int i4) {
        try {
            String obj = spanned.toString();
            // Rebuilds the field text as it would be after the edit: first the replaced span is
            // removed, then the new text is inserted at the cursor.
            String str = obj.substring(0, i3) + spanned.toString().substring(i4, spanned.toString().length());
            String str2 = str.substring(0, i3) + charSequence.toString() + str.substring(i3, str.length());
            int parseInt = Integer.parseInt(str2);
            // An edit that leaves the number unchanged is refused, e.g. typing "0" in front of "5"
            // gives "05", which still parses as 5.
            if (spanned.length() > 0 && Integer.parseInt(spanned.toString()) == parseInt) {
                return "";
            }
            // Accepts values between the limit and 100, whichever of the two is lower
            if (100 > this.limit) {
                if (parseInt >= this.limit && parseInt <= 100) {
                    return null;
                }
            } else if (parseInt >= 100 && parseInt <= this.limit) {
                return null;
            }
            return "";
        } catch (NumberFormatException unused) {
            return "";
        }
    }
}
