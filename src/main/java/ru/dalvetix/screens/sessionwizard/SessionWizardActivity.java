/*
 * Activity that walks the user through creating a session for the start time and slot passed in by
 * launch. It first shows a client list. A picked contact either leads to creating a profession
 * service or goes down the cancel path, which opens the session with the contact's earlier
 * services or swaps in ServicesChooserFragment. A chosen service is added to selectedServices, and
 * openSession hands date, slot, contact and services to SessionActivity and then finishes.
 * currentStep tracks the visible step so that back returns from the services step to the contact
 * step.
 */
package ru.dalvetix.screens.sessionwizard;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.AppLocale;

import app.connectivity.NetworkAwareActivity;
import app.ui4.ClientListFragment;
import app.ui4.ContactListFragment;

import keys.KeyBuilder;

import utils.AppUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import ru.dalvetix.client.R;
import ru.dalvetix.model.Contact;
import ru.dalvetix.model.Event;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.Master;
import ru.dalvetix.model.Service;
import ru.dalvetix.screens.BaseOfflineActivity;
import ru.dalvetix.screens.SessionActivity;
import ru.dalvetix.screens.profs_service_flow.ProfessionServiceCreateActivity;
import ru.dalvetix.sync.offline.sync.contacts.ContactsHolder;

import servicecreate.ServiceCreateFlow;

public class SessionWizardActivity extends BaseOfflineActivity implements ContactListFragment.Listener, ServicesChooserFragment.ServiceSelectionListener {
  /**
   * Extra keys written by launch and read back in showContactStep, onListReady, openSession and
   * the cancel callback.
   */
  public static final String SESSION_START_TIME = KeyBuilder.build(SessionWizardActivity.class, new StringBuilder(), ".SESSION_START_TIME ");
  public static final String SESSION_START_SLOT = KeyBuilder.build(SessionWizardActivity.class, new StringBuilder(), ".SESSION_START_SLOT ");
  public static final String SESSION_IS_TIME_FREE = KeyBuilder.build(SessionWizardActivity.class, new StringBuilder(), ".SESSION_IS_TIME_FREE");

  public NetworkAwareActivity currentStep;
  public ContactsHolder contactsHolder;

  /**
   * Collects picked services; the cancel path may replace it with the contact's services before
   * openSession sends it.
   */
  public ArrayList<Service> selectedServices = new ArrayList<Service>();

  public FragmentManager fragmentManager;
  public ServiceCreateFlow wizard;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
    setContentView(R.layout.activity_client);
    getActionBar();

    fragmentManager = getSupportFragmentManager();

    // The contact step is shown before wizard exists, and onContactPicked uses wizard, so a
    // contact can only be handled once onCreate completes.
    showContactStep();

