/*
 * Lets the user pick employees in EmployeeSelectionActivity and keeps the chosen ids per account
 * in the salon_preferences store. The static load and save methods work on the stored id list
 * alone. An instance wraps an Activity context or a Fragment and starts the picker with request
 * code SELECT_EMPLOYEE. The matching onActivityResult call must be handed to it, and it maps the
 * returned ids back to Master objects for the SelectionListener.
 */
package employee2;

import keys.KeyBuilder;

import app.SalonApp;
import app.features.PaidFeaturesManager;
import app.paywall.control.FeatureGate;
import app.stockfilter.ActionRunnable;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;

import utils.AppUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import ru.dalvetix.client.R;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.Master;
import ru.dalvetix.screens.BaseOfflineActivity;
import ru.dalvetix.screens.salons.EmployeeSelectionActivity;

import repository.EventRepository;

// управляет выбором сотрудников через EmployeeSelectionActivity и хранит выбранных в настройках
public final class EmployeeSelector {

  /**
   * Используем сочетание с id сотрудника для хранения отдельно для каждого аккаунта
   */
  public static final String PREF_KEY_PREFIX = KeyBuilder.build(EmployeeSelector.class, new StringBuilder(), ".EMPLOYEE_MULTIPLE_SELECTION");

  public static ArrayList<Master> loadSelectedMasters(Context context, boolean allowMultiple) {
    // The key is the prefix plus the id of GlobalData's getMaster(), e.g. master 5 reads
    // PREF_KEY_PREFIX + "5", so each account keeps its own list.
    String key = PREF_KEY_PREFIX + GlobalData.getInstance().getMaster().id;
    String ids = context.getSharedPreferences("salon_preferences", Context.MODE_PRIVATE).getString(key, "");
    ArrayList<Master> masters = new ArrayList<>();

    // A saved list counts only if allowMultiple is true or can_be_employer is allowed; with
    // nothing saved, or neither condition met, the result is just the current master.
    if (!ids.isEmpty() && (allowMultiple || PaidFeaturesManager.isAllowed(context, "can_be_employer"))) {
      List<Master> all = EventRepository.getMasters();
      all.add(GlobalData.getInstance().getCurrentMaster());

      String[] split = ids.split(",");

      for (String id : split) {
        // Integer.parseInt throws NumberFormatException on a non-numeric entry; ids with no
        // matching master are skipped, e.g. "3,9" with no master 9 yields one master.
        Master item = Master.findById(all, Integer.parseInt(id));
        if (item != null) {
          masters.add(item);
        }
      }

    } else {
      masters.add(GlobalData.getInstance().getCurrentMaster());
    }
    return masters;
  }

  /**
   * An empty list stores "", which loadSelectedMasters reads as no selection; commit() writes
   * synchronously before this returns.
   */
  public static void saveSelectedMasters(Context context, List<Master> masters) {
    String ids = "";
    if (!masters.isEmpty()) {
      ArrayList<Integer> list = new ArrayList<>();
      for (Master item : masters) {
        list.add(item.id);
      }
      ids = AppUtils.join(list);
    }

    String key = PREF_KEY_PREFIX + GlobalData.getInstance().getMaster().id;
    SharedPreferences pref = context.getSharedPreferences("salon_preferences", Context.MODE_PRIVATE);
    pref.edit().putString(key, ids).commit();
  }

  public interface SelectionListener {
    void onSelected(List<Master> masters);
  }

  /**
   * Request code that onActivityResult checks to recognise the picker's result.
   */
  private final static int SELECT_EMPLOYEE = 22544;
  public Context context;
  public Fragment fragment;
  public SelectionListener listener;

  public void checkInitialized() {
    Objects.requireNonNull(SalonApp.instance);
  }

  public EmployeeSelector(Context context, SelectionListener listener) {
    this.context = context;
    this.listener = listener;
  }

  public EmployeeSelector(Context context, SelectionListener listener, boolean cancel) {
    this.context = context;
    this.listener = listener;
    multipleSelection = true;
  }

  /**
   * Field initializers run before every constructor body, so constructors that set this to true
   * keep that value; in fragment mode it decides which picker opens.
   */
  public boolean multipleSelection = false;

  /**
   * getActivity() is null until the fragment is attached; with no listener set, a result is still
   * parsed but reported to no one.
   */
  public EmployeeSelector(Fragment fragment) {
    this.context = fragment.getActivity();
    this.fragment = fragment;
  }

  public EmployeeSelector(Fragment fragment, SelectionListener listener) {
    this.context = fragment.getActivity();

    multipleSelection = true;
    this.fragment = fragment;
    this.listener = listener;
  }

