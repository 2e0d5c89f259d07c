/*
 * View state of a phone field that the framework parcels across recreation. The parent's state is
 * written first, then the number and the country letter code as two strings, and CREATOR rebuilds
 * the state by reading them back in the same order.
 */
package phonepicker;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

/**
 * Saved state of a phone field: the full number and its country's letter code.
 */
public class SavedState extends View.BaseSavedState {
    public String phone;
    public String countryLetterCode;

    public SavedState(Parcelable superState) {
        super(superState);
    }

    private SavedState(Parcel in) {
        super(in);
        // These reads must follow writeToParcel's order; swapping them would put the country code
        // into phone.
        phone = in.readString();
        countryLetterCode = in.readString();
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        out.writeString(phone);
        out.writeString(countryLetterCode);
    }

    public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
        @Override
        public SavedState createFromParcel(Parcel in) {
            return new SavedState(in);
        }

        @Override
        public SavedState[] newArray(int size) {
            return new SavedState[size];
        }
    };
}
