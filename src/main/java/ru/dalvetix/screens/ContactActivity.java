/*
 * Hosts the contact screens in one container and picks the fragment from the launching intent's
 * extras: view by id, edit by id, edit a note, or choose from the client list. When none of those
 * keys is present, it shows a create form, prefilled with an optional phone and name. Each branch
 * replaces the fragment in activity_contact_container and records the matching mode constant; all
 * branches except editing also set the action bar title. Back and the home button go through
 * handleBackNavigation, which maps the mode through ArrayFactory.ordinal to decide whether to
 * finish. While resumed, a local broadcast receiver listens for the client-created action and
 * finishes the activity, returning the new contact id when one is sent.
 */
package ru.dalvetix.screens;

import android.app.ActionBar;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentManager;

import java.util.Objects;

import app.SalonApp;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import config.AppConfig;
import repository.EventRepository;
import app.ui4.AddMasterFragment;
import app.ui4.BaseScreenFragment;
import app.ui4.ClientListFragment;
import app.ui4.ContactViewFragment;
import app.ui4.CreateClientFragment;
import app.ui4.CustomerEditFragment;
import app.ui4.EditNoteFragment;
import app.listener.Refreshable;
import enums.ArrayFactory;

import ru.dalvetix.client.R;
import ru.dalvetix.model.Contact;
import ru.dalvetix.sync.offline.sync.contacts.ContactsHolder;

public class ContactActivity extends BaseOfflineActivity implements View.OnClickListener, Refreshable {

    /**
     * Extra key with the id of a contact to view; the created-client broadcast and the returned
     * result use the same key for the new contact id.
     */
    private static final String CONTACT_ID_EXTRA = "contact_id";

    /**
     * Checked only after CONTACT_ID_EXTRA, so an intent carrying both keys opens the view screen,
     * not the edit screen.
     */
    private static final String EDIT_CONTACT_ID_EXTRA = "edit_contact_id";

    /**
     * Extra with the note text to edit; handleBackNavigation also returns the edited text under
     * this key.
     */
    private static final String NOTE_EXTRA = "note";
    /**
     * Only the presence of this key matters: it selects the client picker, and its value is never
     * read.
     */
    private static final String CHOOSE_EXTRA = "choose";
    /**
     * Optional phone and name for prefilling the create form; missing or empty values are not
     * passed on to the fragment.
     */
    private static final String CONTACT_PHONE_EXTRA = "contact_phone";
    private static final String CONTACT_NAME_EXTRA = "contact_name";

    // Действие рассылки о создании клиента
    private static final String CONTACT_CREATED_ACTION = "clntcrtd";


    // Режимы работы
    private static final int VIEW_CONTACT = 4;
    /**
     * The mode values are not in declaration order. handleBackNavigation maps them through
     * ArrayFactory.ordinal, so changing a value can change what Back does.
     */
    private static final int EDIT_CONTACT = 5;
    private static final int CREATE_CONTACT = 3;
    private static final int EDIT_NOTE = 6;
    private static final int CHOOSE_CONTACT = 1;
    /**
     * ADD_MASTER is set only by refresh, which swaps in the add-master fragment.
     */
    private static final int ADD_MASTER = 9;


    // Текущий режим работы
    public int mode;
    /**
     * Fetched in onCreate; every screen switch, including refresh and showCreateClientForm,
     * commits through this manager.
     */
    public FragmentManager fragmentManager;

    public ActionBar actionBar;
    /**
     * Assigned only in the note branch, yet handleBackNavigation reads its edit text whenever the
     * mapped mode code is 5.
     */
    public EditNoteFragment noteFragment;

    // Просматриваемый контакт
    public Contact contact;
    // Получаем уведомление о создании клиента
    public ContactCreatedReceiver contactCreatedReceiver = new ContactCreatedReceiver();

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Включаем панель действий
        Window window = getWindow();
        // The action bar feature has to be requested before setContentView, or the window throws;
        // getActionBar just below depends on it.
        window.requestFeature(Window.FEATURE_ACTION_BAR);

        setContentView(R.layout.activity_client);
        actionBar = getActionBar();

        fragmentManager = getSupportFragmentManager();

