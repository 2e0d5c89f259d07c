/*
 * Date picker dialog that reports the chosen day to its parent fragment, or else to its activity,
 * through DateSelectedListener. The factory methods put the initial Calendar and a past-only or
 * future-only flag into the arguments; onCreate reads them back, and onCreateDialog turns them
 * into max and min date limits. onDateSet writes the picked year, month and day into that same
 * Calendar instance and hands it on, so its time-of-day fields keep their initial values. A date
 * can be delivered only after onAttach has found a listener.
 */
package app.dialogs2;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.DatePicker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import utils.AppUtils;

import java.util.Calendar;

public class DatePickerFragment extends DialogFragment implements android.app.DatePickerDialog.OnDateSetListener {

    public interface DateSelectedListener {
        void onDateSelected(Calendar calendar);
    }

    public static final String CALENDAR_ARG = DatePickerFragment.class.getCanonicalName() + ".EXTRA_CALENDAR";
    public static final String ONLY_PAST_ARG = DatePickerFragment.class.getCanonicalName() + ".EXTRA_ONLY_PAST_DATE";
    public static final String ONLY_FUTURE_ARG = DatePickerFragment.class.getCanonicalName() + ".EXTRA_ONLY_FUTURE_DATE";

    public DateSelectedListener listener;
    public Calendar calendar;
    public boolean onlyPastDate;

    public static DatePickerFragment newPastInstance(Calendar c) {
        DatePickerFragment f = new DatePickerFragment();
        Bundle b = new Bundle();
        b.putSerializable(CALENDAR_ARG, c);
        b.putBoolean(ONLY_PAST_ARG, true);
        f.setArguments(b);
        return f;
    }

    public static DatePickerFragment newInstance(Calendar c, boolean onlyPastDate) {
        DatePickerFragment f = new DatePickerFragment();
        Bundle b = new Bundle();
        b.putSerializable(CALENDAR_ARG, c);
        b.putBoolean(ONLY_PAST_ARG, onlyPastDate);
        f.setArguments(b);
        return f;
    }

    /**
     * The initial date goes through AppUtils.startOfDay; ONLY_FUTURE_ARG is later checked only for
     * presence, and onlyPastDate stays false because getBoolean on the absent ONLY_PAST_ARG
     * returns false.
     */
    public static DatePickerFragment newFutureInstance(Calendar c) {
        DatePickerFragment f = new DatePickerFragment();

        Bundle b = new Bundle();
        Calendar startOfDay = AppUtils.startOfDay(c);
        b.putSerializable(CALENDAR_ARG, startOfDay);
        b.putBoolean(ONLY_FUTURE_ARG, true);
        f.setArguments(b);

        return f;
    }

    @Override public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            // The parent fragment wins only when it implements the interface; otherwise the
            // activity is cast, and a failed cast is rethrown as a RuntimeException naming the
            // required interface.
            listener = (DateSelectedListener) ((getParentFragment() != null && getParentFragment() instanceof DateSelectedListener)
                    ? getParentFragment()
                    : getActivity());
        } catch (ClassCastException e) {
            throw new RuntimeException("Parent must implement " + DateSelectedListener.class.getSimpleName());
        }
    }

    @Override public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a calendar argument the current time is used and ONLY_PAST_ARG is never read, so
        // such a picker has no past-only limit.
        if (getArguments() == null || !getArguments().containsKey(CALENDAR_ARG)) {
            calendar = Calendar.getInstance();
        } else {
            calendar = (Calendar) getArguments().getSerializable(CALENDAR_ARG);
            onlyPastDate = getArguments().getBoolean(ONLY_PAST_ARG);
        }
    }

    @NonNull @Override public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        // The max date is the start of today (per AppUtils.startOfDay) minus one day, so with
        // onlyPastDate the last selectable day is yesterday and today is excluded.
        Calendar yesterday = AppUtils.startOfDay(Calendar.getInstance());
        yesterday.add(Calendar.DAY_OF_YEAR, -1);

        // в качестве аргументов - дата, которая по умолчанию выделена
        DatePickerDialog dialog = new DatePickerDialog(getActivity(), this, year, month, day);

        if (onlyPastDate) {
            dialog.getDatePicker().setMaxDate(yesterday.getTimeInMillis());
        }

        Calendar tomorrow = Calendar.getInstance();
        // The value is built from the current time passed through AppUtils.startOfDay, with no day
        // added.
        tomorrow.setTimeInMillis(System.currentTimeMillis());

        tomorrow = AppUtils.startOfDay(tomorrow);

        // The minimum is only raised, never lowered: it is applied for a future-only picker when
        // the picker's current minimum is earlier than that time.
        if (getArguments() != null && getArguments().containsKey(ONLY_FUTURE_ARG) && dialog.getDatePicker().getMinDate() < tomorrow.getTimeInMillis()) {
            dialog.getDatePicker().setMinDate(tomorrow.getTimeInMillis());
        }

        return dialog;
    }

    /**
     * DatePickerDialog passes a zero-based month, the same convention Calendar.MONTH uses, so it
     * is stored unchanged.
     */
    @Override public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        listener.onDateSelected(calendar);
    }
}
