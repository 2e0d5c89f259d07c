/*
 * Handles the server's reply for a session shown by ViewSessionFragment. It shows or hides the
 * host-employee line, and stores the event only if it differs from the current one. A stored event
 * then either triggers a contacts refetch through ContactsRefreshCallback, which receives this
 * callback, or a direct refresh of the fragment. A review is requested whenever none is loaded
 * yet.
 */
package app.ui4;

import android.view.View;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import app.api.callbacks.CustomerApi;
import repository.EventRepository;
import ru.dalvetix.client.R;
import ru.dalvetix.model.Event;
import ru.dalvetix.model.Master;
import utils.AppUtils;

public final class EventLoadCallback2 implements Callback<Event> {

    public final ViewSessionFragment fragment;

    public EventLoadCallback2(ViewSessionFragment sessionDetailsFragment) {
        super();
        fragment = sessionDetailsFragment;
    }

    @Override
    public void success(Event loadedEvent, Response response) {
        if (fragment.getActivity() != null) {
            // This reads the event held before the reply replaces it, so on the first load it is
            // null and AppUtils.A0(true) runs.
            if (fragment.event == null || fragment.event.contact == null) {
                // Contact data missing
                AppUtils.A0(true);
            }

            if (fragment.isOwnedByOther(loadedEvent)) {
                final Master master = EventRepository.findMaster(loadedEvent.owner_id);
                // If no master is found, the layout's visibility is left as it was.
                if (master != null) {
                    fragment.hostEmployeeLayout.setVisibility(View.VISIBLE);
                    fragment.hostEmployeeName.setText(fragment.getString(R.string.salon_session_for_employee, master.getName()));
                }
            } else {
                fragment.hostEmployeeLayout.setVisibility(View.GONE);
            }
            // equals decides whether anything changes; an identical reply skips the contact check
            // and refresh, but the review step below still runs.
            final boolean hasNewData = fragment.event == null || !fragment.event.equals(loadedEvent);
            if (hasNewData) {
                fragment.event = loadedEvent;
                // An event without a contact has nothing to look up and is shown as it is.
                if (loadedEvent.contact != null && EventRepository.findContactByProfileId(loadedEvent.contact.profile_id) == null) {
                    // Missing contact
                    AppUtils.V0(true);
                    CustomerApi.getInstance().getContacts(new ContactsRefreshCallback(this));
                } else
                    fragment.refresh();
            }
            if (fragment.review == null) {
                fragment.loadReview();
            }
        }
    }

    @Override
    public void failure(RetrofitError error) {
        if (fragment.event == null) {
            // When an event is already shown, a failed reload changes nothing; A0 runs only when
            // nothing was loaded.
            AppUtils.A0(true);
        }
    }
}
