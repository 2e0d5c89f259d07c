package app.click3;

import android.view.View;

/**
 * {@code ResourceLoggingClickListener} при клике по кнопке получает имя её ресурса.
 */
public final class ResourceLoggingClickListener extends DebouncedClickListener {
  /**
   * Создать слушатель, который при клике получает имя ресурса, используемое в разметке.
   *
   * @param onClickListener слушатель, на клики которого надо написать логирование
   * @param tag             тэг (не используется)
   */
  public ResourceLoggingClickListener(View.OnClickListener onClickListener, String tag) {
    super(onClickListener);
  }

  @Override
  public void onClick(View v) {
    // The resource name lookup runs on every click before the debounce check, including clicks
    // that are then dropped.
    v.getResources().getResourceEntryName(v.getId());
    super.onClick(v);
  }
}
