package reminders;

import androidx.fragment.app.Fragment;

import ru.dalvetix.model.ReminderNotification;

/**
 * A screen that shares a reminder's text through another app: the chooser's result comes back
 * under REQUEST_CODE for pendingNotification, and onShared runs once the chooser is open.
 */
public abstract class ReminderShareFragment extends Fragment {
    public static final int REQUEST_CODE = 2723;

    public ReminderNotification pendingNotification;

    public abstract void onShared();
}
