/*
 * Not an Activity despite its name, but a handler owned by RegistrationFlowActivity. It maps
 * RegistrationStep and BackStep event classes to handlers through register, and holds the step
 * index that hasPreviousStep reads. findFragment returns the first fragment of the host activity
 * accepted by a DispatchingCallback built from the given class.
 */
package ru.dalvetix.screens.registration.activity;

import androidx.fragment.app.Fragment;

import androidx.appcompat.app.AppCompatActivity;

import utils.AppUtils;

import app.kotlin.ViewUtils;
import app.menu.delegate.AbstractDelegatingHandler;
import dispatch.ActionDispatcher;
import app.booking.DispatchingCallback;

public final class RegistrationActivity extends AbstractDelegatingHandler {
    /**
     * RegistrationFlowActivity.hasPreviousStep reports true only while this is above 0.
     */
    public int stepIndex;
    public AppCompatActivity activity;

    public final Fragment findFragment(Class<? extends Fragment> fragmentClass) {
        return AppUtils.findFirst(activity.getSupportFragmentManager().getFragments(), new DispatchingCallback(fragmentClass, 9));
    }

    public RegistrationActivity(AppCompatActivity baseActivity) {
        super(0);

        activity = baseActivity;
        // BackStep is the event RegistrationFlowActivity.onBackPressed dispatches; its handler
        // also receives the host activity.
        this.register(RegistrationActivity.RegistrationStep.class, new ActionDispatcher(this, 3));
        this.register(RegistrationActivity.BackStep.class,
                new com.google.android.datatransport.runtime.scheduling.jobscheduling.MultiPurposeHandler(this, baseActivity, 10));
    }

    public static final class BackStep extends ViewUtils {

    }

    public static final class RegistrationStep extends ViewUtils {
        /**
         * Target step carried by the event; set only by the constructor.
         */
        public int step;

        public RegistrationStep(int step) {
            super();
            this.step = step;
        }

    }
}
