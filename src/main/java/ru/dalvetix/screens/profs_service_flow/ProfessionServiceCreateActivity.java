/*
 * Lets a master choose specializations and then add services, with each step replacing the
 * previous fragment in one container. Every onCreate starts on the specialization chooser. Saving
 * creates any missing master-to-specialization links locally, sets master_kinds to the chosen list
 * and sends the account update with a ProfessionServiceCallback. showNextStep opens the
 * chooser-from-base when the master has specializations and the create form when it has none. Up
 * walks back through these steps, using the master's services, which are loaded and sorted by name
 * once in onCreate.
 */
package ru.dalvetix.screens.profs_service_flow;

import strings.StringUtils;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.api.callbacks.CustomerApi;
import app.ui.listeners.OrderComparator;
import app.sync.ActionFilters;
import app.ui4.ServiceChooserFragment;
import app.ui4.ServiceCreateFragment;
import app.ui4.SpecializationChooseFragment;
import ru.dalvetix.ui.ClickHandler;
import repository.EventRepository;
import servicecreate.ProfessionServiceCallback;
import utils.AppUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ru.dalvetix.client.R;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.Master;
import ru.dalvetix.model.MasterKind;
import ru.dalvetix.model.MasterToMasterKind;
import ru.dalvetix.model.Service;
import ru.dalvetix.screens.BaseOfflineActivity;

/**
 * Экран, на котором Мастер может создавать новые услуги из базы
 */

public class ProfessionServiceCreateActivity
        extends BaseOfflineActivity {

    public SpecializationChooseFragment specsFragment;
    public ServiceChooserFragment chooseFromBaseFragment;
    public ServiceCreateFragment serviceCreateFragment;
    public Fragment currentFragment;
    /**
     * Sorted with serviceNameOrder and mapped to names when Up calls showNextStep.
     */
    public ArrayList<Service> services;

    /**
     * Uses replace, so the container holds one step at a time. commitAllowingStateLoss lets the
     * switch go through even after the state is saved, though such a transaction can be lost on
     * restore. invalidateOptionsMenu rebuilds the menu so the save item follows the current step.
     */
    public final void showFragment(Fragment f) {
        currentFragment = f;
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.container, f, null);
        ft.commitAllowingStateLoss();
        invalidateOptionsMenu();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_fragment);

        // New instances are created on every onCreate, including recreation, so the flow always
        // restarts at specializations.
        specsFragment = new SpecializationChooseFragment();
        serviceCreateFragment = new ServiceCreateFragment();
        chooseFromBaseFragment = new ServiceChooserFragment();
        chooseFromBaseFragment.clickListener = new ClickHandler(this, 1);


        services = EventRepository.getServicesForMaster(GlobalData.getInstance().getMaster());
        Collections.sort(services, OrderComparator.serviceNameOrder);

        showFragment(specsFragment);
        setupActionBar(getString(R.string.specs_service_specs_title));
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        // The save item exists only on the specialization step.
        if (currentFragment == specsFragment) {
            getMenuInflater().inflate(R.menu.edit_session, menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_save:
                // The master must be non-null here, since its id is read for the query.
                Master master = GlobalData.getInstance().getMaster();
                /* Сейчас используем перезапись */
                List<MasterKind> specs = new ArrayList<>();
                if (specsFragment != null) {
                    specs = specsFragment.getSpecializations( );
                }
                for (MasterKind spec : specs) {
                    // Looks up an existing link row by master id and kind id. Only missing links
                    // are created, so saving the same selection twice adds no duplicates, and
                    // links for kinds not in specs are left as they are.
                    MasterToMasterKind connection = StringUtils.from(MasterToMasterKind.class).where("MasterId = ?", master.id).and("MasterKindId = ?", spec.id).executeSingle();
                    if (connection == null) {
                        connection = new MasterToMasterKind();
                        connection.setMaster(master);
                        connection.setMasterKind(spec);
                        connection.save();
                    }
                }
                // A copy of the chosen list becomes master_kinds before the account update is
                // sent.
                master.master_kinds = new ArrayList<>(specs);
                AppUtils.setSaving(false);
                ProfessionServiceCallback professionServiceCallback = new ProfessionServiceCallback(this);
                // The outcome of the update is handled by ProfessionServiceCallback, which
                // receives this activity.
                CustomerApi.getInstance().updateCustomerAccount(master, professionServiceCallback);
                return true;
            case android.R.id.home:
                // Up goes one step back. From the chooser it returns to specializations; from the
                // create form it returns to specializations when the master has none, otherwise it
                // goes through showNextStep; otherwise the screen closes.
                if (currentFragment == chooseFromBaseFragment) {
                    showFragment(specsFragment);
                    setupActionBar(getString(R.string.specs_service_specs_title));
                } else if (currentFragment == serviceCreateFragment) {
                    // With no specializations, showNextStep would open the create form again
                    // rather than the chooser, so the specialization step is shown instead.
                    Master current = GlobalData.getInstance().getMaster();
                    List<MasterKind> kinds = current != null ? current.getMasterKinds() : null;
                    if (current != null && (kinds == null || kinds.isEmpty())) {
                        showFragment(specsFragment);
                        setupActionBar(getString(R.string.specs_service_specs_title));
                    } else {
                        // Passes the service names as the autocomplete list.
                        this.showNextStep(AppUtils.mapList(services, ActionFilters.SERVICE_NAME_MAPPER));
                    }
                } else {
                    onBackPressed();
                }
                return true;

        }
        return super.onOptionsItemSelected(item);
    }

    public static final int NONE_VALUE = 0;

    public static void startFromFragment(Fragment fragment) {
        // Starts only when the fragment is attached. Request code 2948 comes back to that
        // fragment's onActivityResult.
        if (fragment.getActivity() != null ) {
            Intent startIntent = new Intent(fragment.getActivity(), ProfessionServiceCreateActivity.class);
            fragment.startActivityForResult(startIntent, 2948);
        }
    }

    /**
     * Builds a fresh create form with the name and group id as arguments. For example,
     * ("Manicure", 3) opens the form with those values. The new instance replaces the field, so Up
     * and showNextStep use it.
     */
    public final void showServiceCreate(String name, int kind) {
        Bundle fragmentArgs = new Bundle();
        fragmentArgs.putString("ARG_NAME.ServiceCreateFragment", name);
        fragmentArgs.putInt("ARG_GROUP_ID.ServiceCreateFragment", kind);
        serviceCreateFragment = new ServiceCreateFragment();
        serviceCreateFragment.setArguments(fragmentArgs);
        showFragment(serviceCreateFragment);
        setupActionBar(getString(R.string.specs_service_service_title));
    }

    public final void showNextStep(ArrayList<CharSequence> autocomplete) {
        /* Если что-то пошло не так, не ломимся, закрываемся */
        if (GlobalData.getInstance().getMaster() == null || isFinishing()) {
            finish();
            return;
        }

        List<MasterKind> masterKinds = GlobalData.getInstance().getMaster().getMasterKinds();
        // A null or empty list shows whatever create form is currently in the field, with its
        // arguments if showServiceCreate built it.
        if (masterKinds == null || masterKinds.isEmpty()) {
            showFragment(serviceCreateFragment);
            setupActionBar(getString(R.string.specs_service_service_title));
        } else {
            showFragment(chooseFromBaseFragment);
            setupActionBar(getString(R.string.choose_service_from_base_title));
        }
    }
}
