package registration.schedule;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.registration.RegistrationStepFragment;

/**
 * Отображает набор элементов для указания, в какие дни недели и в какие часы
 * ведётся работа
 */
public class RegistrationScheduleFragment extends RegistrationStepFragment {
  public RegistrationScheduleView scheduleView;

  /**
   * Обновляет строки расписания после получения результата
   *
   * @param requestCode код запроса
   * @param resultCode статус результата
   * @param data необязательный дополнительный набор данных
   */
  @Override
  public final void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Rebinds for any request and result code. The rows must already be built: before the fetch
    // finishes, dayRows is empty and bindScheduleRows throws.
    this.scheduleView.bindScheduleRows();
  }

  /**
   * Создаёт экран настройки графика работы
   *
   * @return отображение, на котором будет представлен график работы
   */
  @Override
  public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    this.bindFlow();
    // Each call creates a new presenter, which starts the slot requests again.
    this.addPresenter(this.scheduleView = new RegistrationScheduleView(this, container));
    return this.scheduleView.view;
  }
}
