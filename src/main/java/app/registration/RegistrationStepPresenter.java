/*
 * Splits a registration step's event handling: isAllowed, apply and register go to a private
 * TypedHandler, while dispatch forwards events to the shared registry received in
 * registerHandlers.
 */
package app.registration;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import functions.Action;
import app.kotlin.ViewUtils;

import handler.HandlerRegistry;
import handler.TypedHandler;

import registration.RegistrationStep;

public abstract class RegistrationStepPresenter extends RegistrationStep {
    public HandlerRegistry flow;
    public TypedHandler delegate2 = new TypedHandler();

    /**
     * Unchecked cast to the caller's expected type; a mismatch shows up as a ClassCastException
     * where the result is used.
     */
    public final <T> T findView(int id) {
        return (T) view.findViewById(id);
    }

    public RegistrationStepPresenter(Fragment host, ViewGroup view) {
        super(host, view);
    }

    @Override
    public final boolean isAllowed(ViewUtils event) {
        return delegate2.isAllowed(event);
    }

    @Override
    public final void apply(ViewUtils event) {
        delegate2.apply(event);
    }

    @Override
    public final void registerHandlers(HandlerRegistry registry) {
        flow = registry;
    }

    /**
     * Needs registerHandlers to have run first; until then flow is null.
     */
    @Override
    public final void dispatch(ViewUtils event) {
        flow.dispatch(event);
    }

    @Override
    public final void register(Class eventType, Action action) {
        delegate2.register(eventType, action);
    }
}