  /**
   * Only the Fragment-and-boolean constructor sets this true; when false, handleMenuItem goes
   * through the can_be_employer feature gate instead of opening the picker directly.
   */
  public boolean fragmentMode = false;

  public EmployeeSelector(Context context, SelectionListener listener, boolean fakeMultiple, boolean dummy) {
    this.context = context;
    this.listener = listener;
    multipleSelection = false;
    fragmentMode = false;
  }

  public EmployeeSelector(Fragment fragment, boolean fakeMultiple) {
    context = fragment.getActivity();

    multipleSelection = fakeMultiple;
    this.fragment = fragment;
    fragmentMode = true;
  }

  /**
   * Returns true for action_choose_employer only, marking that menu item handled. Outside fragment
   * mode the context must be a BaseOfflineActivity, or the cast throws ClassCastException.
   */
  public boolean handleMenuItem(MenuItem item) {
    int id = item.getItemId();

    if (id == R.id.action_choose_employer) {
      if (fragmentMode) {
        if (multipleSelection) launchMultipleSelection();
        else launchSelection();
      } else {
        FeatureGate.gate.checkActivityFeature((BaseOfflineActivity) context, "can_be_employer", new ActionRunnable(this, 1), null);
      }
      return true;
    }
    return false;
  }

  /**
   * The false extra asks for one employee. Through a fragment the result comes back to that
   * fragment's onActivityResult; otherwise context must be an Activity.
   */
  public void launchSelection() {
    String EMPLOYEE_ACTIVITY_EXTRA = EmployeeSelectionActivity.multipleSelectionKey;
    if (fragment == null) {
      Activity activity = (Activity) context;
      Intent intent = new Intent(activity, EmployeeSelectionActivity.class);
      intent.putExtra(EMPLOYEE_ACTIVITY_EXTRA, false);
      activity.startActivityForResult(intent, SELECT_EMPLOYEE);
    } else {
      Fragment fragment = this.fragment;
      Intent intent = new Intent(fragment.getActivity(), EmployeeSelectionActivity.class);
      intent.putExtra(EMPLOYEE_ACTIVITY_EXTRA, false);
      fragment.startActivityForResult(intent, SELECT_EMPLOYEE);
    }
  }

  public void launchMultipleSelection() {
    String EMPLOYEE_ACTIVITY_EXTRA = EmployeeSelectionActivity.multipleSelectionKey;
    if (fragment == null) {
      Activity activity = (Activity) context;
      Intent intent = new Intent(activity, EmployeeSelectionActivity.class);
      intent.putExtra(EMPLOYEE_ACTIVITY_EXTRA, true);
      activity.startActivityForResult(intent, SELECT_EMPLOYEE);
    } else {
      Fragment fragment = this.fragment;
      Intent intent = new Intent(fragment.getActivity(), EmployeeSelectionActivity.class);
      intent.putExtra(EMPLOYEE_ACTIVITY_EXTRA, true);
      fragment.startActivityForResult(intent, SELECT_EMPLOYEE);
    }
  }

  /**
   * Returns false for other request codes or a non-OK result, so cancelling the picker reports
   * nothing and the caller can handle its other results.
   */
  public boolean onActivityResult(int requestCode, int resultCode, Intent intent) {
    if (requestCode == SELECT_EMPLOYEE && resultCode == Activity.RESULT_OK) {

      ArrayList<Master> masters = new ArrayList<>();

      List<Master> all = EventRepository.getMasters();
      // The current master goes first so its id resolves as well.
      all.add(0, GlobalData.getInstance().getCurrentMaster());

      // The result intent's own flag, not multipleSelection, decides how the ids are read.
      if (intent.getBooleanExtra(EmployeeSelectionActivity.multipleSelectionKey, false)) {
        String selected = intent.getStringExtra(EmployeeSelectionActivity.employeeSelectedKey);
        // Comma-separated ids, e.g. "3,7" gives two lookups in that order; an empty string passes
        // an empty list to the listener.
        if (!selected.isEmpty()) {
          String[] split = selected.split(",");
          for (String id : split) {
            masters.add(Master.findById(all, Integer.parseInt(id)));
          }
        }

        if (listener != null) listener.onSelected(masters);

      } else {
        // -1 is read when the extra is missing.
        int id = intent.getIntExtra(EmployeeSelectionActivity.employeeSelectedKey, -1);
        Master master = Master.findById(all, id);
        masters.add(master);
        if (listener != null) listener.onSelected(masters);
      }
      return true;
    }
    return false;
  }

}
