/*
 * Used as a dialog button handler: it wraps the fragment's event in a SessionSequenceModel, passes
 * it as an extra and starts SessionSequenceActivity.
 */
package app.ui4;

import android.content.DialogInterface;
import android.content.Intent;

import ru.dalvetix.screens.SessionSequenceActivity;

/**
 * Opens the session sequence screen for the fragment's event.
 */
public final class SessionStartListener implements DialogInterface.OnClickListener {
    public final ViewSessionFragment fragment;

    public SessionStartListener(ViewSessionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // The button index i is ignored. With no activity there is no Context for the Intent, so a
        // click after detaching does nothing.
        if (fragment.getActivity() != null) {
            SessionSequenceActivity.SessionSequenceModel model =
                    new SessionSequenceActivity.SessionSequenceModel(fragment.event);
            final Intent intent = new Intent(fragment.getActivity(), SessionSequenceActivity.class);
            intent.putExtra("SessionSequenceActivity.EXTRA_MODEL", model);
            fragment.startActivity(intent);
        }
    }
}
