/*
 * Runs the services stage of master registration, swapping one child fragment at a time into
 * fragment_step_container: a preview, the list of existing services, a catalogue of template
 * services, or a manual creation form. step records which child is shown and drives both back
 * navigation and the forwarding of activity results. When the view is created, it picks the list
 * or the preview depending on whether the repository already holds services for the master. The
 * children call back into this fragment as their click listener, step listener and host, and the
 * save callback returns here through showServiceList. Going back from the preview or the list
 * replaces the whole stage with the activity's step-2 fragment.
 */
package registration.steps;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.List;

import app.ui5.WelcomeActivity;
import app.api.callbacks.CustomerApi;
import repository.EventRepository;
import ru.dalvetix.client.R;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.Master;
import ru.dalvetix.model.MasterKind;
import ru.dalvetix.model.Service;
import ui.ContinueListener;
import ui.RegistrationHost;
import ui.StepListener;

public class RegistrationStepsFragment extends Fragment implements View.OnClickListener, StepListener, RegistrationHost {
    /**
     * Values for step, used only inside this fragment.
     */
    final private static int STEP_PREVIEW = 1;
    final private static int STEP_FROM_BASE = 2;
    final private static int STEP_CREATE_NEW = 3;
    final private static int STEP_LIST = 4;
    public PreviewFragment preview;
    public ServiceFromBaseFragment serviceFromBase;
    public CreateServiceFragment createService;
    public ServiceListFragment serviceList;
    public ContinueListener continueListener;

    /**
     * Stays 0 until onViewCreated shows the first child; goBack returns false in that state.
     */
    public int step;

    /**
     * Captured in onViewCreated, so none of the show methods may run before it.
     */
    public FragmentManager childFragmentManager;

