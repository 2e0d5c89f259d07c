/*
 * Provides eight shared Function1 instances that differ only in their kind code and each take a
 * view. invoke switches on kind, and every branch casts its argument to TextView and returns null,
 * some after reading a constant or a view getter. Kind 7 and any value outside 0 to 6 fall into
 * the default branch.
 */
package vaccination;

import android.view.View;
import android.widget.TextView;

import app.portfolio.ProfileFragment;
import app.service.edit.ServiceSpecializationActivity;
import app.ui.ReminderListFragment;
import tracking.FailureTracker;

import kotlin.jvm.functions.Function1;

import ru.dalvetix.screens.vaccination.VaccinationCerfsActivity;
import ru.eldenex.screens.calendar.fragments.dialogs.FlexScheduleHintActivity;

public final class TextStyler implements Function1 {
    /**
     * Each constant fixes one kind; new TextStyler with a number above 6 behaves like
     * defaultStyler.
     */
    public static final TextStyler cerfsStyler = new TextStyler(0);
    public static final TextStyler flexHintStyler = new TextStyler(1);
    public static final TextStyler reminderStyler = new TextStyler(2);
    public static final TextStyler priceStyler = new TextStyler(3);
    public static final TextStyler specializationStyler = new TextStyler(4);
    public static final TextStyler failureStyler = new TextStyler(5);
    public static final TextStyler plainStyler = new TextStyler(6);
    public static final TextStyler defaultStyler = new TextStyler(7);
    public final int kind;

    @Override
    public Object invoke(Object target) {
        switch (kind) {
            case 0: {
                // An argument that is not a TextView throws ClassCastException here, as it does in
                // every branch.
                TextView view = (TextView) target;
                int staticViewType = VaccinationCerfsActivity.CertAdapter.DEFAULT_TYPE;
                return null;
            }
            case 1: {
                TextView view = (TextView) target;
                int mHourHeight = FlexScheduleHintActivity.HOUR_HEIGHT;

                return null;
            }
            case 2: {
                TextView view = (TextView) target;
                int KEEP_ALIVE = ReminderListFragment.ReminderAdapter.defaultValue;

                return null;
            }
            case 3: {
                TextView view = (TextView) target;
                int mode = ProfileFragment.DEFAULT_MODE;
                view.getCurrentTextColor();

                return null;
            }
            case 4: {
                // Cast to TextView although only View's getId is used, so the same argument rule
                // holds here.
                View view = (TextView) target;
                String state = ServiceSpecializationActivity.EXTRA_PROF_GROUP_ID;
                view.getId();

                return null;
            }
            case 5: {
                TextView view = (TextView) target;
                int maxFails = FailureTracker.MAX_FAILS;

                return null;
            }
            case 6: {
                TextView view = (TextView) target;

                return null;
            }
            default: {
                TextView view = (TextView) target;

                return null;
            }
        }
    }

    public TextStyler(int kind) {
        this.kind = kind;
    }
}
