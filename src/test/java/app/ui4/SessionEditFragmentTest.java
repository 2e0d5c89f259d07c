package app.ui4;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;

import java.util.Calendar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

import app.api.callbacks.CustomerApi;
import ru.dalvetix.client.R;
import ru.dalvetix.model.Event;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.screens.MasterSession;
import ru.dalvetix.screens.SessionActivity;
import ru.dalvetix.screens.SessionActivityTest;
import ru.dalvetix.screens.ThreeDaysActivity;
import testing.AppTest;
import testing.Network;
import testing.TsvcMaster;
import utils.AppUtils;

public class SessionEditFragmentTest extends AppTest {
    public static Calendar day(int offset) {
        Calendar day = AppUtils.startOfDay(Calendar.getInstance());
        day.add(Calendar.DAY_OF_MONTH, offset);
        return day;
    }

    /** An accepted session of the day (whole hours), its card opened from its row in the calendar's day view. */
    public static SessionActivity openCard(MasterSession s, Calendar day, float slot) throws Exception {
        s.bookAccepted(day.getTime(), slot);
        Intent intent = CalendarFragmentTest.tapDayRow(day, (int) slot + ":00  " + s.contact.name);
        assertEquals(SessionActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(SessionActivity.class, intent).setup().get();
    }

    /** The same, then its editor through the card's "change". */
    public static SessionActivity openEditor(MasterSession s, Calendar day, float slot) throws Exception {
        return change(openCard(s, day, slot));
    }

    public static SessionActivity change(SessionActivity activity) throws InterruptedException {
        String change = activity.getString(R.string.view_session_change);
        settle(() -> change.equals(SessionActivityTest.button(activity, 0)));
        ((ViewGroup) activity.findViewById(R.id.view_session_state_buttons_block)).getChildAt(0).performClick();
        settle(() -> activity.sessionFragment != null && activity.sessionFragment.freeSlots != null);
        assertEquals(2, activity.mode);
        return activity;
    }

    // Job: edit a session (comment and price) in its editor and save it.
    @Test
    public void editsSessionAndSaves() throws Exception {
        MasterSession s = MasterSession.logIn();
        SessionActivity activity = openEditor(s, day(2), 12f);
        int id = activity.event.id;
        ((EditText) activity.findViewById(R.id.new_session_comment)).setText("Bring the old colour card");
        ((EditText) activity.findViewById(R.id.new_session_money)).setText("1700");
        Shadows.shadowOf(activity).clickMenuItem(R.id.action_save);
        settle(() -> activity.mode == 1);
        assertEquals(1, activity.mode);
        Event saved = MasterSession.serverEvent(id);
        assertEquals("Bring the old colour card", saved.getComment());
        assertEquals(0, new java.math.BigDecimal(1700).compareTo(saved.getReceivedMoney()));
        assertEquals(12f, saved.start_slot, 0f);
    }

    // Job: add a service to a session in its editor ("add service", picked from the list) and save it at a time free
    // for both: the session keeps its own service and gains the picked one, once even when picked twice.
    @Test
    public void addedServiceJoinsTheSessionsOwn() throws Exception {
        MasterSession s = MasterSession.logIn();
        int manicure = TsvcMaster.service("Manicure", "900").id;
        TsvcMaster.reload();
        TsvcMaster.saveWeek(32, 80);
        SessionActivity activity = openEditor(s, day(9), 12f);
        for (int pick = 0; pick < 2; pick++) {
            activity.findViewById(R.id.new_session_add_service).performClick();
            org.robolectric.shadows.ShadowAlertDialog list = Shadows.shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog());
            list.clickOnItem(java.util.Arrays.asList(list.getItems()).indexOf("Manicure"));
        }
        Shadows.shadowOf(activity).clickMenuItem(R.id.action_save); // at its own hour, which its own slots leave free
        settle(() -> activity.mode == 1);
        java.util.List<ru.dalvetix.model.EventService> held = MasterSession.serverEvent(activity.event.id).event_services;
        assertEquals(2, held.size());
        assertEquals(s.service.id, held.get(0).service_id);
        assertEquals(manicure, held.get(1).service_id);
    }

    /** Taps the calendar's row that starts with the text: the session's card, which covers the calendar. */
    public static SessionActivity card(CalendarFragmentTest.DayView calendar, String text) throws InterruptedException {
        settle(() -> calendar.row(text) != null);
        calendar.row(text).performClick();
        return Robolectric.buildActivity(SessionActivity.class, calendar.covered()).setup().get();
    }

