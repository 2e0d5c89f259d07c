package events2;

import android.app.Activity;
import android.os.SystemClock;

import androidx.fragment.app.Fragment;

import java.util.Date;

import ru.dalvetix.model.Event;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.Master;
import ru.dalvetix.screens.sessionwizard.SessionWizardActivity;

/**
 * The screen that hands an event's reject dialog its follow-up work.
 */
public class TaskDispatcher {

    /** The master whose screens are open; logout clears it. */
    public static Master current;

    /** The dispatcher that a calendar day's taps go through. */
    public static final TaskDispatcher dispatcher = new TaskDispatcher();
    public static final TaskDispatcher instance = dispatcher;

    /** When a master's screen was last opened; a second open within a second is refused. */
    private long lastOpened;

    /**
     * Hands a tap on a day's event its follow-up work, which runs while the screen that asked for
     * it is still attached.
     */
    public void dispatch(Fragment fragment, Event event, Runnable followUp) {
        if (fragment.getActivity() != null) {
            followUp.run();
        }
    }

    public boolean canOpen() {
        return lastOpened == 0 || SystemClock.elapsedRealtime() - lastOpened > 1000;
    }

    /**
     * Opens the session wizard for the master on the date, at the slot: each slot is a quarter
     * hour, so slot 38 starts at 9:30.
     */
    public void openMaster(Activity activity, Master master, Date date, int slot) {
        lastOpened = SystemClock.elapsedRealtime();
        current = master;
        GlobalData.getInstance().setMaster(master);
        SessionWizardActivity.launch(date.getTime(), slot / 96f * 24f, true, activity);
    }
}
