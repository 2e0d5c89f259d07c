/*
 * Lists one day's events for a single master and opens the tapped one in SessionActivity. loadData
 * asks EventRepository for the range from and to that day, sorts the result by start, and
 * onDataLoaded hands it to EventsAdapter. The adapter keeps only active events of that day and
 * master, and onDataLoaded switches between the list and the empty view. The day comes from the
 * date_millis argument or the app's current date and is fixed on first use; each DateHolder
 * delivered to onEventMainThread triggers a reload.
 */
package app.ui4;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.legacy.widget.Space;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import app.connectivity.ConnectivityMonitor;
import app.salon.schedule.DateHolder;
import app.salon.ui.ViewUtils;
import utils.AppUtils;
import repository.EventRepository;
import o4.c;
import ru.dalvetix.client.R;
import ru.dalvetix.model.Event;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.Master;
import ru.dalvetix.screens.SessionActivity;
import strings.StringUtils;

public class TodayEventsFragment extends CalendarDataFragment
{

	public ListView listView;

	public EventsAdapter adapter;

	public Calendar date;
	
	/**
	 * The holder's content is not read; the page reloads its own fixed day.
	 */
	public void onEventMainThread(DateHolder holder) {
		loadData();
	}

	@Override
	public Calendar getStartDate() {
		return getDate();
	}
	@Override
	public Calendar getEndDate() {
		return getDate();
	}
	@Override
	public void loadData() {
		// The flag given to loadEvents is true only when the fragment is not offline.
		final boolean atCache = !isOffline();
		EventRepository.getInstance().loadEvents(getDate(), getDate(), atCache,
			new EventRepository.EventsCallback() {

				@Override
				public void onEventsLoaded(List<Event> data) {
					// Results that arrive after the fragment has left the resumed state, or while
					// no current master is set, are dropped before events is touched.
					if (!isResumed()) {
						return;
					}
					if (GlobalData.getInstance().getCurrentMaster() == null) {
						return;
					}
					events = data;
					Collections.sort(events, new EventStartComparator());
					TodayEventsFragment.this.onDataLoaded();
				}
			});
	}

