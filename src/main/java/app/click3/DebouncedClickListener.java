package app.click3;

import android.view.View;

/**
 * {@code DebouncedClickListener}  используется для исключенния двойных нажатий.
 * Любой View, для которого установлен DebouncedClickListener, не может быть нажат чаще, чем раз в 500мс
 */
public class DebouncedClickListener implements View.OnClickListener {

  public View.OnClickListener listener;
  /**
   * Starts at 0, so the first click always passes.
   */
  public long lastClickTime;

  /**
   * Установить для вьюхи DebouncedClickListener
   *
   * @param view     View
   * @param listener слушатель, на клики которого надо написать ограничение
   */
  public static void setDebouncedClickListener(View view, View.OnClickListener listener) {
    view.setOnClickListener(new DebouncedClickListener(listener));
  }

  /**
   * Установить для вьюхи DebouncedClickListener, который при клике получает имя ресурса вьюхи
   *
   * @param source   источник клика
   * @param view     View
   * @param listener слушатель, на клики которого надо написать логирование
   */
  public static void setLoggedClickListener(final Object source, View view, View.OnClickListener listener) {
    final DebouncedClickListener decorator = new DebouncedClickListener(listener) {
      @Override
      public void onClick(View v) {
        // получаем имя ресурса нажатой вьюхи
        v.getResources().getResourceEntryName(v.getId());
        super.onClick(v);
      }
    };
    view.setOnClickListener(decorator);
  }

  /**
   * @param listener слушатель, на клики которого надо написать ограничение
   */
  public DebouncedClickListener(View.OnClickListener listener) {
    this.listener = listener;
  }

  @Override
  public void onClick(View v) {
    // Strictly more than 500ms must pass. With clicks at 1000, 1500 and 1501 ms, the first and
    // third fire. Math.abs also lets a click through after the clock is set back by more than
    // 500ms.
    if (Math.abs(System.currentTimeMillis() - lastClickTime) > 500) {
      listener.onClick(v);
      // The time is taken after the listener returns, so a slow handler lengthens the blocked
      // window.
      lastClickTime = System.currentTimeMillis();
    }
  }
}