    public void showServiceFromBase() {
        List<MasterKind> kinds  = GlobalData.getInstance().getMaster().getKinds();

        // With no kinds there is nothing to browse, so an empty manual form opens instead.
        if (kinds == null || kinds.isEmpty()){
            showCreateService("");
            return;
        }

        serviceFromBase = new ServiceFromBaseFragment();
        serviceFromBase.addManualClickListener = this;
        serviceFromBase.stepListener = this;

        // Names are passed only if a list fragment was shown earlier, and they reflect what that
        // list last loaded.
        if (serviceList != null){
            Bundle args = new Bundle();
            ArrayList<CharSequence> names = new ArrayList<>();
            for (Service service : serviceList.services) {
                names.add(service.name);
            }
            args.putCharSequenceArrayList("service_names", names);
            serviceFromBase.setArguments(args);
        }
        FragmentTransaction fragmentTransaction =
                childFragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.fragment_step_container, serviceFromBase, null);
        fragmentTransaction.commit();
        step = STEP_FROM_BASE;
    }

    public void showServiceList() {
        serviceList = new ServiceListFragment();
        serviceList.clickListener = this;
        FragmentTransaction fragmentTransaction =
                childFragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.fragment_step_container, serviceList, null);
        // commitAllowingStateLoss is used because CreateServiceCallback calls this from a network
        // response that can arrive after the state is saved, when commit would throw
        // IllegalStateException.
        fragmentTransaction.commitAllowingStateLoss();
        step = STEP_LIST;
    }

    /**
     * Opens the form prefilled with name and links it to the first kind whose template services
     * include that name; a name found in no template leaves masterKind null.
     */
    public void showCreateService(String name) {
        createService = new CreateServiceFragment();
        createService.name = name;
        GlobalData data = GlobalData.getInstance();
        List<MasterKind> kinds = data.getMaster().getKinds();
        // Null kinds are treated as an empty list.
        if (kinds == null) kinds = new ArrayList<>();
        for (MasterKind kind : kinds) {
            List<MasterKind.TemplateService> services = kind.template_services;
            boolean found = false;

            for (MasterKind.TemplateService service : services) {
                // The match is exact and case-sensitive, so "Haircut" does not match "haircut".
                if (service.name.equals(name)) {
                    found = true;
                    break;
                }
            }
            if (found) {
                createService.masterKind = kind;
                break;
            }
        }
        createService.listener = this;
        FragmentTransaction fragmentTransaction =
                childFragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.fragment_step_container, createService, null);
        fragmentTransaction.commit();
        step = STEP_CREATE_NEW;
    }

    public void showPreview() {
        preview = new PreviewFragment();
        preview.clickListener = this;
        FragmentTransaction fragmentTransaction =
                childFragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.fragment_step_container, preview, null);
        fragmentTransaction.commit();
        step = STEP_PREVIEW;
    }

    public View onCreateView(final LayoutInflater inflater, ViewGroup parent,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_master_registration_step_3, null);


        Master master = GlobalData.getInstance().getMaster();
        if (master != null) {
            // Each time the view is created, the master's progress is recorded as step3 and the
            // account is synced through SilentCallback.
            master.registration_status = "step3";
            CustomerApi.getInstance().updateCustomerAccount(master, new CustomerApi.SilentCallback<>());
        }
        return v;
    }

    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {


            case android.R.id.home:
                // The keyboard is hidden before leaving so it does not stay over the next screen.
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                View view = getActivity().getCurrentFocus();
                if (view != null) {
                    imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
                goBack();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Returns true when it handled back navigation for the current step.
     */
    public boolean goBack() {
        switch (step) {
            // From the first screen of this stage, it returns to step 2 in the activity's static
            // container, creating and wiring that fragment if the activity has none yet.
            case STEP_PREVIEW: {
                WelcomeActivity activity = (WelcomeActivity) getActivity();
                if (activity.step2Fragment == null) {
                    activity.step2Fragment = new RegistrationStep2Fragment();
                    activity.step2Fragment.listener = activity;
                }
                activity.getSupportFragmentManager().beginTransaction()
                        .replace(R.id.registration_static_container, activity.step2Fragment)
                        .commitAllowingStateLoss();
                return true;
            }
            // From the catalogue, back goes to the list if services exist and to the preview
            // otherwise, the same rule onViewCreated uses.
            case STEP_FROM_BASE:
                if (EventRepository.getMasterServices(GlobalData.getInstance().getMaster()).size() > 0) {
                    showServiceList();
                } else {
                    showPreview();
                }
                return true;
            // The form follows the same back rule as the catalogue, so leaving it discards unsaved
            // input.
            case STEP_CREATE_NEW:
                if (EventRepository.getMasterServices(GlobalData.getInstance().getMaster()).size() > 0) {
                    showServiceList();
                } else {
                    showPreview();
                }
                return true;
            case STEP_LIST: {
                WelcomeActivity activity = (WelcomeActivity) getActivity();
                if (activity.step2Fragment == null) {
                    activity.step2Fragment = new RegistrationStep2Fragment();
                    activity.step2Fragment.listener = activity;
                }
                activity.getSupportFragmentManager().beginTransaction()
                        .replace(R.id.registration_static_container, activity.step2Fragment)
                        .commitAllowingStateLoss();
                return true;
            }
        }
        return false;
    }

    public void onActivityResult(final int requestCode, final int resultCode,
                                 final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The code is forwarded only while the form is shown, after stripping the upper bits as in
        // CreateServiceFragment.
        final int originalRequestCode = requestCode & 0xffff;
        if (step == STEP_CREATE_NEW) {
            createService.onActivityResult(originalRequestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.frag_steps_add_services:
            case R.id.service_list_add_service:
                showServiceFromBase();
                break;
            case R.id.btn_reg_continue:
                // continueListener is cast to WelcomeActivity to open the settings form.
                if (continueListener != null) {
                    ((WelcomeActivity) continueListener).showSettingsForm();
                }
                break;
            // Adding manually from the catalogue opens an empty form.
            case R.id.choose_service_form_base_add_manualy:
                showCreateService("");
                break;
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Enables menu callbacks so the home item reaches onOptionsItemSelected.
        setHasOptionsMenu(true);
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    @Override
    public void onPause() {
        super.onPause();
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onViewCreated(View view, Bundle savedState) {
        super.onViewCreated(view, savedState);
        // The child manager must be set before the first show call below.
        childFragmentManager = getChildFragmentManager();

        if (EventRepository.getMasterServices(GlobalData.getInstance().getMaster()).size() > 0) {
            showServiceList();
        } else {
            showPreview();
        }
    }
}
