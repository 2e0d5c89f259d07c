package handler;

import java.util.HashMap;

import app.kotlin.ViewUtils;

import callbacks.DayoffListener;

import functions.Action;

/**
 * Класс для регистрации обработчиков.
 * Класс перенаправляет вызов к обработчику на основе класса сообщения.
 */
public final class TypedHandler implements DayoffListener {

  /**
   * Lookup uses the exact runtime class, so subclasses do not match. Registering a class again
   * replaces its callback.
   */
  public <E extends ViewUtils> void register(Class<E> tClass, Action<E> callback) {
    handlers.put(tClass, new CallbackHolder<>(callback));
  }

  public HashMap<Class, CallbackHolder> handlers = new HashMap<>();

  @Override
  public boolean isAllowed(ViewUtils msg) {
    return handlers.containsKey(msg.getClass());
  }

  @Override
  public void apply(ViewUtils message) {
    // Assumes isAllowed returned true. For an unregistered class, holder is null and the call
    // throws.
    CallbackHolder holder = handlers.get(message.getClass());
    //noinspection unchecked
    holder.callback.call(message);
  }
}
