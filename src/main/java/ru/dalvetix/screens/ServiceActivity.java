/*
 * Runs the add and edit service flow one fragment at a time in activity_add_service_container,
 * picked by which key the launch extras hold. Event service lists open ServiceChooseFragment, and
 * service_id or event_service opens ServiceEditFragment. service_names or absent extras open the
 * name chooser, which falls back to the create form when the salon has no master kinds. Each
 * fragment gets this activity as its click listener. currentStep records the shown step and drives
 * back navigation.
 */
package ru.dalvetix.screens;

import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.List;

import app.ui4.ServiceChooseFragment;
import app.ui4.ServiceChooserFragment;
import app.ui4.ServiceCreateFragment;
import app.ui4.ServiceEditFragment;

import ru.dalvetix.client.R;
import ru.dalvetix.model.EventService;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.MasterKind;

import enums.ArrayFactory;

public class ServiceActivity extends BaseOfflineActivity implements View.OnClickListener {

    public FragmentManager fragmentManager;
    public ServiceChooserFragment serviceNamesFragment;
    public ServiceEditFragment serviceFragment;
    public ServiceCreateFragment createServiceFragment;
    public ServiceChooseFragment eventServicesFragment;
    public ArrayList<CharSequence> serviceNames = null;
    /**
     * Values set here: 1 for the name chooser, 2 for the create form, 3 for the edit form, 4 for
     * the event service chooser.
     */
    public int currentStep;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android accepts window features only before content is set, so this must stay ahead of
        // setContentView.
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
        setContentView(R.layout.activity_service);
        getActionBar();

