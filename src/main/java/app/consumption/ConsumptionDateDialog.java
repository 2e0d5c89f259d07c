package app.consumption;

import java.util.Calendar;

import androidx.fragment.app.DialogFragment;

/**
 * The date picker of a new expense: calendar holds the date being picked, and its confirmation
 * hands that date to the expense screen (AddConsumptionActivity.applyDate).
 */
public class ConsumptionDateDialog extends DialogFragment {
    public final Calendar calendar = Calendar.getInstance();
}