    wizard = new ServiceCreateFlow(wizardCallbacks);
    ensureAppStarted();
  }

  public static void launch(long sessionStartTime, float sessionStartSlot, boolean isTimeFree, Activity activity) {
    Intent intent = new Intent(activity, SessionWizardActivity.class);

    intent.putExtra(SESSION_START_TIME, sessionStartTime);
    intent.putExtra(SESSION_START_SLOT, sessionStartSlot);
    intent.putExtra(SESSION_IS_TIME_FREE, isTimeFree);

    activity.startActivity(intent);
  }

  public void showContactStep() {
    ContactListFragment contactListFragment = new ClientListFragment();
    contactListFragment.mode = 1;

    FragmentTransaction replace = fragmentManager.beginTransaction()
        .replace(R.id.activity_contact_container, contactListFragment);
    replace.commit();
    // The title is the start day as day.month, then the localized "at" string, then the slot
    // formatted by AppUtils.formatTime; missing extras fall back to 0.
    SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM", AppLocale.instance.getLocale());
    String title = dateFormat.format(new Date(getIntent().getLongExtra(SESSION_START_TIME, 0))) + " " + getString(R.string.session_time_at) + " " +
        AppUtils.formatTime(getIntent().getFloatExtra(SESSION_START_SLOT, 0));
    setupActionBar(title);
    // Recording the client list as the current step lets onBackPressed close the activity from
    // here.
    currentStep = contactListFragment;
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Results, including request code 2948 from onContactPicked, are passed to the flow.
    wizard.handleResult(requestCode, resultCode, data);
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    return false;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == android.R.id.home) {

      InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

      View currentFocus = getCurrentFocus();

      if (currentFocus != null) {
        // Hiding the keyboard first keeps it from staying open after navigation.
        inputManager.hideSoftInputFromWindow(currentFocus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
      }

      try {
        onBackPressed();
      } catch (IllegalStateException e) {
        // back navigation is skipped when the fragments can no longer be changed
      }

      // Returning true marks the home item as handled even when back navigation was skipped.
      return true;
    }
    return super.onOptionsItemSelected(item);
  }

  @Override
  public void onBackPressed() {
    boolean handled = false;
    // From any step other than the client list, back rebuilds the contact step instead of leaving;
    // from the client list the default back applies.
    if (!(currentStep instanceof ClientListFragment)) {
      showContactStep();
      handled = true;
    }
    if (!handled) super.onBackPressed();
  }

  @Override
  public void onContactPicked(Contact contact) {
    // Stored for openSession and the cancel path, which both read the contact from it.
    this.contactsHolder = new ContactsHolder(this, contact);
    Master master = GlobalData.getInstance().getSalonMaster();
    // The service-creation screen opens only for a salon master that exists, is not independent,
    // has no services yet and is reported free by the flow. In every other case the listener held
    // by the flow is told the step was cancelled.
    if (master != null && !master.isIndependent() && master.getServices().isEmpty() && wizard.isMasterFree(master)) {
      startActivityForResult(new Intent(this, ProfessionServiceCreateActivity.class), 2948);
    } else {
      wizard.listener.onCancelled();
    }
  }

  @Override
  public void onServiceSelected(Service service) {
    // A null service is ignored and the wizard stays open.
    if (service != null) {

      selectedServices.add(service);
      openSession();
    }
  }

  @Override
  public void onListReady() {
    // Starts SessionActivity with only date and slot, flagged as new non-working, then closes the
    // wizard.
    Intent intent = new Intent(this, SessionActivity.class);
    intent.putExtra("date", getIntent().getLongExtra(SESSION_START_TIME, 0));
    intent.putExtra("start_time", getIntent().getFloatExtra(SESSION_START_SLOT, 0));
    intent.putExtra("new_non_working", true);
    intent.putExtra("WIZARD", true);
    startActivity(intent);
    finish();
  }

  @Override
  public void onListEmpty() {

  }

  public void openSession() {
    // Without a contact no session is started, but the wizard still finishes.
    if (contactsHolder != null && contactsHolder.getContact() != null) {
      Intent intent = new Intent(this, SessionActivity.class);
      intent.putExtra("date", getIntent().getLongExtra(SESSION_START_TIME, 0L));
      intent.putExtra("start_time", getIntent().getFloatExtra(SESSION_START_SLOT, 0));
      intent.putExtra("contact_id", contactsHolder.getContact().id);
      intent.putExtra("service", selectedServices);
      intent.putExtra("WIZARD", true);
      startActivity(intent);
    }
    finish();
  }

  public ServiceCreateFlow.ResultListener wizardCallbacks = new ServiceCreateFlow.ResultListener() {
    @Override
    public void onCancelled() {
      // Needs contactsHolder set by onContactPicked first.
      ArrayList<Service> contactSevices = Event.findServices(contactsHolder.getContact());
      // A contact with earlier services skips the chooser, and the session opens with those
      // services.
      if (!contactSevices.isEmpty()) {
        selectedServices = contactSevices;
        openSession();
      } else {
        Date date = new Date(getIntent().getLongExtra(SESSION_START_TIME, 0L));
        float slot = getIntent().getFloatExtra(SESSION_START_SLOT, 0);
        Bundle args = new Bundle();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // The day is cut to its start, and the slot becomes a quarter index by truncating
        // division: slot 10.5 gives 42, and 10.6 also gives 42.
        args.putLong(ServicesChooserFragment.ARG_DAY, AppUtils.startOfDay(calendar).getTimeInMillis());
        // quarter-hour slots
        args.putInt(ServicesChooserFragment.ARG_SLOT, (int) (slot / 0.25F));
        ServicesChooserFragment fragment = new ServicesChooserFragment();
        fragment.setArguments(args);
        fragmentManager.beginTransaction()
            .replace(R.id.activity_contact_container, fragment)
            .commit();
        setupActionBar(getResources().getString(R.string.new_session_add_service));
        currentStep = fragment;
      }
    }

    @Override
    public void onServiceSelected(Service service) {
      // Forwards to the activity's own handler so both selection paths share it.
      SessionWizardActivity.this.onServiceSelected(service);
    }
  };
}
