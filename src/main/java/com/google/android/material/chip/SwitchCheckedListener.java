package com.google.android.material.chip;

import android.widget.CompoundButton;

import app.clientcard.CustomerSettingsFragment;
import ru.dalvetix.model.Contact;

/**
 * Switch listener of the client settings. Mode 2: the loyalty discounts switch, which is shown
 * inverted (checked means the client is not excluded from the program). Mode 3: the work-day switch
 * of DayScheduleActivity.
 */
public final class SwitchCheckedListener implements CompoundButton.OnCheckedChangeListener {
    public final Object target;
    public final int mode;

    public SwitchCheckedListener(Object target, int mode) {
        this.target = target;
        this.mode = mode;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked) {
        if (mode == 2) {
            Contact contact = ((CustomerSettingsFragment) target).getContact();
            if (contact != null) {
                contact.is_excluded_from_loyalty_program = !checked;
            }
        } else if (mode == 3) {
            // The day editor's work-day switch: off makes the draft a day off.
            app.dialog2.DayScheduleActivity activity = (app.dialog2.DayScheduleActivity) target;
            activity.getModel().getDraft().setDayOff(!checked);
            activity.bindScheduleViews();
            activity.bindSlots();
        }
    }
}
