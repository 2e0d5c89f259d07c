/*
 * Wraps this fragment's session in a SessionSequenceModel and starts the series screen with it;
 * the dialog and the pressed button are not read.
 */
package app.ui4;

import android.content.DialogInterface;
import android.content.Intent;

import ru.dalvetix.screens.SessionSequenceActivity;

/**
 * "A series" in the repeat dialog: opens the series builder for this session.
 */
public final class SequenceSessionClickListener implements DialogInterface.OnClickListener {
    public final ViewSessionFragment fragment;

    public SequenceSessionClickListener(ViewSessionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(fragment.getActivity(), SessionSequenceActivity.class);
        // The extra key is a plain string, so the series screen must read the model under exactly
        // this name.
        intent.putExtra("SessionSequenceActivity.EXTRA_MODEL", new SessionSequenceActivity.SessionSequenceModel(fragment.event));
        fragment.startActivity(intent);
    }
}
