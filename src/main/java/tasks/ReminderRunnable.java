package tasks;

import androidx.recyclerview.widget.RecyclerView;

import registration3.RegistrationFormHolder;

import ru.dalvetix.screens.registration.view.PickerLayoutListener;
import ru.dalvetix.screens.registration.view.WheelPicker;

/**
 * Delayed step of several screens; kind picks what it does with its target.
 * 9: opens the privacy policy.
 * 14: a session made from the calendar is saved with its stock movements: the editor closes.
 * 25: the registration form scrolls so that the focused e-mail field is at the top.
 * 23: the marketplace rules were scrolled to their end: the request button comes alive.
 * 27: a wheel picker whose height has changed rebuilds its rows and keeps its selection.
 */
public final class ReminderRunnable implements Runnable {
    public final Object target;
    public final int kind;

    public ReminderRunnable(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 9:
                // The privacy policy link of the calendar sync screen.
                new links.PolicyLinkListener((android.app.Activity) target, 0).run();
                break;
            case 14: {
                android.app.Activity activity = ((app.ui4.EventCreateCallback2) target).fragment.getActivity();
                if (activity != null) {
                    activity.finish();
                }
                break;
            }
            case 18:
                // The loyalty program did not pass the feature gate: its switch goes back off.
                ((ru.dalvetix.screens.loyalty.LoyaltySettingsActivity) target).loyaltySwitch.setChecked(false);
                break;
            case 23: {
                android.widget.TextView button = ((ru.dalvetix.screens.profile.MarketplaceRulesActivity) target).requestButton;
                button.setEnabled(true);
                button.getBackground().clearColorFilter();
                button.setAlpha(1f);
                break;
            }
            case 25: {
                RegistrationFormHolder form = (RegistrationFormHolder) target;
                form.scrollView.smoothScrollTo(0, form.emailField.getTop());
                break;
            }
            case 27: {
                WheelPicker picker = ((PickerLayoutListener) target).picker;
                RecyclerView.Adapter adapter = picker.wheelList.getAdapter();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                    picker.setSelection(picker.selection);
                }
                break;
            }
        }
    }
}
