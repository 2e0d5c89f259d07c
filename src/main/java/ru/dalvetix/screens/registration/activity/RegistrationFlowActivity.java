/*
 * Hosts the multi-step registration flow. onCreate restores or creates the RegistrationModel,
 * builds a RegistrationFlowStep for the layout and a RegistrationActivity for step state, and lets
 * each register with the shared HandlerRegistry and start. It then posts one of three runnables,
 * chosen by whether a master exists, a session exists, or neither. Back presses dismiss an open
 * slide-up panel first and otherwise dispatch BackStep through the registry. The model survives
 * recreation through onSaveInstanceState.
 */
package ru.dalvetix.screens.registration.activity;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;

import androidx.appcompat.app.AppCompatActivity;
import d.RegistrationStartRunnable;

import utils.AppUtils;

import hooks.HandlerHook;

import keys.KeyBuilder;

import app.api.callbacks.CustomerApi;
import app.SalonApp;
import callbacks.DayoffListener;
import app.sync.ActionFilters;
import handler.HandlerRegistry;
import handler.RegistryInitializer;
import models.RegistrationModel;
import app.slideup.SlideUpFragment;
import startup.SessionRunnable;
import app.core.ValueRunnable;

import java.util.ArrayList;

import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.Master;

public class RegistrationFlowActivity extends AppCompatActivity {

    public static final int NO_RESULT;

    public RegistrationFlowStep flowStep;
    public RegistrationModel model;
    public HandlerRegistry registry = new HandlerRegistry();
    public ArrayList<HandlerHook> flowHandlers = new ArrayList<>();

    static {
        NO_RESULT = 0;
    }

    /**
     * LoginCallback calls this after a VK login.
     */
    public static void start(Activity activity) {
        KeyBuilder.open(activity, RegistrationFlowActivity.class);
    }

    /** True once the flow has gone past its first step. */
    public final boolean hasPreviousStep() {
        // Only the first RegistrationActivity in the list decides; before onCreate fills the list,
        // the answer is false.
        for (HandlerHook handler : this.flowHandlers) {
            if (handler instanceof RegistrationActivity) {
                return ((RegistrationActivity) handler).stepIndex > 0;
            }
        }
        return false;
    }

    /** Returns false only when the first back stack entry is the slide-up panel. */
    public final boolean noSlideUp() {
        // An empty back stack counts as no slide-up.
        return getSupportFragmentManager().getBackStackEntryCount() <= 0
                || !"SlideUp".equals(getSupportFragmentManager().getBackStackEntryAt(0).getName());
    }

    @Override
    public final void onBackPressed() {

        boolean sliderReturn = noSlideUp();

        if (sliderReturn) {
            registry.dispatch(new RegistrationActivity.BackStep());
        } else {
            // The panel is looked for through ActionFilters.FRAGMENT_INSTANCE_FILTER first, then
            // by scanning for the first SlideUpFragment. Dismissing it consumes the back press,
            // and BackStep is dispatched only when neither lookup finds one.
            Fragment fragment = AppUtils.findFirst(getSupportFragmentManager().getFragments(), ActionFilters.FRAGMENT_INSTANCE_FILTER);

            if (fragment == null) {
                Iterable<Fragment> fragments = getSupportFragmentManager().getFragments();
                Object found = null;
                if (fragments != null) {
                    for (Fragment candidate : fragments) {
                        if (candidate instanceof SlideUpFragment) {
                            found = candidate;
                            break;
                        }
                    }
                }
                fragment = (Fragment) found;
            }
            if (fragment != null) {
                ((SlideUpFragment) fragment).dismiss();
                return;
            }
            registry.dispatch(new RegistrationActivity.BackStep());
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A saved model takes precedence; a fresh model copies place from the current master when
        // there is one.
        if (savedInstanceState != null && savedInstanceState.containsKey("RegistrationFlowActivity.MODEL")) {
            this.model = (RegistrationModel) savedInstanceState.getParcelable("RegistrationFlowActivity.MODEL");
        } else {
            this.model = new RegistrationModel();
            if (GlobalData.getInstance().getMaster() != null) {
                this.model.place = GlobalData.getInstance().getMaster().place;
            }
        }

        SalonApp.instance.activity = this;
        // The flow step must exist before setContentView below, which uses its view.
        RegistrationFlowStep step = this.flowStep = new RegistrationFlowStep(this);
        this.flowHandlers.add(step);
        RegistrationActivity act = new RegistrationActivity(this);
        this.flowHandlers.add(act);

        // In list order, so the flow step comes before RegistrationActivity: each handler
        // registers into the shared registry if it is a RegistryInitializer, joins
        // registry.handlers if it is a DayoffListener, and is then started.
        for (HandlerHook handler : this.flowHandlers) {
            if (handler instanceof RegistryInitializer) {
                ((RegistryInitializer) handler).registerHandlers(this.registry);
            }

            if (handler instanceof DayoffListener) {
                HandlerRegistry reg = this.registry;
                DayoffListener next = (DayoffListener) handler;
                reg.handlers.add(next);
            }

            handler.start();
        }

        setContentView(this.flowStep.view);
        Master master = GlobalData.getInstance().getMaster();
        // For an existing master the start value is 2, or 1 when the master has no phone. A
        // numeric registration_status replaces it, so "3" gives 3, while a non-numeric status such
        // as "finished" keeps the phone-based value.
        int stepNum = 2;
        View view;
        Runnable runnable;
        if (master != null) {
            if (TextUtils.isEmpty(GlobalData.getInstance().getMaster().phone)) {
                stepNum = 1;
            }
            try {
                stepNum = Integer.parseInt(GlobalData.getInstance().getMaster().registration_status);
            } catch (NumberFormatException e) {
            }
            view = this.flowStep.view;
            runnable = new ValueRunnable(this, stepNum, 3);
        } else if (CustomerApi.getInstance().hasSession()) {
            view = this.flowStep.view;
            runnable = new SessionRunnable(this, 2);
        } else {
            view = this.flowStep.view;
            runnable = new RegistrationStartRunnable(this, 24);
        }
        // Queues the runnable on the view, so it runs after onCreate has returned.
        view.post(runnable);
    }

    @Override
    public final void onDestroy() {
        SalonApp app = SalonApp.instance;
        if (app.activity == this) {
            app.activity = null;
        }

        super.onDestroy();
    }

    @Override
    public final void onResume() {
        // Taken back on each resume; onDestroy clears it only if it still points here.
        SalonApp.instance.activity = this;
        super.onResume();
    }

    @Override
    public final void attachBaseContext(Context base) {
        // A copy of the configuration with fontScale 1.0 replaces the base context, so the system
        // font size setting does not enlarge this flow.
        Configuration configuration = new Configuration(base.getResources().getConfiguration());
        configuration.fontScale = 1.0f;
        super.attachBaseContext(base.createConfigurationContext(configuration));
    }

    @Override
    public final void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        // Both overloads store the model under the key onCreate checks, so entered registration
        // data survives recreation.
        outState.putParcelable("RegistrationFlowActivity.MODEL", this.model);
        super.onSaveInstanceState(outState, outPersistentState);
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        outState.putParcelable("RegistrationFlowActivity.MODEL", this.model);
        super.onSaveInstanceState(outState);
    }
}
