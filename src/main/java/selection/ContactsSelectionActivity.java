/*
 * Hosts one of two pickers in R.id.container, chosen by a segment control with two children: child
 * 0 shows CustomerSelectionListFragment and child 1 shows SmsSpamContactsFragment.
 * contactsFragment refers to the picker placed most recently. The accept menu item reads that
 * picker's selection through CustomerSelection and hands it to onContactsChosen, which also
 * implements SmsSpamContactsFragment.ContactsSelectionListener. onContactsChosen returns either
 * one group id or a list of customer ids as an OK result and then closes the screen.
 */
package selection;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentManager;

import utils.AppUtils;

import app.connectivity.ConnectivityMonitor;
import app.connectivity.NetworkAwareActivity;

import filters.StringFilters;
import helpers.ListHelpers;
import mappers.StringMappers;

import java.util.ArrayList;
import java.util.List;

import ru.dalvetix.client.R;
import ru.dalvetix.model.Contact;
import ru.dalvetix.screens.BaseOfflineActivity;
import ru.dalvetix.screens.smsspam.contacts.SmsSpamContactsFragment;

import customers.CustomerSelection;
import customers.CustomerSelectionListFragment;

/**
 * Управляет выбором клиентов для рассылки: из списка клиентов или из контактов
 */
public final class ContactsSelectionActivity extends BaseOfflineActivity implements SmsSpamContactsFragment.ContactsSelectionListener {
  public LinearLayout segmentControl;
  /**
   * Stays null until a picker is placed, for example when the screen opens offline. Both picker
   * types must implement CustomerSelection for the cast in onOptionsItemSelected to work.
   */
  public NetworkAwareActivity contactsFragment;

  /**
   * Показывает список клиентов для рассылки.
   */
  public final void showCustomerList() {
    ArrayList<String> selectedCustomersIds
        = getIntent().getStringArrayListExtra("ContactsSelectionActivity.EXTRA_CUSTOMERS_IDS");

    CustomerSelectionListFragment fragment = new CustomerSelectionListFragment();
    Bundle arguments = new Bundle();
    // Previously selected customer ids arrive as strings. They are filtered with
    // StringFilters.digitsOnlyFunction, and what remains is parsed with StringMappers.PARSE_INT
    // into the Integer list given to the fragment.
    arguments.putIntegerArrayList("CustomerSelectionListFragment.ARG_CONTACTS_SELECTED",
        AppUtils.mapToList(AppUtils.filter(selectedCustomersIds, StringFilters.digitsOnlyFunction), StringMappers.PARSE_INT));
    fragment.setArguments(arguments);
    contactsFragment = fragment;

    FragmentManager fragmentManager = getSupportFragmentManager();
    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
    fragmentTransaction.replace(R.id.container, fragment, null);
    fragmentTransaction.commit();
  }

  /**
   * Настраивает переключатель режимов и показывает список клиентов
   */
  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    ensureAppStarted();

    setContentView(R.layout.activity_customers_selection);

    setupActionBar(getString(R.string.sms_dispatch_select_customers));

    segmentControl = (LinearLayout) findView(R.id.segment_control_container);
    // Child 0 starts selected so that it matches the customer list shown next.
    segmentControl.getChildAt(0)
        .setSelected(true);

    // When offline, only a toast is shown. No fragment is placed and contactsFragment stays null,
    // so accepting does nothing.
    if (ConnectivityMonitor.instance.isOnlineState()) {
      showCustomerList();
    } else {
      AppUtils.showToast(this, R.string.not_available_offline);
    }

    View.OnClickListener listener = new View.OnClickListener() {
      /**
       * Переключает режим выбора - по клиентам или по контактам
       */
      @Override
      public void onClick(View v) {
        // Ignoring a tap on the selected segment keeps the toggle below correct. With exactly one
        // child selected, flipping both children moves the selection to the tapped one.
        if (v.isSelected()) {
          return;
        }

        segmentControl.getChildAt(0)
            .setSelected(!segmentControl.getChildAt(0)
                .isSelected());
        segmentControl.getChildAt(1)
            .setSelected(!segmentControl.getChildAt(1)
                .isSelected());

        // The segments are flipped before this check. When offline, the control therefore shows
        // the new mode while the container keeps the previous fragment.
        if (ConnectivityMonitor.instance.isOnlineState()) {
          if (segmentControl.getChildAt(0)
              .isSelected()) {
            showCustomerList();
          } else {
            SmsSpamContactsFragment fragment = new SmsSpamContactsFragment();
            contactsFragment = fragment;

            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.container, fragment, null);
            fragmentTransaction.commit();
          }
        } else {
          AppUtils.showToast(ContactsSelectionActivity.this, R.string.not_available_offline);
        }
      }
    };

    segmentControl.getChildAt(0)
        .setOnClickListener(listener);
    segmentControl.getChildAt(1)
        .setOnClickListener(listener);
  }

  /**
   * Определяет набор пунктов для показа в меню.
   */
  @Override
  public final boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.client_list_menu_multiple, menu);
    return super.onCreateOptionsMenu(menu);
  }

  /**
   * Обрабатывает выбор пункла меню.
   */
  @Override
  public final boolean onOptionsItemSelected(MenuItem item) {
    int itemId = item.getItemId();
    if (itemId == R.id.action_accept) {
      if (contactsFragment != null) {
        CustomerSelection contactSelection
            = (CustomerSelection) contactsFragment;

        // A group id of 0 sends the picker's selection down the customer ids path.
        onContactsChosen(0, contactSelection.getSelectedContacts());
      }
    } else if (itemId == android.R.id.home) {
      finish();
    }
    return super.onOptionsItemSelected(item);
  }

  @Override
  public final void onContactsChosen(
      int groupId, List<Contact> contacts) {
    // A non-zero group id takes priority and the contacts list is not read, so only that one id is
    // returned.
    if (groupId != 0) {
      ArrayList<Integer> groupIds = new ArrayList<>();
      groupIds.add(groupId);
      Intent data = new Intent();
      data.putIntegerArrayListExtra("ContactsSelectionActivity.EXTRA_GROUPS_IDS",
          groupIds);

      setResult(-1, data);
    } else if (!contacts.isEmpty()) {
      ArrayList<Integer> customerIds = new ArrayList<>();

      // The loop below has an empty body, so i advances only through the value that its update
      // expression returns. This branch is reached only when contacts is not empty.
      int size = contacts.size();
      int i = 0;

      // добавляет идентификатор в список и возвращает следующий индекс
      for (; i < size; i = ListHelpers.addAndIncrement(contacts.get(i).id, customerIds, i, 1)) {
      }

      Intent intent = new Intent();
      intent.putIntegerArrayListExtra("ContactsSelectionActivity.EXTRA_CUSTOMERS_IDS",
          customerIds);

      // -1 is Activity.RESULT_OK, as in the group branch.
      setResult(-1, intent);
    } else {
      // With no group and no contacts, the screen stays open after the toast and no result is set.
      AppUtils.showToast(this, R.string.sms_dispatch_no_contacts_selected);
      return;
    }


    finish();
  }
}
