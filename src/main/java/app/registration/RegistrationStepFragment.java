/*
 * Hosts a registration step's presenters and wires them into the registry owned by the hosting
 * RegistrationFlowActivity. Presenters are collected with addPresenter, then onViewCreated hands
 * each one the registry, adds the DayoffListener ones to its handlers list and starts them;
 * onDetach removes those listeners again. Presenters added after onViewCreated are not wired or
 * started by this class, and with no registry none are started.
 */
package app.registration;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import callbacks.DayoffListener;

import handler.HandlerRegistry;
import handler.RegistryInitializer;

import java.util.ArrayList;

import hooks.HandlerHook;

import ru.dalvetix.screens.registration.activity.RegistrationFlowActivity;

public abstract class RegistrationStepFragment extends Fragment {
    public ArrayList<HandlerHook> presenters = new ArrayList<>();
    public HandlerRegistry flow;

    /**
     * Leaves flow untouched when the host is another activity or not yet attached, so it stays
     * null until a RegistrationFlowActivity host is found.
     */
    public final void bindFlow() {
        if (getActivity() != null && getActivity() instanceof RegistrationFlowActivity) {
            flow = ((RegistrationFlowActivity) getActivity()).registry;
        }
    }

    @Override
    public void onDetach() {
        for (HandlerHook presenter : presenters) {
            if (presenter instanceof DayoffListener && flow != null) {
                flow.handlers.remove((DayoffListener)presenter);
            }
        }
        super.onDetach();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindFlow();
        if (flow == null) {
            return;
        }
        // Registration comes before start so a presenter already holds the registry when it
        // starts.
        for (HandlerHook presenter : presenters) {
            if (presenter instanceof RegistryInitializer) {
                ((RegistryInitializer) presenter).registerHandlers(flow);
            }
            if (presenter instanceof DayoffListener) {
                flow.handlers.add((DayoffListener)presenter);
            }
            presenter.start();
        }
    }

    public final void addPresenter(HandlerHook presenter) {
        presenters.add(presenter);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        bindFlow();
    }
}