	@Override
	public void onDataLoaded() {
		// A callback can arrive before onCreateView or after the view is gone, and the lookups
		// below need the view.
		if (getActivity() == null || getView() == null) {
			//на этот момент фрагмент ещё не создан
			return;
		}

		getView().findViewById(com.facebook.R.id.progress_bar).setVisibility(View.GONE);
		adapter.setData(events, getDate());
		// The count is read after setData, so it reflects the filtered rows, not the raw events.
		if (adapter.getCount() == 0) {
			getView().findViewById(R.id.empty).setVisibility(View.VISIBLE);
			getView().findViewById(R.id.content_layout).setVisibility(View.GONE);
		} else {
			getView().findViewById(R.id.empty).setVisibility(View.GONE);
			getView().findViewById(R.id.content_layout).setVisibility(View.VISIBLE);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View result = inflater.inflate(R.layout.fragment_calendar_today_page, container, false);
		listView = (ListView) result.findViewById(R.id.list_view);
		adapter = new EventsAdapter();
		// The Space header takes position 0, which the click handler offsets.
		listView.addHeaderView(new Space(getActivity(), null));
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (events.isEmpty()) {
					return;
				}
				// the list has a header view, so positions are shifted by one
				Event event = (Event) adapter.getItem(position - 1);
				Intent intent;
				String mode;
				// Regular events open in view mode at any time; busy blocks open in
				// edit_non_working mode and need the online state, otherwise a message says
				// whether offline mode is enabled.
				if (event.getType() != Event.EventType.busy) {
					intent = new Intent(getActivity(), SessionActivity.class);
					mode = "view";
				} else {
					if (!ConnectivityMonitor.instance.isOnlineState()) {
						boolean offlineEnabled = ConnectivityMonitor.instance.isOfflineModeEnabled();
						AppUtils.showMessage(getContext(),
								offlineEnabled ? R.string.available_online_only : R.string.not_available_offline);
						return;
					}
					intent = new Intent(getActivity(), SessionActivity.class);
					mode = "edit_non_working";
				}
				// The mode string is the name of a boolean extra, sent along with the event id.
				intent.putExtra(mode, true);
				intent.putExtra("event_id", event.id);
				startActivity(intent);
			}
		});
		return result;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Paired with c.b().n(this) in onDetach, so the two calls bracket the attached lifetime.
		c.b().k(this);

	}

	@Override
	public void onDetach() {
		c.b().n(this);
		super.onDetach();
	}

	/**
	 * Computed once and cached, so later changes to the app's current date do not move this page;
	 * getStartDate and getEndDate both return it, making the range one day.
	 */
	public Calendar getDate() {
		if (date == null) {
			long millis = getArguments().getLong("date_millis",
					GlobalData.getInstance().getCurrentDate().getTimeInMillis());
			date = Calendar.getInstance();
			date.setTimeInMillis(millis);
		}
		return date;
	}

	public final class EventsAdapter extends BaseAdapter {

		/**
		 * Holds only the filtered rows, separate from the fragment's events field.
		 */
		public ArrayList<Event> events = new ArrayList<Event>();

		/**
		 * Shared by all rows and reset with setLength(0) before each use.
		 */
		public StringBuilder servicesText = new StringBuilder();

		public void setData(List<Event> eventData, Calendar date) {
			events.clear();
			ArrayList<Event> newEvents = new ArrayList<Event>();
			Master master;
			// In master mode rows match the selected master, otherwise the current master; events
			// of any other master_id are skipped.
			if (StringUtils.isMasterMode()) {
				master = GlobalData.getInstance().getSelectedMaster();
			} else {
				master = GlobalData.getInstance().getCurrentMaster();
			}
			for (Event event : eventData) {
				// Moved, canceled and rejected events, events with no date and events not on the
				// given day are dropped.
				if (event.state != Event.EventState.moved
					&& event.state != Event.EventState.canceled
					&& event.state != Event.EventState.rejected
					&& event.date != null
					&& event.isOnDay(date) && event.master_id == master.id) {
					newEvents.add(event);
				}
			}
			events.addAll(newEvents);
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return events.size();
		}

		@Override
		public Object getItem(int position) {
			return events.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Positions serve as ids, so an id names a different event after setData.
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			// Recycled rows are reused, so each branch below must set every field another event
			// may have set.
			if (view == null) {
				view = ViewUtils.inflate(parent, R.layout.list_item_event_today, parent, false);
			}
			Event event = events.get(position);
			TextView serviceNames = (TextView) view.findViewById(R.id.services);
			serviceNames.setVisibility(View.VISIBLE);
			if (event.contact != null) {
				((TextView) view.findViewById(R.id.contact)).setText(event.contact.getName().trim());

				// Joins service names with commas and adds the comment in parentheses: services
				// Cut and Color with comment late give "Cut, Color (late)".
				servicesText.setLength(0);
				for(int i=0; i < event.event_services.size(); i++)
				{
					if(i > 0) servicesText.append(", ");
					servicesText.append(event.event_services.get(i).name.trim());
				}

				if (!TextUtils.isEmpty(event.getComment())) {
					servicesText.append(" (").append(event.getComment().trim()).append(")");
				}
				serviceNames.setText(servicesText.toString());
			} else if (event.getType() == Event.EventType.busy) {
				((TextView) view.findViewById(R.id.contact)).setText(R.string.non_working_time_title);
				serviceNames.setText(event.getComment().trim());
				// The comment row is hidden when the busy block has no comment.
				serviceNames.setVisibility(TextUtils.isEmpty(event.getComment()) ? View.GONE : View.VISIBLE);
			} else {
				((TextView) view.findViewById(R.id.contact)).setText("");
				((TextView) view.findViewById(R.id.services)).setText("");

			}
			((TextView) view.findViewById(R.id.duration)).setText(
					serviceNames.getContext().getString(R.string.interval,
						AppUtils.formatTime(event.start_slot),
						AppUtils.formatTime(event.start_slot + event.duration)));
			// Cost is shown only for non-busy events, in the current master's currency.
			if (event.getType() != Event.EventType.busy) {
				((TextView) view.findViewById(R.id.cost)).setText(AppUtils.formatPrice(event.getCost(),
						GlobalData.getInstance().getCurrentMaster().getCurrency()));
			} else {
				((TextView) view.findViewById(R.id.cost)).setText("");
			}
			TextView textState = (TextView) view.findViewById(R.id.state);
			// mutate gives this row its own drawable state, so setting the color does not recolor
			// other rows sharing that background.
			GradientDrawable stateCircle = (GradientDrawable) textState.getBackground().mutate();
			// The label starts hidden and only the waiting branches show it; the other states set
			// text and color on a hidden label.
			textState.setVisibility(View.GONE);
			if (event.getType() != Event.EventType.busy) {
				Event.EventState state = event.state;
				// stays null for states without a color, leaving the background as it is
				Integer color = null;
				if (state == Event.EventState.accepted) {
					// An accepted event whose start has passed is purple, a future one green.
					if (event.getStartTime().before(new Date())) {
						textState.setText(R.string.session_state_accepted_past);
						color = getResources().getColor(R.color.event_bg_purple);
					} else {
						textState.setText(R.string.session_state_accepted);
						color = getResources().getColor(R.color.event_bg_green);
					}
				} else if (state == Event.EventState.waiting) {
					// isOwnRequest true gives yellow waiting text, false gives red accept-required
					// text.
					if (event.isOwnRequest()) {
						textState.setText(R.string.session_state_waiting);
						textState.setVisibility(View.VISIBLE);
						color = getResources().getColor(R.color.event_bg_yellow);
					} else {
						textState.setText(R.string.session_state_accept_required);
						textState.setVisibility(View.VISIBLE);
						color = getResources().getColor(R.color.event_bg_red);
					}
				} else if (state == Event.EventState.rejected) {
					textState.setText(R.string.session_state_rejected);
					color = getResources().getColor(R.color.event_bg_red);
				} else if (state == Event.EventState.canceled) {
					textState.setText(R.string.session_state_canceled);
					color = getResources().getColor(R.color.event_bg_red);
				} else if (state == Event.EventState.moved) {
					textState.setText(R.string.session_state_moved);
					color = getResources().getColor(R.color.event_bg_red);
				} else if (state == Event.EventState.done) {
					textState.setText(R.string.session_state_done);
					color = getResources().getColor(R.color.event_bg_blue);

				} else if (state == Event.EventState.not_sync) {

					textState.setText(R.string.session_state_not_sync);
					color = getResources().getColor(R.color.event_bg_purple);
				}

				if (color != null) {
					stateCircle.setColor(color);
				}
				textState.setBackground(stateCircle);

			}

			return view;
		}

	}
}
