/*
 * Menu action that opens the flex schedule editor for the day and master held in a
 * DayMenuController.DayState. It launches from the controller's fragment so that the result comes
 * back to that fragment.
 */
package holidays;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import java.util.Date;

import ru.dalvetix.screens.schedule.EditFlexScheduleActivity;

public final class AdjustScheduleRunnable implements Runnable {

    private final DayMenuController helper;

    private final DayMenuController.DayState state;

    public AdjustScheduleRunnable(DayMenuController h, DayMenuController.DayState s) {
        this.helper = h;
        this.state = s;
    }

    @Override
    public void run() {
        // Skips the launch when the fragment has no activity, because the Intent needs that
        // activity as its context.
        if(this.helper.fragment.getActivity() == null) {
            return;
        }

        Fragment fragment = this.helper.fragment;
        DayMenuController.DayState state = this.state;
        // When the state has no master, the id 0 is sent.
        int masterId = state.master != null ? state.master.id : 0;
        Date date = state.date;
        Intent intent = new Intent(fragment.getActivity(), EditFlexScheduleActivity.class);
        intent.putExtra("EditFlexScheduleActivity.EXTRA_DATE_TO_EDIT", date.getTime());
        intent.putExtra("EditFlexScheduleActivity.EXTRA_MASTER_ID", masterId);
        // Request code 9827 is the code DayMenuController.onEditResult checks for when the editor
        // returns.
        fragment.startActivityForResult(intent, 9827);
    }
}
