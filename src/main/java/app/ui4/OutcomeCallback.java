/*
 * Fills a contact screen's session list from the events returned by a Retrofit call. A non-empty
 * result shows the session-type switch and either builds the ClientSessionAdapter or refills the
 * one already there. The switch's selected index then picks all or active sessions. An empty
 * result only hides the switch.
 */
package app.ui4;

import android.view.View;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import app.salon.ui.ClientSessionAdapter;
import ru.dalvetix.model.Event;

public final class OutcomeCallback implements Callback<ArrayList<Event>> {
    public final ContactViewFragment fragment;

    public OutcomeCallback(final ContactViewFragment contactViewFragment) {
        this.fragment = contactViewFragment;
    }

    @Override
    public void success(final ArrayList<Event> events, final Response response) {
        // Results arriving after the fragment has left its activity are dropped.
        if (fragment.getActivity()!=null){

            if (!events.isEmpty()){
                fragment.sessionTypeSwitch.setVisibility(View.VISIBLE);
                // The adapter is built once, on the first non-empty result, and later results
                // refill that same adapter.
                if (fragment.sessionsAdapter == null) {
                    fragment.sessionsAdapter = new ClientSessionAdapter(fragment.getActivity(), events);
                    fragment.sessionsAdapter.listener = fragment;
                    // Switch index 0 means all sessions; any other index means active ones.
                    if (fragment.sessionTypeSwitch.getSelected()==0){
                        fragment.sessionsAdapter.showAllSessions();
                    }else {
                        fragment.sessionsAdapter.showActiveSessions();
                    }
                    fragment.sessionsList.setAdapter(fragment.sessionsAdapter);
                }else {
                    final boolean showAll = fragment.sessionTypeSwitch.getSelected() == 0;
                    final ClientSessionAdapter adapter = fragment.sessionsAdapter;
                    // filterEvents is called twice on the same list, with false for activeEvents
                    // and true for allEvents.
                    adapter.activeEvents = adapter.filterEvents(events, false);
                    adapter.allEvents = adapter.filterEvents(events, true);
                    if (showAll) {
                        adapter.showAllSessions();
                    } else {
                        adapter.showActiveSessions();
                    }
                }
            }
            else {

                // An empty list leaves any existing adapter and its contents as they were.
                fragment.sessionTypeSwitch.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Failures are ignored and the list keeps what it showed.
     */
    @Override
    public void failure(final RetrofitError error) {

    }
}
