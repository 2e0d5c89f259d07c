/*
 * Shows a client's events in an expandable list grouped into month sections. The two-argument
 * constructor splits the events into an all list (active, canceled, rejected) and an active-only
 * list, then shows all of them. showAllSessions and showActiveSessions point visibleEvents at one
 * of these lists and rebuild the parallel sectionCounts and sectionTitles. The group and child
 * methods read those to map a group and child position to a flat index. openSession opens
 * SessionActivity for the tapped event through the listener, which must be a ContactViewFragment.
 */
package app.salon.ui;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import ru.dalvetix.client.R;
import ru.dalvetix.model.Event;
import ru.dalvetix.model.EventService;
import ru.dalvetix.screens.SessionActivity;

import adapters.ExpandableBaseAdapter;
import app.ui4.ContactViewFragment;
import strings.StringUtils;
import utils.AppUtils;

public final class ClientSessionAdapter extends ExpandableBaseAdapter {

    public LayoutInflater inflater = null;
    public Context context = null;
    /**
     * Number of events in each section, in the same order as sectionTitles; after buildSections
     * their sum equals the size of visibleEvents.
     */
    public ArrayList<Integer> sectionCounts = new ArrayList<>();
    public ArrayList<String> sectionTitles = new ArrayList<>();
    /**
     * Either allEvents or activeEvents. While it is null, getChild returns null and
     * getChildrenCount returns 0.
     */
    public List<Event> visibleEvents;
    public ArrayList allEvents;
    public ArrayList activeEvents;
    public SessionListener listener;

    public interface SessionListener {
    }

