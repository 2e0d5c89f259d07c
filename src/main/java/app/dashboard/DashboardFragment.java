package app.dashboard;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.function.Predicate;

import app.hints.HintController;
import app.util.DataCache;
import repository.EventRepository;
import support.functions.SwitchFunctions;
import ui.ClickDispatcher;

import ru.dalvetix.client.R;
import ru.dalvetix.model.Event;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.Master;
import ru.dalvetix.screens.MainActivity;

/**
 * The master's dashboard, MainActivity's first screen: the stories row, the notifications bar with
 * the dashboard's hints and the session list with its two filter tabs (the list shows items
 * through currentFilter, which is firstFilter or secondFilter).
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

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dashboard, container, false);
        Master master = GlobalData.getInstance().getMaster();
        ((TextView) view.findViewById(R.id.profile_bar)).setText(master != null ? master.getName() : null);
        storiesAdapter = new StoryAdapter(getActivity());
        RecyclerView stories = view.findViewById(R.id.stories);
        stories.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        stories.addItemDecoration(new StoryAdapter.StoryItemDecoration(getActivity()));
        stories.setAdapter(storiesAdapter);
        // The first tab shows the sessions still to hold, the second ("new") the new clients' sessions.
        firstTab = view.findViewById(R.id.first_tab);
        secondTab = eventsNewView = view.findViewById(R.id.events_new);
        firstFilter = SwitchFunctions.EVENT_PLAIN;
        secondFilter = event -> ((Event) event).isNewClientEvent();
        currentFilter = firstFilter;
        firstTab.setSelected(true);
        View.OnClickListener tabs = new ClickDispatcher(this, 11);
        firstTab.setOnClickListener(tabs);
        secondTab.setOnClickListener(tabs);
        adapter = new EventAdapter();
        recyclerView = view.findViewById(R.id.events);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
        notificationsBar = new HintController(view.findViewById(R.id.profile_bar), view.findViewById(R.id.notifications_bar));
        // The hints picture their views, so they come once the dashboard is laid out: one a visit.
        view.post(() -> {
            if (isAdded() && !notificationsBar.shown) {
                notificationsBar.shown = true;
                notificationsBar.showHints(this);
            }
        });
        return view;
    }

    /** Lists the stored sessions anew: a click on the selected tab filters them again. */
    @Override
    public void onResume() {
        super.onResume();
        items.clear();
        items.addAll(EventRepository.getEvents());
        (secondTab.isSelected() ? secondTab : firstTab).performClick();
    }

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
