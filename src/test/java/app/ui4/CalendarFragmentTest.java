package app.ui4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import android.app.Activity;
import android.content.Intent;
import android.view.Menu;
import android.view.Window;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import app.api.callbacks.CustomerApi;
import employee.ProfilePresenter;
import employee.SalonFragment;
import ru.dalvetix.client.R;
import ru.dalvetix.model.Event;
import ru.dalvetix.model.EventService;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.Master;
import ru.dalvetix.screens.MainActivityTest;
import ru.dalvetix.screens.MainActivity;
import ru.dalvetix.screens.MasterSession;
import ru.dalvetix.screens.SessionActivity;
import ru.dalvetix.screens.SessionActivityTest;
import ru.dalvetix.screens.salons.EmployeeProfileActivity;
import ru.dalvetix.screens.salons.EmployeeSelectionActivity;
import testing.AppTest;
import testing.TsvcMaster;
import testing.Views;
import utils.AppUtils;

public class CalendarFragmentTest extends AppTest {
    /** A shown row of the view whose text starts with the given text, or null. */
    public static TextView row(View view, String text) {
        return (TextView) Views.find(view, v -> v instanceof TextView && v.isShown() && ((TextView) v).getText().toString().startsWith(text));
    }

    /** The main screen (its controller) on the calendar's day view of the day, opened from the drawer. */
    public static final class DayView {
        public final ActivityController<MainActivity> main;
        public final CalendarFragment calendar;

        DayView(java.util.Calendar day) throws Exception {
            TsvcMaster.finishRegistration();
            GlobalData.getInstance().setSelectedDay(day);
            main = MainActivityTest.launched();
            calendar = (CalendarFragment) MainActivityTest.open(main.get(), R.string.title_calendar);
            calendar.binding.dayButton.performClick();
            settle();
            Shadows.shadowOf(main.get()).clearNextStartedActivities(); // the dashboard's hints, opened on the way
        }

        /** A shown row of the day whose text starts with the text, or null. */
        public TextView row(String text) {
            return CalendarFragmentTest.row(calendar.dayFragment.getView(), text);
        }

        /** The screen that the main screen started; it covers the main screen. */
        public Intent covered() {
            main.pause().stop();
            return Shadows.shadowOf(main.get()).getNextStartedActivity();
        }

        /** The screen that covered the main screen closed: the calendar shows again. */
        public void back() throws InterruptedException {
            main.restart().resume();
            settle();
            leave(main.get());
        }
    }

    /** The calendar of the main screen's drawer on its day view of the day: taps the row that starts with the text, returns what it started. */
    public static android.content.Intent tapDayRow(java.util.Calendar day, String text) throws Exception {
        DayView calendar = new DayView(day);
        settle(() -> calendar.row(text) != null);
        calendar.row(text).performClick();
        leave(calendar.main.get());
        return Shadows.shadowOf(calendar.main.get()).getNextStartedActivity();
    }

    /** The main screen's drawer stops following the signed-in user before the next test signs in. */
    private static void leave(MainActivity main) {
        main.getSupportFragmentManager().beginTransaction()
                .remove(main.getSupportFragmentManager().findFragmentById(R.id.navigation_drawer)).commitNow();
    }

    // Job: browse the master's calendar by day and by week: the booked session shows in both, the day with its free slots.
    @Test
    public void dayAndWeekShowTheBookedSessionAndFreeSlots() throws Exception {
        MasterSession s = MasterSession.logIn();
        TsvcMaster.finishRegistration();
        TsvcMaster.saveWeek(36, 72);
        s.book(SessionEditFragmentTest.day(0).getTime(), 10.5f);
        GlobalData.getInstance().setSelectedDay(SessionEditFragmentTest.day(0));

        MainActivity main = MainActivityTest.launch();
        CalendarFragment calendar = (CalendarFragment) MainActivityTest.open(main, R.string.title_calendar);

        assertTrue(!calendar.binding.onboardingView.isShown());
        // "Сегодня" lists the day's sessions (its page's day is a time of that day)
        calendar.binding.todayButton.performClick();
        settle();
        // the shown page loads its day a moment later
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        settle(() -> Views.withText(calendar.listFragment.getView(), "Olga") != null);
        assertTrue(Views.withText(calendar.listFragment.getView(), "Olga").isShown());

        calendar.binding.dayButton.performClick();
        settle(() -> row(calendar.dayFragment.getView(), "10:30  Olga") != null);
        assertTrue(row(calendar.dayFragment.getView(), "10:30  Olga") != null);
        settle(() -> row(calendar.dayFragment.getView(), "9:00").getCurrentTextColor() == Color.BLACK);
        assertTrue(row(calendar.dayFragment.getView(), "9:00").getCurrentTextColor() == Color.BLACK);

        calendar.binding.weekButton.performClick();
        settle(() -> row(calendar.weekFragment.getView(), "10:30 Olga") != null);
        assertTrue(row(calendar.weekFragment.getView(), "10:30 Olga") != null);

        leave(main);
    }