        fragmentManager = getSupportFragmentManager();
        final Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Keys are checked in priority order: event_service_list, then service_id,
            // event_service and service_names. Extras with none of them add no fragment.
            if (extras.containsKey("event_service_list")) {
                ArrayList<EventService> contactServices = null;
                // contact_service_list is read only alongside event_service_list, and is passed on
                // only when present.
                if (extras.containsKey("contact_service_list")) {
                    contactServices = (ArrayList<EventService>) extras.getSerializable("contact_service_list");
                }
                final ArrayList serviceGroups = (ArrayList) extras.getSerializable("event_service_list");

                this.eventServicesFragment = new ServiceChooseFragment();
                this.eventServicesFragment.clickListener = this;
                Bundle bundle = new Bundle();
                bundle.putSerializable("event_service_list", serviceGroups);
                if (contactServices != null) {
                    bundle.putSerializable("contact_service_list", contactServices);
                }
                this.eventServicesFragment.setArguments(bundle);
                FragmentTransaction trans = this.fragmentManager.beginTransaction();
                trans.replace(R.id.activity_add_service_container, this.eventServicesFragment, null);
                trans.commit();
                this.currentStep = 4;
            } else if (extras.containsKey("service_id")) {
                final int serviceId = extras.getInt("service_id");

                this.serviceFragment = new ServiceEditFragment();
                this.serviceFragment.clickListener = this;
                Bundle bundle = new Bundle();
                bundle.putInt("service_id", serviceId);
                this.serviceFragment.setArguments(bundle);
                FragmentTransaction trans = this.fragmentManager.beginTransaction();
                trans.replace(R.id.activity_add_service_container, this.serviceFragment, null);

                trans.commit();
                this.currentStep = 3;
            } else if (extras.containsKey("event_service")) {
                final EventService eventService = (EventService) extras.getSerializable("event_service");

                this.serviceFragment = new ServiceEditFragment();
                this.serviceFragment.clickListener = this;
                Bundle bundle = new Bundle();
                bundle.putSerializable("event_service", eventService);
                serviceFragment.setArguments(bundle);
                FragmentTransaction trans = this.fragmentManager.beginTransaction();
                trans.replace(R.id.activity_add_service_container, this.serviceFragment, null);

                trans.commit();
                this.currentStep = 3;
            } else if (extras.containsKey("service_names")) {
                ArrayList<CharSequence> serviceNames = extras.getCharSequenceArrayList("service_names");
                this.serviceNames = serviceNames;
                showServiceNamesStep(serviceNames);
            }

        } else {
            // With no extras serviceNames is still null, so the chooser starts without arguments.
            showServiceNamesStep(this.serviceNames);
        }
    }

    public final void showServiceNamesStep(ArrayList<CharSequence> serviceNames) {
        if (GlobalData.getInstance().getSalon() == null) {
            finish();
            return;
        }
        List<MasterKind> masterKinds = GlobalData.getInstance().getSalon().getMasterKinds();
        // At least one master kind shows the chooser; a null or empty list goes straight to a
        // blank create form with group 0.
        if (masterKinds != null && !masterKinds.isEmpty()) {
            this.serviceNamesFragment = new ServiceChooserFragment();
            this.serviceNamesFragment.clickListener = this;
            if (serviceNames != null) {
                Bundle bundle = new Bundle();
                bundle.putCharSequenceArrayList("service_names", serviceNames);
                this.serviceNamesFragment.setArguments(bundle);
            }
            FragmentTransaction trans = fragmentManager.beginTransaction();
            trans.replace(R.id.activity_add_service_container, this.serviceNamesFragment, null);
            trans.commit();

            this.currentStep = 1;
            setupActionBar(getResources().getString(R.string.choose_service_from_base_title));
        } else {
            showCreateServiceStep("", 0);
        }

    }

    public final void showCreateServiceStep(String serviceName, int groupId) {
        Bundle bundle = new Bundle();
        // These literal argument keys must stay in step with the ones ServiceCreateFragment reads.
        bundle.putString("ARG_NAME.ServiceCreateFragment", serviceName);
        bundle.putInt("ARG_GROUP_ID.ServiceCreateFragment", groupId);
        this.createServiceFragment = new ServiceCreateFragment();
        this.createServiceFragment.setArguments(bundle);
        this.createServiceFragment.clickListener = this;
        FragmentTransaction trans = fragmentManager.beginTransaction();
        trans.replace(R.id.activity_add_service_container, this.createServiceFragment, null);
        // commitAllowingStateLoss lets the swap happen even after state was saved, but the change
        // is lost if the activity is recreated from that state.
        trans.commitAllowingStateLoss();

        this.currentStep = 2;
        setupActionBar(getResources().getString(R.string.create_service_title));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Only the manual-add button is handled; clicks from any other view are ignored.
            case R.id.choose_service_form_base_add_manualy:
                showCreateServiceStep("", 0);
                break;

            default:
                break;
        }
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The event counts as handled even when navigateBack returns false.
                hideKeyboard();
                navigateBack();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    public final void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(
                Context.INPUT_METHOD_SERVICE);
        View view = getCurrentFocus();
        if (view == null) return;
        imm.hideSoftInputFromWindow(view.getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Returns whether it handled the back step. The step is mapped through ArrayFactory.ordinal
     * first. A mapped 0, 2 or 3 finishes the screen, 1 follows the branch below, and any other
     * value returns false.
     */
    public final boolean navigateBack() {
        switch (ArrayFactory.ordinal(currentStep)) {
            case 1:
                // mode 1 returns to the service name list
                List<MasterKind> masterKinds = GlobalData.getInstance().getSalon().getMasterKinds();
                if (masterKinds == null || masterKinds.isEmpty()) {
                    finish();
                    return true;
                }
                showServiceNamesStep(serviceNames);
                return true;
            case 0:
            case 2:
            case 3:
                finish();
                return true;
        }
        return false;
    }

    @Override
    public final void onBackPressed() {
        // Only unhandled steps reach the default back behaviour.
        if (!navigateBack()) {
            super.onBackPressed();
        }
    }

    @Override
    public final void onStop() {
        super.onStop();
    }

    @Override
    public final void onStart() {
        super.onStart();
    }

    /**
     * currentStep and serviceNames are not written to outState, so after recreation onCreate
     * rebuilds them from the intent extras.
     */
    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

    }

}
