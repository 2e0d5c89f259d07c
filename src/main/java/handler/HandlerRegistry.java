/*
 * Holds DayoffListener handlers; dispatch runs AppUtils.forEach over them with an ActionDispatcher
 * built from the view and mode 2.
 */
package handler;

import callbacks.DayoffListener;

import utils.AppUtils;

import java.util.ArrayList;

import app.kotlin.ViewUtils;

import app.callbacks.ActionDispatcher;

/**
 * Список обработчиков, которым рассылается сообщение.
 */
public final class HandlerRegistry {

  public ArrayList<DayoffListener> handlers = new ArrayList<>();

  public final void dispatch(ViewUtils view) {
    AppUtils.forEach(handlers, new ActionDispatcher(view, 2));
  }

}