    // Job: in the week calendar the master taps, in the week strip, the day before the day the calendar opened on: the
    // pager turns to the week that holds the tapped day.
    @Test
    public void weekStripDayBeforeTheOpenedDayTurnsToItsWeek() throws Exception {
        MasterSession.logIn();
        // A Wednesday is no week's first day, so the strip shows the Tuesday before it too.
        java.util.Calendar opened = SessionEditFragmentTest.day(7);
        opened.set(java.util.Calendar.DAY_OF_WEEK, java.util.Calendar.WEDNESDAY);
        DayView view = new DayView(opened);
        view.calendar.binding.weekButton.performClick();
        settle();
        CalendarWeekFragment week = view.calendar.weekFragment;
        java.util.Calendar tuesday = (java.util.Calendar) week.weekStart.clone();
        tuesday.add(java.util.Calendar.DAY_OF_MONTH, -1);
        week.weekPicker.getChildAt(AppUtils.daysBetween(week.weekPicker.weekStart, tuesday)).performClick();
        settle();
        int dayOfShownWeek = AppUtils.daysBetween(CalendarWeekFragment.weekAt(week, week.weekPager.getCurrentItem()), tuesday);
        assertTrue(String.valueOf(dayOfShownWeek), dayOfShownWeek >= 0 && dayOfShownWeek < 7);
        leave(view.main.get());
    }

    // Job: a salon owner adds Анна in the drawer's salon section, picks her in the calendar's menu and creates a session there: the server holds it under her.
    @Test
    public void ownerPicksEmployeeInMenuAndBooksHer() throws Exception {
        MasterSession s = MasterSession.logIn();
        backend().setPremium(s.master.email, true);
        TsvcMaster.finishRegistration();
        TsvcMaster.saveWeek(32, 80);
        MainActivity main = MainActivityTest.launch();
        ShadowActivity shadow = Shadows.shadowOf(main);
        SalonFragment salon = (SalonFragment) MainActivityTest.open(main, R.string.title_salon);
        shadow.clearNextStartedActivities();
        salon.getView().findViewById(R.id.add_employee).performClick();
        ProfilePresenter added = Robolectric.buildActivity(EmployeeProfileActivity.class, shadow.getNextStartedActivity()).setup().get().employeeInfoFragment;
        added.firstNameField.setText("Анна");
        added.getView().findViewById(R.id.btn_save).performClick();
        settle(() -> added.getActivity().isFinishing());
        Master anna = TsvcMaster.<List<Master>>ok(cb -> CustomerApi.getInstance().getEmployees(false, cb)).get(0);
        assertEquals("Анна", anna.getName());

        CalendarFragment calendar = (CalendarFragment) MainActivityTest.open(main, R.string.title_calendar);
        calendar.binding.weekButton.performClick();
        settle();
        Menu menu = new RoboMenu(main);
        main.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
        assertTrue(menu.findItem(R.id.action_choose_employer).isVisible());
        main.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.findItem(R.id.action_choose_employer));
        ShadowActivity.IntentForResult request = shadow.getNextStartedActivityForResult();
        EmployeeSelectionActivity picker = Robolectric.buildActivity(EmployeeSelectionActivity.class, request.intent).setup().get();
        assertTrue(settle(() -> picker.listView.getAdapter().getCount() == 2));
        int row = picker.listAdapter.getItemId(0) == anna.id ? 0 : 1;
        picker.listView.performItemClick(null, row, anna.id);
        shadow.receiveResult(request.intent, Shadows.shadowOf(picker).getResultCode(), Shadows.shadowOf(picker).getResultIntent());

        main.getActionBar().getCustomView().findViewById(R.id.new_session_button).performClick();
        leave(main);
        ActivityController<SessionActivity> screen = Robolectric.buildActivity(SessionActivity.class, shadow.getNextStartedActivity()).setup();
        SessionActivity form = screen.get();
        settle();
        ShadowActivity formShadow = Shadows.shadowOf(form);
        form.findViewById(R.id.new_session_choose_client).performClick();
        formShadow.receiveResult(formShadow.getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("contact_id", s.contact.id));
        // Анна provides no service yet: "add service" opens the full service list, which hands the owner's service back
        form.findViewById(R.id.new_session_add_service).performClick();
        ArrayList<EventService> services = new ArrayList<>();
        services.add(new EventService(s.service));
        formShadow.receiveResult(formShadow.getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("event_service_list", services));
        form.findViewById(R.id.new_session_date_picker).performClick();
        GlobalData.getInstance().setSelectedDate(SessionEditFragmentTest.day(2));
        // the picker covers the form, then hands the picked time back
        screen.pause().stop().restart();
        formShadow.receiveResult(formShadow.getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("time", 11f));
        screen.resume();
        settle(() -> form.sessionFragment.freeSlots != null);
        formShadow.clickMenuItem(R.id.action_save);
        String created = form.getString(R.string.edit_session_toast_create);
        settle(() -> created.equals(ShadowToast.getTextOfLatestToast()));
        List<Event> saved = SessionActivityTest.eventsOf(s.contact);
        assertEquals(1, saved.size());
        assertEquals(anna.id, saved.get(0).master_id);
    }
}
