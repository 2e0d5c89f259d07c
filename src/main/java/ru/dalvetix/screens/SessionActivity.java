/*
 * Hosts one session card screen by swapping a single fragment into activity_session_container: a
 * ViewSessionFragment for viewing, or a SessionEditFragment set up with a sessionType and
 * arguments for editing, creating or non-working time. onCreate picks the first screen from the
 * intent extras (WIZARD, view, new, new_from_contact, edit_non_working). The show methods replace
 * the fragment, record the current screen in mode and retitle the action bar. The back key and the
 * home button both go through handleBackAction, which uses mode and the edit fragment's hasChanges
 * to finish, confirm first, or return to the view screen.
 */
package ru.dalvetix.screens;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;

import app.api.callbacks.CustomerApi;
import app.changes.EntityChangeStore;
import enums.ArrayFactory;
import app.ui4.SessionEditFragment;
import app.ui4.ViewSessionFragment;
import app.ui5.DialogDismissClickListener;
import app.ui5.SessionEventHandler;
import app.ui5.SessionFinishRunnable;
import app.ui5.SessionLoadCallback;
import app.launch.LaunchActivity;
import repository.EventRepository;

import ru.dalvetix.client.R;
import ru.dalvetix.model.Contact;
import ru.dalvetix.model.Event;
import ru.dalvetix.model.EventService;
import ru.dalvetix.model.GlobalData;

/**
 * Activity для отображения карточки сеанса
 */
public class SessionActivity extends BaseOfflineActivity implements View.OnClickListener {

    /**
     * The edit fragment shown last, or null. showEditSession, showNewSession and the new and
     * edit_non_working branches of onCreate set it. The WIZARD branch keeps its fragment in a
     * local variable, so this stays null there. onBackPressed reads its requestInProgress and
     * handleBackAction reads its hasChanges.
     */
    public SessionEditFragment sessionFragment;

    /**
     * Loaded from EventRepository in onCreate on the view and edit_non_working paths.
     * showEditSession and one branch of handleBackAction read event.id, so they need it non-null.
     */
    public Event event;

    // текущий экран: 1 - просмотр, 2 - редактирование, 3 - новый сеанс, 5 - нерабочее время
    public int mode;
    /**
     * Captured in onCreate before any fragment transaction. showViewSession does nothing while it
     * is null; the other show methods use it without checking.
     */
    public FragmentManager fragmentManager;

    @Override
    public final void onStart() {
        super.onStart();
    }

    @Override
    public final void onStop() {
        super.onStop();
    }

    /**
     * Passes the id to ViewSessionFragment as event_id, sets mode 1 and the view title.
     * sessionFragment is left unchanged, so an edit fragment shown earlier still answers
     * hasChanges and requestInProgress.
     */
    public final void showViewSession(int eventId) {
        if (fragmentManager != null) {
            Fragment newFragment = new ViewSessionFragment();
            Bundle args = new Bundle();
            args.putInt("event_id", eventId);
            newFragment.setArguments(args);

            FragmentTransaction ft = fragmentManager.beginTransaction();

            ft.replace(R.id.activity_session_container, newFragment);
            ft.commit();
            mode = 1;
            setupActionBar(getString(R.string.view_session_title));
        }
    }

    /**
     * Opens the edit form for the current event with sessionType 3 and mode 2. It dereferences
     * event and fragmentManager, so it may only run after onCreate has loaded an event.
     */
    public final void showEditSession() {
        Bundle args = new Bundle();
        args.putInt("event_id", event.id);

        sessionFragment = new SessionEditFragment();
        sessionFragment.setArguments(args);
        sessionFragment.clickListener = this;
        sessionFragment.sessionType = 3;

        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.replace(R.id.activity_session_container, sessionFragment);
        ft.commit();

        mode = 2;
        setupActionBar(getString(R.string.edit_session_title));
    }

