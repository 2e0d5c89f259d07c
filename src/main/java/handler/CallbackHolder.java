/*
 * Holds one Action; TypedHandler keeps these in a map keyed by message class.
 */
package handler;

import app.kotlin.ViewUtils;

import functions.Action;

/**
 * Обертка для колбэка
 */
public final class CallbackHolder<E extends ViewUtils> {

  public Action<E> callback;

  public CallbackHolder(Action<E> callback) {
    this.callback = callback;
  }

}