        // Missing extras become an empty bundle, which fails every key check and leads to the
        // create form with no prefill.
        Bundle args = getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras();

        // Просмотр существующего
        if (args.containsKey(CONTACT_ID_EXTRA)) {
            // The activity keeps its own loaded contact; the fragment receives only the id,
            // through its arguments.
            contact = EventRepository.getContact(args.getInt(CONTACT_ID_EXTRA));

            ContactViewFragment fragment = new ContactViewFragment();
            fragment.clickListener = this;
            Bundle fargs = new Bundle();
            fargs.putInt(CONTACT_ID_EXTRA, args.getInt(CONTACT_ID_EXTRA));
            fragment.setArguments(fargs);

            FragmentManager manager = fragmentManager;

            FragmentTransaction transaction
                    = manager.beginTransaction();

            transaction.replace(
                    R.id.activity_contact_container, fragment, null);

            transaction.commit();

            mode = VIEW_CONTACT;
            setupActionBar(getResources().getString(R.string.view_client_title));

            // Throws NullPointerException when AppConfig has no instance; every branch ends with
            // this check, and the create path runs it inside showCreateClientForm.
            Objects.requireNonNull(AppConfig.instance);
        }
        // Редактирование существующего
        else if (args.containsKey(EDIT_CONTACT_ID_EXTRA)) {
            contact = EventRepository.getContact(args.getInt(EDIT_CONTACT_ID_EXTRA));

            CustomerEditFragment editFragment = new CustomerEditFragment();
            editFragment.clickListener = this;
            editFragment.actionBar = actionBar;
            // The edit id must resolve to a stored contact. The holder keeps the contact being
            // edited; a second copy from the database is the snapshot the changes are compared with.
            editFragment.contactsHolder = new ContactsHolder(editFragment, contact);
            editFragment.contact = EventRepository.getContact(args.getInt(EDIT_CONTACT_ID_EXTRA));

            FragmentManager manager = fragmentManager;

            FragmentTransaction transaction = manager.beginTransaction();

            transaction.replace(
                    R.id.activity_contact_container, editFragment, null);

            transaction.commit();

            // Unlike the other branches, editing sets no title here; the fragment was handed the
            // action bar instead.
            mode = EDIT_CONTACT;
            Objects.requireNonNull(AppConfig.instance);
        }
        // Редактирвоание заметки
        else if (args.containsKey(NOTE_EXTRA)) {
            String note = args.getString(NOTE_EXTRA);

            EditNoteFragment fragment = new EditNoteFragment();
            noteFragment = fragment;
            noteFragment.clickListener = this;
            // The note goes to the fragment through a field, not through arguments as in the view
            // branch.
            noteFragment.note = note;

            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(R.id.activity_contact_container, fragment, null);

            transaction.commit();

            mode = EDIT_NOTE;
            setupActionBar(getResources().getString(R.string.edit_note_title));

            Objects.requireNonNull(AppConfig.instance);
        }
        // Выбор клиента
        else if (args.containsKey(CHOOSE_EXTRA)) {
            ClientListFragment fragment = new ClientListFragment();

            fragment.clickListener = this;
            // Режим выбора клиента
            fragment.mode = 1;

            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(R.id.activity_contact_container, fragment, null);

            transaction.commit();

            mode = CHOOSE_CONTACT;
            setupActionBar(getResources().getString(R.string.choose_customer_title));
            Objects.requireNonNull(AppConfig.instance);
        }
        // Создание клиента
        else {
            String phone = args.containsKey(CONTACT_PHONE_EXTRA)
                    ? args.getString(CONTACT_PHONE_EXTRA)
                    : null;

            String name = args.containsKey(CONTACT_NAME_EXTRA)
                    ? args.getString(CONTACT_NAME_EXTRA)
                    : null;

            // Reached when none of the four keys is present, including a launch with no extras at
            // all.
            showCreateClientForm(phone, name);
        }
    }

    /**
     * Replaces the container with the create form and sets mode to CREATE_CONTACT. Phone and name
     * are copied into the fragment's arguments only when non-null and non-empty; for example, a
     * null phone with a non-empty name puts only the name key.
     */
    public final void showCreateClientForm(String phone, String name) {
        CreateClientFragment fragment = new CreateClientFragment();
        fragment.clickListener = this;

        Bundle args = new Bundle();

        if (phone != null && !phone.isEmpty()) {
            args.putString(CONTACT_PHONE_EXTRA, phone);
        }

        if (name != null && !name.isEmpty()) {
            args.putString(CONTACT_NAME_EXTRA, name);
        }

        fragment.setArguments(args);

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.activity_contact_container, fragment, null);

        transaction.commit();

        mode = CREATE_CONTACT;
        setupActionBar(getResources().getString(R.string.create_client_title));

        Objects.requireNonNull(AppConfig.instance);
    }

    @Override
    public final void onDestroy() {
        // Fails with NullPointerException before the superclass teardown if the application
        // instance is not set.
        Objects.requireNonNull(SalonApp.instance);
        super.onDestroy();
    }

    /**
     * Returns quietly when no view has focus, because hiding the soft keyboard needs a window
     * token from a focused view.
     */
    public final void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

        View view = getCurrentFocus();

        if (view == null) return;

        imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @Override
    public final void onBackPressed() {
        // Finishes directly when handleBackNavigation did nothing for the current mode.
        if (!handleBackNavigation()) {
            finish();
        }
    }

    /**
     * Converts mode to a code with ArrayFactory.ordinal and returns true only after finishing.
     * Codes 0, 2, 3 and 5 through 8 finish the activity; any other code returns false and leaves
     * the decision to the caller.
     */
    public final boolean handleBackNavigation() {
        int modeCode = ArrayFactory.ordinal(mode);

        // Код режима определяет действие при возврате назад
        switch (modeCode) {
            case 0:
            case 2:
            case 3:
                finish();
                return true;
            // Code 5 returns the current note text with RESULT_CANCELED and has no break, so it
            // falls through to finish. It needs noteFragment, which only the note branch sets.
            case 5:
                Intent intent = new Intent();
                intent.putExtra(NOTE_EXTRA, noteFragment.editText.getText().toString());
                setResult(RESULT_CANCELED, intent);
            case 6:
            case 7:
            case 8:
                finish();
                return true;
            default:
                return false;
        }
    }

    @Override
    public void onClick(View view) {
        view.getId();
    }

    /**
     * Swaps the container to the add-master fragment and sets mode to ADD_MASTER, replacing
     * whatever screen was showing, so Back then follows the add-master mode.
     */
    @Override
    public final void refresh() {
        Objects.requireNonNull(SalonApp.instance);
        BaseScreenFragment fragment = new AddMasterFragment();

        fragment.clickListener = this;

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.activity_contact_container, fragment, null);

        transaction.commit();

        mode = ADD_MASTER;
        setupActionBar(getResources().getString(R.string.add_master_title));
        Objects.requireNonNull(AppConfig.instance);
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            hideKeyboard();
            // The result is ignored, so when handleBackNavigation does nothing the activity stays
            // open, whereas onBackPressed would finish it.
            handleBackNavigation();

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Registered in onResume and removed here, so a created-client broadcast is acted on only
        // while this screen is in the foreground.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(contactCreatedReceiver);
    }

    @Override
    public final void onResume() {
        super.onResume();
        LocalBroadcastManager.getInstance(this).registerReceiver(contactCreatedReceiver,
                new IntentFilter(CONTACT_CREATED_ACTION));
    }

    /**
     * Finishes the activity on any broadcast it receives, except one with no extras, which it
     * ignores. When the extras hold a contact id, that id goes into the launching intent, which is
     * set as the RESULT_OK data.
     */
    private class ContactCreatedReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(CONTACT_CREATED_ACTION)) {
                Bundle args = intent.getExtras();
                if (args == null) {
                    return;
                }

                if (args.containsKey(CONTACT_ID_EXTRA)) {
                    // The launching intent is reused as the result, so any extras it arrived with
                    // are returned alongside the new id.
                    Intent data = getIntent();
                    data.putExtra(CONTACT_ID_EXTRA, args.getInt(CONTACT_ID_EXTRA));

                    ContactActivity.this.setResult(RESULT_OK, data);
                }
            }

            finish();
        }
    }
}
