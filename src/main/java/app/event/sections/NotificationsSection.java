/*
 * Shows the session's SMS notification settings as tappable rows in a chip group and keeps them in
 * step with the screens those rows open. bind looks up the views and must run before onEventReady,
 * which fills the rows and wires the add button. refreshNotifications rebuilds everything from the
 * shared getSession().smsSettings object. Results for request codes 1271 and 6543 carry an
 * SmsSetting that is written back into that object, after which the rows are rebuilt.
 */
package app.event.sections;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.material.chip.ChipGroup;

import events.BaseEventActivity;
import app.listeners2.ClickDispatcher;

import ru.dalvetix.client.R;
import ru.dalvetix.model.Event;
import ru.dalvetix.model.SmsSetting;
import ru.dalvetix.screens.settings.AddSmsSettingActivity;
import ru.dalvetix.screens.settings.EditNotificationActivity;

public final class NotificationsSection extends SessionEditSection {

    public TextView titleView;
    public ChipGroup chipGroup;
    public View addButton;
    public ViewGroup notificationsLayout;

    @Override
    public final void bind(BaseEventActivity activity, View holder) {
        this.view = holder;
        this.activity = activity;
        titleView = holder.findViewById(R.id.notification_title);
        titleView.setTypeface(null);
        chipGroup = holder.findViewById(R.id.notification_group);
        addButton = holder.findViewById(R.id.notification_add);
        notificationsLayout = holder.findViewById(R.id.notifications_layout);
    }

    public final void refreshNotifications() {
        LayoutInflater inflater = LayoutInflater.from(activity);
        // Clearing first makes each call a full rebuild, so repeated refreshes never stack
        // duplicate rows.
        chipGroup.removeAllViews();
        // One row per notification the session sends; a row opens its settings (6543).
        for (SmsSetting setting : getSession().smsSettings.getSettings(Boolean.TRUE)) {
            View row = inflater.inflate(R.layout.list_item_sms_notification, chipGroup, false);
            ((TextView) row.findViewById(R.id.notification_name)).setText(setting.title);
            row.setOnClickListener(v -> activity.startActivityForResult(new Intent(activity, EditNotificationActivity.class)
                    .putExtra(EditNotificationActivity.EXTRA_SMS_SETTINGS, setting), 6543));
            chipGroup.addView(row);
        }
        // The add button is hidden when getSettings(FALSE) returns an empty list, so it shows only
        // while that list has entries.
        addButton.setVisibility(getSession().smsSettings.getSettings(Boolean.FALSE).isEmpty() ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onEventReady(Event event) {
        super.onEventReady(event);

        refreshNotifications();

        addButton.setOnClickListener(
                new ClickDispatcher(this, 20)
        );
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both request codes hand the returned SmsSetting to smsSettings.add and rebuild the rows;
        // any result other than RESULT_OK changes nothing.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1271) {
                SmsSetting selected = data.getParcelableExtra(AddSmsSettingActivity.RESULT_SELECTION);
                getSession().smsSettings.add(selected);
                refreshNotifications();
            } else if (requestCode == 6543) {
                SmsSetting selected = data.getParcelableExtra(EditNotificationActivity.RESULT_SELECTION);
                getSession().smsSettings.add(selected);
                refreshNotifications();
            }
        }
    }
}
