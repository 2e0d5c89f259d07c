/*
 * Builds the schedule step of registration. The constructor fetches the work slots and then the
 * master's fixed slots, and the second callback (ScheduleFetchCallback) inflates seven weekday
 * rows into scheduleContainer and calls bindScheduleRows. bindScheduleRows fills each row from the
 * profile held in GlobalData, not from the responses, so refresh callbacks and the fragment's
 * result handler can call it again to redraw. Rows, names and codes are matched by index:
 * dayRows[i], WEEKDAY_NAMES[i] and weekDayCodes[i] all describe the same day.
 */
package registration.schedule;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import utils.AppUtils;

import app.api.callbacks.CustomerApi;
import app.event.sections.ClickDispatcher;
import app.registration.RegistrationStepPresenter;
import app.rejectreason.DispatchClickListener;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.client.R;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.WeekDay;
import ru.dalvetix.model.WorkSlots;

/**
 * Показывает и настраивает график работы (дни и часы) на шаге регистрации.
 */
public final class RegistrationScheduleView extends RegistrationStepPresenter {
  public static final int[] WEEKDAY_NAMES = new int[]{R.string.monday, R.string.tuesday, R.string.wednesday, R.string.thursday, R.string.friday, R.string.saturday, R.string.sunday};
  /**
   * Day codes by row position, with Monday first: row 0 (Monday) maps to 2 and row 6 (Sunday) maps
   * to 1. Slots are looked up by this code, not by the position, and listeners receive this code.
   */
  public int[] weekDayCodes = new int[]{2, 3, 4, 5, 6, 7, 1};
  /**
   * Filled only by ScheduleFetchCallback, with one row per day in WEEKDAY_NAMES order.
   */
  public ArrayList<WeekDayRow> dayRows = new ArrayList<>();

  public LinearLayout scheduleContainer;

  /**
   * Загружает рабочие интервалы, а затем фиксированные интервалы
   *
   * @param fragment фрагмент, по отношению к которому выполняется отрисовка на экране
   * @param view отображение, на котором представлено расписание
   */
  public RegistrationScheduleView(Fragment fragment, ViewGroup view) {
    super(fragment, view);

    // The fixed slots are requested only after the work slots call succeeds. A failure of either
    // call goes to CustomerApi.handleError, and then no rows are built.
    CustomerApi.getInstance()
            .getWorkSlots(
                    new Callback() {
                      @Override
                      public final void failure(RetrofitError error) {
                        CustomerApi.getInstance().handleError(error, true);
                      }

                      @Override
                      public final void success(Object o, Response response) {
                        WorkSlots workSlots = (WorkSlots) o;

                        CustomerApi.getInstance()
                                .getMasterFixedSlots(new ScheduleFetchCallback(RegistrationScheduleView.this));
                      }
                    });
  }

  /**
   * Возвращает адентификатор отображения, на котором настраивается график работы
   */
  @Override
  public final int getLayoutResId() {
    return R.layout.fragment_registration_6;
  }

  public final View createDivider() {
    View divider = new View(this.fragment.getContext());
    // The divider is full width and 1 dp high, converted to pixels.
    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, AppUtils.dpToPx(1.0F, this.fragment.getContext()));
    divider.setBackgroundColor(-9408400);
    divider.setLayoutParams(params);
    return divider;
  }

  /**
   * Requires dayRows to hold the seven rows built by ScheduleFetchCallback. Before those rows
   * exist, get(0) throws IndexOutOfBoundsException.
   */
  public final void bindScheduleRows() {
    for (int i = 0; i < 7; ++i) {
      WeekDayRow row = this.dayRows.get(i);
      int weekDay = this.weekDayCodes[i];
      ArrayList daySlots = GlobalData.getInstance().getProfile().workSlots.getDaySlots(this.weekDayCodes[i]);
      GlobalData.getInstance().getProfile().public_work_slots.getFirstSlotOfDay(this.weekDayCodes[i]);

      row.timeView.setTag(weekDay);
      row.scheduleButton.setTag(weekDay);
      // A day with no slots is shown as a day off with an add button. INVISIBLE keeps the schedule
      // button's space, so the row layout does not shift.
      if (daySlots.isEmpty()) {
        row.timeView.setText(R.string.day_off);
        row.scheduleButton.setVisibility(View.INVISIBLE);
        row.addRemoveButton.setImageResource(R.drawable.ic_reg_serv_add);

        row.addRemoveButton.setOnClickListener(new AddSlotClickListener(row, weekDay));
      } else {
        row.scheduleButton.setVisibility(View.VISIBLE);

        // Only the first slot of the day is shown. Its bounds are multiplied by 0.25 before
        // formatting, so a start of 36 and an end of 72 become 9.0 and 18.0.
        row.timeView.setText(AppUtils.formatHours((float) ((WeekDay) daySlots.get(0)).start * 0.25F) + " - " + AppUtils.formatHours((float) ((WeekDay) daySlots.get(0)).end * 0.25F));

        row.addRemoveButton.setImageResource(R.drawable.ic_reg_serv_remove);
        row.addRemoveButton.setOnClickListener(new com.google.android.material.snackbar.ArgumentClickListener(row, daySlots, 8));
      }
    }
  }

  /**
   * Представляет отображение записи о рабочем времени в одном дне недели
   */
  public final class WeekDayRow {
    /**
     * Both fields point to the enclosing view. AddSlotClickListener and ScheduleRefreshCallback
     * use owner to reach the fragment and to rebind the rows.
     */
    public final RegistrationScheduleView scheduleView = RegistrationScheduleView.this;
    final RegistrationScheduleView owner = RegistrationScheduleView.this;
    public View rowView;
    public TextView dayNameView;
    public TextView timeView;
    public ImageView scheduleButton;
    public ImageView addRemoveButton;

    public WeekDayRow(View rowView, String name) {
      this.rowView = rowView;
      this.dayNameView = (TextView) rowView.findViewById(com.facebook.R.id.text);
      this.timeView = (TextView) rowView.findViewById(com.facebook.R.id.time);
      this.scheduleButton = (ImageView) rowView.findViewById(R.id.schedule_button);
      this.addRemoveButton = (ImageView) rowView.findViewById(R.id.add_remove_button);
      this.dayNameView.setText(name);
      this.timeView.setOnClickListener(new DispatchClickListener(WeekDayRow.this, 8));
      this.scheduleButton.setOnClickListener(new ClickDispatcher(WeekDayRow.this, 15));
    }
  }
}
