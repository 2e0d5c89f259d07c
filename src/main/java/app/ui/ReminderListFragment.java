/*
 * Lists the current master's WhatsApp reminders for today and tomorrow, plus reminders without a
 * period, and lets the user send them. loadReminders queries those reminders, sorts them latest
 * send time first, refills ReminderAdapter and installs a row click handler. It runs on every
 * resume and on each EventMessage. A click passes the reminder and its event to a runnable, with a
 * confirmation step when a periodic reminder is early. onActivityResult updates and saves
 * selectedNotification from the returned request code, which requires that field to be set first.
 */
package app.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import app.conversations.ui.SettingTargetPredicate;
import repository.EventRepository;
import app.dialogs.DeleteConfirmListener;
import handlers.AddManuallyClickListener;
import strings.StringUtils;
import utils.AppUtils;
import events2.NoopDialogListener;
import ru.dalvetix.client.R;
import ru.dalvetix.model.Event;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.ReminderNotification;
import ru.dalvetix.model.master_notifications.NotificationSetting;
import ru.dalvetix.screens.master_sms.WhatsappFloatingService;
import vaccination.TextStyler;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

public class ReminderListFragment extends HeaderFragment {
	public static final int defaultPosition = 0;
	public app.ui.ReminderListFragment.ReminderAdapter adapter;
	public View emptyView;
	public ListView listView;
	public ReminderNotification selectedNotification;

	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Keeps only the low 16 bits, because results routed through fragments may carry extra
		// bits above them, e.g. 0x10000 plus 9493 becomes 9493.
		requestCode = requestCode & 65535;
		// Results that arrive with no selected reminder are ignored.
		if (selectedNotification == null) return;
		// For 9493 the reminder is reopened and marked sent. RESULT_OK marks it used, and any
		// other result marks it refused, and both paths save it.
		if (requestCode == 9493) {
			selectedNotification.closed = false;
			selectedNotification.sent = true;

			if (resultCode == Activity.RESULT_OK) {
				selectedNotification.used = true;
				selectedNotification.save();
				o4.c.b().f(new WhatsappFloatingService.UpdateEvent());
			} else {
				selectedNotification.used = false;
				selectedNotification.refused = true;
				selectedNotification.save();

				o4.c.b().f(new WhatsappFloatingService.UpdateEvent());
			}
		}
		// For 2723 the reminder counts as used whatever the resultCode is.
		if (requestCode == 2723) {
			selectedNotification.closed = false;
			selectedNotification.sent = true;
			selectedNotification.used = true;
			selectedNotification.save();
			o4.c.b().f(new WhatsappFloatingService.UpdateEvent());
		}
	}

	@Override
	public final View onCreateView(LayoutInflater layoutinflater, ViewGroup viewgroup, Bundle bundle) {
		View view = super.onCreateView(layoutinflater, viewgroup, bundle);
		// loadReminders needs listView, emptyView and adapter, so it must not run before these are
		// set.
		listView = (ListView) view.findViewById(R.id.list);
		emptyView = view.findViewById(R.id.list_empty_view);
		adapter = new ReminderAdapter();
		listView.setAdapter(adapter);
		setTitle2(getString(R.string.whatsapp_notifications_header));
		return view;
	}

	/**
	 * Any EventMessage reloads the whole list.
	 */
	public void onEventMainThread(chat.notify.EventMessage eventmessage) {
		loadReminders();
	}

	@Override
	public final void onResume() {
		super.onResume();
		// Reloading on every resume shows changes made while the screen was hidden.
		loadReminders();
	}

	@Override
	public final int getLayoutResId() {
		return R.layout.fragment_db_reminder_list;
	}

	public final void loadReminders() {
		// Two calendars are created so that start and end can be shifted independently.
		Calendar calendar = Calendar.getInstance();
		Calendar calendar1 = Calendar.getInstance();
		Calendar start = AppUtils.startOfDay(calendar);
		Calendar end = AppUtils.startOfDay(calendar1);
		// Adding 0 days keeps the start of today and adding 2 gives
		// the exclusive end, e.g. Monday 00:00 to Wednesday 00:00.
		start.add(Calendar.DAY_OF_YEAR, 0);
		end.add(Calendar.DAY_OF_YEAR, 2);
		// WhatsApp reminders of the current master for today and tomorrow, plus those without a period
		List<ReminderNotification> list = StringUtils.select(ReminderNotification.class).where("(EventDate >= ? AND EventDate < ? OR Period = 0) AND Channel LIKE ? AND MasterId=?", new Object[]{
				Long.valueOf(start.getTimeInMillis()), Long.valueOf(end.getTimeInMillis()), "whatsapp", Integer.valueOf(GlobalData.getInstance().getMaster().id)
		}).execute();
		// The empty view shows only for an empty list.
		emptyView.setVisibility(list.isEmpty() ^ true ? View.GONE : View.VISIBLE);
		ReminderAdapter reminderAdapter = this.adapter;
		// Fails fast if loading runs before onCreateView has created the adapter.
		Objects.requireNonNull(reminderAdapter);
		// The list is sorted before copying, so rows appear latest send time first.
		Collections.sort(list, new NotificationComparator());
		// The adapter contents are replaced wholesale, then the list view is told to redraw.
		reminderAdapter.items.clear();
		reminderAdapter.items.addAll(list);
		reminderAdapter.notifyDataSetChanged();
		// Each load installs a new listener that replaces the previous one.
		listView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterview, View view, int i, long l) {
				// When AppUtils.isAppInstalled fails, a WhatsApp not-installed toast is shown and
				// nothing is sent.
				if (!AppUtils.isAppInstalled(getActivity())) {
					AppUtils.showToast(getActivity(), R.string.sms_channel_whatsapp_not_installed);
					return;
				}
				// The reminder comes from the row tag that getView sets.
				ReminderNotification reminder = (ReminderNotification) view.getTag();
				if (reminder == null) return;
				final Event ev = EventRepository.findById(reminder.eventId);
				// Only events that have a contact with a non-empty phone go on; otherwise the
				// click is silently ignored.
				if (ev != null && ev.contact != null && !android.text.TextUtils.isEmpty(ev.contact.phone)) {
					sendWithConfirmation(reminder, new com.google.firebase.crashlytics.internal.common.DispatchArgsRunnable(ReminderListFragment.this, reminder, ev, 4));
				}
			}
		});
	}

	/**
	 * Runs the action at once, or only after the user confirms in a dialog.
	 */
	public final void sendWithConfirmation(ReminderNotification notification, Runnable action) {
		// Asks for confirmation only when a periodic reminder is sent before its scheduled time
		while (notification.period == 0 || System.currentTimeMillis() - notification.getSendTime().getTime() > 0L) {
			// The loop body always returns, so it acts as an if. Period 0 runs at once, and a
			// reminder due 10:00 clicked at 10:05 also runs. One clicked at 9:55 gets the dialog.
			action.run();
			return;
		}
		(new android.app.AlertDialog.Builder(getActivity(), android.app.AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)).setTitle(R.string.sms_channel_whatsapp).setMessage(getContext().getString(R.string.whatsapp_notification_send_before, AppUtils.formatDateTime(notification.getSendTime()))).setPositiveButton(R.string.alert_dialog_send, new DeleteConfirmListener(action, 4)).setNegativeButton(R.string.close, NoopDialogListener.instance).show();
	}

	/**
	 * Inner adapter, so getView can reach the fragment's resources. loadReminders replaces items
	 * wholesale, and textBuilder is reused across rows.
	 */
	public final class ReminderAdapter extends BaseAdapter {
		public static final int defaultValue = 0;
		public ArrayList<ReminderNotification> items = new ArrayList<>();
		public StringBuilder textBuilder = new StringBuilder();

		public Object getItem(int i) {
			return items.get(i);
		}

		/**
		 * The id is simply the position and is not stable across reloads.
		 */
		public long getItemId(int i) {
			return i;
		}

		public int getCount() {
			return items.size();
		}

		public android.view.View getView(int i, View view, ViewGroup viewgroup) {
			// Recycled rows skip inflation and styling. Each branch below writes both the contact
			// and services texts, so old text does not carry over.
			if (view == null) {
				view = app.salon.ui.ViewUtils.inflate2(viewgroup, R.layout.list_item_db_whatsapp_message, viewgroup, false);
				app.kotlin.ViewUtils.apply(view, TextStyler.reminderStyler);
			}
			ReminderNotification reminder = items.get(i);
			Event event = EventRepository.findById(reminder.eventId);
			// The tag lets the click handler in loadReminders recover this reminder.
			view.setTag(reminder);
			if (event != null) {
				TextView textview = (TextView) view.findViewById(R.id.services);
				textview.setVisibility(View.VISIBLE);
				if (event.contact != null) {
					((TextView) view.findViewById(R.id.contact)).setText(event.contact.getName().trim());
					// The builder is reset per row because it is shared. Services A and B with
					// comment X give "A, B (X), " followed by the event time.
					textBuilder.setLength(0);
					for (int j = 0; j < event.event_services.size(); j++) {
						if (j > 0) textBuilder.append(", ");
						textBuilder.append(event.event_services.get(j).name.trim());
					}

					if (!android.text.TextUtils.isEmpty(event.getComment())) textBuilder.append(" (").append(event.getComment().trim()).append(")");
					textBuilder.append(", ").append(AppUtils.formatDateTime(reminder.getEventDate().getTime()));
					textview.setText(textBuilder.toString());
				} else if (event.getType() == Event.EventType.busy) {
					((TextView) view.findViewById(R.id.contact)).setText(R.string.non_working_time_title);
					textview.setText(event.getComment().trim());
					int k;
					// Hidden with 8 (GONE) when the comment is empty, and visible with 0
					// otherwise.
					if (android.text.TextUtils.isEmpty(event.getComment())) k = 8;
					else k = 0;
					textview.setVisibility(k);
				} else {
					((TextView) view.findViewById(R.id.contact)).setText("");
					((TextView) view.findViewById(R.id.services)).setText("");
				}
			} else {
				((TextView) view.findViewById(R.id.contact)).setText("");
				((TextView) view.findViewById(R.id.services)).setText("");
			}
			TextView sendTimeView = (TextView) view.findViewById(R.id.duration);
			// Periodic reminders show their send time and a plural label that uses period as both
			// count and argument, so period 2 formats the plural form for 2.
			if (reminder.period > 0) {
				sendTimeView.setVisibility(View.VISIBLE);
				sendTimeView.setText(view.getContext().getString(R.string.whatsapp_notifications_sent_at, AppUtils.formatDateTime(reminder.getSendTime())));
				((TextView) view.findViewById(R.id.cost)).setText(view.getContext().getResources().getQuantityString(R.plurals.sms_notification_title, reminder.period, new Object[] {
						Integer.valueOf(reminder.period)
				}));
			} else {
				sendTimeView.setVisibility(View.GONE);
				// Reminders without a period show the title of the first master notification
				// setting that SettingTargetPredicate matches, or empty text if none matches.
				List<NotificationSetting> list = GlobalData.getInstance().getMaster().getNotificationSettings();
				NotificationSetting notificationsetting = AppUtils.findFirst(list, new SettingTargetPredicate(reminder, 1));
				if (notificationsetting != null) ((TextView) view.findViewById(R.id.cost)).setText(notificationsetting.title);
				else ((TextView) view.findViewById(R.id.cost)).setText("");
			}
			TextView stateView = (TextView) view.findViewById(R.id.state);
			GradientDrawable gradientdrawable = (GradientDrawable) stateView.getBackground();
			// The red not-sent badge shows only for a reminder marked sent but neither used nor
			// refused.
			if (reminder.sent && !reminder.used && !reminder.refused) {
				stateView.setVisibility(View.VISIBLE);
				stateView.setText(R.string.whatsapp_notification_state_not_sent);
				gradientdrawable.setColor(getResources().getColor(R.color.event_bg_red));
			} else {
				stateView.setVisibility(View.GONE);
			}
			byte byte0;
			// The status view is hidden with 8 (GONE) once the reminder is used or refused.
			if (reminder.used || reminder.refused) byte0 = 8;
			else byte0 = 0;
			view.findViewById(R.id.status).setVisibility(byte0);
			// Sets the same background drawable again after its colour may have changed.
			stateView.setBackground(gradientdrawable);
			View otherWayView = view.findViewById(R.id.other_way);
			otherWayView.setTag(reminder);
			// The other-way view carries the reminder in its tag for the click listener built
			// around this adapter.
			otherWayView.setOnClickListener(new AddManuallyClickListener(this, 15));
			return view;
		}
	}
}
