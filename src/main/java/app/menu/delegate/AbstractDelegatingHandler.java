/*
 * A handler base that forwards isAllowed, apply and register to a TypedHandler it owns, and keeps
 * the HandlerRegistry handed to registerHandlers so that dispatch can forward to it.
 * registerHandlers must run before dispatch, because callback stays null until then.
 */
package app.menu.delegate;

import handler.HandlerRegistry;
import handler.RegistryInitializer;
import handler.TypedHandler;

import app.kotlin.ViewUtils;

import callbacks.DayoffListener;

import functions.Action;

import hooks.HandlerHook;

/**
 * Base delegating handler that combines DayoffListener, RegistryInitializer, and HandlerHook.
 */
public abstract class AbstractDelegatingHandler implements DayoffListener, RegistryInitializer, HandlerHook
{
    public HandlerRegistry callback;
    public final int variant;
    /**
     * Each instance creates its own TypedHandler, so handlers registered on one delegate are not
     * seen by others.
     */
    public TypedHandler delegate = new TypedHandler();

    public AbstractDelegatingHandler(int variant)
    {
        this.variant = variant;
    }

    @Override
    public boolean isAllowed(ViewUtils viewUtils)
    {
        return delegate.isAllowed(viewUtils);
    }

    @Override
    public void apply(ViewUtils viewUtils)
    {
        delegate.apply(viewUtils);
    }

    @Override
    public void registerHandlers(HandlerRegistry callback)
    {
        this.callback = callback;
    }

    /**
     * Does nothing here; subclasses can override it to clear their own state.
     */
    @Override
    public void reset() {}

    public void dispatch(ViewUtils viewUtils)
    {
        callback.dispatch(viewUtils);
    }

    public void register(Class type, Action chain)
    {
        delegate.register(type, chain);
    }
}
