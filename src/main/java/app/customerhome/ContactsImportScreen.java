/*
 * Screen delegate that offers, on creation, a dialog to import the phone's contacts. Accepting
 * goes through requestImport. Without a session it first opens login, and a successful login
 * result re-enters requestImport. With a session it asks for READ_CONTACTS and, once it is
 * granted, loads contacts. importContacts uploads a queued list in batches through
 * SalonRepository.
 */
package app.customerhome;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import app.api.callbacks.CustomerApi;
import app.contacts.ContactsLoader;
import app.dialogs.SalonRepository;
import app.menu.ContactsFragment;

import app.ui5.BaseActivity2;
import app.ui5.DialogButtonClickListener;
import app.ui5.ScreenDelegate;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.MultiPurposeListener;

import handlers.BatchResultHandler;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

import ru.dalvetix.client.R;
import ru.dalvetix.model.Contact;
import ru.dalvetix.screens.BaseOfflineActivity;
import ru.dalvetix.screens.login.LoginActivity;

public final class ContactsImportScreen extends ScreenDelegate {
  /**
   * Built in onCreate2, so handlePermissionResult and requestImport must not run before it.
   */
  public BaseOfflineActivity.PermissionRequest permissionHelper;

  public ContactsImportScreen(BaseActivity2 owner) {
    super(owner);
  }

  @Override
  public void handleActivityResult(int requestCode, int resultCode, Intent data) {
    // 2352 is the code requestImport passes to login; only a successful result retries the import,
    // and a cancelled login does nothing.
    if (requestCode == 2352) {
      if (resultCode == Activity.RESULT_OK) {
        requestImport();
      }
    }
  }

  @Override
  public void handlePermissionResult(int requestCode, String[] permissions, int[] grantResults) {
    // Forwards every permission result to the helper created with request code 7341.
    permissionHelper.handlePermissionResult(requestCode, permissions, grantResults);
  }

  @Override
  public void onCreate2(Bundle savedInstanceState) {
    super.onCreate2(savedInstanceState);
    activity.getSharedPreferences("salon_preferences", 0);
    permissionHelper = new BaseOfflineActivity.PermissionRequest(Manifest.permission.READ_CONTACTS,
        new Runnable() {
          @Override
          public void run() {
            // The loaded contacts go to a MultiPurposeListener created with this screen and tag
            // 25.
            new ContactsLoader(activity).loadContacts(new MultiPurposeListener(ContactsImportScreen.this, 25));
          }
        }, 7341);
    new AlertDialog.Builder(activity, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
        .setTitle(R.string.contacts_add_from_contacts)
        .setMessage(R.string.contacts_add_mass_start)
        .setPositiveButton(R.string.contacts_add_from_contacts, new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            requestImport();
          }
        }).setNegativeButton(R.string.bonus_later, DialogButtonClickListener.CANCEL).show();
  }

  public final void requestImport() {
    boolean authorized = CustomerApi.getInstance().hasSession();
    if (!authorized) {
      LoginActivity.startForResult(activity, 2352);
    } else {
      permissionHelper.runOrRequest(activity);
    }
  }

  /**
   * Holds a callback over ContactsFragment and nothing else.
   */
  public static final class ContactsPermissionHolder {
    public Action1<ContactsFragment> callback;

    public ContactsPermissionHolder(Action1<ContactsFragment> callback) {
      this.callback = callback;
    }
  }

  /**
   * posted is consumed from the front and changed in place, while contacts is passed on to the
   * handler unchanged.
   */
  public final void importContacts(final List<Contact> posted, final List<Contact> contacts) {
    // Uploads the next batch of at most 500 contacts
    int maxAdditions = 500;
    ArrayList<Contact> currentBatch = new ArrayList<>();
    int i = 0;
    // With 1200 contacts queued, one call moves 500 into the batch and leaves 700 in posted; an
    // empty posted still sends an empty batch.
    while (i < maxAdditions && !posted.isEmpty()) {
      Contact c = posted.remove(0);
      currentBatch.add(c);
      i++;
    }
    // BatchResultHandler receives the shortened posted list, so it sees only what remains after
    // this batch.
    subscribeWith(SalonRepository.INSTANCE.addContacts(currentBatch), new BatchResultHandler(this, contacts, posted, 3));
  }
}
