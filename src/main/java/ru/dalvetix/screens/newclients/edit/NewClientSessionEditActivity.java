/*
 * Session edit screen built on BaseEventActivity. setupViews registers a fixed list of section
 * controllers, and a progress bar stays visible until the event loads or loading fails. The
 * editable EventData survives recreation through the saved-state bundle, and showEvent creates it
 * from the loaded event only when none was restored. The two notify methods pass changes on to the
 * SessionEditSection controllers among the registered ones.
 */
package ru.dalvetix.screens.newclients.edit;

import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import app.eventcard.BaseSessionController;

import events.BaseEventActivity;

import filter.EventData;

import java.util.List;

import ru.dalvetix.client.R;
import ru.dalvetix.model.Event;
import ru.dalvetix.model.EventService;

import app.event.sections.ActionButtonsSection;
import app.event.sections.ColorSection;
import app.event.sections.CommentSection;
import app.event.sections.EmployeeSection;
import app.event.sections.NotificationsSection;
import app.event.sections.PortfolioSection;
import app.event.sections.ServicesSection;
import app.event.sections.SessionEditSection;
import app.event.sections.SessionHeaderSection;
import app.event.sections.StockSectionView;
import app.event.sections.TimeRangeSection;

public class NewClientSessionEditActivity extends BaseEventActivity {

    /**
     * Class.toString adds the prefix "class ", so the key reads "class ", then the full class
     * name, then the suffix.
     */
    public static String SESSION_EDIT_CONTEXT_KEY = NewClientSessionEditActivity.class.toString() + ".KEY_SESSION_EDIT_CONTEXT";

    public ProgressBar progressBar;
    public EventData sessionContext;

    @Override
    public final void setupViews() {
        // Registration order is the order in which the notify loops below visit the sections.
        listeners.add(new SessionHeaderSection());
        listeners.add(new EmployeeSection());
        listeners.add(new ServicesSection());
        listeners.add(new CommentSection());
        listeners.add(new PortfolioSection());
        listeners.add(new TimeRangeSection());
        listeners.add(new NotificationsSection());
        listeners.add(new StockSectionView());
        listeners.add(new ColorSection());
        listeners.add(new ActionButtonsSection());
    }

    @Override
    public final int getLayoutId() {
        return R.layout.activity_new_client_session_edit;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The bundle is null on first launch, and sessionContext then stays null until showEvent.
        if(savedInstanceState != null) {
            sessionContext = savedInstanceState.getParcelable(SESSION_EDIT_CONTEXT_KEY);
        }

        progressBar = (ProgressBar) findView(R.id.progress);
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onLoadFailed() {
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public final void showEvent(Event event) {
        // A restored context takes priority over the freshly loaded event, so edits made before
        // recreation are kept.
        if(sessionContext == null) {
            sessionContext = new EventData(event);
        }

        progressBar.setVisibility(View.GONE);

        super.showEvent(event);
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        // If the event never loaded, a null context is stored and later restored as null, and
        // showEvent then builds it.
        outState.putParcelable(SESSION_EDIT_CONTEXT_KEY, sessionContext);

        super.onSaveInstanceState(outState);
    }

    public final void notifyStepsChanged(int steps) {
        // Only SessionEditSection instances receive onDataChanged; other sections are skipped.
        for(BaseSessionController controller : listeners) {
            if(controller instanceof SessionEditSection) {
                ((SessionEditSection) controller).onDataChanged();
            }
        }
    }

    public final void notifyServicesChanged(List<EventService> services) {
        // Passes the services change on as onSaveRequested to each SessionEditSection. The list
        // itself is not forwarded.
        for(BaseSessionController controller : listeners) {
            if(controller instanceof SessionEditSection) {
                ((SessionEditSection) controller).onSaveRequested();
            }
        }
    }
}
