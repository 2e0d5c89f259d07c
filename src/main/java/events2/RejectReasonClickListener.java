/*
 * Handles a dialog click for one event and ignores which button was pressed. Events with
 * thanks_to_moiprofi set open EventRejectReasonActivity for a result with request code 3823 and
 * stop there.
 */
package events2;

import android.content.DialogInterface;

import androidx.fragment.app.Fragment;

import java.util.List;
import java.util.Objects;

import app.calendar.sync.GoogleCalendarSync;
import ru.dalvetix.model.Event;
import ru.dalvetix.screens.EventRejectReasonActivity;

public final class RejectReasonClickListener implements DialogInterface.OnClickListener {
    public final TaskDispatcher owner;
    public final Event event;
    public final Fragment fragment;
    @Override
    public final void onClick(final DialogInterface dialogInterface, final int which) {
        final Event event = this.event;
        if (event.thanks_to_moiprofi) {
            // onActivityResult in the fragment must check for this same request code, 3823.
            EventRejectReasonActivity.startForResult(fragment, event.id, 3823);
            return;
        }
        Objects.requireNonNull(this.owner);
        final List<String> scopes = GoogleCalendarSync.scopes;
        throw null;
    }
    public RejectReasonClickListener(TaskDispatcher owner, Event event, Fragment fragment) {
        this.owner = owner;
        this.event = event;
        this.fragment = fragment;
    }
}