    /**
     * Leaves every event list null, so the adapter reports no groups. showAllSessions and
     * showActiveSessions need the lists that only the other constructor fills.
     */
    public ClientSessionAdapter(Context context) {
        this.context = context;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public ClientSessionAdapter(Context context, List<Event> events) {
        this.context = context;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // filterEvents(true) keeps active, canceled and rejected events. filterEvents(false) keeps
        // only active ones.
        this.activeEvents = filterEvents(events, false);
        this.allEvents = filterEvents(events, true);

        // Both lists are ready here, so the first display lists every kept event.
        this.showAllSessions();
    }

    @Override
    public int getGroupCount() {
        return sectionCounts.size();
    }

    @Override
    public Event getChild(int groupPosition, int childPosition) {
        if (visibleEvents == null) {
            return null;
        }
        // The flat index is the sum of the counts of all earlier sections plus childPosition.
        // Example: counts [2, 3] and getChild(1, 1) give 2 + 1 = 3, the fourth visible event.
        int index = 0;
        for (int i = 0; i < groupPosition; i++) {
            index += sectionCounts.get(i);
        }
        index += childPosition;
        return visibleEvents.get(index);
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A position past the last section, or no visible list yet, reports no children instead of
        // failing.
        if (groupPosition >= sectionCounts.size() || visibleEvents == null) {
            return 0;
        }
        return sectionCounts.get(groupPosition);
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, ViewGroup parent) {
        View view = inflater.inflate(context.getResources().getLayout(R.layout.list_item_client_session), parent, false);

        Event item = getChild(groupPosition, childPosition);

        // Each service name gets a leading ", " and the first two characters are then cut.
        // Services "Cut" and "Color" give ", Cut, Color" and then "Cut, Color". With no services
        // the title is the literal "empty".
        String name = "";
        for (EventService service : item.event_services) {
            name += ", " + service.name;
        }
        name = name.isEmpty() ? "empty" : name.substring(2);

        TextView nameView = (TextView) view.findViewById(R.id.client_session_title);
        nameView.setText(name);
        // Active events use the accent colour. Canceled and rejected events, which only the all
        // list holds, use the red colour.
        if (item.isActive()) {
            nameView.setTextColor(view.getContext().getResources().getColor(R.color.dark_accent));
        } else {
            nameView.setTextColor(view.getContext().getResources().getColor(R.color.event_bg_red));
        }

        // The subtitle is the formatted date, a space, then the interval string filled with the
        // start slot and the start slot plus duration, each formatted as a time.
        String timeText = StringUtils.concat(AppUtils.formatDate(item.date), " ",
                context.getString(R.string.interval, AppUtils.formatTime(item.start_slot),
                                  AppUtils.formatTime(item.start_slot + item.duration)));
        TextView timeView = (TextView) view.findViewById(R.id.client_session_subtitle);
        timeView.setText(timeText);

        TextView costView = (TextView) view.findViewById(R.id.client_session_subtitle_cost);
        String costText = AppUtils.formatPrice(context, item.total_price_with_discount, item.getCurrencyName());
        costView.setText(costText);
        return view;
    }

    @Override
    public View getGroupView(int groupPosition) {
        View view = inflater.inflate(context.getResources().getLayout(R.layout.list_item_client_session_header), null);

        TextView dateView = (TextView) view.findViewById(com.facebook.R.id.text);
        String text = sectionTitles.get(groupPosition);
        dateView.setText(text);
        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition) {
        return true;
    }

    @Override
    public void onGroupCollapsed() {

    }

    @Override
    public void onGroupExpanded() {

    }

    @Override
    public void openSession(int groupPosition, int childPosition) {
        Event event = getChild(groupPosition, childPosition);
        SessionListener listener = this.listener;
        if (listener != null && event != null) {
            // The listener is cast to ContactViewFragment, so any other SessionListener
            // implementation throws ClassCastException here. The event takes the fragment's
            // contact before the screen opens, and the intent carries only the event id and the
            // view flag.
            ContactViewFragment fragment = (ContactViewFragment) listener;
            event.contact = fragment.getContact();
            Intent intent = new Intent(fragment.getActivity(), SessionActivity.class);
            intent.putExtra("view", true);
            intent.putExtra("event_id", event.id);
            fragment.startActivity(intent);
        }
    }

    public void showAllSessions() {
        visibleEvents = allEvents;
        // Both lists are cleared first because buildSections only appends. Without the clear, the
        // old sections would stay in front and the counts would no longer match visibleEvents.
        sectionCounts.clear();
        sectionTitles.clear();
        buildSections();
        notifyDataSetChanged();
    }

    /**
     * Same steps as showAllSessions, over the active-only list.
     */
    public void showActiveSessions() {
        visibleEvents = activeEvents;
        sectionCounts.clear();
        sectionTitles.clear();
        buildSections();
        notifyDataSetChanged();
    }

    /**
     * Walks visibleEvents in order and opens a new section whenever the header text differs from
     * the previous event's. Only adjacent events merge, so two runs of one month split by another
     * month give two sections with equal titles. visibleEvents must not be null here.
     */
    public void buildSections() {
        int sectionNumber = -1;
        String previous = "";
        for (Event item : visibleEvents) {
            Context context = this.context;
            long userTimestamp = item.date.getTime();

            Calendar userTime = Calendar.getInstance();
            userTime.setTimeInMillis(userTimestamp);
            Calendar now = Calendar.getInstance();

            final Resources res = context.getResources();

            // The header is a fixed title plus either the this-month string or the name of the
            // event's month. The this-month string is used only when both the month and the year
            // match the current date. The year is not shown, so the same month in other years gets
            // the same month-name header.
            String sectionHeader = res.getString(R.string.view_client_sessions_title);
            if (now.get(Calendar.MONTH) == userTime.get(Calendar.MONTH) &&
                now.get(Calendar.YEAR) == userTime.get(Calendar.YEAR)) {
                sectionHeader += " " + res.getString(R.string.view_client_this_mounth);
            } else {
                switch (userTime.get(Calendar.MONTH)) {
                    case Calendar.JANUARY:
                        sectionHeader += " " + res.getString(R.string.view_client_january);
                        break;
                    case Calendar.FEBRUARY:
                        sectionHeader += " " +  res.getString(R.string.view_client_february);
                        break;
                    case Calendar.MARCH:
                        sectionHeader += " " +  res.getString(R.string.view_client_march);
                        break;
                    case Calendar.APRIL:
                        sectionHeader += " " +  res.getString(R.string.view_client_april);
                        break;
                    case Calendar.MAY:
                        sectionHeader += " " +  res.getString(R.string.view_client_may);
                        break;
                    case Calendar.JUNE:
                        sectionHeader += " " +  res.getString(R.string.view_client_june);
                        break;
                    case Calendar.JULY:
                        sectionHeader += " " +  res.getString(R.string.view_client_july);
                        break;
                    case Calendar.AUGUST:
                        sectionHeader += " " +  res.getString(R.string.view_client_august);
                        break;
                    case Calendar.SEPTEMBER:
                        sectionHeader += " " +  res.getString(R.string.view_client_september);
                        break;
                    case Calendar.OCTOBER:
                        sectionHeader += " " +  res.getString(R.string.view_client_october);
                        break;
                    case Calendar.NOVEMBER:
                        sectionHeader += " " +  res.getString(R.string.view_client_november);
                        break;
                    case Calendar.DECEMBER:
                        sectionHeader += " " +  res.getString(R.string.view_client_december);
                        break;
                }
            }
            // Example: headers March, March, January give counts [2, 1] and titles [March,
            // January]. A new section is added as 0 and then raised to 1, so sectionNumber always
            // indexes the last entry.
            if (sectionHeader.equals(previous)) {
                sectionCounts.set(sectionNumber, sectionCounts.get(sectionNumber) + 1);
            } else {
                sectionNumber++;
                sectionCounts.add(0);
                sectionCounts.set(sectionNumber, sectionCounts.get(sectionNumber) + 1);
                previous = sectionHeader;
                sectionTitles.add(sectionHeader);
            }
        }
    }

    /**
     * With showCancelled false, only active events pass. With true, canceled and rejected events
     * pass too. Input order is kept.
     */
    public ArrayList<Event> filterEvents(List<Event> events, boolean showCancelled) {
        ArrayList<Event> output = new ArrayList<>();
        for (Event entry : events) {
            // Active events always pass, and the state checks count only when showCancelled is
            // true. Events that are neither active, canceled nor rejected are always dropped.
            if (entry.isActive() ||
                    (showCancelled && entry.state == Event.EventState.canceled) ||
                    (showCancelled && entry.state == Event.EventState.rejected)) {
                output.add(entry);
            }
        }
        return output;
    }

}
