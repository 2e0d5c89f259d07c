package app.dashboard;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.function.Predicate;

import app.hints.HintController;
import app.util.DataCache;

import ru.dalvetix.model.Event;
import ru.dalvetix.screens.MainActivity;

/**
 * The master's dashboard: the stories row, the notifications hint bar and the session list with
 * its two filter tabs (the list shows items through currentFilter, which is firstFilter or
 * secondFilter). MainActivity does not open it; the click handlers that serve it reach these
 * members.
 */
public class DashboardFragment extends Fragment {
    public static final int DEFAULT_INDEX = 0;
    public static final int CODE = 0;

    /** Posted as a sticky event to ask the notifications screen for its conversations segment. */
    public static final class Placeholder {
    }

    public View firstTab;
    public View secondTab;
    public Predicate<Object> firstFilter;
    public Predicate<Object> secondFilter;
    public Predicate<Object> currentFilter;
    public final ArrayList<Event> items = new ArrayList<>();
    public EventAdapter adapter;
    public RecyclerView recyclerView;
    public View eventsNewView;
    public HintController notificationsBar;
    public StoryAdapter storiesAdapter;

    /** The main screen that hosts the dashboard. */
    public final MainActivity getHostActivity() {
        return (MainActivity) getActivity();
    }

    /** Drops the cached data of the event's day, so the day is read again; a null event changes nothing. */
    public static void clearEventCache(Event event) {
        if (event != null && event.date != null) {
            DataCache.getInstance().invalidate(event.date);
        }
    }
}