    // Job: move a session to another day and hour through the editor's date picker: its card shows the new time, and
    // the day that the master comes back to in the calendar no longer shows it.
    @Test
    public void movesSessionToAnotherDay() throws Exception {
        MasterSession s = MasterSession.logIn();
        TsvcMaster.saveWeek(32, 80);
        s.bookAccepted(day(3).getTime(), 10f);
        CalendarFragmentTest.DayView calendar = new CalendarFragmentTest.DayView(day(3));
        SessionActivity activity = change(card(calendar, "10:00  Olga"));
        int id = activity.event.id;
        activity.findViewById(R.id.new_session_date_picker).performClick();
        ShadowActivity shadow = Shadows.shadowOf(activity);
        Intent picker = shadow.getNextStartedActivity();
        assertEquals(ThreeDaysActivity.class.getName(), picker.getComponent().getClassName());
        GlobalData.getInstance().setSelectedDate(day(5));
        shadow.receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("time", 15f));
        settle();
        shadow.clickMenuItem(R.id.action_save);
        settle(() -> activity.mode == 1);
        Event moved = MasterSession.serverEvent(id);
        assertEquals(15f, moved.start_slot, 0f);
        assertEquals(day(5).getTime(), AppUtils.startOfDay(moved.date));
        settle(() -> activity.findViewById(R.id.view_session_client_name) != null);
        assertEquals(true, ((android.widget.TextView) activity.findViewById(R.id.view_session_date)).getText().toString()
                .equals(AppUtils.formatDate(day(5).getTime()) + " " + activity.getString(R.string.interval, "15:00", "16:00")));
        activity.onBackPressed();
        assertEquals(true, activity.isFinishing());
        calendar.back();
        assertEquals(null, calendar.row("10:00  Olga"));
    }

    // Job: create a session from the calendar's day view ("+"): pick its client, the day and hour and a service in the
    // form, then save it: the form closes and the calendar that the master comes back to shows it by day, week and list.
    @Test
    public void createsSessionPickingClientAndService() throws Exception {
        MasterSession s = MasterSession.logIn();
        // no employee left selected by an earlier test of this JVM (GlobalData is static)
        GlobalData.getInstance().setCurrentMaster(null);
        TsvcMaster.saveWeek(32, 80);
        CalendarFragmentTest.DayView calendar = new CalendarFragmentTest.DayView(day(2));
        calendar.main.get().getActionBar().getCustomView().findViewById(R.id.new_session_button).performClick();
        org.robolectric.android.controller.ActivityController<SessionActivity> screen =
                Robolectric.buildActivity(SessionActivity.class, calendar.covered()).setup();
        SessionActivity activity = screen.get();
        settle();
        activity.findViewById(R.id.new_session_choose_client).performClick();
        ShadowActivity shadow = Shadows.shadowOf(activity);
        Intent contacts = shadow.getNextStartedActivity();
        assertEquals(ru.dalvetix.screens.ContactActivity.class.getName(), contacts.getComponent().getClassName());
        // the client list covers the form, then hands the picked client back
        screen.pause().stop().restart();
        shadow.receiveResult(contacts, Activity.RESULT_OK, new Intent().putExtra("contact_id", s.contact.id));
        screen.resume();
        assertEquals(activity.getString(R.string.new_session_add_notification),
                ((android.widget.TextView) activity.findViewById(R.id.new_session_add_notification)).getText().toString());
        activity.findViewById(R.id.new_session_add_service).performClick();
        Shadows.shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // the date screen covers the form, then hands the picked day and hour back
        activity.findViewById(R.id.new_session_date_picker).performClick();
        screen.pause().stop().restart();
        GlobalData.getInstance().setSelectedDate(day(2));
        shadow.receiveResult(shadow.getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("time", 11f));
        screen.resume();
        settle(() -> activity.sessionFragment.freeSlots != null);
        assertEquals("11:00-12:00, 1500 руб.", activity.getActionBar().getSubtitle().toString());
        ((EditText) activity.findViewById(R.id.new_session_money)).setText("1500");
        shadow.clickMenuItem(R.id.action_save);
        String created = activity.getString(R.string.edit_session_toast_create);
        settle(() -> created.equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        java.util.List<Event> events = SessionActivityTest.eventsOf(s.contact);
        assertEquals(1, events.size());
        assertEquals(11f, events.get(0).start_slot, 0f);
        assertEquals(s.service.id, events.get(0).event_services.get(0).service_id);
        assertEquals(0, new java.math.BigDecimal(1500).compareTo(events.get(0).getReceivedMoney()));

        assertEquals(true, settle(activity::isFinishing));
        screen.pause().stop().destroy();
        calendar.back();
        assertEquals(true, settle(() -> calendar.row("11:00  Olga") != null));
        calendar.calendar.binding.weekButton.performClick();
        assertEquals(true, settle(() -> CalendarFragmentTest.row(calendar.calendar.weekFragment.getView(), "11:00 Olga") != null));
        calendar.calendar.binding.todayButton.performClick();
        // the shown page loads its day a moment later
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertEquals(true, settle(() -> CalendarFragmentTest.row(calendar.calendar.listFragment.getView(), "Olga") != null));
    }

    // Job: move a non-working block to another hour from the calendar ("edit_non_working") and save it.
    @Test
    public void movesNonWorkingTime() throws Exception {
        MasterSession.logIn();
        TsvcMaster.saveWeek(32, 80);
        Event busy = new Event();
        busy.date = day(3).getTime();
        busy.start_slot = 13f;
        busy.duration = 1f;
        busy.comment = "Lunch";
        int id = TsvcMaster.<Event>ok(cb -> CustomerApi.getInstance().postNonWorkingEvent(busy, cb)).id;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SessionActivity.class)
                .putExtra("edit_non_working", true).putExtra("event_id", id);
        SessionActivity activity = Robolectric.buildActivity(SessionActivity.class, intent).setup().get();
        settle(() -> activity.sessionFragment.freeSlots != null);
        activity.findViewById(R.id.new_session_date_picker).performClick();
        ShadowActivity shadow = Shadows.shadowOf(activity);
        Intent picker = shadow.getNextStartedActivity();
        assertEquals("non_working", picker.getStringExtra("time_choose_type"));
        GlobalData.getInstance().setSelectedDate(day(3));
        shadow.receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("time", 14f));
        shadow.clickMenuItem(R.id.action_save);
        settle(activity::isFinishing);
        assertEquals(true, activity.isFinishing());
        Event moved = MasterSession.serverEvent(id);
        assertEquals(14f, moved.start_slot, 0f);
        assertEquals("Lunch", moved.getComment());
    }

    // Job: create a session while offline: it is kept on the phone marked to sync, and the form closes.
    @Test
    public void offlineNewSessionIsKeptToSync() throws Exception {
        MasterSession s = MasterSession.logIn();
        GlobalData.getInstance().setCurrentMaster(null);
        java.util.ArrayList<ru.dalvetix.model.Service> services = new java.util.ArrayList<>();
        services.add(s.service);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SessionActivity.class)
                .putExtra("date", day(1).getTimeInMillis()).putExtra("start_time", 10f)
                .putExtra("contact_id", s.contact.id).putExtra("service", services).putExtra("WIZARD", true);
        SessionActivity activity = Robolectric.buildActivity(SessionActivity.class, intent).setup().get();
        settle();
        Network.set(false);
        try {
            ((EditText) activity.findViewById(R.id.new_session_money)).setText("900");
            Shadows.shadowOf(activity).clickMenuItem(R.id.action_save);
            settle(activity::isFinishing);
            assertEquals(true, activity.isFinishing());
            Event kept = null;
            for (Event event : repository.EventRepository.getAllEvents()) {
                if (event.contact != null && event.contact.id == s.contact.id) {
                    kept = event;
                }
            }
            assertEquals(Event.EventState.not_sync, kept.state);
            assertEquals(true, kept.id < 0);
            assertEquals(10f, kept.start_slot, 0f);
            assertEquals(0, new java.math.BigDecimal(900).compareTo(kept.getReceivedMoney()));
        } finally {
            Network.set(true);
        }
    }

    // Rule: a session may not run past midnight: picking 23:30 for an hour's service is refused and nothing is saved.
    @Test
    public void timePastMidnightIsRefused() throws Exception {
        MasterSession s = MasterSession.logIn();
        TsvcMaster.saveWeek(32, 80);
        SessionActivity activity = openEditor(s, day(3), 12f);
        int id = activity.event.id;
        activity.findViewById(R.id.new_session_date_picker).performClick();
        ShadowActivity shadow = Shadows.shadowOf(activity);
        GlobalData.getInstance().setSelectedDate(day(3));
        shadow.receiveResult(shadow.getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("time", 23.5f));
        shadow.clickMenuItem(R.id.action_save);
        settle();
        assertEquals(activity.getString(R.string.new_session_wrong_time_noon_alert_text_customer),
                Shadows.shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(2, activity.mode);
        assertEquals(12f, MasterSession.serverEvent(id).start_slot, 0f);
    }

    // Job: cancel a session from its editor ("remove", confirmed): the session is canceled, the editor closes and the
    // day and week that the master comes back to in the calendar no longer show it.
    @Test
    public void removingFromTheEditorCancelsTheSession() throws Exception {
        MasterSession s = MasterSession.logIn();
        s.bookAccepted(day(4).getTime(), 11f);
        s.bookAccepted(day(4).getTime(), 14f);
        CalendarFragmentTest.DayView calendar = new CalendarFragmentTest.DayView(day(4));
        SessionActivity activity = change(card(calendar, "11:00  Olga"));
        int id = activity.event.id;
        activity.findViewById(R.id.new_session_remove).performClick();
        org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()
                .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        settle(activity::isFinishing);
        assertEquals(Event.EventState.canceled, MasterSession.serverEvent(id).state);
        assertEquals(true, activity.isFinishing());
        calendar.back();
        assertEquals(null, calendar.row("11:00  Olga"));
        calendar.calendar.binding.weekButton.performClick();
        // The week page on screen: the pages beside it hold other tests' weeks.
        androidx.viewpager.widget.ViewPager pager = calendar.calendar.weekFragment.weekPager;
        java.util.function.Supplier<android.view.View> week = () -> testing.Views.find(pager, v -> v.getParent() == pager && v.getLeft() == pager.getScrollX());
        assertEquals(true, settle(() -> CalendarFragmentTest.row(week.get(), "14:00 Olga") != null));
        assertEquals(null, CalendarFragmentTest.row(week.get(), "11:00 Olga"));
    }

    // Job: repeat a session once ("retry" → "single session"): the new form opens with no date; the date and hour picked,
    // it saves, and the day that the master comes back to in the calendar shows both sessions.
    @Test
    public void repeatsSessionOnce() throws Exception {
        MasterSession s = MasterSession.logIn();
        TsvcMaster.saveWeek(32, 80);
        s.bookAccepted(day(6).getTime(), 16f);
        CalendarFragmentTest.DayView calendar = new CalendarFragmentTest.DayView(day(6));
        SessionActivity card = card(calendar, "16:00  Olga");
        settle(() -> card.getString(R.string.view_session_retry).equals(SessionActivityTest.button(card, 2)));
        ((ViewGroup) card.findViewById(R.id.view_session_state_buttons_block)).getChildAt(2).performClick();
        org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()
                .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        org.robolectric.android.controller.ActivityController<SessionActivity> screen =
                Robolectric.buildActivity(SessionActivity.class, Shadows.shadowOf(card).getNextStartedActivity()).setup();
        SessionActivity activity = screen.get();
        settle();
        activity.findViewById(R.id.new_session_date_picker).performClick();
        ShadowActivity shadow = Shadows.shadowOf(activity);
        Intent picker = shadow.getNextStartedActivity();
        assertEquals(ThreeDaysActivity.class.getName(), picker.getComponent().getClassName());
        // the date screen covers the form, then hands the picked day and hour back
        screen.pause().stop();
        GlobalData.getInstance().setSelectedDate(day(6));
        shadow.receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("time", 10f));
        screen.restart().resume();
        settle();
        shadow.clickMenuItem(R.id.action_save);
        String created = activity.getString(R.string.edit_session_toast_create);
        settle(() -> created.equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        java.util.List<Event> events = SessionActivityTest.eventsOf(s.contact);
        assertEquals(2, events.size());
        Event repeated = events.get(0).start_slot == 10f ? events.get(0) : events.get(1);
        assertEquals(day(6).getTime(), AppUtils.startOfDay(repeated.date));
        assertEquals(10f, repeated.start_slot, 0f);
        assertEquals(s.service.id, repeated.event_services.get(0).service_id);
        // the form closes, then the card: the calendar shows again
        assertEquals(true, settle(activity::isFinishing));
        card.onBackPressed();
        calendar.back();
        assertEquals(true, settle(() -> calendar.row("10:00  Olga") != null));
        assertEquals(true, calendar.row("16:00  Olga") != null);
    }
}