    /**
     * Opens the new-session form for a contact with sessionType 2 and mode 3. A null contact
     * leaves the screen unchanged.
     */
    public final void showNewSession(Contact contact, EventService eventService) {

        if (contact != null) {
            Bundle args = new Bundle();
            args.putInt("contact_id", contact.id);

            sessionFragment = new SessionEditFragment();

            // With a null service the fragment gets no event_service key at all, rather than a
            // null value.
            if (eventService != null)
                args.putSerializable("event_service", eventService);

            sessionFragment.setArguments(args);
            sessionFragment.clickListener = this;
            sessionFragment.sessionType = 2;

            FragmentTransaction ft = fragmentManager.beginTransaction();

            ft.replace(R.id.activity_session_container, sessionFragment);
            ft.commit();

            mode = 3;
            setupActionBar(getString(R.string.new_session_title));
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }

    /**
     * Returns true when it handled the back action itself and false to let the caller fall back to
     * the default behaviour. The branch is chosen by ArrayFactory.ordinal(mode), not by mode
     * directly. Any result outside 0 to 4 reaches the false return.
     */
    public final boolean handleBackAction() {

        switch (ArrayFactory.ordinal(mode)) {
            case 0:
                finish();
                return true;
            case 1:
            case 2:
            case 4:
                // Confirmation is asked when there is no edit fragment or when the edit fragment
                // reports changes. Only an edit fragment without changes finishes at once.
                boolean shouldAlert = (sessionFragment == null || sessionFragment.hasChanges()) ? true : false;

                // Built once: it either runs immediately or is wrapped in
                // DialogDismissClickListener for the Yes button. The No button has a null
                // listener, so it only closes the dialog.
                Runnable runnableOnFinish = new SessionFinishRunnable(this);

                // если редактируем сеанс, спрашиваем о выходе только если были изменения в полях
                if (shouldAlert) {
                    new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
                            .setTitle(R.string.alert_dialog_exit_title)
                            .setMessage(R.string.alert_dialog_exit_msg)
                            .setNegativeButton(R.string.alert_dialog_no, null)
                            .setPositiveButton(R.string.alert_dialog_yes,
                                    new DialogDismissClickListener(runnableOnFinish)).show();
                } else {
                    runnableOnFinish.run();
                }

                // Returns true even while the dialog is still open, so onBackPressed does not also
                // run the default back handling.
                return true;
            case 3:
                // Goes back from the edit form to the view screen of the same event, which needs
                // event to be non-null.
                showViewSession(event.id);
                return true;
        }

        return false;
    }

    /**
     * With mode 0, handleBackAction is skipped and the default back handling runs straight away.
     * Otherwise the default runs only when handleBackAction returns false.
     */
    @Override
    public final void onBackPressed() {
        // если отправка события в процессе, ничего не делаем
        if (sessionFragment != null && sessionFragment.requestInProgress) {
            return;
        }

        if (mode == 0 || !handleBackAction()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }

    /**
     * Home first hides the soft keyboard from the focused view, if any, then runs the same
     * handleBackAction as back. It always reports the item as handled and does not make the
     * requestInProgress check that onBackPressed makes.
     */
    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                View currentFocus = getCurrentFocus();
                if (currentFocus != null) imm.hideSoftInputFromWindow(currentFocus.getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);

                handleBackAction();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    /**
     * The WIZARD check stands apart from the later if/else chain. An intent that also carries
     * view, new, new_from_contact or edit_non_working therefore gets a second fragment replace
     * after the wizard one.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With no master in GlobalData the user is logged out and sent to LaunchActivity with
        // CLEAR_TOP. The extras check below finishes and returns in the same case.
        if (GlobalData.getInstance().getMaster() == null) {
            CustomerApi.getInstance().logout();
            Intent intent = new Intent(this, LaunchActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }

        // requestFeature has to come before setContentView, or the window rejects it.
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR);

        setContentView(R.layout.activity_view_session);

        getActionBar();
        fragmentManager = getSupportFragmentManager();

        Bundle extras = getIntent().getExtras();
        if (extras == null || GlobalData.getInstance().getMaster() == null) {
            finish();
            return;
        }

        if (extras.containsKey("WIZARD")) {
            Intent intent = getIntent();

            // Non-working-time wizard: the date and start time go to the fragment together with
            // new_non_working and WIZARD, with sessionType 1 and mode 5. A missing date or start
            // time arrives as 0.
            if (extras.containsKey("new_non_working")) {
                long day = intent.getLongExtra("date", 0);
                float startTime = intent.getFloatExtra("start_time", 0);

                SessionEditFragment f = new SessionEditFragment();
                f.clickListener = this;

                Bundle args = new Bundle();
                args.putLong("date", day);
                args.putFloat("start_time", startTime);
                args.putSerializable("new_non_working", Boolean.TRUE);

                args.putBoolean("WIZARD", true);

                f.setArguments(args);
                f.sessionType = 1;

                FragmentTransaction ft = fragmentManager.beginTransaction();

                ft.replace(R.id.activity_session_container, f);
                ft.commit();

                mode = 5;
                setupActionBar(getString(R.string.view_session_title));

            } else {
                // Regular wizard: also passes the contact id (0 when absent) and the list read
                // from the service extra, and ends in mode 2.
                long day = intent.getLongExtra("date", 0);
                float time = intent.getFloatExtra("start_time", 0);
                int contactId = intent.getIntExtra("contact_id", 0);
                ArrayList<EventService> eventServicesList = (ArrayList<EventService>)intent.getSerializableExtra("service");

                SessionEditFragment f = new SessionEditFragment();
                f.clickListener = this;

                Bundle args = new Bundle();
                args.putLong("date", day);
                args.putFloat("start_time", time);
                args.putInt("contact_id", contactId);
                args.putSerializable("event_service_list", eventServicesList);

                args.putBoolean("WIZARD", true);

                f.setArguments(args);
                f.sessionType = 1;

                FragmentTransaction ft = fragmentManager.beginTransaction();

                ft.replace(R.id.activity_session_container, f);
                ft.commit();

                mode = 2;
                setupActionBar(getString(R.string.view_session_title));
            }
        }

        if (extras.containsKey("view")) {
            int eventId = extras.getInt("event_id");
            // The handler is created first so that the same handler processes the event, whether
            // it comes from EventRepository directly or from CustomerApi through
            // SessionLoadCallback.
            SessionEventHandler eventHandler = new SessionEventHandler(this, eventId);

            event = EventRepository.getEvent(eventId);

            if (event != null) {
                eventHandler.call(event);
            } else {
                // события нет в локальной базе - загружаем его с сервера
                CustomerApi.getInstance().getEvent(eventId, new SessionLoadCallback(this, eventHandler));
            }

        } else if (extras.containsKey("new")) {
            // A missing start_time or event_id falls back to Event.INVALID_TIME or
            // Event.INVALID_ID. A real event_id switches the form from sessionType 1 to 5.
            long timestamp = extras.getLong("date", 0);
            Float startTime = extras.getFloat("start_time", Event.INVALID_TIME);
            int parentEventId = extras.getInt("event_id", Event.INVALID_ID);

            sessionFragment = new SessionEditFragment();
            sessionFragment.sessionType = parentEventId == Event.INVALID_ID ? 1 : 5;

            Bundle args = new Bundle();
            args.putLong("date", timestamp);
            args.putFloat("start_time", startTime);
            args.putInt("event_id", parentEventId);

            sessionFragment.setArguments(args);
            sessionFragment.clickListener = this;

            FragmentTransaction ft = fragmentManager.beginTransaction();

            ft.replace(R.id.activity_session_container, sessionFragment);
            ft.commit();

            mode = 3;
            setupActionBar(getString(R.string.new_session_title));
        } else if (extras.containsKey("new_from_contact")) {
            int contactId = extras.getInt("contact_id");
            // The stored contact is passed through EntityChangeStore.resolveChange before use. A
            // null result makes showNewSession leave the container without a fragment.
            Contact contact = EntityChangeStore.resolveChange(contactId, EventRepository.getContact(contactId));
            if (extras.containsKey("service")) {
                showNewSession(contact, (EventService)extras.get("service"));
            } else {
                showNewSession(contact, null);
            }
        } else if (extras.containsKey("edit_non_working")) {
            // The fragment gets event_id arguments only when the event exists locally; otherwise
            // it is shown with no arguments, as sessionType 4 in mode 5.
            event = EventRepository.getEvent(extras.getInt("event_id"));

            sessionFragment = new SessionEditFragment();
            sessionFragment.clickListener = this;
            sessionFragment.sessionType = 4;

            FragmentTransaction ft;

            if (event != null) {
                Bundle args = new Bundle();
                args.putInt("event_id", event.id);
                sessionFragment.setArguments(args);
            }

            ft = fragmentManager.beginTransaction();
            ft.replace(R.id.activity_session_container, sessionFragment);
            ft.commit();

            mode = 5;
            setupActionBar(getString(R.string.edit_session_non_working_time_title));

        }
    }
}
