/*
 * Drives the after-session break section of a service editor. bindViews finds the views and hides
 * the whole section unless the held item is a Service and breaks are enabled in global settings;
 * otherwise it fills the section from the service and attaches click and switch listeners. The
 * chosen duration comes back through onDurationResult, while the switch and the initiator dialog
 * write straight into the same service object. bindViews must therefore run before any of those
 * callbacks.
 */
package app.screens;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.click.ClickDispatcher;
import utils.AppUtils;
import ru.dalvetix.client.R;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.Service;
import ru.dalvetix.screens.schedule.AfterSessionBreakDurationActivity;
import ru.dalvetix.sync.offline.sync.service.ServiceHolder;

public final class TimebreakController {
    public Fragment fragment;
    public Context context;
    public TextView durationText, sessionsText;
    public TextView requiredCaption;
    public Switch requiredSwitch;
    public ServiceHolder serviceHolder;
    /**
     * Set only in the visible branch of bindViews; it stays null when the section is hidden.
     */
    public Service service;

    public TimebreakController(Fragment fragment, ServiceHolder serviceHolder) {
        this.context = fragment.getContext();
        this.fragment = fragment;
        this.serviceHolder = serviceHolder;
    }

    /**
     * Handles request code 2492 only. A null duration means the service has no value of its own:
     * the field is cleared and the global default is shown with a "none" suffix. A positive value
     * is stored and shown formatted; zero or a negative value is stored and shows the switched-off
     * text.
     */
    public final void onDurationResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && requestCode == 2492) {
            Float _afterBreakDuration = AfterSessionBreakDurationActivity.getResultDuration(data);
            if (_afterBreakDuration == null) {
                durationText.setText(AppUtils.formatDuration(GlobalData.getInstance().getSettings().timebreak_duration) + " (" + context.getString(R.string.after_break_kind_none) + ")");
                service.timebreak_duration = null;
            } else {
                service.timebreak_duration = _afterBreakDuration;
                if (service.timebreak_duration > 0) {
                    durationText.setText(AppUtils.formatDuration(service.timebreak_duration));
                } else {
                    durationText.setText(R.string.after_break_switched_off);
                }
            }
        }
    }

    public final void bindViews(View anchor) {
        durationText = (TextView)anchor.findViewById(R.id.after_break_duration);
        sessionsText = (TextView)anchor.findViewById(R.id.after_break_for_sessions);
        requiredSwitch = (Switch) anchor.findViewById(R.id.after_break_required_switch);
        requiredCaption = (TextView) anchor.findViewById(R.id.after_break_required_caption);

        // Either condition hides the title and value views for duration and initiator, along with
        // the required switch and its caption.
        if (!(serviceHolder.getItem() instanceof Service) || !GlobalData.getInstance().getSettings().timebreak_enabled) {
            anchor.findViewById(R.id.after_break_duration).setVisibility(View.GONE);
            anchor.findViewById(R.id.after_break_for_sessions).setVisibility(View.GONE);
            anchor.findViewById(R.id.after_break_duration_title).setVisibility(View.GONE);
            anchor.findViewById(R.id.after_break_for_sessions_title).setVisibility(View.GONE);
            requiredSwitch.setVisibility(View.GONE);
            requiredCaption.setVisibility(View.GONE);
        } else {
            service = serviceHolder.getService();
            // Uses the same three display cases as onDurationResult: null falls back to the global
            // default, a positive value is formatted, and anything else reads as switched off.
            if (service.timebreak_duration == null) {
                durationText.setText(AppUtils.formatDuration(GlobalData.getInstance().getSettings().timebreak_duration) + " (" + context.getString(R.string.after_break_kind_none) + ")");
            } else {
                if (service.timebreak_duration > 0) {
                    durationText.setText(AppUtils.formatDuration(service.timebreak_duration +0));
                } else {
                    durationText.setText(R.string.after_break_switched_off);
                }
            }

            sessionsText.setText(service.timebreak_initiator.getTitle(context));

            durationText.setOnClickListener(new com.google.android.material.datepicker.MultiPurposeClickListener(this, 7));
            sessionsText.setOnClickListener(new ClickDispatcher(this, 8));
            // The checked state is set before the listener is attached, so the initial value is
            // not written back to the service.
            requiredSwitch.setChecked(service.timebreak_required);
            // Kind 0 makes TimebreakSwitchListener write timebreak_required on this controller's
            // service.
            requiredSwitch.setOnCheckedChangeListener(new TimebreakSwitchListener(this, 0));
        }
    }
}
